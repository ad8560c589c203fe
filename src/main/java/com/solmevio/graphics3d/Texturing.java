package com.solmevio.graphics3d;

/**
 * Fills textured triangles into a Graphics3D's buffer, inside its clip rectangle. u, v run 0..255
 * across the texture. Draw modes: 0 opaque, 2 half-transparent, 4 darkens (multiplies what is behind
 * by the texel), 8 adds light (clamped).
 */
public class Texturing {

	/**
	 * Affine fill from the vertices' sx, sy. shade is 0 in every call, the texels as they are; step is
	 * not used.
	 */
	public static void paintAffine(Graphics3D g3d, Texture tex, Vertex a, int au, int av, Vertex b, int bu,
			int bv, Vertex c, int cu, int cv, int shade, byte mode, int step) {
		fill(g3d, tex, a, au, av, b, bu, bv, c, cu, cv, mode, 0);
	}

	/**
	 * Perspective-correct fill from the vertices' sx, sy and rz, dividing once every step pixels.
	 */
	public static void paintPers(Graphics3D g3d, Texture tex, Vertex a, int au, int av, Vertex b, int bu,
			int bv, Vertex c, int cu, int cv, int shade, byte mode, int step) {
		// Clamped to at least 1 because step 0 is how fill and span choose the affine path.
		fill(g3d, tex, a, au, av, b, bu, bv, c, cu, cv, mode, Math.max(1, step));
	}

	// Per corner: x, y, then u and v in 16.16 (affine), or u/w, v/w and 1/w (perspective, w the
	// depth in front of the camera, at least 1).
	private static void fill(Graphics3D g3d, Texture tex, Vertex a, int au, int av, Vertex b, int bu, int bv,
			Vertex c, int cu, int cv, byte mode, int step) {
		if (tex == null) {
			return;
		}
		// Corners are built before sorting, so each keeps its own u, v whatever its screen order.
		long[] p = corner(a, au, av, step);
		long[] q = corner(b, bu, bv, step);
		long[] r = corner(c, cu, cv, step);
		long[] t;
		// Three swaps sort the corners by y: p on top, r at the bottom, q between.
		if (q[1] < p[1]) {
			t = p; p = q; q = t;
		}
		if (r[1] < q[1]) {
			t = q; q = r; r = t;
		}
		if (q[1] < p[1]) {
			t = p; p = q; q = t;
		}
		// Rows y0 up to, not including, y1. A triangle with no height gives no rows, so lerp never
		// divides by a zero dy.
		int y0 = (int) Math.max(p[1], g3d.clipY1);
		int y1 = (int) Math.min(r[1], g3d.clipY2);
		long[] e1 = new long[5];
		long[] e2 = new long[5];
		for (int y = y0; y < y1; y++) {
			lerp(p, r, y, e1);
			// Rows above q use the edge p..q and the others use q..r. In both cases y lies inside
			// the edge, so dy is above 0.
			if (y < q[1]) {
				lerp(p, q, y, e2);
			} else {
				lerp(q, r, y, e2);
			}
			if (e1[0] > e2[0]) {
				t = e1; e1 = e2; e2 = t;
			}
			span(g3d, tex, y, e1, e2, mode, step);
		}
	}

	private static long[] corner(Vertex v, int u, int w, int step) {
		long[] k = { v.sx, v.sy, (long) u << 16, (long) w << 16, 0 };
		if (step > 0) {
			// 1/w in units of 2^30 for a depth at or behind the camera counts as depth 1. For
			// example, depth 1024 gives iz = 2^20.
			long iz = (1L << 30) / Math.max(1, -v.rz);
			// Multiplying u << 16 by iz and shifting back gives u * iz; at divides it out again.
			k[2] = k[2] * iz >> 16;
			k[3] = k[3] * iz >> 16;
			k[4] = iz;
		}
		return k;
	}

