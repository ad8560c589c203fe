/*
 * Static text helpers that read a resource into a string, split strings on one separator character
 * into string, byte, int or float arrays, and strip spaces before numeric parsing. All the cutOn
 * methods share scissors, and the number parsers first remove leading and trailing spaces.
 */
package com.caltezo.textutils;

import java.io.InputStream;
import java.util.Vector;

public class TextUtils {


	public static String getStringFromResource(String file) {
		InputStream in = null;
		try {
			// The resource is looked up through Object's class. Any failure, including a missing
			// resource that leaves in null, ends in the catch and yields null.
			Object c = new Object();
			in = c.getClass().getResourceAsStream(file);

			StringBuffer b = new StringBuffer();
			int nb = 0;
			while ((nb = in.read()) != -1) {
				// Carriage returns (13) are dropped, and bytes 192–255 are shifted by 0x350, so
				// 192 becomes the char 1040.
				if (nb == 13)
					continue;
				if (nb >= 192 && nb <= 255)
					nb += 0x350;
				b.append((char) nb);
			}
			in.close();
			return b.toString();
		} catch (Exception e) {
			System.out.println("ERROR in getStr: " + e);
			try {
				if (in != null)
					in.close();
			} catch (Exception ex) {
			}
			return null;
		}
	}

	/**
	 * Runs of cutter are skipped and empty pieces are never added, so "a,,b," with ',' gives ["a",
	 * "b"] and an empty string gives no pieces.
	 */
	private static Vector scissors(String s, char cutter) {
		Vector v = new Vector();
		int i = 0;
		while (i < s.length()) {
			while (i < s.length() && s.charAt(i) == cutter)
				i++;
			int pi = i;
			while (i < s.length() && s.charAt(i) != cutter)
				i++;
			int fi = i;
			if (pi < fi)
				v.addElement(s.substring(pi, fi));
		}
		return v;
	}

	public static String[] cutOnString(String s, char cutter) {
		Vector v = scissors(s, cutter);
		String[] str = new String[v.size()];
		v.copyInto(str);
		return str;
	}

	public static byte[] cutOnByte(String s, char cutter) {
		Vector v = scissors(s, cutter);
		byte[] ba = new byte[v.size()];
		for (int i = 0; i < ba.length; i++)
			ba[i] = (byte) parseInt((String) v.elementAt(i));
		return ba;
	}

	public static int[] cutOnInt(String s, char cutter) {
		Vector v = scissors(s, cutter);
		int[] ia = new int[v.size()];
		for (int i = 0; i < ia.length; i++) {
			ia[i] = parseInt((String) v.elementAt(i));
		}
		return ia;
	}

	public static float[] cutOnFloat(String s, char cutter) {
		Vector v = scissors(s, cutter);
		float[] ia = new float[v.size()];
		for (int i = 0; i < ia.length; i++)
			ia[i] = parseFloat((String) v.elementAt(i));
		return ia;
	}

	public static int parseInt(String s) {
		return Integer.parseInt(deleteExtremeSpaces(s));
	}


	public static byte parseByte(String s) {
		// Parses as an int and then narrows, so "200" gives -56 instead of failing.
		return (byte) Integer.parseInt(deleteExtremeSpaces(s));
	}

	public static float parseFloat(String s) {
		return Float.parseFloat(deleteExtremeSpaces(s));
	}

	/**
	 * Only the space character is removed, not tabs or newlines, and an all-space string becomes
	 * empty.
	 */
	public static String deleteExtremeSpaces(String s) {
		while (s.length() > 0 && s.charAt(0) == ' ')
			s = s.substring(1, s.length());
		while (s.length() > 0 && s.charAt(s.length() - 1) == ' ')
			s = s.substring(0, s.length() - 1);
		return s;
	}

	public static String deleteAllSpaces(String str) {
		StringBuffer ris = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			if (c != ' ')
				ris.append(c);
		}
		return ris.toString();
	}


}
