/*
 * Turns Java values into text for a JavaScript call: strings become quoted literals, arrays become
 * bracketed lists, and other values are returned unchanged.
 */
package cn.com.obrafen.webridge;

import java.lang.reflect.Array;

public class Tools {

	//js参数转化
	public static Object convertJsParmas(Object parmas) {
		//js为空
		if (parmas == null) {
			//空字符串
			return "\"\"";
			
		} else if (parmas instanceof String) {
			//javascript字符串只能有单引号
			return "'" + parmas.toString().replace("\\", "\\\\").replace("'", "\\'") + "'";
		} else if (parmas.getClass().isArray()) {
			//数组
			if (!(parmas instanceof Object[])) {
				// Primitive arrays are boxed element by element through reflection, so an int[]
				// {1, 2} becomes "[1, 2]".
				Object[] boxed = new Object[Array.getLength(parmas)];
				for (int i = 0; i < boxed.length; i++) {
					boxed[i] = Array.get(parmas, i);
				}
				return arrayToString(boxed);
			}
			return arrayToString((Object[]) parmas);
		} else {
			return parmas;
		}
	}
	
	//array转化为javascript支持的字符串数组
	//array nolld 则返回空数组
	private static String arrayToString(Object[] array) {
		if (array == null) {
			return "[]";
		}
		//数组长度为0
		int len = array.length;
		if (len == 0) {
			return "[]";
		}
		// len * 7 is only an initial capacity; the builder grows as needed.
		StringBuilder buffer = new StringBuilder(len * 7);
		//开始符号
		buffer.append('[');
		//第一个
		buffer.append(arrayItemToString(array[0]));
		//后续
		for (int i = 1; i < len; i++) {
			//,符号
			buffer.append(", ");
			// Non-string items, null included, are appended with String.valueOf, so null prints as
			// null and a nested array is not converted.
			buffer.append(arrayItemToString(array[i]));
		}
		//结束符号
		buffer.append(']');
		return buffer.toString();
	}
	
	//javascript数组内元素转化
	private static Object arrayItemToString(Object item) {
		// Strings are escaped and quoted through convertJsParmas, so it's becomes 'it\'s'.
		if (item instanceof String) {
			return convertJsParmas(item);
		} else {
			return item;
		}
	}
	
}
