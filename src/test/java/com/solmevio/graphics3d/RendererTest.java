/*
 * Exercises the software renderer: affine and perspective texture fills, blend modes, far-to-near
 * ordering with a draw distance, camera projection, cutting at the camera, morphing, sprites and
 * portal bounds. The helpers build screen-space vertices and small textures so the fill routines
 * can run without projection. add() projects a quad through the inverse camera and then queues it.
 * Graphics3D.drawDist is static, so it is reset after each test.
 */
package com.solmevio.graphics3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmevio.home.Portal;
import com.solmevio.math.Matrix;

import org.junit.After;
import org.junit.Test;

public class RendererTest {

	/**
	 * Texture coordinates 0 and 255 mark the two ends of a texture axis.
	 */
	private static final byte Z = 0, F = (byte) 255;

	@After
	public void restoreDrawDist() {
		// setDrawDist writes the shared static, so without this reset, later tests would depend on
		// the order the tests run in.
		Graphics3D.drawDist = Integer.MAX_VALUE;
	}

	// a 4 x 4 texture whose texel (x, y) is y * 4 + x + 1
	private static Texture grid() {
		int[] p = new int[16];
		for (int i = 0; i < 16; i++) {
			p[i] = i + 1;
		}
		return new Texture(p, 4, 4);
	}

	private static Vertex screen(int sx, int sy, int rz) {
		// The fill routines called here read only the screen position and depth of these vertices.
		Vertex v = new Vertex(0, 0, 0);
		v.sx = sx;
		v.sy = sy;
		v.rz = rz;
		return v;
	}

	// a flat quad of side 2s at depth z in front of a camera at the origin, one colour
	private static TMPElement quad(int s, int z, int rgb) {
		TMPElement e = new TMPElement();
		e.obj = new Polygon4V(new Vertex(-s, s, z), Z, Z, new Vertex(s, s, z), F, Z, new Vertex(s, -s, z), F, F,
				new Vertex(-s, -s, z), Z, F);
		e.tex = new Texture(new int[] { rgb }, 1, 1);
		return e;
	}

	private static void add(Graphics3D g3d, TMPElement e) {
		Polygon4V p = (Polygon4V) e.obj;
		// Projects the four corners first so that the queued element carries screen coordinates,
		// then queues it with the whole screen as its clip.
		g3d.transformAndProjectVertices(new Vertex[] { p.a, p.b, p.c, p.d }, g3d.getInvCamera());
		g3d.addRenderObject(e, 0, 0, g3d.width, g3d.height);
	}

	@Test
	public void affineFillPutsTexelsOnTheirPixelsInsideTheClip() {
		Graphics3D g3d = new Graphics3D(64, 64);
		g3d.clear(-1);
		g3d.setClip(0, 0, 48, 64);
		// With u and v spanning 0 to 255 over 64 pixels, each texel covers 16 pixels: (8, 2) reads
		// texel (0, 0) = 1, (40, 8) reads texel (2, 0) = 3, and (4, 40) reads texel (0, 2) = 9.
		Texturing.paintAffine(g3d, grid(), screen(0, 0, -100), 0, 0, screen(64, 0, -100), 255, 0, screen(0, 64, -100),
				0, 255, 0, Z, 0);
		assertEquals(1, g3d.display[2 * 64 + 8]);
		assertEquals(3, g3d.display[8 * 64 + 40]);
		assertEquals(9, g3d.display[40 * 64 + 4]);
		// outside the triangle and outside the clip nothing changes
		assertEquals(-1, g3d.display[50 * 64 + 50]);
		assertEquals(-1, g3d.display[2 * 64 + 50]);
	}

	@Test
	public void perspectiveFillFollowsDepth() {
		Graphics3D g3d = new Graphics3D(64, 64);
		Texturing.paintPers(g3d, grid(), screen(0, 0, -100), 0, 0, screen(64, 0, -300), 255, 0, screen(0, 64, -100), 0,
				255, 0, Z, 24);
		// where the affine fill is at column 1, the far end's u has hardly begun to count
		assertEquals(1, g3d.display[1 * 64 + 24]);
		Texturing.paintAffine(g3d, grid(), screen(0, 0, -100), 0, 0, screen(64, 0, -300), 255, 0, screen(0, 64, -100),
				0, 255, 0, Z, 0);
		assertEquals(2, g3d.display[1 * 64 + 24]);
		// at one depth both fills agree
		Texturing.paintPers(g3d, grid(), screen(0, 0, -100), 0, 0, screen(64, 0, -100), 255, 0, screen(0, 64, -100), 0,
				255, 0, Z, 24);
		// Pixel (40, 8) reads texel 3, as in the affine test above.
		assertEquals(3, g3d.display[8 * 64 + 40]);
		// a vertex on the camera, as in the settings benchmark, does not stop the fill
		Texturing.paintPers(g3d, grid(), screen(0, 0, 0), 0, 0, screen(64, 0, -100), 255, 0, screen(0, 64, -25), 0,
				255, 0, Z, 24);
	}

