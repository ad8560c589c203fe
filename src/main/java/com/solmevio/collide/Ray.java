/*
 * Carries a ray's start and direction plus its hit result: whether it collided, at what distance,
 * at which point, and on which render object.
 */
package com.solmevio.collide;

import com.solmevio.graphics3d.RenderObject;
import com.solmevio.math.Vector3D;

public class Ray {

	boolean collision = false;
	int distance;
	final Vector3D collisionPoint = new Vector3D();
	RenderObject polygon;

	final Vector3D start = new Vector3D();
	final Vector3D dir = new Vector3D();

	public Ray() {
		reset();
	}


	public void set(boolean collision, int distance, Vector3D pt, RenderObject polygon) {
		this.collision = collision;
		this.distance = distance;
		this.collisionPoint.set(pt);
		this.polygon = polygon;
	}

	/**
	 * Copies only the hit fields, so start and dir stay this ray's own.
	 */
	public void set(Ray other) {
		this.collision = other.collision;
		this.distance = other.distance;
		this.collisionPoint.set(other.collisionPoint);
		this.polygon = other.polygon;
	}

	public boolean isCollision() {
		return collision;
	}

	public int getDistance() {
		return distance;
	}

	public Vector3D getCollisionPoint() {
		return collisionPoint;
	}

	public RenderObject getPolygon() {
		return polygon;
	}

	/**
	 * Marks no hit, with distance at Integer.MAX_VALUE, while start, dir and collisionPoint keep
	 * their values.
	 */
	public void reset() {
		collision = false;
		distance = Integer.MAX_VALUE;
		polygon = null;
	}

	public Vector3D getStart() {
		return start;
	}

	public Vector3D getDir() {
		return dir;
	}

}
