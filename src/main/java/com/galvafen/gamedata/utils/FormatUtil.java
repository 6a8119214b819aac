package com.galvafen.gamedata.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 通用数据转换处理类
 *
 */
public class FormatUtil {

	
	public static String convertTime2Date(long time){
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
		// input is in seconds, e.g. 60 becomes a Date at 60000 ms.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(new Date(time*1000));
	}
	
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @param str
	 *            需要判断的字符串
	 * @return true is null,false is not null
	 */
	public static boolean isEmpty(String str) {
		// The literal "null" in any case also counts as empty, which catches String.valueOf
		// applied to null.
		return str == null || str.trim().length() == 0
				|| "null".equalsIgnoreCase(str);
	}

	/**
	 * 判断字符串数组的第一个元素是否为空
	 * 
	 * @param strs
	 *            字符串数组
	 * @return true is null , false is not null
	 */
	public static boolean isEmpty(String... strs) {
		int length = strs.length;
		// Only the first element is checked. An empty array counts as not empty.
		return length > 0 ? isEmpty(strs[0]) : false;
	}

	/**
	 * format String
	 * 
	 * @param object
	 *            String data
	 * @return String is not null,"" is null
	 */
	public static String formatString(Object object) {
		String string = String.valueOf(object);
		return isEmpty(string) ? "" : string;
	}

	/**
	 * Gives 0 when parsing fails, so null, blank and non-numeric input all read as 0.
	 */
	public static Integer formatInt(Object object) {
		int result = 0;
		try {
			result = Integer.valueOf(formatString(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 格式化为Long, 失败时返回-1
	 */
	public static Long formatLong(Object object) {
		// A failed parse cannot be told apart from a parsed "-1".
		long result = -1;
		try {
			result = Long.valueOf(formatString(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives 0 when parsing fails, like formatInt.
	 */
	public static Double formatDouble(Object object) {
		double result = 0;
		try {
			result = Double.valueOf(formatString(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Gives 0 when parsing fails, like formatInt.
	 */
	public static Float formatFloat(Object object) {
		float result = 0;
		try {
			result = Float.valueOf(formatString(object));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * True only for the text "true" in any case; null, blank and anything else read as false.
	 */
	public static Boolean formatBoolean(Object object) {
		return Boolean.valueOf(formatString(object));
	}

}
