/*
 * Tests sphere pushes against flat floor meshes at y = 0, and the sphere-versus-box test on the XZ
 * plane. Each case builds a fresh mesh and passes a mutable centre point to SphereCast.sphereCast.
 * The test then checks the returned flag and that the point moves straight out of the floor until
 * it is exactly one radius away, or stays put.
 */
package com.solmevio.collide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Vertex;
import com.solmevio.math.Vector3D;

import org.junit.Test;

public class SphereCastTest {

	/**
	 * Every texture coordinate is zero because only the geometry matters to these tests.
	 */
	private static final byte Z = 0;

	// a floor at y = 0 from -1000 to 1000; its normal points down, into the floor
	private static Mesh floorQuad() {
		Polygon4V q = new Polygon4V(new Vertex(-1000, 0, -1000), Z, Z, new Vertex(1000, 0, -1000), Z, Z,
				new Vertex(1000, 0, 1000), Z, Z, new Vertex(-1000, 0, 1000), Z, Z);
		return new Mesh(null, new RenderObject[] { q });
	}

	private static Mesh floorTriangle() {
		Polygon3V t = new Polygon3V(new Vertex(-1000, 0, -1000), Z, Z, new Vertex(1000, 0, -1000), Z, Z,
				new Vertex(-1000, 0, 1000), Z, Z);
		return new Mesh(null, new RenderObject[] { t });
	}

	@Test
	public void pushesASphereOutOfAQuadAgainstItsNormal() {
		Mesh m = floorQuad();
		// Pins the sign and scale of the quad's normal before the push is checked.
		assertEquals(-4096, ((Polygon4V) m.getPolygons()[0]).ny);
		Vector3D pt = new Vector3D(100, 60, 200);
		// The centre is 60 above the floor and the radius is 100, so the overlap is 40; y becomes
		// 60 + 40 = 100 while x and z stay unchanged.
		assertTrue(SphereCast.sphereCast(m, pt, 100));
		assertEquals(100, pt.x);
		assertEquals(100, pt.y);
		assertEquals(200, pt.z);
	}

	@Test
	public void pushesASphereOutOfATriangle() {
		Vector3D pt = new Vector3D(-500, 30, -500);
		// (-500, -500) has x + z below zero, so it lies inside the triangle; 30 above the floor is
		// pushed to 100.
		assertTrue(SphereCast.sphereCast(floorTriangle(), pt, 100));
		assertEquals(100, pt.y);
	}

	@Test
	public void touchingOrFarSpheresStayPut() {
		Vector3D touching = new Vector3D(0, 100, 0);
		// A distance exactly equal to the radius counts as no hit; x = 5000 lies beyond the quad's
		// edge at 1000.
		assertFalse(SphereCast.sphereCast(floorQuad(), touching, 100));
		assertEquals(100, touching.y);
		Vector3D far = new Vector3D(5000, 50, 0);
		assertFalse(SphereCast.sphereCast(floorQuad(), far, 100));
		assertEquals(5000, far.x);
		assertEquals(50, far.y);
	}

	@Test
	public void nearAnEdgeThePushIsTheDepthPastTheEdge() {
		// the centre is 60 beyond the edge x = 1000 and 80 above the floor: 100 away from the edge
		Vector3D pt = new Vector3D(1060, 80, 0);
		// sqrt(60² + 80²) = 100 equals the radius, so there is no push.
		assertFalse(SphereCast.sphereCast(floorQuad(), pt, 100));
		// 50 from the edge: pushed by 150 - 50 against the normal
		pt.set(1030, 40, 0);
		// sqrt(30² + 40²) = 50, so the push is 150 - 50 = 100 upward: 40 + 100 = 140.
		assertTrue(SphereCast.sphereCast(floorQuad(), pt, 150));
		assertEquals(140, pt.y);
	}

	@Test
	public void sphereAgainstBoxOnTheXZPlane() {
		Vector3D pt = new Vector3D(0, 0, 0);
		// Read as radius 10, then an x range and a z range: the box edge at distance 10 counts as
		// a hit and 11 does not, unlike the strict test in sphereCast.
		assertTrue(SphereCast.isSphereAABBCollision(pt, 10, 10, 20, -5, 5));
		assertFalse(SphereCast.isSphereAABBCollision(pt, 10, 11, 20, -5, 5));
		assertFalse(SphereCast.isSphereAABBCollision(pt, 10, -5, 5, -30, -11));
		assertTrue(SphereCast.isSphereAABBCollision(pt, 10, -5, 5, -30, -10));
	}
}
