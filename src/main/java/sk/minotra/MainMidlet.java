/*
 * Starts the game: each startApp makes the MainCanvas only the first time and shows it, so
 * resuming after a pause shows the same canvas.
 */
package sk.minotra;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** MIDlet, ktory spusta hru */
public class MainMidlet extends MIDlet {

    /** platno hry */
    private MainCanvas canvas;

    protected void startApp() {
        if (canvas == null) {
            canvas = new MainCanvas();
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
