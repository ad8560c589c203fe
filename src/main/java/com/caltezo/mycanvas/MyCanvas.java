package com.caltezo.mycanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

//  это класс подмены канвы. нужен для вставки в него
// игро-ориентированных событий (прорисовка, ввод с клавы/таача и пр.)

//  в игре мы пытаемся создавать обьекты типа
// MyCanvas (расширяя ео). и переопределить
// по возможности те методы которые нам нужны.
// т.е. мы не переопределяем сразу все
//
// MainCanvas (extends Canvas) - реальная канва, которая устанавливается
// на экран и передает все вызовы в текущую сцену
public abstract class MyCanvas {
	// the number key codes of the real canvas, for the scenes
	protected static final int KEY_NUM2 = Canvas.KEY_NUM2, KEY_NUM4 = Canvas.KEY_NUM4, KEY_NUM5 = Canvas.KEY_NUM5,
			KEY_NUM6 = Canvas.KEY_NUM6, KEY_NUM8 = Canvas.KEY_NUM8;

	// показался и скрылся экран отображения этой сцены
	protected void showNotify() {
		// сцена теперь отображается на экране - просим перерисоваться
		repaint();
	}

	/**
	 * Does nothing unless a scene overrides it.
	 */
	protected void hideNotify() {
	}

	// проброшенные в сцену методы канвы, которыми может пользоваться дочерние
	// сцены

	// прорисовка сцены
	protected abstract void paint(Graphics g);

	/**
	 * Has no effect while this scene is not the one on display.
	 */
	protected final void repaint(int x, int y, int width, int height) {
		MainCanvas.mainRepaint(this, x, y, width, height);
	}

	/**
	 * When showNotify calls this, the scene is already current, so the repaint goes through.
	 */
	protected final void repaint() {
		MainCanvas.mainRepaint(this);
	}

	protected final void serviceRepaints() {
		MainCanvas.mainServiceRepaints(this);
	}

	// методы клавы
	protected void keyPressed(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	// методы таачфона
	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	/*************** методы, доступные для дочерних сцен ***************/
	// клавиатура
	protected Keyboard getKeyboard() {
		// Every scene shares the one keyboard of the main canvas.
		return MainCanvas.getKeyboard();
	}

	// размеры экрана
	protected int getWidth() {
		// Sizes come from the full-screen main canvas.
		return MainCanvas.getMainWidth();
	}

	protected int getHeight() {
		return MainCanvas.getMainHeight();
	}
}
