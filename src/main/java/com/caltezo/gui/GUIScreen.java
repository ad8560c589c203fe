/*
 * Base canvas for menu screens: it draws soft-key labels in a bitmap font along the bottom edge
 * and turns key presses, taps and drags into calls to empty hooks that subclasses override. Taps
 * reach the hooks through keyPressed, and drags reach them by distance moved. A font must be set
 * before painting any non-null label.
 */
package com.caltezo.gui;

import com.caltezo.mycanvas.Keyboard;
import com.caltezo.mycanvas.MyCanvas;

import javax.microedition.lcdui.Graphics;

public abstract class GUIScreen extends MyCanvas {

	private static final int SOFT_HEIGHT = 10;
	private String right, left;
	private MyFont font;

	// position of the last pointer press, used to detect drags
	private int pressX=0,pressY=0 ;

	 /**	
	  * Called to nullify inserted [links, lists, referances to objects...] 
	  * when not needed.
	  */
	public void destroy() {
		right=null;
		left=null;
		font=null;
		
	}
	
	
	protected void init(MyFont font, String left, String right) {
		setFont(font);
		setSoftName(left, right);
	}
	
	protected void setFont(MyFont font ){
		this.font = font;
	}
	protected MyFont getFont(){
		return this.font;
	}

	protected void setSoftName(String left, String right) {
		this.left = left;
		this.right = right;
	}

	protected void setLeftSoftName(String string) {
		this.left = string;
	}

	protected void setRightSoftName(String string) {
		this.right = string;
	}

	protected void drawSoftName(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();

		// Labels sit 2 px in from the bottom corners; a null label is skipped, so after destroy
		// nothing is drawn.
		if (this.left != null)
			this.font.drawString(g, this.left, 2, height, Graphics.LEFT | Graphics.BOTTOM);
		if (this.right != null)
			this.font.drawString(g, this.right, width - 2, height, Graphics.RIGHT | Graphics.BOTTOM);
	}

	/**
	 * Every check is a separate if, so a code matching several constants calls each matching hook;
	 * since this method is final, subclasses react by overriding the hooks.
	 */
	protected final void keyPressed(int keyCode) {
		Keyboard keb = this.getKeyboard();
		if (keyCode == keb.SOFT_LEFT)
			leftSoftPressed();
		if (keyCode == keb.SOFT_RIGHT)
			rightSoftPressed();
		if ((keyCode == KEY_NUM5) || (keyCode == keb.FIRE))
			firePressed();
		if ((keyCode == KEY_NUM4) || (keyCode == keb.LEFT))
			leftPressed();
		if ((keyCode == KEY_NUM6) || (keyCode == keb.RIGHT))
			rightPressed();
		if ((keyCode == KEY_NUM2) || (keyCode == keb.UP))
			upPressed();
		if ((keyCode == KEY_NUM8) || (keyCode == keb.DOWN))
			downPressed();
	}

	protected void leftSoftPressed() {
	}

	protected void rightSoftPressed() {
	}

	protected void firePressed() {
	}

	protected void leftPressed() {
	}

	protected void rightPressed() {
	}

	protected void upPressed() {
	}

	protected void downPressed() {
	}

	protected void pointerPressed(int px, int py) {
		pressX=px;
		pressY=py;
		Keyboard keb = this.getKeyboard();
		// Taps inside a bottom soft band are replayed as the soft key codes, reusing the
		// keyPressed dispatch.
		if (isPointOnLeftSoft(px, py, this.getWidth(),
				this.getHeight()))
			keyPressed(keb.SOFT_LEFT);
		if (isPointOnRightSoft(px, py, this.getWidth(),
				this.getHeight()))
			keyPressed(keb.SOFT_RIGHT);

	}

	protected void pointerDragged(int px, int py) {
		int sw = getWidth();
		int sh = getHeight();

		// A drag counts once it moves more than a seventh of the screen. The anchor then moves to
		// the current point, so one long drag fires repeatedly. For width 240, pressing at 10 and
		// dragging to 50 calls rightPressed and sets pressX to 50.
		if (Math.abs(pressX - px) > (sw / 7)) {
			if (pressX < px) {
				rightPressed();
			}
			if (pressX > px) {
				leftPressed();
			}
			pressX = px;
		}
		if (Math.abs(pressY - py) > (sh / 7)) {
			if (pressY > py) {
				upPressed();
			}
			if (pressY < py) {
				downPressed();
			}
			pressY = py;
		}
	}

	///////=-------------------------------------------
	// Soft Keys utils=)
	//----------------------------------------------------
	
	public static boolean isPointOnLeftSoft(int px, int py, int sw, int sh) {

		// Bands are the bottom tenth of the screen; for 240x320 they span y 288 to 320, with left
		// x 0 to 80, select 80 to 160 and right 160 to 240, bounds inclusive.
		int w = sw / 6;
		return isPointInRect(px, py, 0, sh - (sh / SOFT_HEIGHT),sw / 2 - w, sh);
	}

	public static boolean isPointOnRightSoft(int px, int py, int sw, int sh) {

		int w = sw / 6;
		int h = sh / SOFT_HEIGHT;
		return isPointInRect(px, py, (sw / 2 + w), sh - h, sw, sh);
	}

	public static boolean isPointOnSelect(int px, int py, int sw, int sh) {
		int w = sw / 6;
		int h = sh / SOFT_HEIGHT;
		return isPointInRect(px, py, sw / 2 - w, sh - h, sw / 2	+ w, sh);

	}

	private static boolean isPointInRect(int px, int py,
			int x1, int y1, int x2	, int y2) {
		return (px >= x1 && px <= x2 && py >= y1 && py <= y2);
	}

}
