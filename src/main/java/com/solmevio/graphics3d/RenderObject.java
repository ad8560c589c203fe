package com.solmevio.graphics3d;

/**
 * Something the draw queue can hold. sz is its depth key: larger is farther and is drawn first.
 */
public abstract class RenderObject {

	public int sz;
}
