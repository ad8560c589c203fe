/*
 * Keeps a selected index into a string array and paints a scrolling, horizontally centered column
 * of items in a bitmap font, with a red box around the selected one.
 */
package com.caltezo.gui;

import javax.microedition.lcdui.Graphics;

public class List {

	private String[] list;
	private MyFont font;
	private int itemIndex = 0;

	public List(String[] list, MyFont font) {
		this.list = list;
		this.font = font;
	}

	public List(String[] list) {
		this.list = list;
	}

	/**	
	  * Called to nullify inserted [links, lists, referances to objects...] 
	  * when not needed.
	  */
	
	public void destroy(){
		for (int i=0;i<list.length;i++){
			list[i]=null;
		}
		list=null;
		font=null;
		
	}

	public void setList(String[] list) {
		this.list = list;
	}

	public void setFont(MyFont font) {
		this.font = font;
	}

	public void paint(Graphics g, int x, int y, int sw, int sh) {
		// Rows are 3 px taller than the font. With more items than fit, the window centers on the
		// selection and is clamped to the ends: 20 items, 5 rows and index 10 give first 8, while
		// index 19 gives 17, clamped to 15. Fewer items are centered vertically instead.
		int fontHeight = font.getHeight() + 3;
		// max number of items that can be painted
		int max = sh / fontHeight;
		// top edge of the painting area
		int top = y;
		// index of first visible element from list
		int first = 0;
		if (list.length > max) {
			first = itemIndex - max / 2;
			if (first < 0)
				first = 0;
			if (first >= list.length - max)
				first = list.length - max;
		} else {
			y += sh / 2 - list.length * fontHeight / 2;
		}

		String s;
		int ax = 0;
		int ay = 0;
		int aw = 0;
		int ah = 0;
		for (int i = first; i < list.length; i++) {
			if (y >= top) {
				// Stops once the next item would pass the bottom of the area.
				if ((y + font.getHeight()) > top + sh)
					break;
				s = list[i];
				if (i == itemIndex) {
					ax = sw / 2 - font.stringWidth(s) / 2 + x;
					ay = y;
					aw = font.stringWidth(s);
					ah = font.getHeight();
				}
				font.drawString(g, s, sw / 2	- font.stringWidth(s) / 2 + x, y, 0);
				y += fontHeight;
			}
		}
		drawCursor(g,ax,ay,aw,ah);
	}

	protected void drawCursor(Graphics g, int ax, int ay, int aw, int ah) {
		g.setColor(0xFF0000);
		g.drawRect(ax - 2, ay - 1, aw + 3, ah + 1);
		
	}

	/**
	 * Both moves wrap: stepping past the last item goes to 0, and stepping before 0 goes to the
	 * last item.
	 */
	public void indexDOWN() {
		itemIndex++;
		itemIndex = itemIndex % list.length;
	}

	public void indexUP() {
		itemIndex--;
		if (itemIndex < 0)
			itemIndex = list.length - 1;

	}

	public int getIndex() {

		return itemIndex;
	}

	/**
	 * Out-of-range indices are ignored.
	 */
	public void setIndex(int n) {
		if ((n >= 0) && (n<list.length)){
			this.itemIndex = n;
		}

	}

	public String getIndexString() {

		return list[itemIndex];
	}

	public void setString(int index, String str) {

		list[index] = str;
	}

	public String[] getItems() {
		return list;
	}
}
