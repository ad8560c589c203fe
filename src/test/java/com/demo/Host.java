package com.demo;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet once in MicroEmulator's headless host, as the README's start does, loaded by
 * the tests' own class loader.
 */
public class Host {

	public static Main main;
	static SettingScreen settings;

	public static synchronized Main start() throws InterruptedException {
		// Synchronized with a null check, so the emulator starts once and every test shares it.
		if (main == null) {
			// The system class loader lets the tests and the MIDlet share classes and statics such
			// as Main.aspectRatio.
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "com.demo.Main" });
			// Waits, with no limit, until the settings screen is current.
			while (!(current() instanceof SettingScreen)) {
				Thread.sleep(50);
			}
			main = (Main) MIDletBridge.getCurrentMIDlet();
			settings = (SettingScreen) current();
		}
		return main;
	}

	static Displayable current() {
		// Until main is set, the MIDlet comes from the bridge.
		Object m = main != null ? main : MIDletBridge.getCurrentMIDlet();
		return m == null ? null : Display.getDisplay((Main) m).getCurrent();
	}

	/**
	 * Waits up to ten seconds for a screen of the given class.
	 */
	static Displayable await(Class type) throws InterruptedException {
		// 200 tries of 50 ms. The screen comes back even when the wait runs out, so callers check
		// its class.
		for (int i = 0; i < 200 && !type.isInstance(current()); i++) {
			Thread.sleep(50);
		}
		return current();
	}

	static Graphics graphics(Canvas c) {
		return Image.createImage(c.getWidth(), c.getHeight()).getGraphics();
	}

	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		// Lets tests read private fields.
		f.setAccessible(true);
		return f.get(o);
	}

	/**
	 * A MIDlet that only records the screen it is asked to show, so that the host does not paint it.
	 */
	static class Recorder extends Main {
		Canvas shown;

		// made on a thread of its own, so that it gets a MIDlet context of its own
		static Recorder create() throws InterruptedException {
			final Recorder[] r = new Recorder[1];
			Thread t = new Thread() {
				public void run() {
					r[0] = new Recorder();
				}
			};
			t.start();
			t.join();
			return r[0];
		}

		public void setCanvas(Canvas canvas) {
			shown = canvas;
		}
	}
}
