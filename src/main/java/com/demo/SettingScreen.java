/*
 * Runs the settings menu canvas, a list of seven rows whose toggles and values are kept in static
 * fields of Main. The constructor measures the screen and sets up a 256-by-256 software renderer.
 * It then runs a two-second fill benchmark and picks one of three key code layouts by asking which
 * code the device names SELECT. Key presses, double taps and drags all end in keyPressed, which
 * changes the selected row or its value, clamps the results, recomputes Main.aspectRatio and
 * repaints. Choosing Start frees the benchmark objects, optionally builds a rotated screen image
 * and preloads textures, then hands control to a Logo canvas.
 */
package com.demo;

import com.solmevio.graphics3d.Graphics3D;
import com.solmevio.graphics3d.Texture;
import com.solmevio.graphics3d.Texturing;
import com.solmevio.graphics3d.Vertex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class SettingScreen extends Canvas {

    /**
     * The midlet used to quit on Exit and to switch to the next canvas on Start.
     */
    private Main parent;
    /**
     * Index of the highlighted row: 0 Music, 1 Precache, 2 Rotate Scr, 3 aspect ratio, 4 quality,
     * 5 Start, 6 Exit; every input path clamps it to 0..6.
     */
    private int selected = 0;
    public int codeLeft, codeRight, codeUp, codeDown, codeCentre, codeSoftLeft, codeSoftRight;
    /**
     * Loaded by the constructor and set back to null when Start is chosen.
     */
    private static Image logo;
    /**
     * Position of the last pointer press or drag step, used both for double-tap distance and as
     * the origin of the next drag step.
     */
    private int pointerX = 0, pointerY = 0;
    private Graphics3D g3d;
    private Texture t;
    private Vertex v1, v2, v3;
    /**
     * Captured once in the constructor, after full-screen mode is set.
     */
    protected static int width;
    protected static int height;
    /**
     * Benchmark results: how many affine and how many perspective triangles were drawn in one
     * second each.
     */
    private long affCount = 0;
    private long persCount = 0;
    /**
     * Aspect choice: 0 Original, 1 16/9, 2 4/3, 3 14/9, 4 21/9; it wraps around at both ends.
     */
    private int aspectNum = 0;
    /**
     * Time of the last pointer press, compared against the next press for double taps.
     */
    private long lastPoint = 0;

    public SettingScreen(Main midlet) {
        try {
            logo = Image.createImage("/serverside.png");
        } catch (Exception e) {
        e.printStackTrace();
        }

        parent = midlet;

        // Full-screen mode is set first so that getWidth and getHeight report the whole display
        // rather than the area left beside soft key labels.
        setFullScreenMode(true);
        width = getWidth();
        height = getHeight();
        // Default ratio for the Original choice, for example 240 by 320 gives 0.75.
        Main.aspectRatio = (float) width / height;

        g3d = new Graphics3D(256, 256);

        // The texture has the same 256-by-256 size as the renderer.
        t = Texture.createTexture(new int[256 * 256], 256, 256);

        // The three benchmark vertices have sx/sy of (0,0), (255,0) and (0,255), spanning half of
        // the 256-by-256 target; their rz values differ.
        v1 = new Vertex(0, 0, 0);
        v1.sy = 0;
        v1.sx = 0;
        v1.rz = 0;
        v2 = new Vertex(0, 0, 0);
        v2.sy = 0;
        v2.sx = 255;
        v2.rz = -100;
        v3 = new Vertex(0, 0, 0);
        v3.sy = 255;
        v3.sx = 0;
        v3.rz = -25;
        // The benchmark runs before the first paint so the Aff and Pers figures are filled in; it
        // blocks the constructor for about two seconds.
        test();
        repaint();
        serviceRepaints();
        // pick the key code layout by which code the device names "SELECT"
        if (select(this, -26)) {
            codeLeft = -61;
            codeRight = -62;
            codeDown = -60;
            codeUp = -59;
            codeCentre = -26;
            codeSoftLeft = -1;
            codeSoftRight = -4;
        } else if (select(this, -20)) {
            codeLeft = -2;
            codeRight = -5;
            codeDown = -6;
            codeUp = -1;
            codeCentre = -20;
            codeSoftLeft = -21;
            codeSoftRight = -22;
        } else {
            // Neither probed code is named SELECT, so this third layout is used.
            codeLeft = -3;
            codeRight = -4;
            codeDown = -2;
            codeUp = -1;
            codeCentre = -5;
            codeSoftLeft = -6;
            codeSoftRight = -7;
        }

    }
    /**
     * Fills the background one pixel row at a time with a grey from 238 at the top toward 248; for
     * example, with height 320, row 160 gets 238 + 1600/320 = 243.
     */
    private void drawBck(Graphics g){
        int colorB;
        for(int i =0;i<height;i++){
            colorB = 238 + i*10/height;
            g.setColor(colorB,colorB,colorB);
            g.fillRect(0,i,width,1);
        }
    }
    protected void paint(Graphics g) {
        Font font = g.getFont();
        // The widest label decides how far left of centre the check boxes and left arrows sit, so
        // they clear every centred label.
        int offsetX1 = Math.max(Math.max(font.stringWidth("Custom"), font.stringWidth("Music")), font.stringWidth("Aspect Ratio:"));
        int offsetY1 = font.getHeight();
        int line = 1;
        drawBck(g);

        // The logo is centred horizontally with its bottom on the screen's bottom edge.
        g.drawImage(logo, width / 2 - logo.getWidth() / 2, height - logo.getHeight(), 0);

        g.setColor(0x00161616);
        // Headings are bold; the rows below use the same face and size in plain style.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        // The text is centred with its bottom at row "line". For example, with
        // a 16-pixel font, row 2 sits at y=32.
        g.drawString("Settings:", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        line++;

        // The benchmark counts stand against the right edge on the
        // first two rows.
        g.drawString("Aff:" + affCount, width, offsetY1, Graphics.RIGHT | Graphics.BOTTOM);
        g.drawString("Pers:" + persCount, width, offsetY1 * 2, Graphics.RIGHT | Graphics.BOTTOM);

        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        if (selected == 0) {
            g.setColor(0x001111dd);
        }
        g.drawString("Music", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        if (Main.music) {
            g.setColor(0x0022ff22);
        }
        if (!Main.music) {
            g.setColor(0x00ff2222);
        }
        // Here line is 2, so offsetY1 * (line - 1) equals offsetY1 and this box matches the other
        // rows. For example, width 240, offsetX1 78 and offsetY1 16 give a 12-pixel box at x = 120
        // - 78 + 2 - 16 + 4 = 32, y = 18.
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 * (line - 1) + 4, offsetY1 * (line - 1) + 2, offsetY1 * (line-1)-4, offsetY1 * (line-1)-4);
        if (Main.music) {
            g.setColor(0x00ccffcc);
        }
        if (!Main.music) {
            g.setColor(0x00ffcccc);
        }
        // The top half is painted again in a lighter shade of the same colour, giving the box a
        // two-tone look.
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 * (line - 1) + 4, offsetY1 * (line - 1) + 2, offsetY1 * (line-1)-4, (offsetY1 * (line-1)-4)/2);
        g.setColor(0x00000000);
        // A black outline frames the box.
        g.drawRect(width / 2 - offsetX1 +2- offsetY1 * (line - 1) + 4, offsetY1 * (line - 1) + 2, offsetY1 * (line-1)-4, offsetY1 * (line-1)-4);

        line++;
        g.setColor(0x00161616);
        if (selected == 1) {
            g.setColor(0x001111dd);
        }
        g.drawString("Precache", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        if (Main.precache) {
            g.setColor(0x0022ff22);
        }
        if (!Main.precache) {
            g.setColor(0x00ff2222);
        }
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, offsetY1-4);
        if (Main.precache) {
            g.setColor(0x00ccffcc);
        }
        if (!Main.precache) {
            g.setColor(0x00ffcccc);
        }
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, (offsetY1-4)/2);
        g.setColor(0x00000000);
        g.drawRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, offsetY1-4);

        line++;
        g.setColor(0x00161616);
        if (selected == 2) {
            g.setColor(0x001111dd);
        }
        g.drawString("Rotate Scr", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        if (Main.rotateScr) {
            g.setColor(0x0022ff22);
        }
        if (!Main.rotateScr) {
            g.setColor(0x00ff2222);
        }
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, offsetY1-4);
        if (Main.rotateScr) {
            g.setColor(0x00ccffcc);
        }
        if (!Main.rotateScr) {
            g.setColor(0x00ffcccc);
        }
        g.fillRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, (offsetY1-4)/2);
        g.setColor(0x00000000);
        g.drawRect(width / 2 - offsetX1 +2- offsetY1 + 4, offsetY1 * (line - 1)+2, offsetY1-4, offsetY1-4);


        line++;
        g.setColor(0x00161616);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Aspect Ratio:", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0x00161616);
        line++;
        // The left arrow starts where the check boxes start and points left. The right arrow
        // starts just past the widest label and points right; with the numbers above, it starts at
        // x = 200.
        int arrowLeftX = width / 2 - offsetX1 + 2 - offsetY1 + 4;
        int arrowY = offsetY1 * (line - 1) + 2;
        int arrowSize = offsetY1 - 4;
        g.fillTriangle(arrowLeftX, arrowY + arrowSize / 2, arrowLeftX + arrowSize, arrowY, arrowLeftX + arrowSize, arrowY + arrowSize);
        int arrowRightX = width / 2 + offsetX1 + 2;
        g.fillTriangle(arrowRightX, arrowY, arrowRightX, arrowY + arrowSize, arrowRightX + arrowSize, arrowY + arrowSize / 2);
        // Maps aspectNum to its label; any value outside 1..4 shows Original.
        String aspectNames = "Original";
        if (selected == 3) {
            g.setColor(0x001111dd);
        }
        if (aspectNum == 1) {
            aspectNames = "16/9";
        }
        if (aspectNum == 2) {
            aspectNames = "4/3";
        }
        if (aspectNum == 3) {
            aspectNames = "14/9";
        }
        if (aspectNum == 4) {
            aspectNames = "21/9";
        }
        g.drawString(aspectNames, width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);

        line++;
        g.setColor(0x00161616);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Screen size:", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        line++;
        arrowLeftX = width / 2 - offsetX1 + 2 - offsetY1 + 4;
        arrowY = offsetY1 * (line - 1) + 2;
        g.fillTriangle(arrowLeftX, arrowY + arrowSize / 2, arrowLeftX + arrowSize, arrowY, arrowLeftX + arrowSize, arrowY + arrowSize);
        arrowRightX = width / 2 + offsetX1 + 2;
        g.fillTriangle(arrowRightX, arrowY, arrowRightX, arrowY + arrowSize, arrowRightX + arrowSize, arrowY + arrowSize / 2);
        if (selected == 4) {
            g.setColor(0x001111dd);
        }
        // The value shown under "Screen size:" is Main.quality.
        g.drawString(Integer.toString(Main.quality), width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        g.setColor(0x00161616);

        line++;
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL));
        if (selected == 5) {
            g.setColor(0x001111dd);
        }
        // Start and Exit are drawn bold. The bold font is still set when Exit is drawn.
        g.drawString("Start", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        line++;
        g.setColor(0x00161616);
        if (selected == 6) {
            g.setColor(0x001111dd);
        }
        g.drawString("Exit", width / 2, offsetY1 * line, Graphics.HCENTER | Graphics.BOTTOM);
        // Paint ends with the plain font set on the Graphics.
        g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    protected void keyPressed(int key) {
        // codeSoftLeft acts as a second select key, next to codeCentre.
        if (key == codeCentre || key == codeSoftLeft) {
            onKey5();
        }
        // The '5' key reruns the fill-rate benchmark and updates the
        // Aff/Pers figures.
        if (key == KEY_NUM5) {
            test();
        }
        // Left and right change the current row's value before any up or down move is applied, so
        // they act on the row that was selected before this key.
        if (selected == 3) {
            if (key == codeLeft) {
                aspectNum--;
            }
            if (key == codeRight) {
                aspectNum++;
            }
        }
        if (selected == 4) {
            if (key == codeLeft) {
                // Quality moves in steps of 5 and is clamped to 25..100 further down.
                Main.quality -= 5;
            }
            if (key == codeRight) {
                Main.quality += 5;
            }
        }
        // The '2' and '8' keys move the selection like up and down.
        if (key == KEY_NUM2 || key == codeUp) {
            selected--;
        }
        if (key == KEY_NUM8 || key == codeDown) {
            selected++;
        }
        if (selected < 0) {
            selected = 0;
        }
        // Selection is clamped to the rows 0 (Music) to 6 (Exit) here and again in pointerDragged.
        if (selected > 6) {
            selected = 6;
        }
        // aspectNum wraps: right from 21/9 (4) goes to Original (0), and left from Original goes
        // to 4.
        if (aspectNum > 4) {
            aspectNum = 0;
        }
        if (aspectNum < 0) {
            aspectNum = 4;
        }
        if (Main.quality > 100) {
            Main.quality = 100;
        }
        if (Main.quality < 25) {
            Main.quality = 25;
        }
        // The ratio is recomputed on every key. For Original, rotation swaps the fraction, for
        // example 240 by 320 gives 0.75 normally and about 1.33 when rotated.
        if(!Main.rotateScr){
            if(aspectNum ==0){
                Main.aspectRatio = (float) width / height;
            }
        }else{
            if(aspectNum ==0){
                Main.aspectRatio = (float) height / width;
            }
        }
        if(aspectNum ==1){
            Main.aspectRatio = 16/9f;
        }
        if(aspectNum ==2){
            Main.aspectRatio = 4f/3f;
        }
        if(aspectNum ==3){
            Main.aspectRatio = 14f/9f;
        }
        if(aspectNum ==4){
            Main.aspectRatio = 21/9f;
        }
        // After a select key on Start or Exit, no repaint is done. onKey5 has already quit or set
        // logo to null, and paint reads logo's size.
        if(selected<5 || !(key==KEY_NUM5 || key==codeCentre|| key==codeSoftLeft))
        {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Acts on the selected row: toggles the three switches, steps the aspect choice, quits, or
     * starts the demo.
     */
    public void onKey5() {
        if (selected == 0) {
            Main.music = !Main.music;
        }
        if (selected == 2) {
            Main.rotateScr = !Main.rotateScr;
        }
        if (selected == 1) {
            Main.precache = !Main.precache;
        }
        if (selected == 3) {
            // This can push aspectNum to 5. When called from keyPressed, the later wrap turns that
            // into 0.
            aspectNum++;
        }
        if (selected == 6) {
            parent.notifyDestroyed();
        }
        if (selected == 5) {
            // The logo, renderer, texture and vertices are released and a collection requested
            // before the screen image and textures below are allocated.
            logo = null;
            g3d.destroy();
            g3d = null;
            t = null;
            v1 = null;
            v2 = null;
            v3 = null;
            System.gc();
            // This only builds a rotated screen image when Rotate Scr is on; otherwise Main.screen
            // and Main.spr are left as they are.
            if(Main.rotateScr){
                // The offscreen buffer is created with width and height swapped. The sprite is
                // then rotated a quarter turn so it fills the physical
                // screen.
                Main.screen = Image.createImage(height, width);
                Main.spr = new Sprite(Main.screen);
                Main.spr.setTransform(Sprite.TRANS_ROT90);
                Main.spr.setPosition(0, 0);
            }
            if (Main.precache) {
                // Preloading happens here, before the Logo canvas is shown, so the wait falls on
                // the settings screen.
                precache();
            }
            try {
              Thread.sleep(5);
            } catch (Exception e) {
                   e.printStackTrace();
            }
            // The new Logo canvas takes over the display; this screen is no longer painted after
            // this call.
            parent.setCanvas(new Logo(parent));
        }
    }

    // counts how many perspective and affine triangles are drawn in one second each
    private void test() {
        // Each loop draws the same triangle for one second of wall-clock time and counts calls, so
        // the counts depend on device speed and on how many calls fit between clock reads.
        long b = System.currentTimeMillis();
        persCount = 0;
        while (System.currentTimeMillis() - b < 1000) {
            Texturing.paintPers(g3d, t, v1, 0, 0, v2, 255, 0, v3, 0, 255, 0, (byte) 0, 24);
            persCount++;
        }
        b = System.currentTimeMillis();
        affCount = 0;
        while (System.currentTimeMillis() - b < 1000) {
            Texturing.paintAffine(g3d, t, v1, 0, 0, v2, 255, 0, v3, 0, 255, 0, (byte) 0, 0);
            affCount++;
        }
    }

    /**
     * Reports whether the device's name for key code i contains SELECT, ignoring case. Any
     * exception, such as one getKeyName throws for an unknown code, counts as no match.
     */
    private static boolean select(Canvas canvas, int i) {
        try {
            if (canvas.getKeyName(i).toUpperCase().indexOf("SELECT") == -1) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Asks Main.asset to prepare each texture named below. When this is called from onKey5, all of
     * them are prepared before the Logo canvas is created.
     */
    private void precache() {
        Main.asset.prepareTexture("/cc/0.png");
        Main.asset.prepareTexture("/cc/1.png");
        Main.asset.prepareTexture("/cc/2.png");
        Main.asset.prepareTexture("/cc/3.png");
        Main.asset.prepareTexture("/cc/4.png");
        Main.asset.prepareTexture("/cc/5.png");
        Main.asset.prepareTexture("/cc/6.png");
        Main.asset.prepareTexture("/cc/7.png");
        Main.asset.prepareTexture("/cc/8.png");
        Main.asset.prepareTexture("/cc/9.png");
        Main.asset.prepareTexture("/cc/10.png");
        Main.asset.prepareTexture("/cc/11.png");
        Main.asset.prepareTexture("/cc/12.png");
        Main.asset.prepareTexture("/cc/13.png");
        Main.asset.prepareTexture("/cc/14.png");
        Main.asset.prepareTexture("/cc/15.png");
        Main.asset.prepareTexture("/cc/16.png");
        Main.asset.prepareTexture("/cc/17.png");
        Main.asset.prepareTexture("/cc/18.png");
        Main.asset.prepareTexture("/cc/19.png");
        Main.asset.prepareTexture("/cc/20.png");
        Main.asset.prepareTexture("/cc/21.png");
        Main.asset.prepareTexture("/cc/floor.png");

        Main.asset.prepareTexture("/coridor/begin.png");
        Main.asset.prepareTexture("/coridor/ceiling1.png");
        Main.asset.prepareTexture("/coridor/ceiling2.png");
        Main.asset.prepareTexture("/coridor/ceiling3.png");
        Main.asset.prepareTexture("/coridor/darkwall.png");
        Main.asset.prepareTexture("/coridor/end.png");
        Main.asset.prepareTexture("/coridor/floor.png");
        Main.asset.prepareTexture("/coridor/lamp.png");
        Main.asset.prepareTexture("/coridor/metal_door.png");
        Main.asset.prepareTexture("/coridor/wall.png");

        Main.asset.prepareTexture("/escape/floor.png");
        Main.asset.prepareTexture("/escape/walls.png");
        Main.asset.prepareTexture("/escape/ceiling.png");
        Main.asset.prepareTexture("/escape/monitors.png");
        Main.asset.prepareTexture("/escape/light.png");
        Main.asset.prepareTexture("/escape/reflection.png");

        Main.asset.prepareTexture("/outside/other.png");
        Main.asset.prepareTexture("/outside/out0.png");
        Main.asset.prepareTexture("/outside/out1.png");
        Main.asset.prepareTexture("/outside/out2.png");

        Main.asset.prepareTexture("/room/other.png");
        Main.asset.prepareTexture("/room/floor.png");
        Main.asset.prepareTexture("/room/ceil.png");
        Main.asset.prepareTexture("/room/table.png");
        Main.asset.prepareTexture("/room/chair.png");
        Main.asset.prepareTexture("/room/audio.png");
        Main.asset.prepareTexture("/room/tv.png");
        Main.asset.prepareTexture("/room/wind.png");
        Main.asset.prepareTexture("/room/colonk.png");
        Main.asset.prepareTexture("/room/jink.png");
        Main.asset.prepareTexture("/room/furniture.png");
        Main.asset.prepareTexture("/room/clock.png");
        Main.asset.prepareTexture("/room/computer.png");
        Main.asset.prepareTexture("/room/furniture2.png");
        Main.asset.prepareTexture("/room/energy.png");

        Main.asset.prepareTexture("/suntyan/jeans.png");
        Main.asset.prepareTexture("/suntyan/hair.png");
        Main.asset.prepareTexture("/suntyan/skin.png");
        Main.asset.prepareTexture("/suntyan/tshirt.png");

        Main.asset.prepareTexture("/tyan/jeans.png");
        Main.asset.prepareTexture("/tyan/hair.png");
        Main.asset.prepareTexture("/tyan/skin.png");
        Main.asset.prepareTexture("/tyan/tshirt.png");

        Main.asset.prepareTexture("/dark.png");
        Main.asset.prepareTexture("/dark2.png");
        Main.asset.prepareTexture("/glide.png");
        Main.asset.prepareTexture("/logo.png");
    }

    // a second tap near the previous one within half a second acts as the select key
    protected void pointerPressed(int x, int y) {

        // The distance is measured as |dx| + |dy|, so a press 30 pixels right and 20 down (sum 50)
        // still counts as near. The first press after start compares against (0,0) at time 0, so
        // it never fires.
        if(Math.abs(pointerX - x) + Math.abs(pointerY - y) <60){
            if(System.currentTimeMillis()-lastPoint < 500){
                keyPressed(codeCentre);
            }
        }
        // The position and time are recorded on every press, so each tap becomes the reference for
        // the next one.
        pointerX = x;
        pointerY = y;
        lastPoint = System.currentTimeMillis();
    }
    protected void pointerDragged(int x, int y) {
        // The local width and height hide the static fields and are read fresh on each drag.
        int width = getWidth();int height = getHeight();
        // A horizontal move of more than a seventh of the width becomes one left or right key
        // press; on a 240-pixel screen that is more than 34 pixels per step. The origin moves only
        // when a step fires.
        if (Math.abs(pointerX - x) > width/7) {
            if (pointerX < x) {
                keyPressed(codeRight);
            }
            if (pointerX > x) {
                keyPressed(codeLeft);
            }
            pointerX = x;
        }
        // Vertical drags change the selection directly without going through keyPressed. Dragging
        // up moves to an earlier row, and each step needs more than a seventh of the height.
        if (Math.abs(pointerY - y) > height/7) {
            if (pointerY > y) {
                selected--;
            }
            if (pointerY < y) {
                selected++;
            }
            pointerY = y;
        }
        if (selected < 0) {
            selected = 0;
        }
        if (selected > 6) {
            selected = 6;
        }
        // As in keyPressed, no repaint is done while Start or Exit is selected.
        if (selected < 5) {
            repaint();
            serviceRepaints();
        }
    }
}
