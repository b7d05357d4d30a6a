/*
 * Scales sizes designed for a screen 1080 pixels tall to the current display. The static fields
 * cache the display's real height, width and density. Each conversion fills them on first use,
 * while Height is still 0, and later calls reuse them.
 */
package com.elralio.cibntv.focus.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DensityUtil {
	public static int Height = 0;
	public static int Width = 0;
	public static int dpi = 0;

    /**
     * Converts a 1080p pixel value to dp for this screen as px * 160 * Height / (dpi * 1080).
     * Example at Height 720 and dpi 320: 42 px gives 42*160*720/345600 = 14.0 dp.
     */
    public static float px2dip41080p(Context context, float pxValue) {
        if (Height == 0) {
            initWindowInfo(context);
        }
        float resultDip;
        if (Height == 1080) {
            resultDip = pxValue * DisplayMetrics.DENSITY_DEFAULT / dpi;
        } else {
            resultDip = pxValue * DisplayMetrics.DENSITY_DEFAULT * Height / (dpi * 1080);
        }
        return resultDip;
    }

	/**
	 * Scales by Height/1080 and truncates the result, so 42 at Height 720 gives 28.
	 */
	public static int px41080p(Context context, float pxValue) {
		if (Height == 0) {
			initWindowInfo(context);
		}
		float resultPx;
		if (Height == 1080) {
			resultPx = pxValue;
		} else {
			resultPx = pxValue * Height / 1080;
		}
		return (int) resultPx;
	}

	public static void initWindowInfo(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		Display mDisplay = wm.getDefaultDisplay();
	    DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
	    // Real metrics give the full display size rather than the app window's size.
	    mDisplay.getRealMetrics(mDisplayMetrics);  
	    
	    dpi = mDisplayMetrics.densityDpi;
	    Width = mDisplayMetrics.widthPixels;
	    Height = mDisplayMetrics.heightPixels;
	}
}
