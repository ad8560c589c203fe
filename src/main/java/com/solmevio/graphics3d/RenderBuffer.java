package com.solmevio.graphics3d;

/**
 * The draw queue: pooled elements, sorted far to near when drawn.
 */
public class RenderBuffer {

	private TMPElement[] elements = new TMPElement[0];
	private int count;

	void add(RenderObject obj, Texture tex, int x1, int y1, int x2, int y2) {
		if (count == elements.length) {
			// Grows 0, 16, 48, 112; every new slot gets an element now, so add never allocates
			// until the next growth.
			TMPElement[] grown = new TMPElement[count * 2 + 16];
			System.arraycopy(elements, 0, grown, 0, count);
			for (int i = count; i < grown.length; i++) {
				grown[i] = new TMPElement();
			}
			elements = grown;
		}
		TMPElement e = elements[count++];
		e.obj = obj;
		e.tex = tex;
		e.x1 = x1;
		e.y1 = y1;
		e.x2 = x2;
		e.y2 = y2;
	}

	/**
	 * Empties the queue.
	 */
	public void reset() {
		count = 0;
	}

	/**
	 * Lets go of the objects and textures the pooled elements still hold.
	 */
	public void resetTex() {
		for (int i = 0; i < elements.length; i++) {
			elements[i].obj = null;
			elements[i].tex = null;
		}
	}

	// shell sort by sz, largest (farthest) first, then draws each element inside its clip rectangle
	void paint(Graphics3D g3d) {
		for (int gap = count / 2; gap > 0; gap /= 2) {
			for (int i = gap; i < count; i++) {
				TMPElement e = elements[i];
				int j = i;
				// sz is read at sort time, so a change after add still counts; equal keys may come
				// out in any order.
				for (; j >= gap && elements[j - gap].obj.sz < e.obj.sz; j -= gap) {
					elements[j] = elements[j - gap];
				}
				elements[j] = e;
			}
		}
		for (int i = 0; i < count; i++) {
			TMPElement e = elements[i];
			// An element with no texture is sorted but drawn as nothing.
			if (e.tex != null) {
				g3d.setClip(e.x1, e.y1, e.x2, e.y2);
				e.obj.paint(g3d, e.tex);
			}
		}
		// The clip goes back to the whole buffer, so it does not stay at the last element's
		// rectangle.
		g3d.setClip(0, 0, g3d.width, g3d.height);
		// Emptied, but the slots still hold their objects until resetTex.
		count = 0;
	}
}
