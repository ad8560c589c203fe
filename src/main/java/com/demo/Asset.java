package com.demo;

import com.caltezo.textutils.TextUtils;
import com.solmevio.graphics3d.Mesh;
import com.solmevio.graphics3d.Polygon3V;
import com.solmevio.graphics3d.Polygon4V;
import com.solmevio.graphics3d.RenderObject;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Vertex;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * The asset cache: textures from images and meshes from .3d resources, loaded once a path until
 * removed.
 *
 * A .3d file is plain text, one item a line: "m" starts a mesh, "v x y z" adds a vertex to it,
 * "t tex a au av b bu bv c cu cv" a triangle and "q tex a au av b bu bv c cu cv d du dv" a quad, with
 * the corners' vertex indices in the mesh, their u, v (0..255) and the texture's index in the mesh's
 * MultyTexture. Other lines are skipped.
 */
public class Asset {

	// path -> { affine texture, perspective texture }, both on the same pixels
	private final Hashtable textures = new Hashtable();
	private final Hashtable meshes = new Hashtable();

	/**
	 * @param perspective whether polygons draw the texture perspective-correct
	 * @return the texture, or null when the image cannot be read
	 */
	public Texture getTexture(String path, boolean perspective) {
		// One entry serves both flags: asking for the perspective texture first still loads the
		// affine one.
		Texture[] t = (Texture[]) textures.get(path);
		if (t == null) {
			try {
				Image img = Image.createImage(path);
				int w = img.getWidth(), h = img.getHeight();
				int[] rgb = new int[w * h];
				img.getRGB(rgb, 0, w, 0, 0, w, h);
				// Both are built from the one rgb array; they differ only in the perspective flag
				// set just below.
				t = new Texture[] { new Texture(rgb, w, h), new Texture(rgb, w, h) };
				t[1].perspective = true;
				textures.put(path, t);
			} catch (Exception e) {
				// Nothing is cached on failure, so the next call reads the image again.
				e.printStackTrace();
				return null;
			}
		}
		return t[perspective ? 1 : 0];
	}

	/**
	 * Loads the image now, so that a later getTexture finds it.
	 */
	public void prepareTexture(String path) {
		getTexture(path, false);
	}

	/**
	 * Drops the path from both caches; a later get loads it anew, while objects already handed out
	 * stay usable.
	 */
	public void remove(String path) {
		textures.remove(path);
		meshes.remove(path);
	}

	public void removeMeshes(String path) {
		meshes.remove(path);
	}

	/**
	 * @return the meshes of a .3d resource, positions scaled by sx, sy, sz
	 */
	public Mesh[] getMeshes_iceberg(String path, int sx, int sy, int sz) throws IOException {
		// Cached by path only: a second call with other scales gets the meshes scaled by the first
		// call.
		Mesh[] m = (Mesh[]) meshes.get(path);
		if (m == null) {
			InputStream in = getClass().getResourceAsStream(path);
			StringBuffer text = new StringBuffer();
			// Each byte becomes one char, so only single-byte text reads as written.
			for (int c = in.read(); c != -1; c = in.read()) {
				text.append((char) c);
			}
			in.close();
			m = load(TextUtils.cutOnString(text.toString(), '\n'), sx, sy, sz);
			meshes.put(path, m);
		}
		return m;
	}

	private static Mesh[] load(String[] lines, int sx, int sy, int sz) {
		Vector result = new Vector();
		Vector vertices = new Vector();
		Vector polygons = new Vector();
		boolean open = false;
		// One pass past the last line, with a made-up "m", closes the last mesh like the others.
		for (int i = 0; i <= lines.length; i++) {
			String[] w = i < lines.length ? TextUtils.cutOnString(lines[i], ' ') : new String[] { "m" };
			if (w.length == 0) {
				continue;
			}
			if (w[0].equals("m")) {
				// Before the first "m" nothing is open, so vertices and polygons given before it
				// are dropped.
				if (open) {
					Vertex[] v = new Vertex[vertices.size()];
					vertices.copyInto(v);
					RenderObject[] p = new RenderObject[polygons.size()];
					polygons.copyInto(p);
					result.addElement(new Mesh(v, p));
				}
				vertices.removeAllElements();
				polygons.removeAllElements();
				open = true;
			} else if (w[0].equals("v")) {
				// Positions are multiplied: "v 10 0 5" with sx 2 gives x 20.
				vertices.addElement(new Vertex(TextUtils.parseInt(w[1]) * sx, TextUtils.parseInt(w[2]) * sy,
						TextUtils.parseInt(w[3]) * sz));
			} else if (w[0].equals("t") || w[0].equals("q")) {
				// n[0] is the texture index, then vertex index, u, v per corner: 10 numbers for
				// "t", 13 for "q".
				int[] n = new int[w.length - 1];
				for (int j = 0; j < n.length; j++) {
					n[j] = TextUtils.parseInt(w[j + 1]);
				}
				// Vertex indices count from 0 within the current mesh.
				Vertex a = (Vertex) vertices.elementAt(n[1]);
				Vertex b = (Vertex) vertices.elementAt(n[4]);
				Vertex c = (Vertex) vertices.elementAt(n[7]);
				if (w[0].equals("t")) {
					// The casts keep the low 8 bits; Polygon reads them back with & 0xFF, so u 200
					// stays 200.
					Polygon3V p = new Polygon3V(a, (byte) n[2], (byte) n[3], b, (byte) n[5], (byte) n[6], c,
							(byte) n[8], (byte) n[9]);
					p.tex = n[0];
					polygons.addElement(p);
				} else {
					Polygon4V p = new Polygon4V(a, (byte) n[2], (byte) n[3], b, (byte) n[5], (byte) n[6], c,
							(byte) n[8], (byte) n[9], (Vertex) vertices.elementAt(n[10]), (byte) n[11],
							(byte) n[12]);
					p.tex = n[0];
					polygons.addElement(p);
				}
			}
		}
		Mesh[] m = new Mesh[result.size()];
		result.copyInto(m);
		return m;
	}
}
