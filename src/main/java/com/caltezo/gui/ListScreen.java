/*
 * Screen showing one selectable List; the up and down hooks move the selection and repaint, and
 * the font given to init serves both the list and the soft labels.
 */
package com.caltezo.gui;

import javax.microedition.lcdui.Graphics;

public class ListScreen extends GUIScreen {

	private List list;

	public void destroy(){

		super.destroy();
		list=null;
	}
	protected void init(MyFont font, String[] listItems, String left,
			String right) {
		this.list = new List(listItems);
		this.list.setFont(font);
		this.setFont(font);
		this.setSoftName(left, right);
	}

	protected void paint(Graphics g) {
		// Leaves 15 px above and below the list; the bottom margin keeps room for the soft labels.
		this.list.paint(g, 0, 15, this.getWidth(), this.getHeight() - 30);
		this.drawSoftName(g);
	}

	protected final void upPressed() {
		this.list.indexUP();
		this.repaint();
	}

	protected final void downPressed() {
		this.list.indexDOWN();
		this.repaint();
	}

	public final int getIndex() {
		return this.list.getIndex();
	}

	public final String getIndexString() {
		return this.list.getIndexString();
	}

	public final void set(int index, String string) {
		this.list.setString(index, string);

	}

	public final String[] getItems() {

		return list.getItems();
	}

}
