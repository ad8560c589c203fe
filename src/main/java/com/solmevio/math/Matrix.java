package com.solmevio.math;

/**
 * A rotation (elements scaled by 4096) and a position: p' = R * p + (m03, m13, m23).
 */
public class Matrix {

	/**
	 * 4096 stands for 1.0, so products of two elements are shifted right by 12.
	 */
	public int m00, m01, m02, m03;
	public int m10, m11, m12, m13;
	public int m20, m21, m22, m23;

	public Matrix() {
		setIdentity();
	}

	public void setIdentity() {
		m00 = m11 = m22 = 4096;
		m01 = m02 = m10 = m12 = m20 = m21 = 0;
		m03 = m13 = m23 = 0;
	}

	public void set(Matrix m) {
		m00 = m.m00; m01 = m.m01; m02 = m.m02; m03 = m.m03;
		m10 = m.m10; m11 = m.m11; m12 = m.m12; m13 = m.m13;
		m20 = m.m20; m21 = m.m21; m22 = m.m22; m23 = m.m23;
	}

	public void setPosition(int x, int y, int z) {
		m03 = x;
		m13 = y;
		m23 = z;
	}

	public void addPosition(int x, int y, int z) {
		m03 += x;
		m13 += y;
		m23 += z;
	}

	/**
	 * Replaces the rotation by a turn of deg degrees about the Y axis; the position stays.
	 */
	public void setRotY(int deg) {
		int s = MathUtils.sin(deg), c = MathUtils.cos(deg);
		m00 = c; m01 = 0; m02 = s;
		m10 = 0; m11 = 4096; m12 = 0;
		m20 = -s; m21 = 0; m22 = c;
	}

	/**
	 * Turns the rotation about the world Y axis (R = Ry * R); the position stays.
	 */
	public void rotY(int deg) {
		int s = MathUtils.sin(deg), c = MathUtils.cos(deg);
		// Row 0 is saved first because the new row 2 needs its old values.
		int a0 = m00, a1 = m01, a2 = m02;
		m00 = (c * a0 + s * m20) >> 12;
		m01 = (c * a1 + s * m21) >> 12;
		m02 = (c * a2 + s * m22) >> 12;
		m20 = (c * m20 - s * a0) >> 12;
		m21 = (c * m21 - s * a1) >> 12;
		m22 = (c * m22 - s * a2) >> 12;
	}

	/**
	 * Turns the rotation about its own X axis (R = R * Rx); the position stays.
	 */
	public void rotX2(int deg) {
		int s = MathUtils.sin(deg), c = MathUtils.cos(deg);
		// Column 1 is saved first because the new column 2 needs its old values.
		int a = m01, b = m11, d = m21;
		m01 = (a * c + m02 * s) >> 12;
		m11 = (b * c + m12 * s) >> 12;
		m21 = (d * c + m22 * s) >> 12;
		m02 = (m02 * c - a * s) >> 12;
		m12 = (m12 * c - b * s) >> 12;
		m22 = (m22 * c - d * s) >> 12;
	}

	/**
	 * Turns the rotation about its own Z axis (R = R * Rz); the position stays.
	 */
	public void rotZ2(int deg) {
		int s = MathUtils.sin(deg), c = MathUtils.cos(deg);
		// Column 0 is saved first because the new column 1 needs its old values.
		int a = m00, b = m10, d = m20;
		m00 = (a * c + m01 * s) >> 12;
		m10 = (b * c + m11 * s) >> 12;
		m20 = (d * c + m21 * s) >> 12;
		m01 = (m01 * c - a * s) >> 12;
		m11 = (m11 * c - b * s) >> 12;
		m21 = (m21 * c - d * s) >> 12;
	}

	/**
	 * this = a * b: b's transform first, then a's. this may be a or b.
	 */
	public void mul(Matrix a, Matrix b) {
		// With elements up to 4096, each sum of three products stays below 3 * 2^24 and fits in an
		// int.
		int r00 = (a.m00 * b.m00 + a.m01 * b.m10 + a.m02 * b.m20) >> 12;
		int r01 = (a.m00 * b.m01 + a.m01 * b.m11 + a.m02 * b.m21) >> 12;
		int r02 = (a.m00 * b.m02 + a.m01 * b.m12 + a.m02 * b.m22) >> 12;
		int r10 = (a.m10 * b.m00 + a.m11 * b.m10 + a.m12 * b.m20) >> 12;
		int r11 = (a.m10 * b.m01 + a.m11 * b.m11 + a.m12 * b.m21) >> 12;
		int r12 = (a.m10 * b.m02 + a.m11 * b.m12 + a.m12 * b.m22) >> 12;
		int r20 = (a.m20 * b.m00 + a.m21 * b.m10 + a.m22 * b.m20) >> 12;
		int r21 = (a.m20 * b.m01 + a.m21 * b.m11 + a.m22 * b.m21) >> 12;
		int r22 = (a.m20 * b.m02 + a.m21 * b.m12 + a.m22 * b.m22) >> 12;
		// The new position is a applied to b's position: a's rotation of it plus a's own position.
		int r03 = a.transformX(b.m03, b.m13, b.m23);
		int r13 = a.transformY(b.m03, b.m13, b.m23);
		int r23 = a.transformZ(b.m03, b.m13, b.m23);
		// Written only after every read, which is why this may be a or b.
		m00 = r00; m01 = r01; m02 = r02; m03 = r03;
		m10 = r10; m11 = r11; m12 = r12; m13 = r13;
		m20 = r20; m21 = r21; m22 = r22; m23 = r23;
	}

	/**
	 * this = the inverse of m, taking m's rotation as orthonormal (its transpose undoes it).
	 */
	public void inverse(Matrix m) {
		// The position is saved before set(m) and before the translation is zeroed below.
		int x = m.m03, y = m.m13, z = m.m23;
		set(m);
		m01 = m.m10; m10 = m.m01;
		m02 = m.m20; m20 = m.m02;
		m12 = m.m21; m21 = m.m12;
		// The zeroed translation makes transformX and the others apply only the transposed
		// rotation, giving the position -R^T * t.
		m03 = 0;
		m13 = 0;
		m23 = 0;
		setPosition(-transformX(x, y, z), -transformY(x, y, z), -transformZ(x, y, z));
	}

	public int transformX(int x, int y, int z) {
		// The sum is taken in long. The shift floors toward negative infinity, so m00 = 2048 and x
		// = -1 give -1.
		return (int) (((long) m00 * x + (long) m01 * y + (long) m02 * z) >> 12) + m03;
	}

	public int transformY(int x, int y, int z) {
		return (int) (((long) m10 * x + (long) m11 * y + (long) m12 * z) >> 12) + m13;
	}

	public int transformZ(int x, int y, int z) {
		return (int) (((long) m20 * x + (long) m21 * y + (long) m22 * z) >> 12) + m23;
	}
}
