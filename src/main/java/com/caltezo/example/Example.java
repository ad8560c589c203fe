package com.caltezo.example;

import com.caltezo.gui.GUIScreen;
import com.caltezo.gui.ListScreen;
import com.caltezo.gui.MyFont;
import com.caltezo.mycanvas.MainCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * An example of the com.caltezo library: a list scene and a second scene on one MainCanvas, drawn
 * with a bitmap font. Up and down move the cursor, the left soft key shows the chosen item, the
 * right one leaves.
 */
public class Example extends MIDlet {

	private MainCanvas canvas;

	protected void startApp() {
		// startApp runs again after every resume, so the check keeps one canvas and one menu for
		// the MIDlet's life.
		if (canvas == null) {
			try {
				MyFont font = MyFont.createFromFromResource("/example/font.txt");
				canvas = new MainCanvas(this);
				canvas.setScreen(new Menu(this, canvas, font));
			} catch (IOException e) {
				// When the font cannot be read no canvas is made, so the next startApp tries
				// again.
				e.printStackTrace();
			}
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	/**
	 * The first scene: a list of items.
	 */
	public static class Menu extends ListScreen {

		private final MIDlet midlet;
		private final MainCanvas canvas;

		public Menu(MIDlet midlet, MainCanvas canvas, MyFont font) {
			this.midlet = midlet;
			this.canvas = canvas;
			init(font, new String[] { "Music", "Graphics", "Controls", "About" }, "Show", "Exit");
		}

		protected void paint(Graphics g) {
			g.setColor(0);
			g.fillRect(0, 0, getWidth(), getHeight());
			super.paint(g);
		}

		protected void leftSoftPressed() {
			// Chosen keeps this same Menu object, so Back returns to it rather than to a fresh
			// list.
			canvas.setScreen(new Chosen(this, getFont(), getIndexString()));
		}

		protected void rightSoftPressed() {
			midlet.notifyDestroyed();
		}
	}

	/**
	 * The second scene: the item chosen in the menu.
	 */
	public static class Chosen extends GUIScreen {

		private final Menu menu;
		private final String item;

		public Chosen(Menu menu, MyFont font, String item) {
			this.menu = menu;
			this.item = item;
			init(font, "Back", null);
		}

		protected void paint(Graphics g) {
			g.setColor(0x000040);
			g.fillRect(0, 0, getWidth(), getHeight());
			// The anchor centres the text on the middle point, whatever its width.
			getFont().drawString(g, item, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			drawSoftName(g);
		}

		protected void leftSoftPressed() {
			// The canvas is reached through the menu, since Chosen holds no canvas of its own.
			menu.canvas.setScreen(menu);
		}
	}
}