	@Test
	public void drawModesBlendWithWhatIsBehind() {
		// Over the background 0x40201F: mode 0 replaces the colour, mode 2 averages each channel
		// ((0x80 + 0x40) / 2 = 0x60), mode 4 multiplies channels over 256 (0x80 * 0x40 / 256 =
		// 0x20), and mode 8 adds them (0x80 + 0x40 = 0xC0).
		int[] expected = { 0x804020, 0x60301F, 0x200803, 0xC0603F };
		byte[] modes = { 0, 2, 4, 8 };
		for (int i = 0; i < modes.length; i++) {
			Graphics3D g3d = new Graphics3D(8, 8);
			g3d.clear(0x40201F);
			Texturing.paintAffine(g3d, new Texture(new int[] { 0x804020 }, 1, 1), screen(0, 0, -1), 0, 0,
					screen(8, 0, -1), 0, 0, screen(0, 8, -1), 0, 0, 0, modes[i], 0);
			assertEquals(expected[i], g3d.display[8 + 1]);
		}
		Graphics3D g3d = new Graphics3D(8, 8);
		g3d.clear(0xF0F0F0);
		Texturing.paintAffine(g3d, new Texture(new int[] { 0x808080 }, 1, 1), screen(0, 0, -1), 0, 0, screen(8, 0, -1),
				0, 0, screen(0, 8, -1), 0, 0, 0, (byte) 8, 0);
		// With mode 8, 0x80 + 0xF0 exceeds 0xFF in every channel, so each channel saturates.
		assertEquals(0xFFFFFF, g3d.display[9]);
	}

	@Test
	public void renderDrawsFarBeforeNearAndSkipsWhatIsPastDrawDist() {
		Graphics3D g3d = new Graphics3D(100, 100);
		g3d.setCamera(new Matrix());
		TMPElement near = quad(100, -1000, 0x00FF00);
		TMPElement far = quad(200, -1500, 0xFF0000);
		add(g3d, near);
		add(g3d, far);
		g3d.render();
		// The green quad at depth 1000 covers the centre pixel over the red one at 1500.
		assertEquals(0x00FF00, g3d.display[50 * 100 + 50]);
		Mesh mesh = new Mesh(new Vertex[0], new RenderObject[] { far.obj });
		mesh.setTexture(new MultyTexture(new Texture[] { far.tex }, true));
		g3d.clear(0);
		// The red quad at depth 1500 lies past a draw distance of 1400 and is skipped, but it is
		// drawn at 1600.
		g3d.setDrawDist(1400);
		g3d.addMesh(mesh);
		g3d.render();
		assertEquals(0, g3d.display[50 * 100 + 50]);
		g3d.setDrawDist(1600);
		g3d.addMesh(mesh);
		g3d.render();
		assertEquals(0xFF0000, g3d.display[50 * 100 + 50]);
	}

	@Test
	public void aMeshLandsWhereTheCameraProjectsIt() {
		Graphics3D g3d = new Graphics3D(100, 100);
		g3d.setPerspective(4096);
		Matrix cam = new Matrix();
		cam.rotY(90);
		cam.setPosition(1000, 0, 0);
		g3d.setCamera(cam);
		Vertex v = new Vertex(0, 0, -100);
		Mesh m = new Mesh(new Vertex[] { v }, new RenderObject[0]);
		m.project(g3d, g3d.computeFinalMatrix(new Matrix()));
		// looking down -x from x = 1000, -z is to the right
		assertEquals(60, v.sx);
		assertEquals(50, v.sy);
		assertEquals(-1000, v.rz);
		// a matrix reused as the model, as the door halves do, gives the same result as a new one
		Matrix m1 = g3d.computeFinalMatrix(new Matrix());
		m1.setIdentity();
		m1.setPosition(0, 100, 0);
		// Moving the model 100 up lowers sy from 50 to 40, so screen y grows downward.
		m.project(g3d, g3d.computeFinalMatrix(m1));
		assertEquals(40, v.sy);
		assertEquals(60, v.sx);
	}

