/*
 * Rectangular Button that makes itself focusable, sets white text and uses the
 * mview_button_rectangle drawable as its background; the one-argument constructor passes null
 * attributes to the other, so both share that setup.
 */
package com.elralio.cibntv.focus.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

import com.elralio.cibntv.focus.R;

/**
 * Focusable rectangular button; its background shows the focused state.
 */
public class MButtonRectangle extends Button {

	public MButtonRectangle(Context context) {
		this(context, null);
	}

	public MButtonRectangle(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
		setTextColor(Color.WHITE);
		setBackgroundResource(R.drawable.mview_button_rectangle);
	}
}
