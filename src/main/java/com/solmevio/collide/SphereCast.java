package com.solmevio.collide;

import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.math.MathUtils;
import com.solmevio.math.Vector3D;

/**
 * The scratch vectors are shared statics, so these methods are not reentrant and must not run on
 * several threads at once.
 */
public class SphereCast {

	private final static Vector3D temp = new Vector3D();
	private final static Vector3D nor = new Vector3D();
	private final static Vector3D v1 = new Vector3D();
	private final static Vector3D v2 = new Vector3D();
	private final static Vector3D v3 = new Vector3D();
	private final static Vector3D v4 = new Vector3D();

	/**
	 * Tests the sphere's bounds against an axis-aligned box on the XZ plane.
	 *
	 * @param pt sphere center
	 * @param r  sphere radius
	 */
	public static boolean isSphereAABBCollision(Vector3D pt, int r, int minX, int maxX, int minZ, int maxZ) {
		return pt.x + r >= minX && pt.z + r >= minZ && pt.x - r <= maxX && pt.z - r <= maxZ;
	}

	/**
	 * Pushes the sphere center out of every mesh polygon it penetrates.
	 *
	 * @return true if the center was moved
	 */
	public static boolean sphereCast(Mesh mesh, Vector3D pt, int r) {
		// Each push moves pt before the next polygon is tested, so later polygons see the
		// corrected position and the result depends on polygon order.
		RenderObject[] polys = mesh.getPolygons();
		boolean col = false;
		for (int j = 0; j < polys.length; j++) {
			RenderObject p = polys[j];
			int h = Integer.MAX_VALUE;
			if (p instanceof Polygon3V) {
				Polygon3V p3v = (Polygon3V) p;
				Vertex a = p3v.a, b = p3v.b, c = p3v.c;

				// skip polygons whose bounding box is outside the sphere's bounds
				if (max(a.x, b.x, c.x) < pt.x - r || min(a.x, b.x, c.x) > pt.x + r || max(a.z, b.z, c.z) < pt.z - r || min(a.z, b.z, c.z) > pt.z + r || max(a.y, b.y, c.y) < pt.y - r || min(a.y, b.y, c.y) > pt.y + r)
					continue;
				v1.set(a.x, a.y, a.z);
				v2.set(b.x, b.y, b.z);
				v3.set(c.x, c.y, c.z);
				nor.set(p3v.nx, p3v.ny, p3v.nz);
				h = distanceSphereToPolygon(v1, v2, v3, nor, pt, r);

			} else if (p instanceof Polygon4V) {
				Polygon4V p4v = (Polygon4V) p;
				Vertex a = p4v.a, b = p4v.b, c = p4v.c, d = p4v.d;

				if (max(a.x, b.x, c.x, d.x) < pt.x - r || min(a.x, b.x, c.x, d.x) > pt.x + r || max(a.z, b.z, c.z, d.z) < pt.z - r || min(a.z, b.z, c.z, d.z) > pt.z + r || max(a.y, b.y, c.y, d.y) < pt.y - r || min(a.y, b.y, c.y, d.y) > pt.y + r)
					continue;
				v1.set(a.x, a.y, a.z);
				v2.set(b.x, b.y, b.z);
				v3.set(c.x, c.y, c.z);
				v4.set(d.x, d.y, d.z);
				nor.set(p4v.nx, p4v.ny, p4v.nz);
				h = distanceSphereToPolygon(v1, v2, v3, v4, nor, pt, r);
			}
			// A depth of 0 or less means touching only, so the center is not moved.
			if (h != Integer.MAX_VALUE && h > 0) {
				// Normals are fixed point with 4096 as 1.0; >> 12 scales the push back, e.g. nor.y
				// 4096 and h 10 moves the center by -10 in y.
				pt.add(-nor.x * h >> 12, -nor.y * h >> 12, -nor.z * h >> 12);
				col = true;
			}
		}
		return col;
	}

	private static int min(int a, int b, int c) {
		return min(min(a, b), c);
	}

	private static int max(int a, int b, int c) {
		return max(max(a, b), c);
	}

	private static int min(int a, int b, int c, int d) {
		return min(min(a, b), min(c, d));
	}

	private static int max(int a, int b, int c, int d) {
		return max(max(a, b), max(c, d));
	}

	private static int min(int a, int b) {
		return a < b ? a : b;
	}

	private static int max(int a, int b) {
		return a > b ? a : b;
	}

	/**
	 * @return how deep the sphere penetrates the triangle, or Integer.MAX_VALUE if it doesn't reach it.
	 */
	private static int distanceSphereToPolygon(Vector3D a, Vector3D b, Vector3D c, Vector3D nor, Vector3D pt, int r) {
		// signed distance from the center to the polygon plane
		temp.set(pt.x - a.x, pt.y - a.y, pt.z - a.z);
		// The dot product carries the normal's 4096 scale, so the shift returns the distance to
		// world units.
		int dist = temp.dot(nor) >> 12;
		// Only the front side is limited; a center any distance behind the plane still goes on to
		// the polygon tests.
		if (dist > r)
			return Integer.MAX_VALUE;
		// project the center onto the plane and test whether it lies inside the polygon
		temp.set(pt.x - (nor.x * dist >> 12), pt.y - (nor.y * dist >> 12), pt.z - (nor.z * dist >> 12));
		if (MathUtils.isPointOnPolygon(temp, a, b, c, nor)) {
			int h = dist < 0 ? -dist : dist;
			return r - h;
		}
		// otherwise use the nearest edge
		int dab = MathUtils.distanceToLine(pt, a, b);
		int dbc = MathUtils.distanceToLine(pt, b, c);
		int dac = MathUtils.distanceToLine(pt, c, a);
		int min = dab < dbc ? dab : dbc;
		min = min < dac ? min : dac;
		// edge distances are squared, so compare against r * r
		if (min <= r * r) {
			// 1 / invSqrt turns the squared edge distance back into a length, so the result is the
			// depth past the nearest edge.
			return r - (int) (1f / MathUtils.invSqrt(min));
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * @return how deep the sphere penetrates the quad, or Integer.MAX_VALUE if it doesn't reach it.
	 */
	private static int distanceSphereToPolygon(Vector3D a, Vector3D b, Vector3D c, Vector3D d, Vector3D nor, Vector3D pt,
			int r) {
		temp.set(pt.x - a.x, pt.y - a.y, pt.z - a.z);
		int dist = temp.dot(nor) >> 12;
		if (dist > r)
			return Integer.MAX_VALUE;
		temp.set(pt.x - (nor.x * dist >> 12), pt.y - (nor.y * dist >> 12), pt.z - (nor.z * dist >> 12));
		if (MathUtils.isPointOnPolygon(temp, a, b, c, d, nor)) {
			int h = dist < 0 ? -dist : dist;
			return r - h;
		}
		int dab = MathUtils.distanceToLine(pt, a, b);
		int dbc = MathUtils.distanceToLine(pt, b, c);
		int dcd = MathUtils.distanceToLine(pt, c, d);
		int dda = MathUtils.distanceToLine(pt, d, a);
		int min = dab < dbc ? dab : dbc;
		min = min < dcd ? min : dcd;
		min = min < dda ? min : dda;
		// edge distances are squared, so compare against r * r
		if (min <= r * r) {
			return r - (int) (1f / MathUtils.invSqrt(min));
		}
		return Integer.MAX_VALUE;
	}

}
