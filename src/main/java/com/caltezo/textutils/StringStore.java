/*
 * Stores string key/value pairs in two parallel vectors and reads values back as strings, numbers
 * or split arrays. The pairs come from "key=value" text (a resource or a string cut into rows) or
 * from two arrays. Every typed getter goes through get and returns 0 or null for a missing key,
 * while malformed numbers throw NumberFormatException.
 */
package com.caltezo.textutils;

import java.util.Vector;

public class StringStore {

	/**
	 * Index i in keys matches index i in values, and put appends to both so the pairing holds.
	 */
	private Vector keys = new Vector();
	private Vector values = new Vector();


	public static StringStore createFromFromResource(String where) {
		String source = TextUtils.getStringFromResource(where);
		return source == null ? new StringStore() : new StringStore(source);
	}

	public static StringStore createFromFromResource(String where, char cut) {
		String source = TextUtils.getStringFromResource(where);
		return source == null ? new StringStore() : new StringStore(source, cut);
	}

	public StringStore(String str) {
		this(str, '\n');
	}

	/**
	 * Rows without '=' are dropped, and the split is at the first '=', so "name = a=b" gives key
	 * "name" and value "a=b", both trimmed.
	 */
	public StringStore(String str, char cut) {
		String[] rows = TextUtils.cutOnString(str, cut);
		for (int i = 0; i < rows.length; i++) {
			int eqIndex = rows[i].indexOf('=');
			if (eqIndex != -1)
				put(rows[i].substring(0, eqIndex).trim(), rows[i].substring(eqIndex + 1).trim());
		}
	}

	/**
	 * Loops over val.length, so keyss must be at least that long.
	 */
	public StringStore(String keyss[], String val[]) {
		for (int i = 0; i < val.length; i++) {
			put(keyss[i], val[i]);
		}
	}

	public StringStore() {

	}

	/**
	 * Duplicates are not checked, and get finds the first matching key, so a later put of the same
	 * key is never returned.
	 */
	public void put(String key, String data) {
		keys.addElement(key);
		values.addElement(data);
	}

	public String get(String key) {
		int kpos = keys.indexOf(key);
		if (kpos == -1)
			return null;
		return (String) values.elementAt(kpos);
	}

	public int getInt(String key) {
		String val = get(key);
		if (val == null)
			return 0;
		return TextUtils.parseInt(val);
	}

	public byte getByte(String key) {
		String val = get(key);
		if (val == null)
			return 0;
		return TextUtils.parseByte(val);
	}

	public float getFloat(String key) {
		String val = get(key);
		if (val == null)
			return 0;
		return TextUtils.parseFloat(val);
	}

	public int getIntFromHex(String key) {
		String val = get(key);
		if (val == null)
			return 0;
		return parseInt(val, 16);
	}

	/**
	 * For radix 16 the low 31 bits are kept and bit 31 sets the sign, so "80000001" becomes
	 * -2147483647. Other radixes must fit in an int, and any failure is rethrown as
	 * NumberFormatException.
	 */
	private int parseInt(String s, int radix) throws NumberFormatException {
		int result = 0;
		try {
			long j = Long.parseLong(s, radix);
			if (radix == 16) {
				result = (int) (j & 0x7FFFFFFF);
				if ((j & 0x80000000) != 0) {
					result = result | 0x80000000;
				}
			} else {
				if (j < 0x80000000 || j > 0x7FFFFFFF) throw new NumberFormatException(s);
				result = (int) j;
			}
		} catch (Throwable t) {
			throw new NumberFormatException(s);
		}
		return result;
	}

	public String[] getStringArray(String key, char cutter) {
		String val = get(key);
		if (val == null)
			return null;
		return TextUtils.cutOnString(val, cutter);
	}

	public int[] getIntArray(String key, char cutter) {
		String val = get(key);
		if (val == null)
			return null;
		return TextUtils.cutOnInt(val, cutter);
	}

	public float[] getFloatArray(String key, char cutter) {
		String val = get(key);
		if (val == null)
			return null;
		return TextUtils.cutOnFloat(val, cutter);
	}

	public boolean contains(String key) {
		return keys.contains(key);
	}

	/**
	 * Returns the field itself, so adding or removing here must be mirrored in values.
	 */
	public Vector getKeys() {
		return keys;
	}

	public Vector getValues() {
		return values;
	}


}
