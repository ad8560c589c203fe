/*
 * Plays a fixed, timed 3D sequence on a full-screen canvas. Every step is driven by the
 * milliseconds elapsed since Main.beginTime. Each paint reads the clock and lets update move
 * cameras, matrices, animation frames and textures for the current time window. keyAction then
 * applies held keys and drags, render draws that window's meshes into g3d, and the buffer is
 * flushed before the next repaint is requested. Windows load their assets and free earlier ones on
 * entry, using the moved flag as a toggle so that setup runs on one frame. Between 40 and 60
 * seconds the canvas hands over to a GreetingsScreen and stops its own repaint loop.
 */
package com.demo;

import com.caltezo.gui.Fps;
import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.MeshImage;
import com.solmevio.graphics3d.Morphing;
import com.solmevio.graphics3d.MultyTexture;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.Sprite;
import com.solmevio.graphics3d.TMPElement;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.home.Portal;
import com.solmevio.math.Matrix;
import com.objects.Camera;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All scene state lives in fields shared by update and render. update must run before render in
 * each frame, because render reads the matrices, frames, textures and wallPol object that update
 * has just set for the same time.
 */
public class GameScreen extends Canvas {

	/**
	 * When true, drawDebugInfo paints the frame rate and the used-memory figure over each flushed
	 * frame.
	 */
	private boolean drawDebug = false;

	/**
	 * Last pressed key code. Releasing any key resets it to 0, so keyAction moves cam.y or cam.z
	 * only while the most recent press is a number key 1, 3, 7 or 9 and nothing has been released
	 * since.
	 */
	private int key;

	/**
	 * Held-direction flags, set on press and cleared on release. On a rotated screen each key
	 * drives the flag a quarter turn round; for example, key 6 sets keyUp instead of keyRight.
	 */
	private boolean keyUp = false;
	private boolean keyDown = false;
	private boolean keyLeft = false;
	private boolean keyRight = false;

	/**
	 * Renderer for the whole sequence. Its buffer may be shorter than the scene height, and it is
	 * also passed to GreetingsScreen together with look and cam.
	 */
	private Graphics3D g3d;

	/**
	 * Used heap in kilobytes, resampled at most once a second by update and shown only by
	 * drawDebugInfo.
	 */
	private long usmem = 0;
	/**
	 * Scene size in pixels. It is swapped from the canvas size when Main.rotateScr is set, and it
	 * is fixed once the constructor has run.
	 */
	private int width, height;

	/**
	 * Time of the previous update, so curTime - lastTime is the per-frame delta used to scroll
	 * coridorMatrix and to move the camera in the 31.1 to 32 s stretch.
	 */
	private long lastTime = 0L;
	/**
	 * Clock reading taken once at the start of each paint. Every window test compares curTime -
	 * Main.beginTime, so update, keyAction and render see the same elapsed time within a frame.
	 */
	private long curTime = 0;

	private Main main;

	/**
	 * Picture drawn over the scene after 126 s. It is loaded on the first such frame and then
	 * kept.
	 */
	private Image pix = null;

	/**
	 * Working camera pose. update rebuilds it and copies it into cam with cam.set, and keyAction
	 * rotates it afterwards. Windows that rebuild look from identity lose that turn on the next
	 * frame. The opening window, which only resets its position and renders from look directly,
	 * keeps the accumulated turn.
	 */
	private Matrix look;

	/**
	 * Camera whose matrix render hands to g3d. update calls cam.set(look) every frame and
	 * cam.set2(look) once on entering most windows.
	 */
	private Camera cam;
	/**
	 * Meshes loaded from tyan.3d. Only tyan[0] is textured, but the whole array is passed to
	 * Morphing.create.
	 */
	private Mesh[] tyan;

	/**
	 * Three door meshes, loaded on entering the 65 s window and destroyed on entering the 75 s
	 * window. In render, [0] and [1] slide apart along x while [2] stays fixed.
	 */
	private Mesh[] coridorMetalDoor;

	/**
	 * Three door texture sets that differ in their third slot, picked by the same 50 ms counter
	 * that cycles coridorTex.
	 */
	private MultyTexture[] coridorMetalDoorTex;

	/**
	 * Animated figure pairing tyan[0] with its Morphing. update sets its frame; render either adds
	 * it as a mesh image or animates and projects its mesh itself.
	 */
	private MeshImage animTyan;
	/**
	 * Render element whose obj changes type over the timeline: a Polygon4V until 23 s, a Sprite
	 * from 23 s to 75 s, null after 75 s, and a new Polygon4V from 107.8 s. Every cast to Sprite
	 * or Polygon4V must match the window it runs in.
	 */
	private TMPElement wallPol;
	/**
	 * Quad filling the gap to the right of the wall quad. In the opening window, the bounds it
	 * holds after isVisible limit where coridorMod[1] is added.
	 */
	private Portal cor;
	private MultyTexture texTyan;
	/**
	 * Three corridor texture sets that differ only in the ceiling image. update switches between
	 * them every 50 ms.
	 */
	private MultyTexture[] coridorTex;
	/**
	 * Three 21-entry sets for roomMod[6], cycled in step with coridorTex by the same index.
	 */
	private MultyTexture[] roomTex;
	/**
	 * Texture set shared by roomMod[0] to roomMod[5], rebuilt several times. In the 16-entry form,
	 * its third-from-last slot is a 1x1 texture whose single pixel update writes as an
	 * equal-channel grey.
	 */
	private MultyTexture roomInTex;
	private MultyTexture[] coridorTex2;
	/**
	 * Corridor meshes; render draws indices 0 and 1.
	 */
	private Mesh[] coridorMod;
	/**
	 * Room meshes: [0] to [5] take roomInTex, while [6] follows the corridor texture cycle through
	 * roomTex and is drawn after 29 s.
	 */
	private Mesh[] roomMod;
	/**
	 * Holds the escape meshes from 75 s and the desert meshes from 86.3 s. render reads indices 0
	 * to 6 before 86.3 s and 1 to 4 afterwards, so each file must supply at least that many.
	 */
	private Mesh[] escapeMod;
	/**
	 * Model matrix shared by the corridor, room, escape and desert meshes. While the corridor
	 * scrolls, its z is reduced by Java remainder to stay within one 6000 step of zero.
	 */
	private Matrix coridorMatrix;
	/**
	 * Model matrix of the figure, rebuilt by update in most windows that show it.
	 */
	private Matrix tyanMatrix;

	/**
	 * Anchor of the current pointer gesture, moved to each dragged point so the next step is
	 * measured from there.
	 */
	private int pressX;
	private int pressY;
	/**
	 * Size of the latest drag step, kept until release. keyAction turns look by it on every frame
	 * in between.
	 */
	private int dragX;
	private int dragY;
	/**
	 * One-shot toggle. Each window's setup runs on the first frame where moved holds the value the
	 * previous window left and then flips it; the 40 s hand-over sets it to true for the 60 s
	 * window.
	 */
	private boolean moved = false;
	/**
	 * Time of the last memory sample, used to keep the sampling to about once a second.
	 */
	private long lastCheck = 0;

	private long begin = 0;

