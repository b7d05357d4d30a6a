/*
 * Converts three fixed 1080p text sizes, 42, 28 and 22, through DensityUtil.px2dip41080p and
 * caches each result in a static field, where 0 means not yet computed; getCustomFont converts
 * without caching.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;

public class FontUtils {
	private static float fl = 0, fm = 0, fs = 0;
			
	public static float getLargeFont(Context context) {
		if (fl == 0) {
			fl = DensityUtil.px2dip41080p(context, 42);
		}
		
		return fl;
	}

	public static float getMiddleFont(Context context) {
		if (fm == 0) {
			fm = DensityUtil.px2dip41080p(context, 28);
		}
		
		return fm;
	}
	
	public static float getSmaillFont(Context context) {
		if (fs == 0) {
			fs = DensityUtil.px2dip41080p(context, 22);
		}
		
		return fs;
	}
	
	public static float getCustomFont(Context context, float f) {
		return DensityUtil.px2dip41080p(context, f);
	}
}
