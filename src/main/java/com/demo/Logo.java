package com.demo;

import com.solmevio.graphics3d.Texture;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Shows the logo, then starts the demo: its screen, its timeline and, when music is on, the
 * soundtrack.
 */
public class Logo extends Canvas implements Runnable {

	private static final long SHOW_TIME = 2000;
	// held so that the soundtrack plays to its end
	private static Player player;
	private final Main main;
	private Texture logo;

	public Logo(Main main) {
		this.main = main;
		setFullScreenMode(true);
		logo = Main.asset.getTexture("/logo.png", false);
		// The wait runs on its own thread, so paint can show the logo meanwhile.
		new Thread(this).start();
	}

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		// logo is null when the image could not be read, and after the show.
		if (logo != null) {
			g.drawRGB(logo.getPixels(), 0, logo.w, (getWidth() - logo.w) / 2, (getHeight() - logo.h) / 2, logo.w,
					logo.h, false);
		}
	}

	public void run() {
		try {
			Thread.sleep(SHOW_TIME);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The game screen is built before the clock starts, so its loading is not counted in the
		// timeline.
		GameScreen game = new GameScreen(main);
		// Cleared before the cache entry is dropped, so paint stops using it.
		logo = null;
		Main.asset.remove("/logo.png");
		Main.beginTime = System.currentTimeMillis();
		if (Main.music) {
			try {
				player = Manager.createPlayer(getClass().getResourceAsStream("/music.mid"), "audio/midi");
				player.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		main.setCanvas(game);
	}
}
