package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

/**
 * A camera-facing textured rectangle, texture size x scale world units, centred on its position
 * shifted by its offset. alpha (0..256) mixes it with what is behind when fade is on, or scales the
 * light it adds when fade is off.
 */
public class Sprite extends RenderObject {

	private Texture texture;
	private int scale, x, y, z, dx, dy;
	public int alpha = 256;
	public boolean fade = true;
	// the projected corners, top left and bottom right
	private final Vertex tl = new Vertex(0, 0, 0);
	private final Vertex br = new Vertex(0, 0, 0);

	public Sprite(Texture texture, int scale, int x, int y, int z) {
		this.texture = texture;
		this.scale = scale;
		setPosition(x, y, z);
	}

	public void setPosition(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void setOffset(int dx, int dy) {
		this.dx = dx;
		this.dy = dy;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setTexture(Texture t) {
		texture = t;
	}

	public void project(Graphics3D g3d, Matrix m) {
		int cx = m.transformX(x, y, z) + dx;
		int cy = m.transformY(x, y, z) + dy;
		int rz = m.transformZ(x, y, z);
		// With no texture the size is 0, and paint then draws nothing.
		int hw = texture == null ? 0 : texture.w * scale / 2;
		int hh = texture == null ? 0 : texture.h * scale / 2;
		tl.rx = cx - hw;
		// View y grows upward, so the top edge is +hh.
		tl.ry = cy + hh;
		br.rx = cx + hw;
		br.ry = cy - hh;
		tl.rz = br.rz = rz;
		g3d.project(tl);
		g3d.project(br);
		sz = -rz;
	}

	void paint(Graphics3D g3d, Texture t) {
		// A sprite behind the near plane was not projected this frame; a zero or inverted size
		// draws nothing.
		if (!Polygon.inFront(tl) || br.sx <= tl.sx || br.sy <= tl.sy) {
			return;
		}
		int x0 = Math.max(tl.sx, g3d.clipX1), x1 = Math.min(br.sx, g3d.clipX2);
		int y0 = Math.max(tl.sy, g3d.clipY1), y1 = Math.min(br.sy, g3d.clipY2);
		// From the unclipped corners, so a sprite cut by the clip keeps its texture scale.
		int w = br.sx - tl.sx, h = br.sy - tl.sy;
		// Pixels come from the queued texture t, while the size came from the sprite's own
		// texture.
		int[] src = t.getPixels();
		int[] dst = g3d.display;
		for (int y = y0; y < y1; y++) {
			// In long to keep the product from overflowing: 100 rows on screen from a 50-row
			// texture maps row 30 to 15.
			int row = (int) ((long) (y - tl.sy) * t.h / h) * t.w;
			for (int x = x0; x < x1; x++) {
				int s = src[row + (int) ((long) (x - tl.sx) * t.w / w)];
				int i = y * g3d.width + x;
				dst[i] = fade ? mix(dst[i], s, alpha) : Texturing.blend(dst[i], mix(0, s, alpha), 8);
			}
		}
	}

	// d + (s - d) * alpha / 256, by channel
	private static int mix(int d, int s, int alpha) {
		// alpha 128 mixing 0 with 200 gives 100; alpha 256 gives s exactly. Outside 0..256 a
		// channel can leave 0..255.
		int r = (d >> 16 & 0xFF) + (((s >> 16 & 0xFF) - (d >> 16 & 0xFF)) * alpha >> 8);
		int g = (d >> 8 & 0xFF) + (((s >> 8 & 0xFF) - (d >> 8 & 0xFF)) * alpha >> 8);
		int b = (d & 0xFF) + (((s & 0xFF) - (d & 0xFF)) * alpha >> 8);
		return r << 16 | g << 8 | b;
	}
}
