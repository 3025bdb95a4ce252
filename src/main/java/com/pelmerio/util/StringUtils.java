/*
 * Joins string arrays or lists with a separator and upper-cases a first letter.
 */
package com.pelmerio.util;

import java.util.ArrayList;

public class StringUtils {

	public static String join(String[] stringArray, String separator) {
		String strJoined = "";

		for (String string : stringArray) {
			// Separators follow only a non-empty result, so {"", "a"} joins to "a" but {"a", "",
			// "b"} gives "a,,b".
			if (!strJoined.equals("")) {
				strJoined += separator;
			}

			strJoined += string;
		}

		return strJoined;
	}

	public static String join(ArrayList<String> listOfString, String separator) {
		return join(listOfString.toArray(new String[listOfString.size()]),
			separator);
	}

	public static String ucFirst(String string) {
		return Character.toUpperCase(string.charAt(0)) + string.substring(1);
	}
}
