package com.solmevio.graphics3d;

public class Vertex {

	// model position
	public int x, y, z;
	// position on the screen
	public int sx, sy;
	// view position, the camera looking down -z: rz is negative in front of it
	public int rx, ry, rz;

	/**
	 * Only the model position is set. sx, sy and rx, ry, rz stay 0 until the vertex is projected.
	 */
	public Vertex(int x, int y, int z) {
		set(x, y, z);
	}

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
