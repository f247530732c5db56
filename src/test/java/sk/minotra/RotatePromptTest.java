/*
 * Starts MainMidlet in a headless emulator turned to 220x176 and checks that only the rotate
 * prompt is shown. It paints the canvas into an image to check pixels, then waits for the game
 * loop to load the image again. It also checks that the main screen's music is not playing and
 * keys are ignored.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sk.minotra.util.Keys;

/** hra v bezhlavom telefone otocenom na 220x176 */
public class RotatePromptTest {

    /**
     * Reads one pixel and drops the alpha byte so it compares with plain RGB values.
     */
    static int rgb(Image img, int x, int y) {
        int[] px = new int[1];
        img.getRGB(px, 0, 1, x, y, 1, 1);
        return px[0] & 0xFFFFFF;
    }

    @Test
    public void turnedPhoneShowsRotatePromptOnly() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "--resizableDevice", "220", "176", "sk.minotra.MainMidlet" });
        Thread.sleep(1500);
        MainCanvas canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();

        // prve vykreslenie obrazok len nacita, dalsie ho vykresli v strede
        Resources.resImgs[0] = null;
        Image img = Image.createImage(220, 176);
        canvas.paint(img.getGraphics());
        assertNotNull(Resources.resImgs[0]);
        assertEquals(0, rgb(img, 110, 88));
        canvas.paint(img.getGraphics());
        assertEquals(0xCCCCCC, rgb(img, 110, 88));
        // The prompt reaches 31 pixels from the centre but not 33 to the left, and the corner
        // stays black.
        assertEquals(0xCCCCCC, rgb(img, 110 - 31, 88 + 31));
        assertEquals(0, rgb(img, 110 - 33, 88));
        assertEquals(0, rgb(img, 0, 0));

        // slucka hry vola repaint, telefon kresli dalej sam
        Resources.resImgs[0] = null;
        Thread.sleep(500);
        assertNotNull(Resources.resImgs[0]);

        // hlavna obrazovka nie je zobrazena, klavesy sa ignoruju
        assertEquals(Player.PREFETCHED, MainCanvas.soundManager.players[0].getState());
        canvas.keyPressed(Canvas.KEY_NUM5);
        assertTrue(Keys.pressedKeys.isEmpty());
    }
}
