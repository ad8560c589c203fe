package com.solmevio.example;

import com.demo.Asset;
import com.solmevio.collide.SphereCast;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.math.Vector3D;

import javax.microedition.midlet.MIDlet;

/**
 * An example of SphereCast: a sphere of radius 300 is placed with its centre 100 above the corridor
 * floor of the demo's meshes, then pushed out of it; the centre is printed before and after.
 */
public class SphereCastExample extends MIDlet {

	/**
	 * @return the centre after the push
	 */
	public static Vector3D run() throws Exception {
		// A new Asset, so this cache is not shared with the demo's; scale 1 keeps the file's
		// positions and [0] is the first mesh.
		Mesh floor = new Asset().getMeshes_iceberg("/coridor/coridors.3d", 1, 1, 1)[0];
		Vector3D centre = new Vector3D(0, 100, 0);
		System.out.println("centre before: " + centre.x + ", " + centre.y + ", " + centre.z);
		// The result is read back from centre itself.
		SphereCast.sphereCast(floor, centre, 300);
		System.out.println("centre after: " + centre.x + ", " + centre.y + ", " + centre.z);
		return centre;
	}

	protected void startApp() {
		try {
			run();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The MIDlet ends after one run, whether or not it threw.
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
