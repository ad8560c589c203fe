package com.solmevio.graphics3d;

/**
 * The textures of a mesh, picked by each polygon's index; entries may be null (drawn as nothing).
 */
public class MultyTexture {

	public Texture[] textures;

	// every caller passes true; the flag is kept for their sake and changes nothing
	public MultyTexture(Texture[] textures, boolean flag) {
		this.textures = textures;
	}

	public void destroy() {
		// The array stays, with null entries, so meshes using it then draw nothing.
		for (int i = 0; i < textures.length; i++) {
			textures[i] = null;
		}
	}
}
