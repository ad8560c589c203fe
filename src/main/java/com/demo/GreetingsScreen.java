/*
 * Shows 22 greeting pictures in turn as a sprite over a textured floor quad, spread evenly across
 * 40 to 60 s of the timeline, then returns the display to the game screen. Each paint holds the
 * camera at the fixed view, swaps the sprite's texture when the index changes, renders and
 * flushes.
 */
package com.demo;

import com.objects.Camera;
import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.Sprite;
import com.solmevio.graphics3d.TMPElement;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.math.Matrix;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * From 40 s to 60 s of the timeline: the greeting pictures one after another above a floor, through
 * the demo's renderer and camera; then the display goes back to the demo.
 */
public class GreetingsScreen extends Canvas {

	private static final int PICTURES = 22;
	private final GameScreen game;
	private final Main main;
	private final Graphics3D g3d;
	private final Matrix look;
	private final Camera cam;
	private final Vertex[] corners = { new Vertex(-3000, 0, -3000), new Vertex(3000, 0, -3000),
			new Vertex(3000, 0, 3000), new Vertex(-3000, 0, 3000) };
	private final TMPElement floor = new TMPElement();
	private final TMPElement picture = new TMPElement();
	/**
	 * -1 matches no index, so the first paint always loads a picture.
	 */
	private int shown = -1;

	public GreetingsScreen(GameScreen game, Main main, Graphics3D g3d, Matrix look, Camera cam) {
		this.game = game;
		this.main = main;
		this.g3d = g3d;
		this.look = look;
		this.cam = cam;
		setFullScreenMode(true);
		// 255 becomes -1 as a byte; Polygon masks it back to 255, so the quad spans the whole
		// texture.
		byte z = 0, f = (byte) 255;
		floor.obj = new Polygon4V(corners[0], z, z, corners[1], f, z, corners[2], f, f, corners[3], z, f);
		floor.tex = Main.asset.getTexture("/cc/floor.png", false);
		picture.obj = new Sprite(null, 30, 0, 1200, 0);
		look.setIdentity();
		look.rotX2(-15);
		look.setPosition(0, 2000, 4500);
		cam.set2(look);
		g3d.setPerspective(5000);
	}

	protected void paint(Graphics g) {
		long t = System.currentTimeMillis() - Main.beginTime;
		if (t >= 60000) {
			main.setCanvas(game);
			return;
		}
		// Example: t = 50000 gives 10000 * 22 / 20000 = 11; times before 40 s clamp to 0.
		int n = (int) Math.min(PICTURES - 1, Math.max(0, (t - 40000) * PICTURES / 20000));
		if (n != shown) {
			if (shown >= 0) {
				// Drops the previous picture so only the shown one stays cached.
				Main.asset.remove("/cc/" + shown + ".png");
			}
			shown = n;
			picture.tex = Main.asset.getTexture("/cc/" + n + ".png", false);
			((Sprite) picture.obj).setTexture(picture.tex);
		}
		cam.set(look);
		g3d.setCamera(cam.getCamera());
		g3d.clear(0);
		g3d.transformAndProjectVertices(corners, g3d.getInvCamera());
		// The corners are projected first because this call takes the floor's depth from them.
		g3d.addRenderObject(floor, 0, 0, g3d.width, g3d.height);
		((Sprite) picture.obj).project(g3d, g3d.getInvCamera());
		g3d.addRenderObject(picture, 0, 0, g3d.width, g3d.height);
		g3d.render();
		if (Main.rotateScr) {
			g3d.flush(Main.screen.getGraphics(), 0, getWidth() / 2 - g3d.height / 2, getHeight());
			Main.spr.setImage(Main.screen, Main.screen.getWidth(), Main.screen.getHeight());
			Main.spr.paint(g);
		} else {
			g3d.flush(g, 0, getHeight() / 2 - g3d.height / 2, getHeight());
		}
		// Schedules the next frame, making paint the loop until the 60 s return.
		repaint();
	}
}
