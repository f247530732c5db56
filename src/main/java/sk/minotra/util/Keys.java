package sk.minotra.util;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;

/** prave stlacene klavesy a herne akcie */
public class Keys {

    /** platno, ktore urcuje herne akcie klaves */
    public static Canvas canvas;
    /** kody stlacenych klaves (Integer) */
    public static Vector pressedKeys = new Vector();
    /** stlacene herne akcie, bit 1 << akcia (ako GameCanvas.UP_PRESSED...) */
    public static int pressedActions = 0;

    public static void keyPressed(int keyCode) {
        Integer key = new Integer(keyCode);
        // A repeated press of a held key is stored only once.
        if (!pressedKeys.contains(key)) {
            pressedKeys.addElement(key);
        }
        // One bit per game action. FIRE (8) sets 1 << 8 = 256, and a key with no action (0) sets
        // bit 0. canvas must be set before any key event.
        pressedActions |= 1 << canvas.getGameAction(keyCode);
    }

    public static void keyReleased(int keyCode) {
        pressedKeys.removeElement(new Integer(keyCode));
        pressedActions &= ~(1 << canvas.getGameAction(keyCode));
    }

    /** zabudne vsetky stlacene klavesy a akcie */
    public static void resetAllPressedKeysAndActions() {
        pressedKeys.removeAllElements();
        pressedActions = 0;
    }
}
