package com.solmevio.graphics3d;

/**
 * RGB pixels, w x h. perspective picks the perspective-correct fill for the polygons that use it.
 */
public class Texture {

	private int[] pixels;
	public final int w, h;
	public boolean perspective;

	public Texture(int[] rgb, int w, int h) {
		// Keeps the caller's array itself, not a copy, so later writes to rgb show here.
		this.pixels = rgb;
		this.w = w;
		this.h = h;
	}

	public static Texture createTexture(int[] rgb, int w, int h) {
		return new Texture(rgb, w, h);
	}

	public int[] getPixels() {
		return pixels;
	}
}
