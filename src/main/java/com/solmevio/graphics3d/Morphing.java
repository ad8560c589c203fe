package com.solmevio.graphics3d;

/**
 * Vertex animation between keyframes: 1024 frame units a keyframe, positions between two keyframes
 * interpolated, frames past the last keyframe held at it.
 */
public class Morphing {

	// per keyframe x, y, z of each vertex
	private final int[][] keys;
	private int frame;

	private Morphing(int[][] keys) {
		this.keys = keys;
	}

	/**
	 * Copies the keyframes' vertex positions; the meshes may be changed or dropped afterwards.
	 */
	public static Morphing create(Mesh[] keyframes) {
		// At least one keyframe is needed, and every one must have as many vertices as the mesh
		// animated.
		int[][] keys = new int[keyframes.length][];
		for (int k = 0; k < keys.length; k++) {
			Vertex[] v = keyframes[k].vertices;
			keys[k] = new int[v.length * 3];
			for (int i = 0; i < v.length; i++) {
				keys[k][i * 3] = v[i].x;
				keys[k][i * 3 + 1] = v[i].y;
				keys[k][i * 3 + 2] = v[i].z;
			}
		}
		return new Morphing(keys);
	}

	public void setFrame(int f) {
		frame = f;
	}

	public int getFrame() {
		return frame;
	}

	void apply(Vertex[] v) {
		// Frame 2560 gives keyframe 2 and t 512: halfway from keyframe 2 to 3.
		int k = Math.max(0, frame) >> 10;
		// At or past the last keyframe t is 0, so p is held.
		int t = k < keys.length - 1 ? frame & 1023 : 0;
		int[] p = keys[Math.min(k, keys.length - 1)];
		int[] q = keys[Math.min(k + 1, keys.length - 1)];
		for (int i = 0; i < v.length; i++) {
			int j = i * 3;
			// (q - p) * t must fit an int: keyframe differences up to about two million.
			v[i].set(p[j] + ((q[j] - p[j]) * t >> 10), p[j + 1] + ((q[j + 1] - p[j + 1]) * t >> 10),
					p[j + 2] + ((q[j + 2] - p[j + 2]) * t >> 10));
		}
	}
}