	@Test
	public void aQuadCrossingTheCameraIsCutNotDropped() {
		Graphics3D g3d = new Graphics3D(100, 100);
		Matrix cam = new Matrix();
		cam.setPosition(0, 100, 0);
		g3d.setCamera(cam);
		TMPElement floor = new TMPElement();
		floor.obj = new Polygon4V(new Vertex(-1000, 0, -1000), Z, Z, new Vertex(1000, 0, -1000), F, Z,
				new Vertex(1000, 0, 1000), F, F, new Vertex(-1000, 0, 1000), Z, F);
		floor.tex = new Texture(new int[] { 0xFF }, 1, 1);
		add(g3d, floor);
		g3d.render();
		// The camera stands 100 above a floor that reaches behind it: the bottom row shows the
		// floor, while row 10 lies above the horizon and keeps 0.
		assertEquals(0xFF, g3d.display[99 * 100 + 50]);
		assertEquals(0, g3d.display[10 * 100 + 50]);
	}

	@Test
	public void morphingInterpolatesAndHoldsTheLastKeyframe() {
		Vertex v = new Vertex(0, 0, 0);
		Vertex last = new Vertex(100, 200, -40);
		Mesh mesh = new Mesh(new Vertex[] { v }, new RenderObject[0]);
		Morphing m = Morphing.create(new Mesh[] { mesh, new Mesh(new Vertex[] { last }, new RenderObject[0]) });
		// The asserts below still expect (100, 200, -40), so the morph must not read this vertex
		// after create.
		last.set(0, 0, 0);
		// Frame 512 is halfway between the two keyframes, giving (50, 100, -20); frame 5000 runs
		// past the end and holds the last keyframe.
		m.setFrame(512);
		mesh.animate(m);
		assertEquals(50, v.x);
		assertEquals(100, v.y);
		assertEquals(-20, v.z);
		m.setFrame(5000);
		mesh.animate(m);
		assertEquals(100, v.x);
		assertEquals(-40, v.z);
	}

	@Test
	public void spriteSizeAlphaAndFade() {
		Graphics3D g3d = new Graphics3D(100, 100);
		g3d.setCamera(new Matrix());
		g3d.clear(0x202020);
		Texture t = new Texture(new int[] { 0xA0A0A0, 0xA0A0A0, 0xA0A0A0, 0xA0A0A0 }, 2, 2);
		Sprite s = new Sprite(t, 10, 0, 0, -100);
		s.alpha = 128;
		TMPElement e = new TMPElement();
		e.obj = s;
		e.tex = t;
		s.project(g3d, g3d.getInvCamera());
		g3d.addRenderObject(e, 0, 0, 100, 100);
		g3d.render();
		// 20 units wide at depth 100 with a focal length of one view width: 20 pixels
		assertEquals(0x606060, g3d.display[50 * 100 + 40]);
		assertEquals(0x606060, g3d.display[59 * 100 + 59]);
		assertEquals(0x202020, g3d.display[50 * 100 + 60]);
		assertEquals(0x202020, g3d.display[39 * 100 + 50]);
		s.fade = false;
		// The display is not cleared, and the offset moves the sprite left so that column 15 lies
		// inside it.
		s.setOffset(-30, 0);
		s.project(g3d, g3d.getInvCamera());
		g3d.addRenderObject(e, 0, 0, 100, 100);
		g3d.render();
		assertEquals(0x707070, g3d.display[50 * 100 + 15]);
	}

	@Test
	public void portalBoundsAreClipped() {
		Graphics3D g3d = new Graphics3D(100, 100);
		g3d.setCamera(new Matrix());
		Portal p = new Portal(new Vertex[] { new Vertex(0, 100, -100), new Vertex(300, 100, -100),
				new Vertex(300, -20, -100), new Vertex(0, -20, -100) });
		// At depth 100 one unit is one pixel from the centre (50, 50): x from 0 to 300 clips to 50
		// to 90, and y from -20 to 100 becomes rows 10 to 70.
		assertTrue(p.isVisible(g3d, 10, 10, 90, 90));
		assertEquals(50, p.minx);
		assertEquals(10, p.miny);
		assertEquals(90, p.maxx);
		assertEquals(70, p.maxy);
		Portal behind = new Portal(new Vertex[] { new Vertex(0, 0, 100), new Vertex(10, 0, 100),
				new Vertex(10, 10, 100) });
		// All corners are at z = 100, behind a camera that looks down -z.
		assertFalse(behind.isVisible(g3d, 0, 0, 100, 100));
	}
}
