/*
 * Tests that MainCanvas forwards show and hide, paint, key and pointer events to the current
 * MyCanvas only, that a hidden screen's repaint is dropped, and how Keyboard picks its key codes
 * from the code named Select and tracks held keys.
 */
package com.caltezo.mycanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.demo.Host;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class MainCanvasTest {

	/**
	 * Logs each callback under its name and counts paints; paints is volatile because the host
	 * paints on its own thread while the test thread polls it.
	 */
	static class Scene extends MyCanvas {
		final StringBuffer log;
		final String name;
		volatile int paints;

		Scene(StringBuffer log, String name) {
			this.log = log;
			this.name = name;
		}

		protected void paint(Graphics g) {
			paints++;
		}

		protected void showNotify() {
			log.append(name).append(".show ");
			super.showNotify();
		}

		protected void hideNotify() {
			log.append(name).append(".hide ");
		}

		protected void keyPressed(int k) {
			log.append(name).append(".key ");
		}

		protected void keyReleased(int k) {
			log.append(name).append(".release ");
		}

		protected void pointerDragged(int x, int y) {
			log.append(name).append(".drag ");
		}
	}

	@Test
	public void theCurrentSceneAloneGetsPaintKeysAndPointer() throws Exception {
		MainCanvas canvas = new MainCanvas(Host.start());
		StringBuffer log = new StringBuffer();
		Scene a = new Scene(log, "a"), b = new Scene(log, "b");
		canvas.setScreen(a);
		canvas.setScreen(b);
		// Switching screens hides a before b is shown.
		assertEquals("a.show a.hide b.show ", log.toString());
		log.setLength(0);
		int painted = a.paints;
		canvas.paint(Image.createImage(10, 10).getGraphics());
		canvas.keyPressed(Canvas.KEY_NUM2);
		// KEY_NUM2 reads as up while held and stops once released.
		assertTrue(canvas.getKeyboard().up());
		canvas.keyReleased(Canvas.KEY_NUM2);
		canvas.pointerDragged(1, 1);
		assertEquals("b.key b.release b.drag ", log.toString());
		assertEquals(painted, a.paints);
		assertFalse(canvas.getKeyboard().up());
		// a hidden scene's repaint reaches nothing; the current one's is painted by the host, once
		// the paints that showing the canvas asked for are done
		for (int i = 0; i < 100 && b.paints < 2; i++) {
			Thread.sleep(20);
		}
		// The extra half second lets any late paint land before the count is taken.
		Thread.sleep(500);
		int shown = b.paints;
		a.repaint();
		Thread.sleep(300);
		// a's repaint must not paint b either.
		assertEquals(shown, b.paints);
		b.repaint();
		// b's repaint is expected to raise its count within 2 s.
		for (int i = 0; i < 100 && b.paints == shown; i++) {
			Thread.sleep(20);
		}
		assertTrue(b.paints > shown);
		assertEquals(painted, a.paints);
	}

	/**
	 * Returns Select only for one code and throws for every other, so Keyboard sees a select key
	 * at that code alone.
	 */
	private static Canvas naming(final int select) {
		return new Canvas() {
			protected void paint(Graphics g) {
			}

			public String getKeyName(int key) {
				if (key == select) {
					return "Select";
				}
				throw new IllegalArgumentException();
			}
		};
	}

	@Test
	public void keyboardLayoutFollowsTheSelectKeyAndTracksHeldKeys() throws Exception {
		Host.start();
		// Select at -26 picks the layout with FIRE -26, SOFT_LEFT -1 and UP -59.
		Keyboard k = new Keyboard(naming(-26));
		assertEquals(-26, k.FIRE);
		assertEquals(-1, k.SOFT_LEFT);
		assertEquals(-59, k.UP);
		assertEquals(-20, new Keyboard(naming(-20)).FIRE);
		// With Select named only at code 0 the layout falls back to FIRE -5 and SOFT_RIGHT -7.
		k = new Keyboard(naming(0));
		assertEquals(-5, k.FIRE);
		assertEquals(-7, k.SOFT_RIGHT);
		k.keyPressed(k.LEFT);
		k.keyPressed(Canvas.KEY_NUM5);
		k.keyPressed(Canvas.KEY_NUM9);
		assertTrue(k.left() && k.fire() && k.key9());
		// LEFT and KEY_NUM4 count as one held key: releasing KEY_NUM4 clears left().
		k.keyReleased(Canvas.KEY_NUM4);
		assertFalse(k.left());
		assertTrue(k.isleft(Canvas.KEY_NUM4) && k.isFire(k.FIRE) && !k.isUp(k.DOWN));
		// reset clears every held key.
		k.reset();
		assertFalse(k.fire() || k.key9());
	}
}
