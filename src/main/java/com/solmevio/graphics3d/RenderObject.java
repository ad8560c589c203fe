package com.solmevio.graphics3d;

/**
 * Something the draw queue can hold. sz is its depth key: larger is farther and is drawn first.
 */
public abstract class RenderObject {

	public int sz;

	// sets sz from the projected corners; a sprite sets it when projected
	void updateSz() {
	}

	abstract void paint(Graphics3D g3d, Texture t);
}
