/*
 * Turns timestamps, byte counts, percentages and durations into display strings, mostly in
 * Chinese, and tests whether a string is all digits. Each method stands alone. The date methods
 * build a new SimpleDateFormat or Calendar on each call in the default time zone, except
 * getTodayDate2, which reads its fields in GMT+8. The size methods share static DecimalFormat
 * patterns.
 */
package com.elralio.cibntv.focus.utils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
	/**
	 * Shows at most one decimal, so 1.5 stays 1.5 and 2.0 prints as 2.
	 */
	private static DecimalFormat fileSizeFormat = new DecimalFormat("#0.#");

	private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");

	/**
	 * Shows at least one and at most two decimals, so 2 prints as 2.0 and 1.5625 as 1.56.
	 */
	private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.0#");

    /**
     * Formats epoch milliseconds with the given SimpleDateFormat pattern in the default locale and
     * time zone.
     */
    public static String formatDate(long time,String formatStr){
        SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
        Date date = new Date(time);
        String realDate = formatter.format(date);
		return realDate;
    }

    public static String formatDateSecond(long time) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss");

        Date date = new Date(time);

        String realDate = formatter.format(date);

        return realDate;
    }

    public static String formatDateDay(long time) {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date date = new Date(time);

        String realDate = formatter.format(date);

        return realDate;
    }

    public static String getTodayDate(){  
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");  
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间  
        String realDate = formatter.format(curDate);
        
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; each number is swapped for the
        // matching Chinese weekday character, which is appended after the date.
        String mWay = String.valueOf(calendar.get(Calendar.DAY_OF_WEEK));
        if ("1".equals(mWay)) {
        	mWay = "日";
        } else if ("2".equals(mWay)) {
        	mWay = "一";
        } else if ("3".equals(mWay)) {
        	mWay = "二";
        } else if ("4".equals(mWay)) {
        	mWay = "三";
        } else if ("5".equals(mWay)) {
        	mWay = "四";
        } else if ("6".equals(mWay)) {
        	mWay = "五";
        } else if ("7".equals(mWay)) {
        	mWay = "六";
        }
        return realDate + " 星期" + mWay;  
    } 
    
    public static String getTodayDate2(){  
        final Calendar c = Calendar.getInstance();  
        // The zone is set after getInstance, so the fields below are read as GMT+8 wall-clock
        // time.
        c.setTimeZone(TimeZone.getTimeZone("GMT+8:00")); 
        String mYear = String.valueOf(c.get(Calendar.YEAR)); // 获取当前年份  
        // MONTH is zero-based, hence the +1; no field is zero-padded, so March 5 reads 3月5日.
        String mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份  
        String mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码  
        String mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK)); 
        if ("1".equals(mWay)) {
        	// Sunday becomes 天 here, while getTodayDate uses 日.
        	mWay = "天";
        } else if ("2".equals(mWay)) {
        	mWay = "一";
        } else if ("3".equals(mWay)) {
        	mWay = "二";
        } else if ("4".equals(mWay)) {
        	mWay = "三";
        } else if ("5".equals(mWay)) {
        	mWay = "四";
        } else if ("6".equals(mWay)) {
        	mWay = "五";
        } else if ("7".equals(mWay)) {
        	mWay = "六";
        }
        return mYear + "年" + mMonth + "月" + mDay + "日  " + "星期" + mWay;
    }
    
	public static String formatFileSize(long size) {
		String fileSizeString;
		// Zero or negative sizes print as 0M.
		if (size <= 0) {
			fileSizeString = "0M";
		} else if (size < 1024) {
			fileSizeString = fileSizeFormat.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = fileSizeFormat.format((double) size / 1024) + "K";
		} else if (size < 1048576*1000) {
			fileSizeString = fileSizeFormat.format((double) size / 1048576) + "M";
		} else if (size < 1073741824) {
			fileSizeString = "1G";
        } else {
            fileSizeString = fileSizeFormat.format((double) size / 1073741824)
                    + "G";
        } 
		return fileSizeString;
	}

	/**
	 * Unlike the one-argument version, this has no case for zero or negatives, which print as
	 * bytes, such as -5B. Example: 1600 bytes is 1.5625 KB, which prints as 2KB when isInteger is
	 * true and as 1.56KB otherwise.
	 */
	public static String formatFileSize(long size, boolean isInteger) {
		DecimalFormat df;
		if (isInteger) {
			df = fileIntegerFormat;
		} else {
			df = fileDecimalFormat;
		}
		String fileSizeString = "";
		if (size < 1024) {
			fileSizeString = df.format((double) size) + "B";
		} else if (size < 1048576) {
			fileSizeString = df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			fileSizeString = df.format((double) size / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) size / 1073741824) + "GB";
		}
		return fileSizeString;
	}

	public static String formatDouble(double d) {
		String res = "";
		// Any value below 0.1, negatives included, becomes <0.1%; other values get one decimal and
		// a percent sign in the default locale, so 12.345 gives 12.3%.
		if (d < 0.1) {
			res = "<0.1%";
		} else {
			res = String.format("%1$.1f%%", d);
		}

		return res;
	}

    public static String getTimeInterval( long time){
        // The absolute difference treats future and past times alike. Example: 5,400,000 ms is not
        // under an hour, so it prints 5400000/3600000 = 1 as 1小时前. From 24 to 48 hours prints 昨天,
        // and 48 hours or more falls back to month and day.
        long mils = Math.abs(System.currentTimeMillis()-time);
        if(mils<60*1000){
            return "刚刚";
        }else if(mils<60*60*1000){
            return mils/60000+"分钟前";
        }else if(mils<24*60*60*1000){
            return mils/3600000+"小时前";
        }else if(mils<48*60*60*1000){
            return "昨天";
        }
        return formatDate(time, "MM月dd日");
    }
	
	public static String formatVideoLength(int videoLength) {
		String videoLengthStr = "00:00";

		// Input is in seconds, and zero or negative keeps 00:00. Example: 3725 gives hour 1,
		// minute 2 and second 5, which print as 01:02:05; 125 has no hours and prints as 02:05.
		if (videoLength > 0) {
			int second = videoLength % 60;
			int minute = (videoLength / 60) % 60;
			int hour = videoLength / 3600;
			
			if (hour > 0) {
				// Locale.US keeps the digits ASCII whatever the device locale.
				videoLengthStr = String.format(Locale.US, "%02d:%02d:%02d", hour, minute, second).toString();
			} else {
				videoLengthStr = String.format(Locale.US, "%02d:%02d", minute, second).toString();
			}

		}

		return videoLengthStr;
	}
	
	public static boolean isNumber(String str){ 
        // The pattern allows zero digits, so an empty string counts as a number; matches()
        // requires the whole string to be digits.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        
        return isNum.matches();
    } 
}
