/*
 * Main screen of the game: it plays sound 0 of MainCanvas.soundManager when shown or after an
 * interruption and stops all sounds when hidden. It draws the UPS value and the names of held keys
 * in white.
 */
package sk.minotra.screen;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import sk.minotra.MainCanvas;
import sk.minotra.util.Keys;

/** hlavna obrazovka */
public class ScreenMain implements IScreen {

    /** platno hry */
    private MainCanvas canvas;

    public ScreenMain(MainCanvas canvas) {
        this.canvas = canvas;
    }

    public void beforeShow() {
        MainCanvas.soundManager.Play(0);
    }

    public void afterHide() {
        MainCanvas.soundManager.Stop();
    }

    public void beforeInteruption() {
    }

    public void afterInteruption() {
        MainCanvas.soundManager.Play(0);
    }

    public void update(long time) {
    }

    /** vykresli info a nazvy stlacenych klaves */
    public void paint(Graphics g) {
        int h = Font.getDefaultFont().getHeight();
        g.setColor(0x00FFFFFF);
        g.drawString("UPS: " + MainCanvas.UPS, 2, 2, Graphics.TOP | Graphics.LEFT);
        // Holding the lock on the shared key list keeps entries from being removed between the
        // size check and elementAt.
        synchronized (Keys.pressedKeys) {
            for (int i = 0; i < Keys.pressedKeys.size(); i++) {
                int keyCode = ((Integer) Keys.pressedKeys.elementAt(i)).intValue();
                // Each key name takes its own row below the UPS line, i+1 font heights down.
                g.drawString(canvas.getKeyName(keyCode), 2, 2 + (i + 1) * h, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public void keyPressed(int keyCode) {
    }

    public void keyReleased(int keyCode) {
    }
}
