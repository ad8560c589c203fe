package com.solmevio.graphics3d;

import com.solmevio.math.MathUtils;

/**
 * A textured triangle; u, v run 0..255 across its texture, tex is the texture's index in the mesh's
 * MultyTexture.
 */
public class Polygon3V extends RenderObject {

	public Vertex a, b, c;
	public int au, av, bu, bv, cu, cv;
	// normal, 4096 = 1
	public int nx, ny, nz;
	public byte mode;
	public int tex;

	public Polygon3V(Vertex a, byte au, byte av, Vertex b, byte bu, byte bv, Vertex c, byte cu, byte cv) {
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
}
