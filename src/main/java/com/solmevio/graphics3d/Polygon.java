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
		this.au = au & 0xFF;
		this.av = av & 0xFF;
		this.bu = bu & 0xFF;
		this.bv = bv & 0xFF;
		this.cu = cu & 0xFF;
		this.cv = cv & 0xFF;
		int[] n = MathUtils.normal(a, b, c);
		nx = n[0];
		ny = n[1];
		nz = n[2];
	}

	static boolean inFront(Vertex v) {
		return v.rz <= -Graphics3D.NEAR;
	}

	void paintTriangle(Graphics3D g3d, Texture t, Vertex a, int au, int av, Vertex b, int bu, int bv, Vertex c,
			int cu, int cv) {
		if (t.perspective) {
			Texturing.paintPers(g3d, t, a, au, av, b, bu, bv, c, cu, cv, 0, mode, 24);
		} else {
			Texturing.paintAffine(g3d, t, a, au, av, b, bu, bv, c, cu, cv, 0, mode, 0);
		}
	}
}