	// the edge p..q at row y: x, then the attributes
	private static void lerp(long[] p, long[] q, int y, long[] out) {
		long dy = q[1] - p[1];
		long n = y - p[1];
		out[0] = p[0] + (q[0] - p[0]) * n / dy;
		for (int i = 2; i < 5; i++) {
			out[i] = p[i] + (q[i] - p[i]) * n / dy;
		}
	}

	private static void span(Graphics3D g3d, Texture tex, int y, long[] l, long[] r, byte mode, int step) {
		int x0 = (int) Math.max(l[0], g3d.clipX1);
		int x1 = (int) Math.min(r[0], g3d.clipX2);
		if (x0 >= x1) {
			return;
		}
		// At least 1, so a span of zero width does not divide by zero.
		long dx = Math.max(1, r[0] - l[0]);
		int[] dst = g3d.display;
		int[] src = tex.getPixels();
		int tw = tex.w, th = tex.h;
		int off = y * g3d.width;
		long u, v, du, dv;
		if (step == 0) {
			du = (r[2] - l[2]) / dx;
			dv = (r[3] - l[3]) / dx;
			// Starts at x0, not at l[0], so a span clipped on the left keeps its texture offset.
			u = l[2] + du * (x0 - l[0]);
			v = l[3] + dv * (x0 - l[0]);
			// Affine spans run as one piece with constant steps.
			step = x1 - x0;
		} else {
			u = at(l, r, 2, x0, dx);
			v = at(l, r, 3, x0, dx);
			du = dv = 0;
		}
		for (int x = x0; x < x1;) {
			int n = Math.min(step, x1 - x);
			// Affine corners leave index 4 at 0, so only perspective spans divide again, once
			// every n pixels.
			if (l[4] != 0) {
				long u2 = at(l, r, 2, x + n, dx), v2 = at(l, r, 3, x + n, dx);
				du = (u2 - u) / n;
				dv = (v2 - v) / n;
			}
			for (int end = x + n; x < end; x++) {
				// Keeps 8.8 bits of u and v, so the texture repeats every 256. For example, u =
				// 128.0 gives column tw / 2.
				int s = src[(int) (((v >> 8) & 0xFFFF) * th >> 16) * tw + (int) (((u >> 8) & 0xFFFF) * tw >> 16)];
				dst[off + x] = blend(dst[off + x], s, mode);
				u += du;
				v += dv;
			}
		}
	}

	// the true u (i = 2) or v (i = 3) in 16.16 at column x, dividing out the interpolated 1/w
	private static long at(long[] l, long[] r, int i, int x, long dx) {
		long n = x - l[0];
		long iz = l[4] + (r[4] - l[4]) * n / dx;
		long a = l[i] + (r[i] - l[i]) * n / dx;
		// A non-positive 1/w gives 0 instead of dividing by it.
		return iz <= 0 ? 0 : (a << 16) / iz;
	}

	static int blend(int d, int s, int mode) {
		switch (mode) {
		case 2:
			// Clearing each channel's low bit before halving keeps it from shifting into the
			// channel below.
			return ((d & 0xFEFEFE) >> 1) + ((s & 0xFEFEFE) >> 1);
		case 4:
			// The + 1 lets texel 255 leave d unchanged: d * 256 >> 8 = d.
			return ((d >> 16 & 0xFF) * ((s >> 16 & 0xFF) + 1) >> 8) << 16
					| ((d >> 8 & 0xFF) * ((s >> 8 & 0xFF) + 1) >> 8) << 8 | (d & 0xFF) * ((s & 0xFF) + 1) >> 8;
		case 8:
			// Each channel is clamped on its own, so a carry never reaches the next channel.
			return Math.min(255, (d >> 16 & 0xFF) + (s >> 16 & 0xFF)) << 16
					| Math.min(255, (d >> 8 & 0xFF) + (s >> 8 & 0xFF)) << 8 | Math.min(255, (d & 0xFF) + (s & 0xFF));
		default:
			// Mode 0, and any mode not listed, writes the texel as it is.
			return s;
		}
	}
}
