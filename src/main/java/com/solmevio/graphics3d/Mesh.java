package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

/**
 * Polygons sharing one vertex array, textured from one MultyTexture.
 */
public class Mesh {

	Vertex[] vertices;
	private RenderObject[] polygons;
	private MultyTexture texture;

	public Mesh(Vertex[] vertices, RenderObject[] polygons) {
		this.vertices = vertices;
		this.polygons = polygons;
	}

	public RenderObject[] getPolygons() {
		return polygons;
	}

	Texture getTexture(int index) {
		// With no MultyTexture the polygons get null, which the queue skips; an index past the
		// array throws.
		return texture == null ? null : texture.textures[index];
	}

	/**
	 * Transforms and projects the vertices and sets each polygon's depth key.
	 */
	public void project(Graphics3D g3d, Matrix m) {
		g3d.transformAndProjectVertices(vertices, m);
		for (int i = 0; i < polygons.length; i++) {
			// Depth keys are current only after this; offsetSz must follow each project to count.
			polygons[i].updateSz();
		}
	}

	public void offsetSz(int n) {
		for (int i = 0; i < polygons.length; i++) {
			polygons[i].sz += n;
		}
	}

	public void setTexture(MultyTexture texture) {
		this.texture = texture;
	}

	/**
	 * Detaches the texture: the polygons draw nothing until another is set.
	 */
	public void setTexture() {
		texture = null;
	}

	public void setMode(byte mode) {
		// Every entry must be a Polygon; a Sprite here throws ClassCastException.
		for (int i = 0; i < polygons.length; i++) {
			((Polygon) polygons[i]).mode = mode;
		}
	}

	/**
	 * Moves the vertices to the animation's current frame.
	 */
	public void animate(Morphing m) {
		// The vertex array is shared by all the mesh's polygons, so all of them move.
		m.apply(vertices);
	}

	public void destroy() {
		vertices = null;
		polygons = null;
		texture = null;
	}
}
