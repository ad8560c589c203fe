package com.solmevio.graphics3d;

/**
 * Polygons sharing one vertex array.
 */
public class Mesh {

	private Vertex[] vertices;
	private RenderObject[] polygons;

	public Mesh(Vertex[] vertices, RenderObject[] polygons) {
		this.vertices = vertices;
		this.polygons = polygons;
	}

	public RenderObject[] getPolygons() {
		return polygons;
	}
}
