/*
 * Tests StringStore's key = value rows, split on newlines or a given separator, with its typed
 * getters, and TextUtils' splitting, trimming and number parsing.
 */
package com.caltezo.textutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringStoreTest {

	@Test
	public void readsKeyValueRowsWithTypedGetters() {
		// Rows without = and empty rows are skipped and keys and values trimmed; getKeys counts 6,
		// both N rows included, yet getInt returns the first, 42.
		StringStore s = new StringStore("IMG = /font.png\nno equals here\n\nN= 42 \nF=1.5\nB=300\nL=1,,2, 3\nN=7");
		assertEquals("/font.png", s.get("IMG"));
		assertEquals(42, s.getInt("N"));
		assertEquals(1.5f, s.getFloat("F"), 0f);
		// 300 read as a byte wraps to 300 - 256 = 44.
		assertEquals((byte) 44, s.getByte("B"));
		// The empty item between commas is dropped and " 3" trimmed.
		assertArrayEquals(new int[] { 1, 2, 3 }, s.getIntArray("L", ','));
		assertFalse(s.contains("no equals here"));
		assertEquals(0, s.getInt("missing"));
		assertNull(s.getStringArray("missing", ','));
		assertEquals(6, s.getKeys().size());
	}

	@Test
	public void hexValuesMaySetTheTopBit() {
		// Hex above 7FFFFFFF wraps into negative ints: FFFFFFFF gives -1.
		StringStore s = new StringStore("A=FFFFFFFF;B=80000001;C=ff00", ';');
		assertEquals(-1, s.getIntFromHex("A"));
		assertEquals(Integer.MIN_VALUE + 1, s.getIntFromHex("B"));
		assertEquals(0xFF00, s.getIntFromHex("C"));
	}

	@Test(expected = NumberFormatException.class)
	public void badHexFails() {
		new StringStore("A=xyz").getIntFromHex("A");
	}

	@Test
	public void cutsRunsOfSeparatorsAndTrimsOnlySpaces() {
		// Leading, doubled and trailing separators give no empty items, and "" gives an empty
		// array.
		assertArrayEquals(new String[] { "a", "b" }, TextUtils.cutOnString(",,a,,b,", ','));
		assertEquals(0, TextUtils.cutOnString("", ',').length);
		assertArrayEquals(new float[] { 1f, 2.5f }, TextUtils.cutOnFloat(" 1 ; 2.5", ';'), 0f);
		// 255 as a byte is -1.
		assertArrayEquals(new byte[] { -1, 5 }, TextUtils.cutOnByte("255 5", ' '));
		assertEquals("a b", TextUtils.deleteExtremeSpaces("  a b  "));
		assertEquals("ab", TextUtils.deleteAllSpaces(" a b "));
		try {
			// A tab is not trimmed, so parsing is expected to fail.
			TextUtils.parseInt(" 5\t");
			assertTrue(false);
		} catch (NumberFormatException e) {
		}
	}
}
