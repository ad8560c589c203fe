package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

import javax.microedition.lcdui.Graphics;

/**
 * The renderer: an RGB buffer, a camera, a perspective projection and a draw queue.
 */
public class Graphics3D {

	// polygons are cut where they come nearer to the camera than this
	public static final int NEAR = 64;
	// screen coordinates are held within this bound, so the fill's arithmetic cannot overflow
	private static final long FAR_EDGE = 1 << 28;

	/**
	 * Polygons farther than this are skipped; shared by all instances.
	 */
	public static int drawDist = Integer.MAX_VALUE;

	public int[] display;
	public int width, height;
	public RenderBuffer buffer = new RenderBuffer();

	private final int pixelSize;
	private int perspective = 4096;
	// the picture's width over its height; the buffer's own proportions keep pixels square
	private float aspectRatio;
	private final Matrix invCamera = new Matrix();
	// the clip rectangle of the element being drawn: [clipX1, clipX2) x [clipY1, clipY2)
	int clipX1, clipY1, clipX2, clipY2;
	// a polygon cut by the near plane: one corner more at most
	final Vertex[] clipped = { new Vertex(0, 0, 0), new Vertex(0, 0, 0), new Vertex(0, 0, 0), new Vertex(0, 0, 0),
			new Vertex(0, 0, 0) };
	final int[] clippedU = new int[5], clippedV = new int[5];

	public Graphics3D(int w, int h) {
		this(w, h, 1);
	}

	/**
	 * @param pixelSize the size on the screen of one buffer pixel
	 */
	public Graphics3D(int w, int h, int pixelSize) {
		this.pixelSize = pixelSize;
		// Rounded down: 240 wide with pixelSize 3 gives 80 buffer pixels.
		width = w / pixelSize;
		height = h / pixelSize;
		display = new int[width * height];
		// The default ratio gives x and y the same scale, so pixels come out square.
		aspectRatio = (float) width / height;
		setClip(0, 0, width, height);
	}

	public int getHeight() {
		return height;
	}

	public void setDrawDist(int d) {
		drawDist = d;
	}

	/**
	 * @param p the focal length in 1/4096ths of the view width
	 */
	public void setPerspective(int p) {
		perspective = p;
	}

	/**
	 * The y scale is the x scale times ratio times the buffer's height over its width.
	 */
	public void setAspectRatio(float ratio) {
		aspectRatio = ratio;
	}

	public void setCamera(Matrix m) {
		// Only the inverse is kept; a later change to m counts only after setCamera is called
		// again.
		invCamera.inverse(m);
	}

	public Matrix getInvCamera() {
		return invCamera;
	}

	/**
	 * @return a new matrix: the inverse camera times the model matrix
	 */
	public Matrix computeFinalMatrix(Matrix model) {
		Matrix m = new Matrix();
		// Model first, then the inverse camera.
		m.mul(invCamera, model);
		return m;
	}

	public void transformAndProjectVertices(Vertex[] v, Matrix m) {
		for (int i = 0; i < v.length; i++) {
			Vertex p = v[i];
			p.rx = m.transformX(p.x, p.y, p.z);
			p.ry = m.transformY(p.x, p.y, p.z);
			p.rz = m.transformZ(p.x, p.y, p.z);
			project(p);
		}
	}

	// screen position from the view position; a vertex behind the near plane keeps its old one
	void project(Vertex p) {
		// The camera looks along -z: a point with rz above -64, near or behind it, is not
		// projected.
		if (p.rz <= -NEAR) {
			// With perspective 4096 and width 240: f = 983040; rx 100, rz -1000 gives w = 4096000
			// and sx = 120 + 24 = 144.
			long f = (long) perspective * width;
			long w = -4096L * p.rz;
			// Clamped, so vertices just past the near plane cannot send the offset out of int
			// range.
			p.sx = width / 2 + clampEdge(p.rx * f / w);
			// Screen y grows downward, hence the minus. With aspectRatio = width / height the y
			// scale equals the x scale.
			p.sy = height / 2 - clampEdge(p.ry * (long) (f * aspectRatio * height / width) / w);
		}
	}

