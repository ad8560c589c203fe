package com.solmevio.graphics3d;

/**
 * One queued draw: the object, its texture and the clip rectangle [x1, x2) x [y1, y2).
 */
public class TMPElement {

	public RenderObject obj;
	public Texture tex;
	/**
	 * Package-private, so only classes in this package set the clip.
	 */
	int x1, y1, x2, y2;
}
