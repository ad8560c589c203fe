package com.solmevio.graphics3d;

import com.solmevio.math.MathUtils;

/**
 * What triangles and quads share: the corners a, b, c with their u, v (0..255 across the texture),
 * the normal (4096 = 1), the draw mode and the texture's index in the mesh's MultyTexture.
 */
public abstract class Polygon extends RenderObject {

	public Vertex a, b, c;
	public int au, av, bu, bv, cu, cv;
	public int nx, ny, nz;
	public byte mode;
	public int tex;

	Polygon(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv) {
		this.a = a;
		this.b = b;
		this.c = c;
		// & 0xFF turns the byte -1 back into 255.
		this.au = au & 0xFF;
		this.av = av & 0xFF;
		this.bu = bu & 0xFF;
		this.bv = bv & 0xFF;
		this.cu = cu & 0xFF;
		this.cv = cv & 0xFF;
		// The normal comes from the model positions at construction; moving the vertices later
		// does not update it.
		int[] n = MathUtils.normal(a, b, c);
		nx = n[0];
		ny = n[1];
		nz = n[2];
	}

	static boolean inFront(Vertex v) {
		return v.rz <= -Graphics3D.NEAR;
	}

	/**
	 * Draws the corners v with their u, w as a fan of triangles, after cutting away what lies behind
	 * the near plane.
	 */
	void paintClipped(Graphics3D g3d, Texture t, Vertex[] v, int[] u, int[] w) {
		// Shared scratch arrays of the Graphics3D: one polygon is clipped at a time.
		Vertex[] out = g3d.clipped;
		int[] ou = g3d.clippedU, ow = g3d.clippedV;
		int n = 0;
		for (int i = 0; i < v.length; i++) {
			// The last corner wraps to the first, closing the outline.
			int j = (i + 1) % v.length;
			Vertex p = v[i], q = v[j];
			// Only screen position and depth are copied: a corner in front was projected this
			// frame.
			if (inFront(p)) {
				out[n].sx = p.sx;
				out[n].sy = p.sy;
				out[n].rz = p.rz;
				ou[n] = u[i];
				ow[n++] = w[i];
			}
			if (inFront(p) != inFront(q)) {
				// where the edge crosses the near plane: a share num / den of the way from p to q
				long num = -Graphics3D.NEAR - p.rz, den = q.rz - p.rz;
				Vertex c = out[n];
				// For rz -32 and -160: num is -32 and den is -128, a quarter of the way.
				c.rx = (int) (p.rx + (q.rx - p.rx) * num / den);
				c.ry = (int) (p.ry + (q.ry - p.ry) * num / den);
				c.rz = -Graphics3D.NEAR;
				// The new corner lies on the near plane, so project always gives it a screen
				// position.
				g3d.project(c);
				ou[n] = (int) (u[i] + (u[j] - u[i]) * num / den);
				ow[n++] = (int) (w[i] + (w[j] - w[i]) * num / den);
			}
		}
		// A fan from out[0] needs a convex outline; with fewer than 3 corners left nothing is
		// drawn.
		for (int i = 1; i + 1 < n; i++) {
			if (t.perspective) {
				Texturing.paintPers(g3d, t, out[0], ou[0], ow[0], out[i], ou[i], ow[i], out[i + 1], ou[i + 1],
						ow[i + 1], 0, mode, 24);
			} else {
				Texturing.paintAffine(g3d, t, out[0], ou[0], ow[0], out[i], ou[i], ow[i], out[i + 1], ou[i + 1],
						ow[i + 1], 0, mode, 0);
			}
		}
	}
}