	private static int clampEdge(long v) {
		return (int) (v > FAR_EDGE ? FAR_EDGE : (v < -FAR_EDGE ? -FAR_EDGE : v));
	}

	void setClip(int x1, int y1, int x2, int y2) {
		// Clamped to the buffer, so callers may pass any rectangle.
		clipX1 = Math.max(0, x1);
		clipY1 = Math.max(0, y1);
		clipX2 = Math.min(width, x2);
		clipY2 = Math.min(height, y2);
	}

	public void addMesh(Mesh mesh) {
		addMesh(mesh, 0, 0, width, height);
	}

	/**
	 * Queues the mesh's polygons nearer than drawDist; they are drawn inside the rectangle [x1, x2) x
	 * [y1, y2).
	 */
	public void addMesh(Mesh mesh, int x1, int y1, int x2, int y2) {
		RenderObject[] p = mesh.getPolygons();
		for (int i = 0; i < p.length; i++) {
			// sz is from the last project; a mesh not projected this frame is judged by stale
			// depths.
			if (p[i].sz <= drawDist) {
				buffer.add(p[i], mesh.getTexture(((Polygon) p[i]).tex), x1, y1, x2, y2);
			}
		}
	}

	public void addMeshImage(MeshImage img, int x1, int y1, int x2, int y2) {
		Mesh mesh = img.getMesh();
		// Animate, then project, then queue. The offset is added after queueing, but the sort runs
		// only at render, so it still counts; the next project overwrites it.
		mesh.animate(img.getAnimation());
		mesh.project(this, img.matrix);
		addMesh(mesh, x1, y1, x2, y2);
		mesh.offsetSz(img.offsetSz);
	}

	/**
	 * Queues the element's object with its texture; a polygon's depth is taken from its projected
	 * corners now, a sprite's when it was projected.
	 */
	public void addRenderObject(TMPElement e, int x1, int y1, int x2, int y2) {
		// For a sprite this does nothing; its depth was set by its own project.
		e.obj.updateSz();
		buffer.add(e.obj, e.tex, x1, y1, x2, y2);
	}

	/**
	 * Draws the queue far to near and empties it.
	 */
	public void render() {
		buffer.paint(this);
	}

	public void clear(int rgb) {
		clear(rgb, display.length);
	}

	/**
	 * Fills the first n pixels.
	 */
	public void clear(int rgb, int n) {
		// n past the buffer is cut to its length; n of 0 or less fills nothing.
		for (int i = Math.min(n, display.length) - 1; i >= 0; i--) {
			display[i] = rgb;
		}
	}

	/**
	 * Draws the buffer at x, y, no lower than screenHeight.
	 */
	public void flush(Graphics g, int x, int y, int screenHeight) {
		// Rounded up: screenHeight 100, y 0, pixelSize 3 gives 34 rows, capped by the buffer's
		// height.
		int rows = Math.min(height, (screenHeight - y + pixelSize - 1) / pixelSize);
		if (pixelSize == 1) {
			if (rows > 0) {
				g.drawRGB(display, 0, width, x, y, width, rows, false);
			}
			return;
		}
		// Each row is widened once into line, then drawn pixelSize times down.
		int[] line = new int[width * pixelSize];
		for (int j = 0; j < rows; j++) {
			for (int i = 0; i < line.length; i++) {
				// i / pixelSize repeats each buffer pixel pixelSize times across.
				line[i] = display[j * width + i / pixelSize];
			}
			for (int k = 0; k < pixelSize; k++) {
				g.drawRGB(line, 0, line.length, x, y + j * pixelSize + k, line.length, 1, false);
			}
		}
	}

	public void destroy() {
		// Afterwards any drawing through this instance throws NullPointerException.
		display = null;
		buffer = null;
	}
}