	/**
	 * Constructor. Creates a canvas for game area and does some graphics
	 * settings
	 */
	public GameScreen(Main parent) {
		// An exception anywhere in loading is printed and swallowed. Fields meant to be assigned
		// after the failing step keep their default null or zero values.
		try {
			// Full-screen mode is set before the size is read, so width and height are the
			// full-screen dimensions.
			setFullScreenMode(true);
			if (Main.rotateScr == false) {
				width = getWidth();
				height = getHeight();
			} else {
				// On a rotated screen the scene is laid out on the swapped axes, and paint later
				// draws it through Main.screen.
				height = getWidth();
				width = getHeight();
			}
			// The buffer covers Main.quality percent of the canvas height; paint centres it.
			g3d = new Graphics3D(width, (int) (height * Main.quality / 100f), 1);
			// Starting perspective value; update sets a new one on entering most later windows.
			g3d.setPerspective(5000);
			g3d.setAspectRatio(Main.aspectRatio);
			main = parent;
			Texture tex = Main.asset.getTexture(
					"/coridor/darkwall.png", false);
			// The wall quad spans x from -4500 to -1500 and y from 0 to 3000 in the z = 0 plane.
			// It shares its right edge, x = -1500, with the portal quad built below.
			Vertex a = new Vertex(-4500, 3000, 0);
			Vertex b = new Vertex(-1500, 3000, 0);
			Vertex c = new Vertex(-1500, 0, 0);
			Vertex d = new Vertex(-4500, 0, 0);
			Polygon4V pol = new Polygon4V(a, (byte) 0, (byte) 0, b, (byte) -128,
					(byte) 0, c, (byte) -128, (byte) -128, d, (byte) 0,
					(byte) -128);
			wallPol = new TMPElement();
			wallPol.obj = pol;
			wallPol.tex = tex;
			// The portal quad spans x from -1500 to 1500 at the same height as the wall,
			// continuing it to the right.
			Vertex[] vertices = new Vertex[4];
			vertices[0] = new Vertex(-1500, 3000, 0);
			vertices[1] = new Vertex(1500, 3000, 0);
			vertices[2] = new Vertex(1500, 0, 0);
			vertices[3] = new Vertex(-1500, 0, 0);
			cor = new Portal(vertices);
			// The room file must yield at least seven meshes: render uses roomMod[0] to
			// roomMod[6], and the next line casts the first polygon of roomMod[3] to Polygon4V to
			// set its mode.
			coridorMod = Main.asset.getMeshes_iceberg(
					"/coridor/coridors.3d", 1, 1, 1);
			roomMod = Main.asset.getMeshes_iceberg("/room/room.3d", 1,
					1, 1);
			((Polygon4V) roomMod[3].getPolygons()[0]).mode = 8;
			// Builds coridorTex and roomTex now, because update indexes both from the very first
			// frame to cycle the corridor textures.
			prepareCoridorTex();
			// Eleven texture slots for tyan[0]. Slot 0 and slots 4 to 10 all use the jeans image,
			// which leaves skin, hair and shirt in slots 1 to 3.
			Texture[] text = { Main.asset.getTexture("/tyan/jeans.png",
					false), Main.asset.getTexture("/tyan/skin.png", false),
					Main.asset.getTexture("/tyan/hair.png", false),
					Main.asset.getTexture("/tyan/tshirt.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false),
					Main.asset.getTexture("/tyan/jeans.png", false), };
			tyan = Main.asset.getMeshes_iceberg("/tyan/tyan.3d",
					1, 1, 1);
			texTyan = new MultyTexture(text, true);
			tyan[0].setTexture(texTyan);
			// The Morphing is built from every loaded mesh, and animTyan then pairs it with the
			// textured first mesh.
			Morphing anim = Morphing.create(tyan);
			animTyan = new MeshImage(tyan[0], anim);
			// The file's entry in Main.asset is removed only after its meshes are held by tyan and
			// animTyan.
			Main.asset.removeMeshes("/tyan/tyan.3d");
			coridorMatrix = new Matrix();
			tyanMatrix = new Matrix();
			tyanMatrix.setIdentity();
			// Placeholder position; update rebuilds tyanMatrix on every frame up to 17.25 s.
			tyanMatrix.setPosition(0, 0, -243350);
			coridorMatrix.setIdentity();
			cam = new Camera();
			look = new Matrix();
			look.setPosition(0, 2000, 0);
			look.setPosition(-4500, 1500, 1300);
			// Start camera values, overwritten once update calls cam.set(look) in the window after
			// 17.25 s.
			cam.x = 0;
			cam.y = 0;
			cam.z = 500;
			cam.angle = 0;
			System.gc();
			// Prefetches the images that the 23 s and 32 s windows request later.
			Main.asset.prepareTexture("/dark.png");
			Main.asset.prepareTexture("/room/other.png");
			Main.asset.prepareTexture("/room/table.png");
			Main.asset.prepareTexture("/room/ceil.png");
			// Starting lastTime at the sequence start makes the first frame's delta the time since
			// Main.beginTime.
			lastTime = Main.beginTime;
			// The first repaint starts the loop that paint keeps going.
			repaint();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws the current window into g3d. The window tests are disjoint and together cover all
	 * elapsed times, so exactly one branch runs per frame. The branch from 86.3 s makes two render
	 * passes, while the others make one.
	 */
	protected void render() {
		// From 86.3 s the landscape is drawn. clear receives half the scene's pixel count, except
		// between 95.5 and 97 s, when it receives the full count; for a 240x320 scene that is
		// 38400 and 76800.
		if(curTime - Main.beginTime>=86300){
			int area = (height / 2) * width;
			if(curTime - Main.beginTime<97000 && curTime - Main.beginTime>=95500){
				area  = height * width;
			}
			g3d.clear(0xE5EEFF, area);
			g3d.setCamera(cam.getCamera());
			// forCam keeps the unscaled camera. The next line divides the camera's translation by
			// 14 in place, so the landscape is seen from 14 times closer to the origin; for
			// example, x = -46979 becomes -3355. forCam is restored before the figure is drawn.
			Matrix forCam = new Matrix();
			forCam.set(cam.getCamera());
			cam.getCamera().setPosition(cam.getCamera().m03 / 14,
					cam.getCamera().m13 / 14, cam.getCamera().m23 / 14);
			g3d.setCamera(cam.getCamera());
			// One final matrix, computed from coridorMatrix, serves every landscape mesh this
			// frame.
			Matrix m1 = g3d.computeFinalMatrix(coridorMatrix);
			escapeMod[1].project(g3d,m1);
			g3d.addMesh(escapeMod[1]);
			// After 107.8 s mesh 1 gets an extra +30000 through offsetSz, applied after it has
			// been added.
			if (curTime - Main.beginTime >= 107800) {
				escapeMod[1].offsetSz(30000);
			}
			escapeMod[2].project(g3d,m1);
			g3d.addMesh(escapeMod[2]);
			escapeMod[2].offsetSz(-10000);			
			escapeMod[3].project(g3d,m1);
			g3d.addMesh(escapeMod[3]);
			escapeMod[3].offsetSz(-10000);
			escapeMod[4].project(g3d,m1);
			g3d.addMesh(escapeMod[4]);
			escapeMod[4].offsetSz(-10000);
			// Between 107.8 and 126 s the growing quad built by update is added on top. Its four
			// vertices are transformed by the inverse camera every frame, because update moves
			// them every frame.
			if(curTime - Main.beginTime<126000 && curTime - Main.beginTime>=107800){
				Vertex[] v = {
						((Polygon4V) wallPol.obj).a, ((Polygon4V) wallPol.obj).b,
						((Polygon4V) wallPol.obj).c, ((Polygon4V) wallPol.obj).d };
				g3d.transformAndProjectVertices(v, g3d.getInvCamera());
				g3d.addRenderObject(wallPol, 0, 0, width, height);
				((Polygon4V)wallPol.obj).sz+=10000;
			}
			
			// This pass draws the landscape with the scaled camera; the figure is rendered
			// separately afterwards with the restored camera.
			g3d.render();
			g3d.setCamera(forCam);
			// The figure is left out between 92 and 104.2 s.
			if(curTime - Main.beginTime<92000 || curTime - Main.beginTime>=104200){
				animTyan.setOffsetSZ(16000);
				animTyan.setMatrix(g3d.computeFinalMatrix(tyanMatrix));
				animTyan.render(g3d);
			}
		}
		// Escape interior from 75 to 86.3 s. Mesh 0 is drawn until 83.5 s, and after that the
		// figure is added instead. All seven meshes use the inverse camera as their model-view, so
		// coridorMatrix plays no part here.
		if(curTime - Main.beginTime>=75000 && curTime - Main.beginTime<86300){
			g3d.setCamera(cam.getCamera());
			Matrix m = g3d.getInvCamera();
			if(curTime - Main.beginTime<83500){
				escapeMod[0].project(g3d, m);
				g3d.addMesh(escapeMod[0]);
				escapeMod[0].offsetSz(40000);
			}else{
				animTyan.setMatrix(g3d.computeFinalMatrix(coridorMatrix));
				g3d.addMeshImage(animTyan, 0, 0, width, height);
			}
			escapeMod[1].project(g3d,m);
			g3d.addMesh(escapeMod[1]);
			escapeMod[2].project(g3d,m);
			g3d.addMesh(escapeMod[2]);
			escapeMod[3].project(g3d,m);
			g3d.addMesh(escapeMod[3]);
			escapeMod[4].project(g3d,m);
			g3d.addMesh(escapeMod[4]);
			escapeMod[5].project(g3d,m);
			g3d.addMesh(escapeMod[5]);
			escapeMod[5].offsetSz(-80000);
			escapeMod[6].project(g3d,m);
			g3d.addMesh(escapeMod[6]);			
			
			g3d.render();
			// During the first second the rendered frame is faded in from white. a falls from 255
			// to 0; at 75250 ms, a = 255 - 250*255/1000 = 192 and a2 = 63.
			if(curTime - Main.beginTime<76000){
				int c[] = g3d.display;
				int a = 255-(int)(curTime - Main.beginTime-75000)*255/1000;
				int a2 = 255-a;
				// Red and blue are blended in one multiply and green in another. Each channel
				// becomes (255*a + c*a2) >> 8, so with a = 192 a black pixel turns to 191 grey.
				// The alpha byte ends up zero.
				int ar = 0xFF00FF * a;
				int ag = 0x00FF00 * a;
				for(int i=0;i<c.length;i++){
					int n  = c[i];
					c[i] = ((((ar + (n & 0xFF00FF) * a2) & ~0xFF00FF)|((ag + (n & 0x00FF00) * a2) & 0xFF0000)) >>> 8);
				}
			}
		}
		// From 69 to 75 s the doors slide open. val grows by 1 every 5 ms, up to 1199 just before
		// 75 s; door 0 moves by -val and door 1 by +val along x.
		if(curTime - Main.beginTime>=69000 && curTime - Main.beginTime<75000){
			g3d.clear(0xFFF0C6);
			g3d.setCamera(cam.getCamera());
			// First door		
			int val = (int)(curTime - Main.beginTime-69000)/5;
			Matrix m = new Matrix();
			m.setIdentity();
			m.setPosition(-val, 0, 0);			
			Matrix m1 = g3d.computeFinalMatrix(m);
			coridorMetalDoor[0].project(g3d,m1);
			g3d.addMesh(coridorMetalDoor[0]);			
			// m1 is overwritten only after door 0 has been projected with it, and it then serves
			// as the model matrix for door 1.
			m1.setIdentity();
			m1.setPosition(val, 0, 0);
			Matrix m2 = g3d.computeFinalMatrix(m1);
			coridorMetalDoor[1].project(g3d,m2);
			g3d.addMesh(coridorMetalDoor[1]);
			coridorMetalDoor[2].project(g3d,g3d.getInvCamera());
			g3d.addMesh(coridorMetalDoor[2]);
			// The sprite is drawn only once its alpha exceeds 1. update ramps alpha as
			// elapsed*256/2000 from 69 s, which first reaches 2 at 69016 ms.
			if(((Sprite)wallPol.obj).alpha>1){
				((Sprite)wallPol.obj).project(g3d,g3d.getInvCamera());
				g3d.addRenderObject(wallPol, 0, 0, this.width, this.height);
				wallPol.obj.sz+=8000;
			}
			g3d.render();			
		}
		// From 65 to 69 s the corridor is drawn with the figure, using the scrolling
		// coridorMatrix.
		if(curTime - Main.beginTime>=65000 && curTime - Main.beginTime<69000){
			g3d.setCamera(cam.getCamera());
			animTyan.setMatrix(g3d.getInvCamera());
			g3d.addMeshImage(animTyan, 0, 0, width, height);
			Matrix m = g3d.computeFinalMatrix(coridorMatrix);
			coridorMod[1].project(g3d,m);
			g3d.addMesh(coridorMod[1]);
			coridorMod[0].project(g3d,m);
			g3d.addMesh(coridorMod[0]);
			g3d.render();			
		}
		// Opening 32 s: up to 17.25 s the scene is seen through look directly; after that it is
		// seen through cam.
		if(curTime - Main.beginTime<=32000){
			if(curTime - Main.beginTime<17250){
				g3d.setCamera(look);
				Matrix m = g3d.computeFinalMatrix(tyanMatrix);
				animTyan.setMatrix(m);
				g3d.addMeshImage(animTyan, 0, 0, width, height);
				Matrix m1 = g3d.computeFinalMatrix(coridorMatrix);
				// isVisible fills the portal's minx to maxy, which limit where coridorMod[1] is
				// added on the next lines.
				cor.isVisible(g3d, 0, 0, width, height);
				coridorMod[1].project(g3d,m1);
				g3d.addMesh(coridorMod[1], cor.minx, cor.miny, cor.maxx, cor.maxy);
				Vertex[] v = {
						((Polygon4V) wallPol.obj).a, ((Polygon4V) wallPol.obj).b,
						((Polygon4V) wallPol.obj).c, ((Polygon4V) wallPol.obj).d };
				g3d.transformAndProjectVertices(v, g3d.getInvCamera());
				g3d.addRenderObject(wallPol, 0, 0, width, height);
				g3d.render();
			}else{
				g3d.setCamera(cam.getCamera());
				// Up to 29 s the figure is added as a mesh image. After 29 s its mesh is animated
				// and projected here, then added as a plain mesh.
				if (curTime - Main.beginTime<=29000) {
					animTyan.setMatrix(g3d.getInvCamera());
					g3d.addMeshImage(animTyan, 0, 0, width, height);					
				} else{
					animTyan.setMatrix(g3d.getInvCamera());
					animTyan.getMesh().animate(animTyan.getAnimation());
					animTyan.getMesh().project(g3d, g3d.getInvCamera());
					g3d.addMesh(animTyan.getMesh(), 0, 0, width, height);
				}
				Matrix m = g3d.computeFinalMatrix(coridorMatrix);
				coridorMod[1].project(g3d, m);
				g3d.addMesh(coridorMod[1]);
				// Corridor mesh 0 is drawn only up to 29 s; roomMod[6] takes its place after 29 s.
				if (curTime - Main.beginTime<=29000) {
					coridorMod[0].project(g3d, m);
					g3d.addMesh(coridorMod[0]);
				}
				// Up to 23 s the quad is drawn. After 23 s update has already swapped wallPol.obj
				// to a Sprite, which is why the Sprite cast below works only because paint calls
				// update before render.
				if(curTime - Main.beginTime<=23000){
					Vertex[] v = {
							((Polygon4V) wallPol.obj).a, ((Polygon4V) wallPol.obj).b,
							((Polygon4V) wallPol.obj).c, ((Polygon4V) wallPol.obj).d };
					g3d.transformAndProjectVertices(v, g3d.getInvCamera());
					g3d.addRenderObject(wallPol, 0, 0, width, height);
					((Polygon4V)wallPol.obj).sz+=96000;
				}
				if(curTime - Main.beginTime>23000 && curTime - Main.beginTime<=29000){
					((Sprite)wallPol.obj).project(g3d,g3d.getInvCamera());
					g3d.addRenderObject(wallPol, 0, 0, this.width, this.height);
					wallPol.obj.sz+=32000;
				}
				if(curTime - Main.beginTime>29000){
					roomMod[6].project(g3d, m);
					g3d.addMesh(roomMod[6]);
				}
				g3d.render();
			}
		}
		// Room scene from 32 to 65 s on a black clear. offsetSz is applied to meshes 0 and 4 after
		// they have been added.
		if(curTime - Main.beginTime>32000 && curTime - Main.beginTime<65000){
			g3d.setCamera(cam.getCamera());
			g3d.clear(0);
			Matrix m = g3d.computeFinalMatrix(coridorMatrix);
			roomMod[0].project(g3d,m);
			g3d.addMesh(roomMod[0]);
			roomMod[0].offsetSz(-10000);
			roomMod[1].project(g3d,m);
			g3d.addMesh(roomMod[1]);
			roomMod[2].project(g3d,m);
			g3d.addMesh(roomMod[2]);
			roomMod[3].project(g3d,m);
			g3d.addMesh(roomMod[3]);
			roomMod[4].project(g3d,m);
			g3d.addMesh(roomMod[4]);
			roomMod[4].offsetSz(-3000);
			roomMod[5].project(g3d,m);
			g3d.addMesh(roomMod[5]);
			animTyan.setMatrix(g3d.getInvCamera());
			animTyan.getMesh().animate(animTyan.getAnimation());
			animTyan.getMesh().project(g3d, g3d.getInvCamera());
			g3d.addMesh(animTyan.getMesh(), 0, 0, width, height);
			// The figure's mesh gets -10000 through offsetSz when its animation frame is above
			// 12288 or below 2048.
			if (animTyan.getAnimation().getFrame()>12288
					||animTyan.getAnimation().getFrame()<2048)
			animTyan.getMesh().offsetSz(-10000);
			// The glide sprite appears once its alpha, ramped by update after 37.85 s and faded by
			// it after 63 s, exceeds 1.
			if (((Sprite) wallPol.obj).alpha > 1) {
				((Sprite) wallPol.obj).project(g3d, g3d.getInvCamera());
				g3d.addRenderObject(wallPol, 0, 0, this.width, this.height);
				wallPol.obj.sz += 8000;
			}
			g3d.render();
		}
	}

	/**
	 * Updates the timeline state. The windows are separate if-blocks, so several may run in one
	 * frame: for example, the first block covers up to 29 s and overlaps the 17.25 to 23 s block.
	 * The last step stores lastTime.
	 */
	protected void update() {
		// Walk cycle for the first 29 s. time = elapsed*12.8, frameTime = time mod 7168, frame =
		// 22528 - frameTime. At 1000 ms this gives 12800, then 5632, then 16896.
		if(curTime - Main.beginTime<=29000){
			int time = (int) ((curTime - Main.beginTime)* 2560 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(curTime - Main.beginTime<=29000){
				if(frameTime>7168){
					frameTime = 7168;
				}
			}
			// frameTime = 0 would give 22528, so the frame is capped at 22527.
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);			
		}
		// Up to 17.25 s, look slides along x as -4500 + (elapsed-11500)*4500/5750. That is -13500
		// at 0 s, -4500 at 11.5 s and 0 at 17.25 s.
		if (curTime - Main.beginTime<=17250) {
			int val = (int) ((curTime - Main.beginTime-11500) * 15 * 300 / 5750);
			look.setPosition(-4500 + val, 1200, 1100);
			// The figure's z runs as 133450 - elapsed*8.5: 133450 at 0 s and -13175 at 17.25 s.
			// tyanMatrix is rebuilt from identity each frame so the rotation does not accumulate.
			int val1 = (int) ((curTime - Main.beginTime)*17000/2000);
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(0, 0, 133450-val1);
		}
		// From 17.25 to 23 s the camera turns and rises. With dta = 5750, x = 23, y = 11 and z =
		// 1150, giving rotY(196) and position (-489, 1515, -2850). moved is set to true here so
		// that the 23 s setup runs once.
		if (curTime - Main.beginTime> 17250 && curTime - Main.beginTime<=23000) {
			cam.angle = 2;
			int dta = (int)(curTime - Main.beginTime-17250);
			int x = (dta/5)/50;
			int y = (dta/5)/100;
			int z = dta/5;
			look.setIdentity();
			look.rotY(173+x);
			look.setPosition(-500+y, 1400+z/10, -4000 + z);			
			cam.set(look);
			moved = true;
			int delta = (int) (curTime - lastTime);
			// The corridor scrolls 15.5 units per ms, and the remainder keeps z within one 6000
			// step. From -5990 with a 40 ms delta: -5990 - 620 = -6610, which becomes -610.
			coridorMatrix.addPosition(0, 0, -delta * 31000 / 2000);
			coridorMatrix.m23 = coridorMatrix.m23 - (coridorMatrix.m23 / 6000) * 6000;
		}
		// From 23 to 29 s the camera rises as val1 = (elapsed-23000)*0.8, capped at 1600. It
		// therefore reaches its top height of 2100 at 25 s and holds it.
		if (curTime - Main.beginTime> 23000 && curTime - Main.beginTime<=29000) {
			int dta = (int)(curTime - Main.beginTime-23000);
			int z = dta/5;
			look.setIdentity();
			look.setRotY(12);
			int val1 = (int)((curTime - Main.beginTime-23000)*1600/2000);
			if(val1>1600){
				val1 = 1600;
			}
			look.setPosition(170, 500+val1, 200+z/200);
			cam.set(look);
			// One-shot on the first frame after 23 s. It switches to the dark texture, widens the
			// perspective, and replaces the wall quad with a Sprite. From here on, render and the
			// later blocks cast wallPol.obj to Sprite.
			if (moved) {
				g3d.setPerspective(3500 * 2);
				cam.set2(look);
				moved = false;
				Polygon4V poly = (Polygon4V) wallPol.obj;
				wallPol.tex = null;
				Main.asset.remove("/coridor/darkwall.png");
				wallPol.tex = Main.asset.getTexture("/dark.png",false);
				poly.mode = 4;
				new Polygon4V(new Vertex(-4500, 3000, 0), (byte) 0,
						(byte) 0, new Vertex(-1500, 3000, 0), (byte) -128,
						(byte) 0, new Vertex(-1500, 0, 0), (byte) -128,
						(byte) -128, new Vertex(-4500, 0, 0), (byte) 0,
						(byte) -128);
				poly.a.set(-4500, 4500, -8000);
				poly.b.set(4500, 4500, -8000);
				poly.c.set(4500, -4500, -8000);
				poly.d.set(-4500, -4500, -8000);
				poly.a = null;
				poly.b = null;
				poly.c = null;
				poly.d = null;
				poly = null;
				wallPol.obj = null;
				Sprite spr = new Sprite(wallPol.tex,70,0,1500,-8000);
				spr.setOffset(0, -4480);
				wallPol.obj = spr;
				// Draw distance used from 23 s until the 29 s block raises it to 4000000.
				g3d.setDrawDist(40000);
			}
			int delta = (int) (curTime - lastTime);
			coridorMatrix.addPosition(0, 0, -delta * 31000 / 2000);
			coridorMatrix.m23 = coridorMatrix.m23 - (coridorMatrix.m23 / 6000) * 6000;
		}
		// From 29 to 32 s the camera looks back into the corridor. On entry the corridor is placed
		// at z 12000, and look starts at yaw 195, pitch 15 and z -9000.
		if (curTime - Main.beginTime> 29000 && curTime - Main.beginTime<=32000){
			if(!moved){
				moved = true;
				coridorMatrix.setPosition(0, 0, 12000);
				look.setIdentity();
				look.rotY(180+15);
				cam.angle = 0;
				look.rotX2(15);
				look.setPosition(0, 1300, -9000);
				g3d.setDrawDist(2000 * 2000);
				wallPol.tex = null;
				cam.set2(look);
			}
			int dt1 = (int)(curTime - Main.beginTime)-29000;
			int zc = 12000;
			// look is rebuilt from identity below, so its current z is saved first and carried
			// over.
			int zq = look.m23;			
			look.setIdentity();
			// Yaw and pitch each drop by 1 every 400 ms; by 32 s they have reached 188 and 8.
			look.rotY(180+15-dt1/400);
			cam.angle = 0;
			look.rotX2(15-dt1/400);
			look.setPosition(0, 1300, zq);
			// Until 31.1 s the corridor moves 10 units per ms, from z 12000 to -9000.
			if(curTime - Main.beginTime<=31100){
				int dt0 = (int)(curTime - Main.beginTime)-29000;
				coridorMatrix.setPosition(0, 0, zc-dt0*10000/1000);
			}else{
				// After 31.1 s the camera moves instead, at 10 units per ms divided by the number
				// of whole 450 ms steps since 31.1 s, at least 1. At 900 ms in, a 40 ms frame
				// moves it 400/2 = 200.
				int delta = (int) (curTime - lastTime);
				int d1 = (int)(curTime - Main.beginTime)-31100;
				look.setPosition(0, 1300, zq+delta * 10000/ 1000/Math.max(1,d1/450));
			}
			cam.set(look);
			// Frames until 31.82 s: time = dt*12.8 - 19712, raised by 7168 until non-negative. At
			// dt 0 this gives 1792 and frame 20736. It wraps into the 7168 range only before 31.1
			// s; at 31.5 s time is 12288 and the frame is 10240.
			if(curTime - Main.beginTime<=31820){
				int time = (int) ((curTime - Main.beginTime-29000)* 2560 / 200)-19712;
				int interval = 7168;
				while(time<0){
					time+=interval;
				}
				if(curTime - Main.beginTime<=31100){
					time -= (time / interval) * interval;
				}
				if(time<0){
					time = 0;
				}
				int frameInv = 11*2048 - time;
				if(frameInv>11*2048-1){
					frameInv = 11*2048-1;
				}
			animTyan.getAnimation().setFrame(frameInv);
			}
		}
		// Corridor texture flicker. The set index changes every 50 ms as (elapsed/50 - 1) mod 3;
		// at 175 ms that is 3 - 1 = 2.
		if(curTime - Main.beginTime<=32000){
			int time;
			time = (int)((curTime - Main.beginTime)/50);
			if(time>0){
				time--;
			}
			int cur = time - (time/3)*3;	
			coridorMod[0].setTexture(coridorTex[cur]);
			roomMod[6].setTexture(roomTex[cur]);
			coridorMod[1].setTexture(coridorTex[cur]);
		}
		// Room scene from 32 to 60 s. Its one-shot runs while moved is still true from the 29 s
		// block. It destroys the three corridor and room texture sets, which the 65 s block
		// rebuilds, then sets up the sprite and the room textures.
		if (curTime - Main.beginTime> 32000 && curTime - Main.beginTime<60000) {
			if(moved){				
				g3d.setPerspective(6000);				
				coridorMatrix.setPosition(0, 0,-9000);
				moved = false;
				coridorTex[0].destroy();
				coridorTex[1].destroy();
				coridorTex[2].destroy();
				roomTex[0].destroy();
				roomTex[1].destroy();
				roomTex[2].destroy();
				coridorTex[0] = null;
				coridorTex[1] = null;
				coridorTex[2] = null;
				roomTex[0] = null;
				roomTex[1] = null;
				roomTex[2] = null;
				wallPol.tex = null;
				((Sprite)wallPol.obj).setTexture(null);
				coridorMod[0].setTexture();
				coridorMod[1].setTexture();
				roomMod[6].setTexture();
				Main.asset.remove("/coridor/begin.png");
				Main.asset.remove("/dark.png");
				Main.asset.remove("/coridor/darkwall.png");
				Main.asset.remove("/coridor/ceiling1.png");
				Main.asset.remove("/coridor/ceiling2.png");
				Main.asset.remove("/coridor/ceiling3.png");
				Main.asset.remove("/coridor/lamp.png");
				Main.asset.remove("/coridor/wall.png");
				Main.asset.remove("/coridor/floor.png");
				Main.asset.remove("/coridor/end.png");				
				// The memory of the released images is collected before the sprite is reconfigured
				// with the glide image at alpha 0.
				System.gc();
				((Sprite)wallPol.obj).setPosition(-4901, 1416, 3790);
				((Sprite)wallPol.obj).fade = false;
				((Sprite)wallPol.obj).setTexture(Main.asset.getTexture("/glide.png",false));
				wallPol.tex=Main.asset.getTexture("/glide.png",false);
				((Sprite)wallPol.obj).setOffset(0, -1120*2);
				((Sprite)wallPol.obj).alpha = 0;
				// Sixteen slots shared by room meshes 0 to 5. Slot 13 is a 1x1 texture starting at
				// 0, which update later fills with a grey level.
				Texture[]textures={
						Main.asset.getTexture("/room/ceil.png",true),//Текстура потолка				
						Main.asset.getTexture("/room/other.png",true),
						Main.asset.getTexture("/room/floor.png",true),
						Main.asset.getTexture("/room/energy.png",true),
						Main.asset.getTexture("/room/wind.png",true),
						Main.asset.getTexture("/room/tv.png",true),
						Main.asset.getTexture("/room/clock.png",true),
						Main.asset.getTexture("/room/audio.png",true),
						Main.asset.getTexture("/room/computer.png",true),
						Main.asset.getTexture("/room/jink.png",true),
						Main.asset.getTexture("/room/furniture2.png",true),
						Main.asset.getTexture("/room/furniture.png",true),
						Main.asset.getTexture("/room/colonk.png",true),
						new Texture(new int[]{0}, 1, 1),
						Main.asset.getTexture("/room/table.png",true),
						Main.asset.getTexture("/room/chair.png",true)
						};		   
					 roomInTex=new MultyTexture(textures,true);
					 roomMod[0].setTexture(roomInTex);
					 roomMod[1].setTexture(roomInTex);
					 roomMod[2].setTexture(roomInTex);
					 roomMod[3].setTexture(roomInTex);
					 roomMod[4].setTexture(roomInTex);
					 roomMod[5].setTexture(roomInTex);
					 // cam and look are reset, and cam.set2 is called once with the room's
					 // starting pose.
					 cam.x=0;
					 cam.y=0;
					 cam.z=0;
					 cam.angle=0;
					 look.setIdentity();
					 look.rotY(-180+57);
					 look.rotX2(-5);
					 look.setPosition(1500, 1500, -14500+4000);
					 cam.set2(look);
			}
			
			// From 32 to 35 s the camera rises 200 units per second while its pitch drops by 1
			// every 800 ms, reaching y 2100 and pitch -8 at 35 s.
			if(curTime - Main.beginTime<=35000){
				int dt=(int) (curTime - Main.beginTime)-32000;
				look.setIdentity();
				look.rotY(-180+57);
				look.setPosition(-7500, 1500+dt*200/1000, 1500);
				cam.angle=0;
				look.rotX2(-5-dt/800);
				cam.set(look);
			}
			else{
				// The previous x is read before the rebuild. x is -7500 only during the 32 to 35 s
				// pose, so cam.set2 runs on the first frame after 35 s.
				int lookX = look.m03;
				int dt=(int) (curTime - Main.beginTime)-32000;
				look.setIdentity();
				look.rotY(-180-33);
				look.setPosition(-2700, 2100-(dt-8000)/30, 300);
				cam.angle=-9;
				cam.set(look);
				if (lookX==-7500){
					cam.set2(look);
				}
				// Perspective: 9000 until 37.85 s, then falling by 6 per ms to 3000 at 38.85 s.
				// After that it rises as 3000 + d*d*35/50, at least 25; at d = 500 that is 178000.
				// It is left unchanged after 40 s.
				int dz = 9000;
				int dx =(int) (curTime - Main.beginTime);
				if(dx>37850 && dx<=38850){
					dz=9000-(dx-37850)*6;
				}
				// After 37.85 s, alpha and grey ramp from 0 to 256 over 2150 ms, with the grey
				// capped at 255. At 38925 ms the grey is 128, the scale is 35 + 35*128/255 = 52
				// and the offset is -1682.
				if(dx>37850){
					int sp = Math.min((dx-37850)*256/2150,256);
					((Sprite) wallPol.obj).alpha = Math.min((dx-37850)*256/2150,256);
					int vr=Math.min(255,sp);
					roomInTex.textures[roomInTex.textures.length - 3].getPixels()[0]=
						 vr<<16|
						 vr<<8|
						 vr;
					((Sprite)wallPol.obj).setScale(35+35*vr/255);
					((Sprite)wallPol.obj).setOffset(0, -1120-4480*vr/255/4);
				}
				if(dx>38850 && dx<=40000){
					dz=Math.max(25,3000+(dx-38850)*35*(dx-38850)/50);				
				}
				if(dx<=40000){
					g3d.setPerspective(dz);
				}
			}
			// Animation for 32 to 60 s. time = 7168 + dt*7.2; above 14336 it bounces within 2048.
			// At dt 2000, time = 21568, dp = 7232, an odd block, giving 960, then 15296, and the
			// frame is 7232.
			int time = 7*1024 + (int) ((curTime - Main.beginTime-32000)* 1440 / 200);
			if(time - 14*1024>0){
				int dp = time - 14*1024;
				if(dp/2048%2==0){
					time=(dp)-(dp/2048)*2048;
				}else{
					time=2048-((dp)-(dp/2048)*2048);
				}
				time+=14*1024;
			}
			if(time<0){
				time = 0;
			}
			animTyan.getAnimation().setFrame(22*1024-time);
		}
		// Sampled in kilobytes, with total and free each divided before subtracting, so the figure
		// can differ by 1 from dividing the difference.
		if(curTime - lastCheck>1000){
			usmem=Runtime.getRuntime().totalMemory()/1024 - Runtime.getRuntime().freeMemory()/1024;
			lastCheck = curTime;
		}
		// From 40 to 60 s the room set is rebuilt with null ceiling, other, floor and table slots
		// before those images are removed. Buffers are reset and moved is set for the 60 s window.
		// Control then passes to a GreetingsScreen that receives this canvas, g3d, look and cam.
		if(curTime - Main.beginTime>40000 && curTime - Main.beginTime<60000)
		{
			Texture[]textures={					
				null,
				null,
				null,					
				Main.asset.getTexture("/room/energy.png",true),				
				Main.asset.getTexture("/room/wind.png",true),
				Main.asset.getTexture("/room/tv.png",true),
				Main.asset.getTexture("/room/clock.png",true),
				Main.asset.getTexture("/room/audio.png",true),
				Main.asset.getTexture("/room/computer.png",true),
				Main.asset.getTexture("/room/jink.png",true),
				Main.asset.getTexture("/room/furniture2.png",true),
				Main.asset.getTexture("/room/furniture.png",true),
				Main.asset.getTexture("/room/colonk.png",true),
				new Texture(new int[]{0}, 1, 1),
				null,				
				Main.asset.getTexture("/room/chair.png",true)
				};		   
			 roomInTex=new MultyTexture(textures,true);
			 roomMod[0].setTexture(roomInTex);
			 roomMod[1].setTexture(roomInTex);
			 roomMod[2].setTexture(roomInTex);
			 roomMod[3].setTexture(roomInTex);
			 roomMod[4].setTexture(roomInTex);
			 roomMod[5].setTexture(roomInTex);
			 Main.asset.remove("/room/other.png");
			Main.asset.remove("/room/floor.png");
			Main.asset.remove("/room/ceil.png");
			Main.asset.remove("/room/table.png");		
			g3d.buffer.reset();
			g3d.buffer.resetTex();
			System.gc();
			moved = true;
			main.setCanvas(new GreetingsScreen(this,this.main, this.g3d,this.look,this.cam));
		}
		// From 60 to 65 s the view is held at yaw 217; from 63.5 s it turns by 50 per second. Its
		// one-shot restores the full 16-slot room set that the 40 s block trimmed.
		if(curTime - Main.beginTime>60000 && curTime - Main.beginTime<65000){			
			int dt=(int) (curTime - Main.beginTime);
			int np = dt;
			look.setIdentity();
			look.rotY(180+37);
			if(dt>=63500){
				look.setIdentity();
				look.rotY(180+37+((dt-63500)*50/1000));
			}
			look.rotX2(-12);
			look.setPosition(-5838, 1737, 2646);
			if (moved) {				
				Texture[]textures={
						Main.asset.getTexture("/room/ceil.png",true),//Текстура потолка				
						Main.asset.getTexture("/room/other.png",true),
						Main.asset.getTexture("/room/floor.png",true),
						Main.asset.getTexture("/room/energy.png",true),
						Main.asset.getTexture("/room/wind.png",true),
						Main.asset.getTexture("/room/tv.png",true),
						Main.asset.getTexture("/room/clock.png",true),
						Main.asset.getTexture("/room/audio.png",true),
						Main.asset.getTexture("/room/computer.png",true),
						Main.asset.getTexture("/room/jink.png",true),
						Main.asset.getTexture("/room/furniture2.png",true),
						Main.asset.getTexture("/room/furniture.png",true),
						Main.asset.getTexture("/room/colonk.png",true),
						new Texture(new int[]{0}, 1, 1),
						Main.asset.getTexture("/room/table.png",true),
						Main.asset.getTexture("/room/chair.png",true)
						};		   
					 roomInTex=new MultyTexture(textures,true);
					 roomMod[0].setTexture(roomInTex);
					 roomMod[1].setTexture(roomInTex);
					 roomMod[2].setTexture(roomInTex);
					 roomMod[3].setTexture(roomInTex);
					 roomMod[4].setTexture(roomInTex);
					 roomMod[5].setTexture(roomInTex);
				moved = false;					
				cam.set2(look);
			}
			cam.set(look);
			// Frame 7168 until 64 s. After that n = 15360 + (np-64000)*6.2, clamped to 22528, and
			// the frame is 22528 - n; at 64.5 s that is 22528 - 18460 = 4068.
			int n = 7*1024;
			if(np>64000){
				n=15*1024 + (int) ((np-64000)* 31 / 5);
				if(n<0){
					n=0;
				}
				if(n>22*1024){
					n=22*1024;
				}
				n=22*1024 - n;
			}
			int val=7000;
			// Between 63 and 64 s the sprite alpha and grey fade from 256 to 0, the inverse of the
			// ramp after 37.85 s.
			int vr=Math.min(256, Math.max(0, np-63000)*256/1000);
			vr=256-vr;
			((Sprite)wallPol.obj).alpha = vr;
			vr=Math.min(255,vr);
			roomInTex.textures[roomInTex.textures.length - 3].getPixels()[0]=
				 vr<<16|
				 vr<<8|
				 vr;
			((Sprite)wallPol.obj).setScale(35+35*vr/255);
			((Sprite)wallPol.obj).setOffset(0, -1120-4480*vr/255/4);
			// Perspective is 7000 + 700*(1000 - clamp(np-63000, 0, 1000)): 707000 before 63 s,
			// 357000 at 63.5 s and 7000 from 64 s.
			int val2=700*(1000-Math.min(1000, Math.max(0, np-63000)));
			g3d.setPerspective(val+val2);
			animTyan.getAnimation().setFrame(n);
		}
		// From 65 to 69 s the camera walks the corridor again. The one-shot releases the room
		// images, rebuilds the corridor and door texture sets, and loads the door meshes. That
		// must happen on this same frame, because the texture swap below indexes coridorMetalDoor.
		if(curTime - Main.beginTime>=65000 && curTime - Main.beginTime<69000){
			int dt = (int) (curTime - Main.beginTime-65000);
			look.setIdentity();
			look.rotY(180-1+dt/200);
			look.rotX2(-5);
			look.setPosition(266-dt/4, 1844, -2192);
			if (moved == false) {	
				moved = true;
				Texture[] textures = { 
						null,
						null};
				roomInTex = new MultyTexture(textures, true);
				roomMod[0].setTexture(roomInTex);
				roomMod[1].setTexture(roomInTex);
				roomMod[2].setTexture(roomInTex);
				roomMod[3].setTexture(roomInTex);
				roomMod[4].setTexture(roomInTex);
				roomMod[5].setTexture(roomInTex);
				Main.asset.remove("/room/other.png");
				Main.asset.remove("/room/floor.png");
				Main.asset.remove("/room/ceil.png");
				Main.asset.remove("/room/table.png");
				Main.asset.remove("/room/chair.png");
				Main.asset.remove("/room/audio.png");
				Main.asset.remove("/room/tv.png");
				Main.asset.remove("/room/wind.png");
				Main.asset.remove("/room/colonk.png");
				Main.asset.remove("/room/jink.png");
				Main.asset.remove("/room/furniture.png");
				Main.asset.remove("/room/clock.png");
				Main.asset.remove("/room/computer.png");
				Main.asset.remove("/room/furniture2.png");				
				Main.asset.remove("/escape/energy.png");					
				Main.asset.prepareTexture("/coridor/metal_door.png");
				Main.asset.prepareTexture("/escape/floor.png");
				Main.asset.prepareTexture("/escape/ceiling.png");				
				g3d.setPerspective(5000);
				g3d.buffer.reset();
				g3d.buffer.resetTex();
				System.gc();
				prepareCoridorMTTex();
				prepareCoridorTex();
				try {
					coridorMetalDoor = Main.asset
							.getMeshes_iceberg("/coridor/coridor_metal_door.3d",
									1, 1, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				cam.set2(look);
			}
			cam.set(look);	
			// Same walk cycle as the opening: frame = 22528 - (elapsed*12.8 mod 7168), capped at
			// 22527.
			int time = (int) ((curTime - Main.beginTime)* 2560 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			int delta = (int) (curTime - lastTime);
			coridorMatrix.addPosition(0, 0, -delta * 31000/ 2000);
			coridorMatrix.m23 = coridorMatrix.m23 - (coridorMatrix.m23 / 6000) * 6000;
			animTyan.getAnimation().setFrame(frameInv);
			// Same 50 ms three-way texture flicker, now also applied to the three door meshes.
			int time2;
			time2 = (int)((curTime - Main.beginTime)/50);
			if(time2>0){
				time2--;
			}
			int cur = time2 - (time2/3)*3;	
			coridorMod[0].setTexture(coridorTex[cur]);
			coridorMetalDoor[0].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[1].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[2].setTexture(coridorMetalDoorTex[cur]);
			roomMod[6].setTexture(roomTex[cur]);
			coridorMod[1].setTexture(coridorTex[cur]);
		}
		// From 69 to 72 s the camera faces the doors, rising 1 unit every 7 ms. Entry resets
		// coridorMatrix so the doors stand still while render slides them.
		if(curTime - Main.beginTime>=69000 && curTime - Main.beginTime<72000){
			int dt = (int) (curTime - Main.beginTime)-69000;
			look.setIdentity();
			look.rotY(180-370);
			look.rotX2(12);
			look.setPosition(479, 1013+dt/7, 21074);
			if (moved == true) {	
				coridorMatrix.setIdentity();
				moved = false;
				cam.set2(look);
				g3d.setPerspective(3000);
			}
			int time2;
			time2 = (int)((curTime - Main.beginTime)/50);
			if(time2>0){
				time2--;
			}
			int cur = time2 - (time2/3)*3;	
			coridorMod[0].setTexture(coridorTex[cur]);
			coridorMetalDoor[0].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[1].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[2].setTexture(coridorMetalDoorTex[cur]);
			roomMod[6].setTexture(roomTex[cur]);
			coridorMod[1].setTexture(coridorTex[cur]);
			cam.set(look);
		}
		// From 72 to 75 s the camera moves 1.5 units per ms along z, from 20000.
		if(curTime - Main.beginTime>=72000 && curTime - Main.beginTime<75000){
			int dt = (int) (curTime - Main.beginTime)-72000;
			look.setIdentity();
			look.rotY(180-360);
			look.rotX2(0);
			look.setPosition(150, 1700, 20000+dt*3/2);
			if (moved == true) {	
				coridorMatrix.setIdentity();
				moved = false;
				cam.set2(look);
				g3d.setPerspective(3000);
			}
			int time2;
			time2 = (int)((curTime - Main.beginTime)/50);
			if(time2>0){
				time2--;
			}
			int cur = time2 - (time2/3)*3;	
			coridorMod[0].setTexture(coridorTex[cur]);
			coridorMetalDoor[0].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[1].setTexture(coridorMetalDoorTex[cur]);
			coridorMetalDoor[2].setTexture(coridorMetalDoorTex[cur]);
			roomMod[6].setTexture(roomTex[cur]);
			coridorMod[1].setTexture(coridorTex[cur]);
			int time = (int) ((curTime - Main.beginTime)* 2560 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			cam.set(look);
		}
		// From 69 to 75 s the sprite stands fixed at (0, 1500, 24000). Its alpha rises to 256 over
		// 2 s, its scale from 70 to 140, and its offset from -2240 to -4480.
		if(curTime - Main.beginTime>=69000 && curTime - Main.beginTime<75000){
			int dt = (int) (curTime - Main.beginTime);
			int elem=Math.min(Math.max(0, dt-69000)*256/2000,256);
			((Sprite)wallPol.obj).setPosition(0, 1500, 24000);
			((Sprite)wallPol.obj).alpha = elem;
			elem=Math.min(255,elem);
			((Sprite)wallPol.obj).setScale(70+70*elem/255);
			((Sprite)wallPol.obj).setOffset(0, -1120*2-4480*2*elem/255/4);
		}
		// Escape interior from 75 to 78 s. The one-shot destroys the room, corridor and door
		// meshes and their texture sets and drops wallPol entirely. It then loads the escape
		// meshes with one shared six-image set, setting modes 4, 8 and 2 on meshes 0, 4 and 6.
		if(curTime - Main.beginTime>=75000 && curTime - Main.beginTime<78000){			
			int dt = (int) (curTime - Main.beginTime-75000);
			look.setIdentity();
			look.rotX2(-4);
			look.setPosition(-225, 2438, 9333-dt/10);
			if (moved == false) {	
				moved = true;
				for (int i=0; i<roomMod.length; i++) {
					roomMod[i].destroy();
				}
				for (int i=0; i<coridorMod.length; i++) {
					coridorMod[i].destroy();
				}
				for (int i=0; i<coridorMetalDoor.length; i++) {
					coridorMetalDoor[i].destroy();
				}
				roomMod = null;
				coridorMod = null;
				coridorMetalDoor = null;
				Main.asset.remove("/coridor/coridors.3d");
				Main.asset.remove("/coridor/coridor_metal_door.3d");
				Main.asset.remove("/room/room.3d");	
				for (int i=0; i<coridorMetalDoorTex.length; i++) {
					coridorMetalDoorTex[i].destroy();
				}
				coridorMetalDoorTex = null;
				for (int i=0; i<coridorTex.length; i++) {
					coridorTex[i].destroy();
				}
				coridorTex = null;
				for (int i=0; i<roomTex.length; i++) {
					roomTex[i].destroy();
				}
				roomTex = null;
				Main.asset.remove("/coridor/begin.png");
				Main.asset.remove("/coridor/ceiling1.png");
				Main.asset.remove("/coridor/ceiling2.png");
				Main.asset.remove("/coridor/ceiling3.png");
				Main.asset.remove("/coridor/darkwall.png");
				Main.asset.remove("/coridor/end.png");
				Main.asset.remove("/coridor/floor.png");
				Main.asset.remove("/coridor/lamp.png");
				Main.asset.remove("/coridor/wall.png");
				Main.asset.remove("/coridor/metal_door.png");
				Main.asset.remove("/glide.png");
				wallPol.tex = null;
				wallPol.obj = null;
				wallPol = null;
				g3d.buffer.reset();
				g3d.buffer.resetTex();
				System.gc();
				try {
					escapeMod = Main.asset.getMeshes_iceberg(
							"/escape/escape_from_this_hell.3d", 1, 1, 1);		
				} catch (Exception e) {
					e.printStackTrace();
				}				
				Texture[] textures = { Main.asset.getTexture(
						"/escape/light.png", false),
						Main.asset.getTexture("/escape/monitors.png", false),
						Main.asset.getTexture("/escape/ceiling.png", true),
						Main.asset.getTexture("/escape/walls.png",true),
						Main.asset.getTexture("/escape/floor.png",true),
						Main.asset.getTexture("/escape/reflection.png",true),
						};
				MultyTexture text = new MultyTexture(textures, true);
				escapeMod[0].setTexture(text);
				escapeMod[0].setMode((byte) 4);
				escapeMod[1].setTexture(text);
				escapeMod[2].setTexture(text);
				escapeMod[3].setTexture(text);
				escapeMod[4].setTexture(text);
				escapeMod[4].setMode((byte) 8);
				escapeMod[5].setTexture(text);
				escapeMod[6].setTexture(text);
				escapeMod[6].setMode((byte) 2);
				cam.set2(look);
				g3d.setPerspective(11000);
			}
			cam.set(look);		
		}
		// From 78 to 81 s the camera descends; on entry the figure's images are removed and its
		// mesh texture cleared. texTyan stays null until the 83.5 s block builds the new set.
		if(curTime - Main.beginTime>=78000 && curTime - Main.beginTime<81000){
			int dt = (int) (curTime - Main.beginTime)-78000;			
			look.setIdentity();
			look.rotY(44-6);
			look.rotX2(-26);
			look.setPosition(8265, 7563-dt/7, 2935);
			if (moved == true) {	
				moved = false;				
				cam.set2(look);
				
				Main.asset.remove("/tyan/jeans.png");
				Main.asset.remove("/tyan/skin.png");
				Main.asset.remove("/tyan/hair.png");
				Main.asset.remove("/tyan/tshirt.png");
				g3d.buffer.reset();
				g3d.buffer.resetTex();
				animTyan.getMesh().setTexture();
				Main.asset.prepareTexture("/suntyan/jeans.png");
				Main.asset.prepareTexture("/suntyan/skin.png");
				texTyan = null;
				g3d.setPerspective(6000);
			}
			cam.set(look);	
		}
		// From 81 to 83.5 s the camera rises 1 unit every 7 ms, and the last new figure image is
		// prefetched.
		if(curTime - Main.beginTime>=81000 && curTime - Main.beginTime<83500){
			int dt = (int) (curTime - Main.beginTime)-81000;			
			look.setIdentity();
			look.rotY(-47);
			look.rotX2(9);
			look.setPosition(-9515, 1824+dt/7, 3403);
			if (moved == false) {	
				moved = true;				
				cam.set2(look);
				Main.asset.prepareTexture("/suntyan/hair.png");				
				g3d.setPerspective(7800);
			}
			cam.set(look);	
		}
		// From 83.5 to 86.3 s the figure gets its new 11-slot set, laid out like the first, and
		// walks at 7.8 time units per ms. coridorMatrix is turned 180 and moves z from 6000 down
		// to about -6440.
		if(curTime - Main.beginTime>=83500 && curTime - Main.beginTime<86300){
			int dt = (int) (curTime - Main.beginTime)-83500;			
			look.setIdentity();
			look.rotY(0);
			look.rotX2(-67+dt/60);
			look.setPosition(0, 13778-dt, 5599);
			if (moved == true) {	
				moved = false;				
				cam.set2(look);
				Texture[]textures={
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/skin.png",false),
						Main.asset.getTexture("/suntyan/hair.png",false),
						Main.asset.getTexture("/suntyan/tshirt.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),
						Main.asset.getTexture("/suntyan/jeans.png",false),};
				texTyan = new MultyTexture(textures, true);				
				animTyan.getMesh().setTexture(texTyan);
				g3d.setPerspective(9800);
			}
			cam.set(look);	
			int time = (int) ((curTime - Main.beginTime)* 1560 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			coridorMatrix.setIdentity();
			coridorMatrix.rotY(180);
			coridorMatrix.setPosition(0, 0, 6000-dt*4000/900);
		}
		// From 86.3 to 92 s the desert replaces the escape meshes, all under one five-image set
		// with mode 8 on mesh 1. The figure is held at frame 22528, and dt counts from 85000, so
		// it is already 1300 on entry.
		if(curTime - Main.beginTime>=86300 && curTime - Main.beginTime<92000){
			int dt = (int) (curTime - Main.beginTime)-85000;			
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(225, -33981, -4416);
			coridorMatrix.setIdentity();
			look.setIdentity();
			look.rotY(339);
			look.rotX2(2);
			look.setPosition(-220, -31927+dt/30, -3872);
			animTyan.getAnimation().setFrame(22528);
			if (moved == false) {	
				g3d.setPerspective(8000);
				moved = true;
				Main.asset.remove("/escape/floor.png");
				Main.asset.remove("/escape/walls.png");
				Main.asset.remove("/escape/ceiling.png");				
				Main.asset.remove("/escape/monitors.png");
				Main.asset.remove("/escape/light.png");
				Main.asset.remove("/escape/reflection.png");
				for(int i=0;i<escapeMod.length;i++){
					escapeMod[i].setTexture();
				}				
				escapeMod = null;
				g3d.buffer.reset();
				g3d.buffer.resetTex();
				System.gc();
				Texture[]textures={
						Main.asset.getTexture("/outside/other.png",false),
						Main.asset.getTexture("/outside/other.png",true),
						Main.asset.getTexture("/outside/out0.png",false),
						Main.asset.getTexture("/outside/out1.png",true),
						Main.asset.getTexture("/outside/out2.png",true),
						};
				MultyTexture tex = new MultyTexture(textures, true);
				try {
					escapeMod = Main.asset.getMeshes_iceberg(
							"/outside/desert.3d", 1, 1, 1);			
				} catch (Exception e) {
					e.printStackTrace();
				}
				for(int i=0;i<escapeMod.length;i++){
					escapeMod[i].setTexture(tex);
				}
				escapeMod[1].setMode((byte) 8);
				moved = true;
				cam.set2(look);
			}
			cam.set(look);	
			
		}
		// From 92 s the landscape shots alternate moved in each window, so each one resets the
		// perspective and calls cam.set2 exactly once on entry while look pans.
		if(curTime - Main.beginTime>=92000 && curTime - Main.beginTime<95500){
			int dt = (int) (curTime - Main.beginTime)-92000;			
			look.setIdentity();
			look.rotY(210-dt/40);			
			look.rotX2(-15);
			look.setPosition(-68344+dt*50, 35387, -127455-dt/50);
			if (moved == true) {	
				g3d.setPerspective(7000);
				moved = false;
				cam.set2(look);
			}
			cam.set(look);	
		}
		if(curTime - Main.beginTime>=95500 && curTime - Main.beginTime<97000){
			int dt = (int) (curTime - Main.beginTime)-95500;			
			look.setIdentity();
			look.rotY(0+44);	
			look.rotX2(15);
			look.setPosition(37775, -23899, 81368-dt*50);
			if (moved == false) {	
				g3d.setPerspective(6000);
				moved = true;
				cam.set2(look);				
			}
			cam.set(look);	
		}
		if(curTime - Main.beginTime>=97000 && curTime - Main.beginTime<98750){
			int dt = (int) (curTime - Main.beginTime)-97000;			
			look.setIdentity();
			look.rotY(-105+dt/40);			
			look.rotX2(-31);
			look.setPosition(-46979, 13375, -80481+dt*50);
			if (moved == true) {	
				g3d.setPerspective(6000);
				moved = false;
				cam.set2(look);				
			}
			cam.set(look);	
		}
		if(curTime - Main.beginTime>=98750 && curTime - Main.beginTime<100750){
			int dt = (int) (curTime - Main.beginTime)-98750;			
			look.setIdentity();
			look.rotY(-50+dt/60);			
			look.rotX2(-13);
			look.setPosition(-74465+dt*50, 31379, 42168);
			if (moved == false) {	
				g3d.setPerspective(6000);
				moved = true;
				cam.set2(look);				
			}
			cam.set(look);	
		}
		if(curTime - Main.beginTime>=100750 && curTime - Main.beginTime<102500){
			int dt = (int) (curTime - Main.beginTime)-100750;			
			look.setIdentity();
			look.rotY(-214+dt/70);			
			look.rotX2(-20);
			look.setPosition(76164-dt*50, 30542, -119977);
			if (moved == true) {	
				g3d.setPerspective(6000);
				moved = false;
				cam.set2(look);				
			}
			cam.set(look);	
		}
		if(curTime - Main.beginTime>=102500 && curTime - Main.beginTime<104200){
			int dt = (int) (curTime - Main.beginTime)-102500;			
			look.setIdentity();
			look.rotY(-138);			
			look.rotX2(-59+dt/70);
			look.setPosition(-15842, 16345-dt*20, -19500);
			if (moved == false) {	
				g3d.setPerspective(6000);
				moved = true;
				cam.set2(look);				
			}
			cam.set(look);	
		}
		// From 104.2 to 106 s the figure walks at 9.8 time units per ms while moving 5 units per
		// ms along -z. Entry lifts the shared draw distance to Integer.MAX_VALUE.
		if(curTime - Main.beginTime>=104200 && curTime - Main.beginTime<106000){
			int dt = (int) (curTime - Main.beginTime)-104200;	
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(225, -36181, -4416-dt*5);
			look.setIdentity();
			look.rotY(-98);			
			look.rotX2(-3);
			look.setPosition(-32647, -31996, -15343-dt/1);
			if (moved == true) {	
				g3d.setPerspective(10000);
				moved = false;
				Graphics3D.drawDist = Integer.MAX_VALUE; 
				cam.set2(look);				
			}
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			cam.set(look);
		}
		if(curTime - Main.beginTime>=106000 && curTime - Main.beginTime<107800){
			int dt = (int) (curTime - Main.beginTime)-100200;	
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(225, -36181, -4416-dt*5);
			dt = (int) (curTime - Main.beginTime)-106000;
			look.setIdentity();
			look.rotY(-264+dt/400);			
			look.rotX2(-13);
			look.setPosition(64415-dt*10, -9168, -60271-dt*5);
			if (moved == false) {	
				g3d.setPerspective(13000);
				moved = true;
				cam.set2(look);				
			}
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			cam.set(look);
		}
		// From 107.8 s a new quad textured with dark2 is built, and every frame its corners spread
		// with dt. At dt 0 all x and z are 0. At dt 700, x is ±429, a.z = 318 + 339 = 657 and b.z
		// = 318 - 775 = -457.
		if(curTime - Main.beginTime>=107800 && curTime - Main.beginTime<111500){
			int dt = (int) (curTime - Main.beginTime)-104200;	
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(225, -36181, -4416-dt*5);
			dt = (int) (curTime - Main.beginTime)-107800;
			look.setIdentity();
			look.rotY(-182-dt/80);		
			look.rotX2(-28);
			look.setPosition(44772-dt*5, 23353, -80216);
			if (moved == true) {	
				g3d.setPerspective(7000);
				moved = false;
				cam.set2(look);
				wallPol = new TMPElement();
				wallPol.obj = new Polygon4V(new Vertex(429, -2547, 512), (byte) 0, (byte) 0, 
						new Vertex(429, -2547, -125), (byte) 0, (byte) -128,
						new Vertex(-429, -2547, -125), (byte) -128, (byte) -128,
						new Vertex(-429, -2547, 512), (byte) -128, (byte) 0);
				((Polygon4V) wallPol.obj).mode = 4;
				wallPol.tex = Main.asset.getTexture("/dark2.png",true);
			}
			Polygon4V pol = (Polygon4V)wallPol.obj;
			pol.a.x = -429*dt/700;
			pol.b.x = -429*dt/700;
			pol.c.x = 429*dt/700;
			pol.d.x = 429*dt/700;
			pol.a.z = 318*dt/700 + 194 * dt/400;
			pol.b.z = 318*dt/700 - 443 * dt/400;
			pol.c.z = 318*dt/700 - 443 * dt/400;
			pol.d.z = 318*dt/700 + 194 * dt/400;
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			cam.set(look);
		}
		// From 111.5 to 115 s the camera follows the figure along z, staying 1417 units behind it
		// and 266 units to the side.
		if(curTime - Main.beginTime>=111500 && curTime - Main.beginTime<115000){
			int dt = (int) (curTime - Main.beginTime)-96800;	
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(225, -32181, -4416-dt*5);
			look.setIdentity();
			look.rotY(-173);		
			look.rotX2(5);
			look.setPosition(-41, -30158, -4416-dt*5-1417);
			if (moved == false) {	
				moved = true;
				cam.set2(look);
				g3d.setPerspective(14000);
			}
			// The quad keeps growing with dt counted from 107800, continuing the previous window's
			// spread.
			dt = (int) (curTime - Main.beginTime)-107800;
			Polygon4V pol = (Polygon4V)wallPol.obj;
			pol.a.x = -429*dt/700;
			pol.b.x = -429*dt/700;
			pol.c.x = 429*dt/700;
			pol.d.x = 429*dt/700;
			pol.a.z = 318*dt/700 + 194 * dt/400;
			pol.b.z = 318*dt/700 - 443 * dt/400;
			pol.c.z = 318*dt/700 - 443 * dt/400;
			pol.d.z = 318*dt/700 + 194 * dt/400;
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			cam.set(look);
		}
		// From 115 to 120 s the figure keeps walking while the camera advances 5 units per ms
		// along z and turns by 1 every 120 ms.
		if(curTime - Main.beginTime>=115000 && curTime - Main.beginTime<120000){
			int dt = (int) (curTime - Main.beginTime)-106200;
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(-3200, -36181, -4416-dt*5);
			dt = (int) (curTime - Main.beginTime)-115000;
			look.setIdentity();
			look.rotY(-145+dt/120);		
			look.rotX2(-12);
			look.setPosition(-37036, -20904, -130907+dt*5);
			dt = (int) (curTime - Main.beginTime)-107000;
			Polygon4V pol = (Polygon4V)wallPol.obj;
			pol.a.x = -429*dt/700;
			pol.b.x = -429*dt/700;
			pol.c.x = 429*dt/700;
			pol.d.x = 429*dt/700;
			pol.a.z = 318*dt/700 + 194 * dt/400;
			pol.b.z = 318*dt/700 - 443 * dt/400;
			pol.c.z = 318*dt/700 - 443 * dt/400;
			pol.d.z = 318*dt/700 + 194 * dt/400;
			if (moved == true) {	
				g3d.setPerspective(7000);
				moved = false;
				cam.set2(look);				
			}
			cam.set(look);
		}
		// From 120 to 126 s the figure is placed further along -z while the camera slides sideways
		// at half a unit per ms.
		if(curTime - Main.beginTime>=120000 && curTime - Main.beginTime<126000){
			int dt = (int) (curTime - Main.beginTime)-120000;
			int time = (int) ((curTime - Main.beginTime)* 1960 / 200);
			int interval = 7168;
			int n = time;
			int frameTime = n - (n / interval) * interval;
			if(frameTime<0){
				frameTime = 0;
			}
			if(frameTime>7168){
				frameTime = 7168;
			}
			int frameInv = 11*2048 - frameTime;
			if(frameInv>11*2048-1){
				frameInv = 11*2048-1;
			}
			animTyan.getAnimation().setFrame(frameInv);
			tyanMatrix.setIdentity();
			tyanMatrix.rotY(180);
			tyanMatrix.setPosition(-4533, -35301, -75750-dt*5);
			dt = (int) (curTime - Main.beginTime)-120000;
			look.setIdentity();
			look.rotY(4);		
			look.rotX2(-9);
			look.setPosition(-2918-dt/2, -30400, -89332);
			dt = (int) (curTime - Main.beginTime)-107000;
			Polygon4V pol = (Polygon4V)wallPol.obj;
			pol.a.x = -429*dt/700;
			pol.b.x = -429*dt/700;
			pol.c.x = 429*dt/700;
			pol.d.x = 429*dt/700;
			pol.a.z = 318*dt/700 + 194 * dt/400;
			pol.b.z = 318*dt/700 - 443 * dt/400;
			pol.c.z = 318*dt/700 - 443 * dt/400;
			pol.d.z = 318*dt/700 + 194 * dt/400;
			if (moved == false) {	
				g3d.setPerspective(12000);
				moved = true;
				cam.set2(look);				
			}
			cam.set(look);
		}
		// After 126 s the camera spins in place, its yaw growing by 1 every 60 ms, while paint
		// overlays the final picture.
		if(curTime - Main.beginTime>=126000){
			int dt = (int) (curTime - Main.beginTime)-126000;
			look.setIdentity();
			look.rotY(dt/60);
			look.setPosition(0, 4216, 0);
			if (moved == true) {	
				g3d.setPerspective(6000);
				moved = false;
				cam.set2(look);				
			}
			cam.set(look);
		}
		// Stored last, so the next frame's delta spans exactly one frame.
		lastTime = curTime;
	}

	/**
	 * Runs one whole frame and then asks for the next, so frames follow each other as fast as
	 * paint completes.
	 */
	public void paint(Graphics g) {
		// The clock is read once, so update, keyAction and render all work from the same elapsed
		// time.
		curTime = System.currentTimeMillis();
		update();
		// Input turns look after update has already called cam.set with it, so a turn reaches cam
		// on the next frame unless that frame rebuilds look first.
		keyAction();
		// Between 40 and 60 s nothing is rendered and no repaint is requested, which stops this
		// canvas's loop while GreetingsScreen holds the display.
		if(!(curTime - Main.beginTime>40000 && curTime - Main.beginTime<60000)){
		render();
		if (Main.rotateScr == false) {
			// Centres the possibly shorter buffer vertically: a 320-high scene with a 240-high
			// buffer starts at y 40.
			int yPos = height / 2 - g3d.getHeight() / 2;
			g3d.flush(g, 0, yPos, getHeight());
			drawDebugInfo(g, Fps.fps());
			// The final picture is drawn centred over the scene and debug text.
			if(curTime - Main.beginTime>126000){
				if(pix==null){
					try {
						pix = Image.createImage("/ccpic.png");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				g.drawImage(pix, width / 2 - pix.getWidth() / 2, height / 2 - pix.getHeight() / 2, 0);
			}
		} else {
			// On a rotated screen the frame is first drawn into Main.screen. That image is then
			// handed to Main.spr at its full size and painted onto the canvas.
			Graphics gg = Main.screen.getGraphics();
			int yPos = height / 2 - g3d.height / 2;
			g3d.flush(gg, 0, yPos, getHeight());
			drawDebugInfo(gg, Fps.fps());
			if(curTime - Main.beginTime>126000){
				if(pix==null){
					try {
						pix = Image.createImage("/ccpic.png");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				gg.drawImage(pix, width / 2 - pix.getWidth() / 2, height / 2 - pix.getHeight() / 2, 0);
			}
			Main.spr.setImage(Main.screen, Main.screen.getWidth(), Main.screen.getHeight());
			Main.spr.paint(g);
		}
		// Calling repaint from inside paint keeps the frame loop going.
		repaint();
		}
	}

	/**
	 * Remembers the key for keyAction and sets the matching direction flag. Raw codes -1 to -4 are
	 * handled alongside number keys 2, 8, 4 and 6.
	 */
	protected void keyPressed(int keyCode) {
		key = keyCode;
		if (Main.rotateScr == false) {
			if (keyCode == KEY_NUM2 || keyCode == -1)
				keyUp = true;
			if (keyCode == KEY_NUM8 || keyCode == -2)
				keyDown = true;
			if (keyCode == KEY_NUM4 || keyCode == -3)
				keyLeft = true;
			if (keyCode == KEY_NUM6 || keyCode == -4)
				keyRight = true;
		} else {
			// On a rotated screen each key sets the flag of its quarter-turn neighbour, keeping
			// the same pairs as in keyReleased.
			if (keyCode == KEY_NUM6 || keyCode == -4)
				keyUp = true;
			if (keyCode == KEY_NUM4 || keyCode == -3)
				keyDown = true;
			if (keyCode == KEY_NUM2 || keyCode == -1)
				keyLeft = true;
			if (keyCode == KEY_NUM8 || keyCode == -2)
				keyRight = true;
		}
		// '#' toggles drawDebug.
		if (keyCode == KEY_POUND) {
			drawDebug = !drawDebug;
		}
	}

	protected void keyReleased(int keyCode) {
		// Any release clears key, even that of a different key than the last pressed.
		key = 0;
		if (Main.rotateScr == false) {
			if (keyCode == KEY_NUM2 || keyCode == -1)
				keyUp = false;
			if (keyCode == KEY_NUM8 || keyCode == -2)
				keyDown = false;
			if (keyCode == KEY_NUM4 || keyCode == -3)
				keyLeft = false;
			if (keyCode == KEY_NUM6 || keyCode == -4)
				keyRight = false;
		} else {
			// Uses the same rotated mapping as keyPressed, so every flag set by a press is cleared
			// by its release.
			if (keyCode == KEY_NUM6 || keyCode == -4)
				keyUp = false;
			if (keyCode == KEY_NUM4 || keyCode == -3)
				keyDown = false;
			if (keyCode == KEY_NUM2 || keyCode == -1)
				keyLeft = false;
			if (keyCode == KEY_NUM8 || keyCode == -2)
				keyRight = false;
		}
	}

	// the frame rate and the used memory in the top left corner, while '#' has them on
	private void drawDebugInfo(Graphics g, int fps) {
		// A black box sized to the text's width and line height goes behind the white text, so it
		// stays readable over any scene.
		if (drawDebug) {
			String s = fps + " fps " + usmem + " KB";
			g.setColor(0);
			g.fillRect(0, 0, g.getFont().stringWidth(s), g.getFont().getHeight());
			g.setColor(0xFFFFFF);
			g.drawString(s, 0, 0, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Each held direction turns look by 5 on every frame, so the turning speed follows the frame
	 * rate.
	 */
	private void keyAction() {
		if (keyUp) {
			look.rotX2(-5);
		}
		if (keyDown) {
			look.rotX2(5);
		}
		if (keyLeft) {
			look.rotY(-5);
		}
		if (keyRight) {
			look.rotY(5);
		}
		// The last drag step turns the view a degree a pixel while the finger is down, its axes
		// turned a quarter on the rotated screen as the direction keys are.
		if (Main.rotateScr == false) {
			look.rotY(-dragX);
			look.rotX2(-dragY);
		} else {
			look.rotY(-dragY);
			look.rotX2(dragX);
		}
		// Number keys 1, 3, 7 and 9 move cam by 25 or 50 on every frame until a key is released.
		if (key == KEY_NUM7) {
			cam.y += 25;
		}
		if (key == KEY_NUM9) {
			cam.y -= 25;
		}
		if (key == KEY_NUM1) {
			cam.z += 50;
		}
		if (key == KEY_NUM3) {
			cam.z -= 50;
		}
	}

	/**
	 * Sets the anchor so the first drag step is measured from the press point.
	 */
	protected void pointerPressed(int x, int y) {
		pressX = x;
		pressY = y;
	}

	/**
	 * Zeroing the drag stops keyAction from turning the view after the finger lifts.
	 */
	protected void pointerReleased(int x, int y) {
		pressY = y;
		pressX = x;
		dragX = 0;
		dragY = 0;
	}

	/**
	 * Retrieves drag data (difference between press point and drag point).
	 * Stores press coordinates.
	 */
	protected void pointerDragged(int x, int y) {
		// Dragging from x 100 to x 90 gives dragX = 10, so keyAction applies rotY(-10) on each
		// frame until the next drag event or release.
		dragX = pressX - x;
		dragY = pressY - y;
		pressX = x;
		pressY = y;
	}

	/**
	 * Ignored; the scene size stays as read in the constructor.
	 */
	protected void resize(int w, int h) {
	}

	/**
	 * Builds three corridor sets that differ only in the ceiling image, in slots 1 and 6. It also
	 * builds three 21-slot room sets that differ only in slot 17. update picks coridorTex[i] and
	 * roomTex[i] with the same i. This runs in the constructor and again at 65 s, after the 32 s
	 * block destroyed the first sets.
	 */
	private void prepareCoridorTex() {
		// prepare coridor texture
			coridorTex = new MultyTexture[3];
			Texture[] textures={
					Main.asset.getTexture("/coridor/begin.png", false),//Текстура вылеченной руки и двери 
					Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
					};
			coridorTex[0]=new MultyTexture(textures, true);
			Texture[] textures2={
					Main.asset.getTexture("/coridor/begin.png", false),//Текстура вылеченной руки и двери
					Main.asset.getTexture("/coridor/ceiling2.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/ceiling2.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора	
					};
			coridorTex[1]=new MultyTexture(textures2, true);
			Texture[] textures3={
					Main.asset.getTexture("/coridor/begin.png", false),//Текстура вылеченной руки и двери
					Main.asset.getTexture("/coridor/ceiling3.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/ceiling3.png", true),//Текстура потолка
					Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
					Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
					Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
					};
			coridorTex[2]=new MultyTexture(textures3, true);
			//room.3d
			roomTex = new MultyTexture[3];
			Texture[] textures4 = {
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/ceiling1.png", true),// потолок
				Main.asset.getTexture("/coridor/lamp.png", true), // лампы
				Main.asset.getTexture("/coridor/floor.png", true), // пол
				Main.asset.getTexture("/coridor/wall.png", true)};
			roomTex[0] = new MultyTexture(textures4, true);
			
			Texture[] textures5 = {
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/ceiling2.png", true),// потолок
					Main.asset.getTexture("/coridor/lamp.png", true), // лампы
					Main.asset.getTexture("/coridor/floor.png", true), // пол
					Main.asset.getTexture("/coridor/wall.png", true)};
			roomTex[1] = new MultyTexture(textures5, true);
			
			Texture[] textures6 = {
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
					Main.asset.getTexture("/coridor/ceiling3.png", true),// потолок
					Main.asset.getTexture("/coridor/lamp.png", true), // лампы
					Main.asset.getTexture("/coridor/floor.png", true), // пол
					Main.asset.getTexture("/coridor/wall.png", true)};
			roomTex[2] = new MultyTexture(textures6, true);
		
	}
	
	/**
	 * Three door sets that vary the ceiling image only in slot 2, with slot 7 always ceiling1.
	 * They are built at 65 s and cycled with the same 50 ms index as coridorTex.
	 */
	private void prepareCoridorMTTex() {
		coridorMetalDoorTex = new MultyTexture[3];
		Texture[] textures={
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				};
		coridorMetalDoorTex[0]=new MultyTexture(textures, true);
		Texture[] textures2={
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/ceiling2.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				};
		coridorMetalDoorTex[1]=new MultyTexture(textures2, true);
		Texture[] textures3={
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/metal_door.png", true),
				Main.asset.getTexture("/coridor/ceiling3.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				Main.asset.getTexture("/coridor/end.png", false),//Текстура сломанной руки и двери
				Main.asset.getTexture("/coridor/ceiling1.png", true),//Текстура потолка
				Main.asset.getTexture("/coridor/lamp.png", true),//Текстура ламп
				Main.asset.getTexture("/coridor/wall.png", true),//Текстура стен коридора
				Main.asset.getTexture("/coridor/floor.png", true),//Текстура пола коридора
				};
		coridorMetalDoorTex[2]=new MultyTexture(textures3, true);	
	}

}
