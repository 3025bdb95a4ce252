package com.pelmerio.util;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders row maps by the value stored under one key.
 */
public class HashMapComparator implements Comparator<HashMap<String, String>> {
	private final String key;

	public HashMapComparator(String key) {
		this.key = key;
	}

	@Override
	public int compare(HashMap<String, String> lhs, HashMap<String, String> rhs) {
		return lhs.get(key).compareTo(rhs.get(key));
	}
}
