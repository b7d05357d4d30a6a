/*
 * Single-method callback contract for handing ViewGroup.LayoutParams to an implementer.
 */
package com.elralio.cibntv.focus.utils;

import android.view.ViewGroup;

public interface LayoutParamsSetter {
        public void setLayoutParams(ViewGroup.LayoutParams params);
}
