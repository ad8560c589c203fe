/*
 * Keeps a held or not-held flag for each game key by mapping raw key codes to directions, fire and
 * keys 1, 3, 7 and 9. The constructor picks one of three code layouts by probing the canvas's key
 * names. keyPressed and keyReleased, package-private so only callers in this package feed them,
 * set and clear the flags. The public getters and is-methods read state or classify a code.
 */
package com.caltezo.mycanvas;

import javax.microedition.lcdui.Canvas;

public class Keyboard {
	public final int LEFT;
	public final int RIGHT;
	public final int UP;
	public final int DOWN;
	public final int FIRE;

	public final int SOFT_LEFT;
	public final int SOFT_RIGHT;

	private boolean up;
	private boolean down;
	private boolean left;
	private boolean right;
	private boolean fire;
	private boolean key7;
	private boolean key9;
	private boolean key1;
	private boolean key3;

	/**
	 * The final code fields must be set in every branch. Probing -26 comes before -20, so a canvas
	 * naming both as select gets the first layout, where FIRE is -26 and LEFT is -61.
	 */
	Keyboard(Canvas canvas) {
		// определим коды игровых кнопок
		if (isSelect(canvas, -26)) {
			LEFT = -61;
			RIGHT = -62;
			DOWN = -60;
			UP = -59;
			FIRE = -26;
			SOFT_LEFT = -1;
			SOFT_RIGHT = -4;
		} else if (isSelect(canvas, -20)) {
			LEFT = -2;
			RIGHT = -5;
			DOWN = -6;
			UP = -1;
			FIRE = -20;
			SOFT_LEFT = -21;
			SOFT_RIGHT = -22;
		} else {
			// остальные
			LEFT = -3;
			RIGHT = -4;
			DOWN = -2;
			UP = -1;
			FIRE = -5;
			SOFT_LEFT = -6;
			SOFT_RIGHT = -7;
		}
		reset();
	}

	/**
	 * Upper-casing makes the substring test case-insensitive. Any exception, such as getKeyName
	 * rejecting an invalid code, counts as no match.
	 */
	private static boolean isSelect(Canvas canvas, int key) {
		try {
			String name = canvas.getKeyName(key).toUpperCase();
			return name.indexOf("SELECT") != -1;
		} catch (Exception ex) {
			// на неподдерживаемых устроуствах - никогда
		}
		return false;
	}

	/**
	 * Only the held flags are cleared. The layout codes are final and stay as chosen.
	 */
	public void reset() {
		// сбросим нажатые кнопки и соответствующие события
		key3=false;
		key1=false;
		key9=false;
		key7=false;
		fire = false;
		right = false;
		left = false;
		down = false;
		up = false;

	}

	// нажали на клавишу
	void keyPressed(int keyCode) {
		// The first matching branch wins. The keypad constants are positive, so they can't clash
		// with the negative layout codes. Soft keys and any other codes change nothing.
		if (keyCode == Canvas.KEY_NUM2 || keyCode == UP) {
			up = true;
		} else if (keyCode == Canvas.KEY_NUM8 || keyCode == DOWN) {
			down = true;
		} else if (keyCode == Canvas.KEY_NUM4 || keyCode == LEFT) {
			left = true;
		} else if (keyCode == Canvas.KEY_NUM6 || keyCode == RIGHT) {
			right = true;
		} else if (keyCode == Canvas.KEY_NUM5 || keyCode == FIRE) {
			fire = true;
		} else if (keyCode == Canvas.KEY_NUM1 ) {
			key1=true;
		} else if (keyCode == Canvas.KEY_NUM3 ) {
			key3=true;
		} else if (keyCode == Canvas.KEY_NUM7 ) {
			key7=true;
		} else if (keyCode == Canvas.KEY_NUM9 ) {
			key9=true;
		}	
	}

	// отпустили клавишу
	void keyReleased(int keyCode) {
		// Releasing a key that was never seen pressed just leaves its flag false.
		if (keyCode == Canvas.KEY_NUM2 || keyCode == UP) {
			up = false;
		} else if (keyCode == Canvas.KEY_NUM8 || keyCode == DOWN) {
			down = false;
		} else if (keyCode == Canvas.KEY_NUM4 || keyCode == LEFT) {
			left = false;
		} else if (keyCode == Canvas.KEY_NUM6 || keyCode == RIGHT) {
			right = false;
		} else if (keyCode == Canvas.KEY_NUM5 || keyCode == FIRE) {
			fire = false;
		} else if (keyCode == Canvas.KEY_NUM1 ) {
			key1=false;
		} else if (keyCode == Canvas.KEY_NUM3 ) {
			key3=false;
		} else if (keyCode == Canvas.KEY_NUM7 ) {
			key7=false;
		} else if (keyCode == Canvas.KEY_NUM9 ) {
			key9=false;
		}	
	}

	// узнать состояние игровых клавиш
	public boolean up() {
		return up;
	}

	public boolean down() {
		return down;
	}

	public boolean left() {
		return left;
	}

	public boolean right() {
		return right;
	}

	public boolean fire() {
		return fire;
	}

	public boolean key1() {
		return key1;
	}

	public boolean key3() {
		return key3;
	}

	public boolean key7() {
		return key7;
	}

	public boolean key9() {
		return key9;
	}
	// методы для узнавания действия с клавишей

	public boolean isUp(int keyCode) {
		return keyCode == Canvas.KEY_NUM2 || keyCode == UP;
	}

	public boolean isDown(int keyCode) {
		return keyCode == Canvas.KEY_NUM8 || keyCode == DOWN;
	}

	public boolean isleft(int keyCode) {
		return keyCode == Canvas.KEY_NUM4 || keyCode == LEFT;
	}

	public boolean isRight(int keyCode) {
		return keyCode == Canvas.KEY_NUM6 || keyCode == RIGHT;
	}

	public boolean isFire(int keyCode) {
		return keyCode == Canvas.KEY_NUM5 || keyCode == FIRE;
	}
}
