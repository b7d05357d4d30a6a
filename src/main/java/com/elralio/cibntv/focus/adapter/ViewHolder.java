/*
 * Package-level holder for a row's title and state TextViews.
 */
package com.elralio.cibntv.focus.adapter;

import android.widget.TextView;

class ViewHolder {
	TextView tv_title;
	TextView tv_state;
}
