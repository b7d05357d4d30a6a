/*
 * Writes a view's width and height into its current layout params and lets an optional
 * LayoutParamsSetter adjust that same object. It then applies the params to the view.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from 1080p pixel values. A true flag takes the value as given (e.g. WRAP_CONTENT),
 * a false flag scales it with DensityUtil.px41080p.
 */
public class LayoutUtils {

	public static void setViewGetParams(Context context, View view, boolean isWidthRaw, int width,
			boolean isHeightRaw, int height, LayoutParamsSetter setter) {
		// The view must already have layout params, which is why addView adds the child to its
		// parent before sizing it.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = isWidthRaw ? width : DensityUtil.px41080p(context, width);
		params.height = isHeightRaw ? height : DensityUtil.px41080p(context, height);
		if (setter != null) {
			// The setter runs after the sizes are written, so it can set margins or even override
			// width and height before they apply.
			setter.setLayoutParams(params);
		}
		// Setting the params again is what makes the view lay out with the new values.
		view.setLayoutParams(params);
	}

	/**
	 * Adds child to parent, which gives it the parent's own kind of layout params, then sizes it.
	 */
	public static void addView(Context context, ViewGroup parent, View child, boolean isWidthRaw, int width,
			boolean isHeightRaw, int height, LayoutParamsSetter setter) {
		parent.addView(child);
		setViewGetParams(context, child, isWidthRaw, width, isHeightRaw, height, setter);
	}
}
