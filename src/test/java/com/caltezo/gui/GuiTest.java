/*
 * Tests GUI pieces: soft key hit zones and how taps and drags reach GUIScreen's key callbacks,
 * List's visible window and wrapping, MyFont widths and anchors from a marker strip, and Fps's
 * sleep time. Every test but the last starts the headless host first, through Host.start directly
 * or via MainCanvas.
 */
package com.caltezo.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.caltezo.mycanvas.MainCanvas;
import com.demo.Host;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GuiTest {

	// a strip 20 wide: markers at 4 and 11 cut it into glyphs 4, 7 and 9 wide, 4 high
	static Image strip() {
		// The strip is 5 rows tall, yet the font built from it is expected to be 4 high.
		Image strip = Image.createImage(20, 5);
		Graphics g = strip.getGraphics();
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, 20, 5);
		g.setColor(0);
		g.fillRect(4, 0, 1, 1);
		g.fillRect(11, 0, 1, 1);
		return strip;
	}

	static MyFont font() {
		return new MyFont(strip(), "abc".toCharArray());
	}

	/**
	 * Logs which soft and direction callbacks a tap or drag reaches; size() gives the screen's
	 * width and height for picking points.
	 */
	static class Actions extends GUIScreen {
		final StringBuffer log = new StringBuffer();

		protected void paint(Graphics g) {
		}

		int[] size() {
			return new int[] { getWidth(), getHeight() };
		}

		protected void leftSoftPressed() {
			log.append("soft-left ");
		}

		protected void rightSoftPressed() {
			log.append("soft-right ");
		}

		protected void rightPressed() {
			log.append("right ");
		}

		protected void upPressed() {
			log.append("up ");
		}
	}

	@Test
	public void softKeyZonesTapsAndDrags() throws Exception {
		new MainCanvas(Host.start());
		// On a 240 x 320 screen the left soft zone is expected to span x 0..80 and y 288..320, the
		// bottom 32 rows; x 81 and y 287 fall outside.
		assertTrue(GUIScreen.isPointOnLeftSoft(0, 320, 240, 320));
		assertTrue(GUIScreen.isPointOnLeftSoft(80, 288, 240, 320));
		assertFalse(GUIScreen.isPointOnLeftSoft(81, 319, 240, 320));
		assertFalse(GUIScreen.isPointOnLeftSoft(10, 287, 240, 320));
		assertTrue(GUIScreen.isPointOnSelect(120, 300, 240, 320));
		// The right soft zone starts at x 160, two thirds of 240, so 159 misses.
		assertTrue(GUIScreen.isPointOnRightSoft(160, 300, 240, 320));
		assertFalse(GUIScreen.isPointOnRightSoft(159, 300, 240, 320));
		Actions s = new Actions();
		int w = s.size()[0], h = s.size()[1];
		// Taps at the two bottom corners fire the soft keys; the tap at the centre logs nothing
		// but becomes the point drags are measured from.
		s.pointerPressed(2, h - 2);
		s.pointerPressed(w - 2, h - 2);
		s.pointerPressed(w / 2, h / 2);
		assertEquals("soft-left soft-right ", s.log.toString());
		s.log.setLength(0);
		// A move of exactly w / 7 is expected to log nothing; one more pixel fires right.
		s.pointerDragged(w / 2 + w / 7, h / 2);
		assertEquals("", s.log.toString());
		s.pointerDragged(w / 2 + w / 7 + 1, h / 2);
		// Only one right is logged although x stays w / 7 + 1 from the centre, so this upward drag
		// fires up alone.
		s.pointerDragged(w / 2 + w / 7 + 1, h / 2 - h / 7 - 1);
		assertEquals("right up ", s.log.toString());
	}

	/**
	 * Records each string passed to drawString instead of drawing it, so a paint shows which list
	 * items it put on screen.
	 */
	static class Recording extends MyFont {
		final Vector drawn = new Vector();

		Recording() {
			super(strip(), "abc".toCharArray());
		}

		public void drawString(Graphics g, String s, int x, int y, int anchor) {
			drawn.addElement(s);
		}
	}

	@Test
	public void listShowsAWindowAroundTheCursorAndWraps() throws Exception {
		Host.start();
		String[] items = { "a0", "a1", "a2", "a3", "a4", "a5", "a6", "a7", "a8", "a9" };
		final int[] cursor = new int[1];
		Recording f = new Recording();
		// Keeps the y that paint hands to drawCursor.
		List list = new List(items, f) {
			protected void drawCursor(Graphics g, int ax, int ay, int aw, int ah) {
				cursor[0] = ay;
			}
		};
		Graphics g = Image.createImage(50, 50).getGraphics();
		// 4 rows of 7 fit into 28: item 9 shows items 6 to 9, the cursor on the last row
		list.indexUP();
		assertEquals(9, list.getIndex());
		list.paint(g, 0, 100, 50, 28);
		assertEquals("[a6, a7, a8, a9]", f.drawn.toString());
		// 121 = 100 + 3 rows x 7: the cursor sits on the fourth visible row.
		assertEquals(121, cursor[0]);
		// Down from the last item wraps to 0; setIndex(10), past the 10 items, is expected to
		// leave it at 0.
		list.indexDOWN();
		assertEquals(0, list.getIndex());
		list.setIndex(10);
		assertEquals(0, list.getIndex());
		f.drawn.removeAllElements();
		list.paint(g, 0, 100, 50, 28);
		assertEquals("[a0, a1, a2, a3]", f.drawn.toString());
	}

	@Test
	public void fontWidthsAnchorsAndUnknownCharacters() throws Exception {
		Host.start();
		MyFont font = font();
		assertEquals(4, font.charWidth('a'));
		assertEquals(7, font.charWidth('b'));
		assertEquals(9, font.charWidth('c'));
		assertEquals(4, font.getHeight());
		// space and unknown characters are the average width, 6
		assertEquals(4 + 7 + 6 + 9 + 6, font.stringWidth("ab c?"));
		Image target = Image.createImage(40, 20);
		Graphics g = target.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 40, 20);
		// RIGHT | BOTTOM at (30, 10) puts the 4 x 4 glyph in x 26..29, y 6..9, so column 25 and
		// row 10 stay black.
		font.drawString(g, "a", 30, 10, Graphics.RIGHT | Graphics.BOTTOM);
		assertEquals(0xFFFFFF, pixel(target, 26, 6));
		assertEquals(0, pixel(target, 25, 6));
		assertEquals(0, pixel(target, 26, 10));
		font.drawString(g, "?", 0, 12, Graphics.LEFT | Graphics.TOP);
		assertEquals(0xFFFFFF, pixel(target, 0, 12));
		assertEquals(0, pixel(target, 2, 14));
	}

	private static int pixel(Image img, int x, int y) {
		int[] p = new int[1];
		// The mask drops alpha so the checks compare plain RGB.
		img.getRGB(p, 0, 1, x, y, 1, 1);
		return p[0] & 0xFFFFFF;
	}

	@Test
	public void computeSleepKeepsAtLeastThreeMilliseconds() {
		// The expected values fit 1000 / 30 = 33 ms less the 20 ms between 100 and 120, giving 13;
		// with 40 ms between them the difference is negative and the floor of 3 applies.
		assertEquals(13, Fps.computeSleep(100, 120, 30));
		assertEquals(3, Fps.computeSleep(100, 140, 30));
	}
}
