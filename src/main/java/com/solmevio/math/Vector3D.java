/*
 * Integer 3D point or direction, changed in place by set and add; dot widens each product to long,
 * then narrows the sum to int.
 */
package com.solmevio.math;

public class Vector3D {

	public int x, y, z;

	public Vector3D() {
	}

	public Vector3D(int x, int y, int z) {
		set(x, y, z);
	}

	public void set(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public void set(Vector3D v) {
		set(v.x, v.y, v.z);
	}

	public void add(int x, int y, int z) {
		this.x += x;
		this.y += y;
		this.z += z;
	}

	public int dot(Vector3D v) {
		return (int) ((long) x * v.x + (long) y * v.y + (long) z * v.z);
	}
}
