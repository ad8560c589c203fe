package com.caltezo.mycanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * The only real Canvas; it passes system calls to the current scene and holds the shared keyboard.
 */
public class MainCanvas extends Canvas {
	private MyCanvas screen;
	private boolean hasScreen = false;
	/**
	 * The last canvas built; the static getters fail with a null pointer before any canvas exists.
	 */
	private static MainCanvas mainCanvas;
	private Keyboard keyboard;

	public MainCanvas(MIDlet midlet) {
		// полноэкранный режим
		setFullScreenMode(true);
		// установим себя главным холстом игры (внутренним)
		mainCanvas = this;
		// проинициализируем клавиатуру
		keyboard = new Keyboard(this);
		// отобразим себя на экране
		Display.getDisplay(midlet).setCurrent(this);
	}

	// устновка нового "экрана"
	public void setScreen(MyCanvas newScreen) {
		// The old scene hears hideNotify before the new scene's showNotify.
		if (screen != null) {
			// предыдущий экран больше не нужен
			screen.hideNotify();
		}
		// теперь будем отображать только этот новый "экран"
		screen = newScreen;
		// A null scene is allowed; paint and events then reach no scene.
		hasScreen = screen != null;
		if (hasScreen) {
			screen.showNotify();
		}
	}

	// раздаем в дочерние модели всю нужную функциональность
	// клавиатура
	static Keyboard getKeyboard() {
		return mainCanvas.keyboard;
	}

	// ширина и высота холста
	static int getMainWidth() {
		return mainCanvas.getWidth();
	}

	static int getMainHeight() {
		return mainCanvas.getHeight();
	}

	// вызиовы известных методов холста - только в отналичии от них
	// перерисовку будем совершать на текущем экране
	static void mainRepaint(MyCanvas whoRepaint) {
		// Only the scene on display may repaint, so hidden scenes cannot redraw the screen.
		if (mainCanvas.screen == whoRepaint) {
			mainCanvas.repaint();
		}
	}

	static void mainRepaint(MyCanvas whoRepaint, int x, int y, int width,
			int height) {
		if (mainCanvas.screen == whoRepaint) {
			mainCanvas.repaint(x, y, width, height);
		}
	}

	static void mainServiceRepaints(MyCanvas whoRepaints) {
		if (mainCanvas.screen == whoRepaints) {
			mainCanvas.serviceRepaints();
		}
	}

	// переопределяемые методы холста
	// система всегда зовет только методы главного холста (наследника), который
	// передает весь вызов в текущий "экран"
	protected void paint(Graphics g) {
		if (hasScreen) {
			screen.paint(g);
		}
	}

	protected void keyPressed(int k) {
		// The keyboard state is updated before the scene sees the key, so the scene reads the new
		// state.
		keyboard.keyPressed(k);
		if (hasScreen) {
			screen.keyPressed(k);
		}
	}

	/**
	 * Repeats do not change the keyboard state.
	 */
	protected void keyRepeated(int k) {
		if (hasScreen) {
			screen.keyRepeated(k);
		}
	}

	protected void keyReleased(int k) {
		keyboard.keyReleased(k);
		if (hasScreen) {
			screen.keyReleased(k);
		}
	}

	protected void pointerPressed(int x, int y) {
		if (hasScreen) {
			screen.pointerPressed(x, y);
		}
	}

	protected void pointerReleased(int x, int y) {
		if (hasScreen) {
			screen.pointerReleased(x, y);
		}
	}

	protected void pointerDragged(int x, int y) {
		if (hasScreen) {
			screen.pointerDragged(x, y);
		}
	}

}
