package com.solmevio.home;

import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Vertex;

/**
 * An opening through which a room is seen: what is behind it is drawn only inside its screen
 * bounds.
 */
public class Portal {

	private final Vertex[] opening;
	public int minx, miny, maxx, maxy;

	public Portal(Vertex[] opening) {
		this.opening = opening;
	}

	/**
	 * Projects the opening with g3d's camera and leaves its screen bounds, clipped to [x1, x2) x [y1,
	 * y2), in minx..maxy. An opening crossing the near plane is taken to cover the whole rectangle.
	 *
	 * @return whether any of it shows
	 */
	public boolean isVisible(Graphics3D g3d, int x1, int y1, int x2, int y2) {
		// Writes sx, sy and rz into the opening's own vertices, again on every call.
		g3d.transformAndProjectVertices(opening, g3d.getInvCamera());
		minx = miny = Integer.MAX_VALUE;
		maxx = maxy = Integer.MIN_VALUE;
		int behind = 0;
		for (int i = 0; i < opening.length; i++) {
			Vertex v = opening[i];
			// A corner nearer than NEAR counts as behind.
			if (v.rz > -Graphics3D.NEAR) {
				behind++;
			}
			minx = Math.min(minx, v.sx);
			miny = Math.min(miny, v.sy);
			maxx = Math.max(maxx, v.sx);
			maxy = Math.max(maxy, v.sy);
		}
		// If every corner is behind, or the opening has no corners, the bounds collapse to x1, y1
		// and the method returns false.
		if (behind == opening.length) {
			minx = maxx = x1;
			miny = maxy = y1;
		} else if (behind > 0) {
			// A near corner's screen position is not used. The whole rectangle is taken instead.
			minx = x1;
			miny = y1;
			maxx = x2;
			maxy = y2;
		}
		minx = Math.max(minx, x1);
		miny = Math.max(miny, y1);
		maxx = Math.min(maxx, x2);
		maxy = Math.min(maxy, y2);
		return minx < maxx && miny < maxy;
	}
}
