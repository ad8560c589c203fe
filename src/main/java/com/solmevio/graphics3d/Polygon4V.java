package com.solmevio.graphics3d;

/**
 * A convex quad, drawn as the triangles abc and acd.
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
		sz = -(a.rz + b.rz + c.rz + d.rz) / 4;
	}

	void paint(Graphics3D g3d, Texture t) {
		if (inFront(a) && inFront(b) && inFront(c) && inFront(d)) {
			paintTriangle(g3d, t, a, au, av, b, bu, bv, c, cu, cv);
			paintTriangle(g3d, t, a, au, av, c, cu, cv, d, du, dv);
		}
	}
}
