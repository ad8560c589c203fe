/*
 * Bitmap font cut from one image whose first pixel row marks glyph boundaries; glyph i of the char
 * table spans the columns between the i-th and next boundary. Drawing and measuring both look
 * characters up by linear search and fall back to an average width for spaces and unknown
 * characters.
 */
package com.caltezo.gui;

import com.caltezo.textutils.StringStore;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyFont {
	private int[] coords;

	private char[] ch;

	private Image img;

	private int space;

	public static MyFont createFromFromResource(String resPrefix) throws IOException {
		StringStore store = StringStore.createFromFromResource(resPrefix);
		Image img = Image.createImage(store.get("IMG"));
		char[] ch = store.get("CHARS").toCharArray();

		return new MyFont(img, ch);
	}

	public MyFont(Image img, char[] ch) {
		this.ch = ch;
		// the first pixel row marks glyph boundaries, the rest holds the glyphs
		this.img = Image.createImage(img, 0, 1, img.getWidth(), img.getHeight() - 1, 0);
		int[] c = new int[img.getWidth()];
		img.getRGB(c, 0, img.getWidth(), 0, 0, img.getWidth(), 1);
		Vector coordVector = new Vector();

		// Boundaries are 0, each opaque black pixel in the marker row, and the image width. For
		// width 20 with markers at 5 and 12, coords is 0,5,12,20, giving glyph widths 5, 7 and 8.
		coordVector.addElement(new Integer(0));
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 0xFF000000)
				coordVector.addElement(new Integer(i));
		}
		coordVector.addElement(new Integer(this.img.getWidth()));

		coords = new int[coordVector.size()];
		for (int i = 0; i < coordVector.size(); i++) {
			coords[i] = (Integer)coordVector.elementAt(i);
		}
		
		// Space is the mean glyph width of the table; while it is still 0 here, a ' ' in the table
		// adds nothing to the sum.
		space = 0;
		for (int i = 0; i < ch.length; i++) {
			space += charWidth(ch[i]);
		}
		space /= ch.length;
	}

	public int getCode(char c) {
		for (int i = 0; i < ch.length; i++) {
			if (ch[i] == c) {
				return i;
			}
		}

		return -1;
	}

	public void drawString(Graphics g, String str, int x, int y, int anchor) {
		drawSubstring(g, str, 0, str.length(), x, y, anchor);
	}

	/**
	 * RIGHT and HCENTER shift left by the full or half width, BOTTOM and VCENTER shift up by the
	 * full or half height, and BASELINE by height plus one; anchor 0 draws from the top-left.
	 */
	public void drawSubstring(Graphics g, String s, int offset, int len, int x, int y, int anchor) {
		int xofs = x;
		int yofs = y;
		if ((anchor & Graphics.RIGHT) != 0)
			xofs -= stringWidth(s);
		if ((anchor & Graphics.BOTTOM) != 0)
			yofs -= getHeight();
		if ((anchor & Graphics.HCENTER) != 0)
			xofs -= stringWidth(s) >> 1;
		if ((anchor & Graphics.VCENTER) != 0)
			yofs -= getHeight() >> 1;
		
		if ((anchor & Graphics.BASELINE) != 0)
			yofs -= getHeight() + 1;
		
		drawSubstring(g, s, offset, len, xofs, yofs);
	}

	private void drawSubstring(Graphics g, String s, int offset, int len, int x, int y) {
		int height = this.img.getHeight();
		for (int i = offset; i < len; i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				x += space;
			} else {
				int charCode = getCode(c);
				// Characters not in the table are drawn as a white outline box one space wide.
				if (charCode == -1) {
					g.setColor(0xFFFFFFFF);
					g.drawRect(x, y, space - 1, height);
					x += space;
				} else {
					int imageXPos = coords[charCode];
					int width = coords[charCode + 1] - imageXPos;
					g.drawRegion(img, imageXPos, 0, width, height, Sprite.TRANS_NONE, x, y, 0);
					x += width;
				}
			}
		}
	}

	public int charWidth(char c) {
		if (c == ' ')
			return space;
		int charCode = getCode(c);
		if (charCode == -1)
			return space;

		int f = coords[charCode];
		int e = coords[charCode + 1];

		return e - f;
	}

	public int getHeight() {
		return img.getHeight();
	}

	public int stringWidth(String s) {
		return substringWidth(s, 0, s.length());
	}

	public int substringWidth(String s, int offset, int len) {
		int z = 0;
		for (int i = offset; i < len; i++)
			z += charWidth(s.charAt(i));

		return z;
	}

}
