package com.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the settings screen first. The settings it leaves here are read by the other screens.
 */
public class Main extends MIDlet {

	public static float aspectRatio;
	public static boolean music = true;
	public static boolean precache = false;
	public static boolean rotateScr = false;
	// the share of the screen's height, in percent, that the 3D view covers
	public static int quality = 100;
	// the rotated view's off-screen frame and the sprite that turns it onto the screen
	public static Image screen;
	public static Sprite spr;
	/**
	 * One cache shared by every screen.
	 */
	public static final Asset asset = new Asset();
	// when the demo's timeline starts, in ms
	public static long beginTime;

	protected void startApp() {
		// startApp also runs on every resume; only the first start, with nothing shown yet, opens
		// the settings screen.
		if (Display.getDisplay(this).getCurrent() == null) {
			setCanvas(new SettingScreen(this));
		}
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void setCanvas(Canvas canvas) {
		Display.getDisplay(this).setCurrent(canvas);
	}
}
