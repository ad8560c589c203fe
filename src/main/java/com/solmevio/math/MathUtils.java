package com.solmevio.math;

import com.solmevio.graphics3d.Vertex;

/**
 * Fixed point helpers: angles are whole degrees, sin and cos are scaled by 4096.
 */
public class MathUtils {

	private static final int[] SIN = new int[360];

	static {
		for (int i = 0; i < 360; i++) {
			// Rounds half up, so sin(90) is exactly 4096.
			SIN[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * 4096 + 0.5);
		}
	}

	public static int sin(int deg) {
		// Java's % keeps the sign: -90 % 360 is -90, read as 270.
		deg %= 360;
		return SIN[deg < 0 ? deg + 360 : deg];
	}

	public static int cos(int deg) {
		// cos(0) = sin(90) = 4096.
		return sin(deg + 90);
	}

	public static float invSqrt(float x) {
		// 0 gives Infinity and a negative x gives NaN.
		return (float) (1.0 / Math.sqrt(x));
	}

	/**
	 * The normal of the plane through a, b, c, scaled to 4096: cross(b - a, c - a).
	 */
	public static int[] normal(Vertex a, Vertex b, Vertex c) {
		long ux = b.x - a.x, uy = b.y - a.y, uz = b.z - a.z;
		long vx = c.x - a.x, vy = c.y - a.y, vz = c.z - a.z;
		// The products are taken in long and only then turned into double.
		double nx = uy * vz - uz * vy, ny = uz * vx - ux * vz, nz = ux * vy - uy * vx;
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Collinear or repeated points give the zero vector rather than dividing by 0.
		if (len == 0) {
			return new int[3];
		}
		return new int[] { (int) (nx * 4096 / len), (int) (ny * 4096 / len), (int) (nz * 4096 / len) };
	}

	/**
	 * Tells whether p, lying on the plane with normal nor, is inside the triangle abc.
	 */
	public static boolean isPointOnPolygon(Vector3D p, Vector3D a, Vector3D b, Vector3D c, Vector3D nor) {
		int s1 = side(p, a, b, nor), s2 = side(p, b, c, nor), s3 = side(p, c, a, nor);
		// Accepting either all-positive or all-negative signs works for both windings. A point on
		// an edge (0) counts as inside.
		return (s1 >= 0 && s2 >= 0 && s3 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0);
	}

	/**
	 * Tells whether p, lying on the plane with normal nor, is inside the convex quad abcd.
	 */
	public static boolean isPointOnPolygon(Vector3D p, Vector3D a, Vector3D b, Vector3D c, Vector3D d,
			Vector3D nor) {
		int s1 = side(p, a, b, nor), s2 = side(p, b, c, nor), s3 = side(p, c, d, nor), s4 = side(p, d, a, nor);
		return (s1 >= 0 && s2 >= 0 && s3 >= 0 && s4 >= 0) || (s1 <= 0 && s2 <= 0 && s3 <= 0 && s4 <= 0);
	}

	// the sign of cross(b - a, p - a) along nor: which side of the edge ab the point is on
	private static int side(Vector3D p, Vector3D a, Vector3D b, Vector3D nor) {
		long ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
		long px = p.x - a.x, py = p.y - a.y, pz = p.z - a.z;
		// Each cross component is widened to double before it is multiplied by nor, so the product
		// cannot overflow long.
		double s = (double) (ey * pz - ez * py) * nor.x + (double) (ez * px - ex * pz) * nor.y
				+ (double) (ex * py - ey * px) * nor.z;
		return s > 0 ? 1 : (s < 0 ? -1 : 0);
	}

	/**
	 * @return the squared distance from p to the segment ab, at most Integer.MAX_VALUE
	 */
	public static int distanceToLine(Vector3D p, Vector3D a, Vector3D b) {
		long ex = b.x - a.x, ey = b.y - a.y, ez = b.z - a.z;
		long px = p.x - a.x, py = p.y - a.y, pz = p.z - a.z;
		long len = ex * ex + ey * ey + ez * ez;
		long t = ex * px + ey * py + ez * pz;
		// If t <= 0 the nearest point is a. If len is 0 (a == b) the distance is also to a.
		if (len > 0 && t > 0) {
			// If t >= len, the projection lies past b, so b is nearest.
			if (t >= len) {
				px -= ex;
				py -= ey;
				pz -= ez;
			} else {
				px -= ex * t / len;
				py -= ey * t / len;
				pz -= ez * t / len;
			}
		}
		long d = px * px + py * py + pz * pz;
		// A negative d means the long sum wrapped, so it is reported as the maximum too.
		return d > Integer.MAX_VALUE || d < 0 ? Integer.MAX_VALUE : (int) d;
	}
}
