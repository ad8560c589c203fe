package com.solmevio.graphics3d;

import com.solmevio.math.Matrix;

/**
 * An animated mesh placed by its own matrix.
 */
public class MeshImage {

	private final Mesh mesh;
	private final Morphing animation;
	final Matrix matrix = new Matrix();
	int offsetSz;

	/**
	 * Mesh and animation are held, not copied: images sharing a mesh overwrite its vertices each
	 * time one is drawn.
	 */
	public MeshImage(Mesh mesh, Morphing animation) {
		this.mesh = mesh;
		this.animation = animation;
	}

	/**
	 * Copies m: the matrix given may be reused.
	 */
	public void setMatrix(Matrix m) {
		matrix.set(m);
	}

	public void setOffsetSZ(int n) {
		offsetSz = n;
	}

	public Mesh getMesh() {
		return mesh;
	}

	public Morphing getAnimation() {
		return animation;
	}

	/**
	 * Animates, projects and draws the mesh now, on top of what the buffer holds.
	 */
	public void render(Graphics3D g3d) {
		g3d.addMeshImage(this, 0, 0, g3d.width, g3d.height);
		// render draws and empties the whole queue, so anything queued before is sorted and drawn
		// with this mesh.
		g3d.render();
	}
}
