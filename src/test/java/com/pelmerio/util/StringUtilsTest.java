/*
 * Checks StringUtils.join on an array and on a list, and ucFirst. An empty first element adds no
 * leading ", ", and ucFirst raises only the first letter, so "sword" stays lowercase.
 */
package com.pelmerio.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void joinSkipsSeparatorAfterEmptyContentAndUcFirstCapitalizes() {
		assertEquals("Fire, Ice", StringUtils.join(new String[] { "", "Fire", "Ice" }, ", "));
		assertEquals("a/b/c", StringUtils.join(new ArrayList<String>(Arrays.asList("a", "b", "c")), "/"));
		assertEquals("Great sword", StringUtils.ucFirst("great sword"));
	}
}
