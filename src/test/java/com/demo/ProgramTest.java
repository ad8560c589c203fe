/*
 * End-to-end tests of the demo MIDlet in the headless host: the settings screen and its benchmark,
 * the path through the logo to the demo, the demo's timeline sampled at set times, the greetings
 * handover, the texture and mesh caches, keys and drags turning the view, aspect ratio and
 * quality, and exit. All tests share the host's single MIDlet and Main's static fields, so each
 * restores the statics it changes and the fixed name order decides which test sees which state.
 */
package com.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.Texture;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Name order puts the settings test right before the start test, which relies on where it leaves
 * the cursor, and the exit test last, so the MIDlet is destroyed only after all the others.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ProgramTest {

	/**
	 * Milliseconds since the demo began, one frame each; only 45000 falls between 40000 and 60000,
	 * the greetings part.
	 */
	private static final int[] TIMES = { 0, 12000, 15000, 20000, 25000, 30000, 31500, 33000, 36000, 38000, 39500,
			45000, 61000, 64500, 66000, 70000, 73000, 76000, 79000, 82000, 84000, 87000, 93000, 96000, 98000, 99000,
			101000, 103000, 105000, 107000, 108000, 112000, 116000, 121000, 127000 };

	@Test
	public void settingsScreenShowsItsBenchmark() throws Exception {
		Host.start();
		// The benchmark counts are private fields read by reflection; both must be positive once
		// the settings screen is up.
		assertTrue(((Long) Host.field(Host.settings, "affCount")).longValue() > 0);
		assertTrue(((Long) Host.field(Host.settings, "persCount")).longValue() > 0);
		// a double tap selects as the select key does: Rotate Scr and the aspect choice reach the view
		SettingScreen s = Host.settings;
		s.keyPressed(s.codeDown);
		s.keyPressed(s.codeDown);
		try {
			s.pointerPressed(10, 10);
			// Two taps at one point act as select.
			s.pointerPressed(10, 10);
			assertEquals((float) s.getHeight() / s.getWidth(), Main.aspectRatio, 0.001f);
			s.keyPressed(s.codeDown);
			s.pointerPressed(10, 10);
			assertEquals(16 / 9f, Main.aspectRatio, 0.001f);
			// Four more taps cycle the aspect choice back to index 0.
			for (int i = 0; i < 4; i++) {
				s.pointerPressed(10, 10);
			}
			assertEquals(0, ((Integer) Host.field(s, "aspectNum")).intValue());
		} finally {
			// the next test starts the demo from the Music row
			Main.rotateScr = false;
			for (int i = 0; i < 6; i++) {
				s.keyPressed(s.codeUp);
			}
		}
		// With rotation off again, the aspect is expected back at width / height.
		assertEquals((float) s.getWidth() / s.getHeight(), Main.aspectRatio, 0.001f);
	}

	@Test
	public void startLeadsThroughTheLogoToTheDemo() throws Exception {
		Host.start();
		SettingScreen s = Host.settings;
		for (int i = 0; i < 5; i++) {
			s.keyPressed(s.codeDown);
		}
		// Five downs from the row the settings test left, then centre, start the demo.
		s.keyPressed(s.codeCentre);
		assertTrue(Host.await(Logo.class) instanceof Logo);
		assertTrue(Host.await(GameScreen.class) instanceof GameScreen);
		// beginTime must be set within the last 5 s, so the timeline starts when the demo shows.
		assertTrue(System.currentTimeMillis() - Main.beginTime < 5000);
		// the tests after this one, in name order, drive screens of their own
		Canvas idle = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		Host.main.setCanvas(idle);
		assertSame(idle, Host.await(idle.getClass()));
		// Gives the host time to show the idle canvas before later tests paint screens of their
		// own.
		Thread.sleep(200);
	}

	private static void playTimeline(boolean rotated) throws Exception {
		Host.start();
		Main.rotateScr = rotated;
		// The Recorder owner keeps the host from painting this GameScreen, so only the test's
		// paint calls draw it.
		Host.Recorder main = Host.Recorder.create();
		GameScreen game = new GameScreen(main);
		if (rotated) {
			// The rotated mode needs an off-screen image of height x width and a sprite turned
			// with transform 5, Sprite.TRANS_ROT90.
			Main.screen = Image.createImage(game.getHeight(), game.getWidth());
			Main.spr = new javax.microedition.lcdui.game.Sprite(Main.screen);
			Main.spr.setTransform(5);
		}
		Graphics g = Host.graphics(game);
		Graphics3D g3d = (Graphics3D) Host.field(game, "g3d");
		int drawn = 0;
		for (int i = 0; i < TIMES.length; i++) {
			// Rewinding beginTime makes the paint render the moment TIMES[i] ms into the demo.
			Main.beginTime = System.currentTimeMillis() - TIMES[i];
			// Clearing to a marker colour means any pixel that differs after paint shows the frame
			// drew something.
			g3d.clear(0x123456);
			game.paint(g);
			// During the greetings part the game screen is expected to hand the display to a
			// GreetingsScreen instead of drawing.
			if (TIMES[i] > 40000 && TIMES[i] < 60000) {
				assertTrue(main.shown instanceof GreetingsScreen);
				continue;
			}
			for (int p = 0; p < g3d.display.length; p++) {
				if (g3d.display[p] != 0x123456) {
					drawn++;
					break;
				}
			}
		}
		// More than 17 of the 35 frames must draw something.
		assertTrue(drawn > TIMES.length / 2);
		Main.rotateScr = false;
	}

	@Test
	public void theDemoPlaysItsWholeTimeline() throws Exception {
		playTimeline(false);
	}

	@Test
	public void theDemoPlaysOnTheRotatedScreen() throws Exception {
		playTimeline(true);
	}

	@Test
	public void greetingsGiveTheDisplayBackAfterSixtySeconds() throws Exception {
		Host.start();
		Host.Recorder main = Host.Recorder.create();
		GameScreen game = new GameScreen(main);
		Graphics3D g3d = (Graphics3D) Host.field(game, "g3d");
		// Built against the game's own g3d so the test can read what greetings draws.
		GreetingsScreen greetings = new GreetingsScreen(game, main, g3d, new com.solmevio.math.Matrix(),
				new com.objects.Camera());
		Main.beginTime = System.currentTimeMillis() - 45000;
		g3d.clear(0x123456);
		greetings.paint(Host.graphics(greetings));
		// At 45 s greetings draws into the centre of the buffer but has not yet handed the display
		// on.
		assertTrue(main.shown == null);
		assertTrue(g3d.display[g3d.display.length / 2] != 0x123456);
		// Just past 60 s the display goes back to the game screen.
		Main.beginTime = System.currentTimeMillis() - 60001;
		greetings.paint(Host.graphics(greetings));
		assertSame(game, main.shown);
	}

	@Test
	public void assetCacheKeepsOneTexturePerPathAndFlag() throws Exception {
		Host.start();
		Asset a = new Asset();
		Texture t = a.getTexture("/dark.png", false);
		// Same path and flag return the cached Texture; the other flag gives a separate Texture
		// sharing the same pixel array.
		assertSame(t, a.getTexture("/dark.png", false));
		Texture p = a.getTexture("/dark.png", true);
		assertNotSame(t, p);
		assertTrue(p.perspective && !t.perspective);
		assertSame(t.getPixels(), p.getPixels());
		a.remove("/dark.png");
		// Removing a path that was never loaded is expected to do nothing.
		a.remove("/not/there.png");
		assertNotSame(t, a.getTexture("/dark.png", false));
	}

	@Test
	public void meshFilesGiveTheMeshesTheDemoIndexes() throws Exception {
		Asset a = new Asset();
		String[] files = { "/coridor/coridors.3d", "/room/room.3d", "/coridor/coridor_metal_door.3d",
				"/escape/escape_from_this_hell.3d", "/outside/desert.3d" };
		int[] counts = { 2, 7, 3, 7, 5 };
		for (int i = 0; i < files.length; i++) {
			// Each file is expected to load this many meshes.
			assertEquals(counts[i], a.getMeshes_iceberg(files[i], 1, 1, 1).length);
		}
		Mesh[] room = a.getMeshes_iceberg("/room/room.3d", 1, 1, 1);
		assertSame(room, a.getMeshes_iceberg("/room/room.3d", 1, 1, 1));
		assertTrue(room[3].getPolygons()[0] instanceof Polygon4V);
		a.removeMeshes("/room/room.3d");
		assertNotSame(room, a.getMeshes_iceberg("/room/room.3d", 1, 1, 1));
		// With scales 2, 3, 4 the first corridor quad's corner a is expected at x -3000, z -24000,
		// with bu 255, the far texture edge on the 0..255 scale, and texture index 4.
		Polygon4V q = (Polygon4V) new Asset().getMeshes_iceberg("/coridor/coridors.3d", 2, 3, 4)[0].getPolygons()[0];
		assertEquals(-3000, q.a.x);
		assertEquals(-24000, q.a.z);
		assertEquals(255, q.bu);
		assertEquals(4, q.tex);
		assertTrue(a.getMeshes_iceberg("/tyan/tyan.3d", 1, 1, 1).length > 1);
	}

	/**
	 * A game screen that believes time ms of the demo have passed, owned by a Recorder so the host
	 * never paints it.
	 */
	private static GameScreen demoAt(int time) throws Exception {
		Host.start();
		GameScreen game = new GameScreen(Host.Recorder.create());
		Main.beginTime = System.currentTimeMillis() - time;
		return game;
	}

	/**
	 * Paints one frame and counts the pure white pixels in the top-left 80 x 16 corner.
	 */
	private static int whitePixelsTopLeft(GameScreen game) {
		Image img = Image.createImage(game.getWidth(), game.getHeight());
		game.paint(img.getGraphics());
		int[] rgb = new int[80 * 16];
		img.getRGB(rgb, 0, 80, 0, 0, 80, 16);
		int n = 0;
		for (int i = 0; i < rgb.length; i++) {
			n += (rgb[i] & 0xFFFFFF) == 0xFFFFFF ? 1 : 0;
		}
		return n;
	}

	@Test
	public void hashShowsAndHidesTheFrameRateAndMemory() throws Exception {
		GameScreen game = demoAt(1000);
		assertEquals(0, whitePixelsTopLeft(game));
		// 35 is KEY_POUND; each press toggles the overlay, so the corner goes white and then back.
		game.keyPressed(35);
		assertTrue(whitePixelsTopLeft(game) > 0);
		game.keyPressed(35);
		assertEquals(0, whitePixelsTopLeft(game));
	}

	@Test
	public void heldKeysTurnAndMoveTheView() throws Exception {
		GameScreen game = demoAt(1000);
		com.solmevio.math.Matrix look = (com.solmevio.math.Matrix) Host.field(game, "look");
		com.objects.Camera cam = (com.objects.Camera) Host.field(game, "cam");
		Graphics g = Host.graphics(game);
		// 52 is KEY_NUM4; two paints with it held turn the look until m02 is about -714, and
		// release stops the turn.
		game.keyPressed(52);
		game.paint(g);
		game.paint(g);
		assertEquals(-714, look.m02, 2);
		game.keyReleased(52);
		game.paint(g);
		assertEquals(-714, look.m02, 2);
		// 55, KEY_NUM7, held for one paint moves the camera to y 25.
		game.keyPressed(55);
		game.paint(g);
		assertEquals(25, cam.y);
	}

	@Test
	public void aDragTurnsTheViewAsTheDirectionKeysDo() throws Exception {
		GameScreen game = demoAt(1000);
		com.solmevio.math.Matrix look = (com.solmevio.math.Matrix) Host.field(game, "look");
		Graphics g = Host.graphics(game);
		game.pointerPressed(100, 100);
		// A 5-pixel drag left turns as held Left does, reaching the same m02 after two paints.
		game.pointerDragged(95, 100);
		game.paint(g);
		game.paint(g);
		assertEquals(-714, look.m02, 2);
		// Dragging back right of the press point undoes the turn, and dragging up tilts the view
		// to m12 357.
		game.pointerDragged(105, 100);
		game.paint(g);
		assertEquals(0, look.m02, 2);
		game.pointerDragged(105, 95);
		game.paint(g);
		assertEquals(357, look.m12, 2);
		// Release stops the turn: both values stay put on the next paint.
		game.pointerReleased(105, 95);
		game.paint(g);
		assertEquals(0, look.m02, 2);
		assertEquals(357, look.m12, 2);
		// on the rotated screen a drag to the left tilts as Left does there (Down)
		Main.rotateScr = true;
		game = demoAt(1000);
		// Rotated mode needs the image and sprite set as in playTimeline.
		Main.screen = Image.createImage(game.getHeight(), game.getWidth());
		Main.spr = new javax.microedition.lcdui.game.Sprite(Main.screen);
		look = (com.solmevio.math.Matrix) Host.field(game, "look");
		game.pointerPressed(100, 100);
		game.pointerDragged(95, 100);
		game.paint(g);
		// Reset before the asserts so a failing one does not leave rotation on for later tests.
		Main.rotateScr = false;
		assertEquals(0, look.m02, 2);
		assertEquals(-357, look.m12, 2);
	}

	@Test
	public void aspectRatioAndScreenSizeShapeTheView() throws Exception {
		Host.start();
		float original = Main.aspectRatio;
		int[] quality = { 100, 50, 100 };
		float[] aspect = { original, original, original * 2 };
		int[] height = new int[3], rise = new int[3];
		for (int i = 0; i < 3; i++) {
			Main.quality = quality[i];
			Main.aspectRatio = aspect[i];
			GameScreen game = new GameScreen(Host.Recorder.create());
			Graphics3D g3d = (Graphics3D) Host.field(game, "g3d");
			// A point 100 up and 1000 in front of an identity camera; its rise above the centre
			// row measures the vertical scale.
			com.solmevio.graphics3d.Vertex v = new com.solmevio.graphics3d.Vertex(0, 100, -1000);
			g3d.transformAndProjectVertices(new com.solmevio.graphics3d.Vertex[] { v }, new com.solmevio.math.Matrix());
			height[i] = g3d.height;
			rise[i] = g3d.height / 2 - v.sy;
		}
		Main.quality = 100;
		Main.aspectRatio = original;
		// Quality 50 halves the buffer height and the rise; doubling the aspect ratio doubles the
		// rise.
		assertEquals(height[0] / 2, height[1]);
		assertEquals(rise[0] / 2, rise[1], 1);
		assertEquals(rise[0] * 2, rise[2], 1);
	}

	@Test
	public void whenExitIsSelectedTheMidletEnds() throws Exception {
		Host.start();
		SettingScreen s = Host.settings;
		for (int i = 0; i < 8; i++) {
			s.keyPressed(s.codeDown);
		}
		// Eight downs stop at row 6, the last: the cursor does not wrap.
		assertEquals(6, ((Integer) Host.field(s, "selected")).intValue());
		s.keyPressed(s.codeCentre);
		// Reads the MIDlet's private destroyed flag by reflection to see that selecting exit ended
		// it.
		java.lang.reflect.Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
		destroyed.setAccessible(true);
		assertTrue(destroyed.getBoolean(Host.main));
	}
}
