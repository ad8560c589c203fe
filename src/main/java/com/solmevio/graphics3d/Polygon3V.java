/*
 * A triangle whose depth key is the negated mean of its corners' view z; painting goes through the
 * shared near-plane clipper.
 */
package com.solmevio.graphics3d;

public class Polygon3V extends Polygon {

	public Polygon3V(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv) {
		super(a, au, av, b, bu, bv, c, cu, cv);
	}

	void updateSz() {
		sz = -(a.rz + b.rz + c.rz) / 3;
	}

	void paint(Graphics3D g3d, Texture t) {
		paintClipped(g3d, t, new Vertex[] { a, b, c }, new int[] { au, bu, cu }, new int[] { av, bv, cv });
	}
}
