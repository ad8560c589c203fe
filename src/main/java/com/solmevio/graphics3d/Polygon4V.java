/*
 * A quad with a fourth corner d, whose u and v are masked back to 0..255.
 */
package com.solmevio.graphics3d;

/**
 * A convex quad.
 */
public class Polygon4V extends Polygon {

	public Vertex d;
	public int du, dv;

	public Polygon4V(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv,
			Vertex d, byte du, byte dv) {
		super(a, au, av, b, bu, bv, c, cu, cv);
		this.d = d;
		this.du = du & 0xFF;
		this.dv = dv & 0xFF;
	}

	void updateSz() {
		// Example: rz -100, -200, -300, -400 give sz 250; farther quads get larger sz.
		sz = -(a.rz + b.rz + c.rz + d.rz) / 4;
	}

	void paint(Graphics3D g3d, Texture t) {
		paintClipped(g3d, t, new Vertex[] { a, b, c, d }, new int[] { au, bu, cu, du }, new int[] { av, bv, cv, dv });
	}
}
