/*
 * Static helpers that convert date strings and Date values both ways under a fixed US locale. They
 * also move a Calendar one month and multiply a price by a count with decimal rounding.
 */
package com.obvevex.mtia.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期和价格的工具方法
 */
public class Utils {

	/**
	 * 解析服务器时间，格式 "yyyy-MM-dd HH:mm:ss"。
	 */
	public static Date stringToDate(String text) throws ParseException {
		// A new formatter on each call, since SimpleDateFormat keeps state between uses.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text);
	}

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.US).format(date);
	}

	/**
	 * 把传入的日历往后推一个月，返回新日期 "yyyy-MM-dd"；日历本身被改动。
	 */
	public static String getMonthNextMonth(Calendar calendar) {
		// Calendar.add clamps the day to the target month's length, so day 31 becomes the last day
		// of a shorter next month.
		calendar.add(Calendar.MONTH, 1);
		return dateToString(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 把传入的日历往前推一个月，返回新日期 "yyyy-MM-dd"；日历本身被改动。
	 */
	public static String getMonthLastMonth(Calendar calendar) {
		calendar.add(Calendar.MONTH, -1);
		return dateToString(calendar.getTime(), "yyyy-MM-dd");
	}

	/**
	 * 总价 = 数量 × 单价，保留两位小数，例如 3 × 19.9 得 "59.70"。
	 */
	public static String getTotalPrice(int count, double price) {
		// BigDecimal.valueOf uses the double's shortest string form, so 19.9 stays 19.9 instead of
		// its binary expansion before the two-place rounding.
		return BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(count))
				.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}
}
