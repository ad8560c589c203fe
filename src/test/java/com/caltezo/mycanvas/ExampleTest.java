/*
 * Tests the example menu driven by key presses through MainCanvas, and the sphere cast example's
 * final centre.
 */
package com.caltezo.mycanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caltezo.gui.MyFont;
import com.caltezo.example.Example;
import com.demo.Host;
import com.solmevio.example.SphereCastExample;
import com.solmevio.math.Vector3D;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExampleTest {

	@Test
	public void theMenuMovesItsCursorAndShowsTheChosenItem() throws Exception {
		MIDlet midlet = Host.start();
		final Object[] shown = new Object[1];
		// Records every screen handed to setScreen while still switching to it.
		MainCanvas canvas = new MainCanvas(midlet) {
			public void setScreen(MyCanvas s) {
				shown[0] = s;
				super.setScreen(s);
			}
		};
		// A 12 x 5 strip with one marker at column 6 gives a two-glyph font for "ab".
		Image strip = Image.createImage(12, 5);
		strip.getGraphics().fillRect(6, 0, 1, 1);
		Example.Menu menu = new Example.Menu(midlet, canvas, new MyFont(strip, "ab".toCharArray()));
		canvas.setScreen(menu);
		canvas.paint(Image.createImage(240, 320).getGraphics());
		// Two KEY_NUM8 presses are expected to move the cursor onto the Controls item.
		canvas.keyPressed(Canvas.KEY_NUM8);
		canvas.keyPressed(Canvas.KEY_NUM8);
		assertEquals("Controls", menu.getIndexString());
		// Left soft opens the chosen item's Example.Chosen screen; pressed there, it returns to
		// the menu.
		canvas.keyPressed(MainCanvas.getKeyboard().SOFT_LEFT);
		assertTrue(shown[0] instanceof Example.Chosen);
		canvas.paint(Image.createImage(240, 320).getGraphics());
		canvas.keyPressed(MainCanvas.getKeyboard().SOFT_LEFT);
		assertEquals(menu, shown[0]);
	}

	@Test
	public void sphereCastExamplePushesTheSphereOutOfTheFloor() throws Exception {
		// The sphere is expected to end at (0, 300, 0), clear of the floor.
		Vector3D c = SphereCastExample.run();
		assertEquals(0, c.x);
		assertEquals(300, c.y);
		assertEquals(0, c.z);
	}
}
