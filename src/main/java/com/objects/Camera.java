package com.objects;

import com.solmevio.math.Matrix;

/**
 * Follows a look matrix: set() eases towards it every frame, set2() jumps to it at a cut. x, y, z
 * move the camera in its own frame and angle rolls it, in degrees.
 */
public class Camera {

	public int x, y, z, angle;
	// the eased look matrix, and the camera built from it by the last set or set2
	private final Matrix current = new Matrix();
	private final Matrix camera = new Matrix();

	/**
	 * @return the camera matrix, to hand to Graphics3D.setCamera
	 */
	public Matrix getCamera() {
		return camera;
	}

	/**
	 * Moves a quarter of the way towards look.
	 */
	public void set(Matrix look) {
		// Each call closes a quarter of the gap: 0 towards 4096 gives 1024, then 1792. The shift
		// rounds down, so a positive gap of 1 to 3 is never closed, while negative gaps close
		// fully.
		current.m00 += (look.m00 - current.m00) >> 2;
		current.m01 += (look.m01 - current.m01) >> 2;
		current.m02 += (look.m02 - current.m02) >> 2;
		current.m03 += (look.m03 - current.m03) >> 2;
		current.m10 += (look.m10 - current.m10) >> 2;
		current.m11 += (look.m11 - current.m11) >> 2;
		current.m12 += (look.m12 - current.m12) >> 2;
		current.m13 += (look.m13 - current.m13) >> 2;
		current.m20 += (look.m20 - current.m20) >> 2;
		current.m21 += (look.m21 - current.m21) >> 2;
		current.m22 += (look.m22 - current.m22) >> 2;
		current.m23 += (look.m23 - current.m23) >> 2;
		build();
	}

	/**
	 * Jumps to look.
	 */
	public void set2(Matrix look) {
		// For a cut: the easing starts over from look.
		current.set(look);
		build();
	}

	// camera = current, moved by x, y, z along its own axes and rolled by angle about its own z
	private void build() {
		camera.set(current);
		// The offset x, y, z is taken in current's own axes and added to its position.
		camera.setPosition(current.transformX(x, y, z), current.transformY(x, y, z), current.transformZ(x, y, z));
		camera.rotZ2(angle);
	}
}
