/*
 * Runs MainMidlet once in a headless 176x220 emulator and tests MainCanvas through it: painting,
 * held keys, the screen stack, pausing music and the sound limit. All tests share the canvas, the
 * static Keys state and the log that LogScreen fills, so tests that read log clear it first.
 */
package sk.minotra;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import sk.minotra.fx.SoundManager;
import sk.minotra.screen.IScreen;
import sk.minotra.util.Keys;

/** hra v bezhlavom telefone 176x220 */
public class MainCanvasTest {

    static MainCanvas canvas;
    static StringBuffer log = new StringBuffer();

    @BeforeClass
    public static void start() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "sk.minotra.MainMidlet" });
        // The sleep gives the emulator time to run startApp and show the canvas before it is
        // looked up.
        Thread.sleep(1500);
        canvas = (MainCanvas) Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent();
    }

    /** pocet bielych pixelov v riadkoch y0..y1 platna vykresleneho do 176x220 */
    static int white(int y0, int y1) {
        Image img = Image.createImage(176, 220);
        canvas.paint(img.getGraphics());
        // Counts rows from y0 up to but not including y1; a pixel counts when all its RGB bits are
        // set, whatever its alpha.
        int[] rgb = new int[176 * (y1 - y0)];
        img.getRGB(rgb, 0, 176, 0, y0, 176, y1 - y0);
        int n = 0;
        for (int i = 0; i < rgb.length; i++) {
            if ((rgb[i] & 0xFFFFFF) == 0xFFFFFF) { n++; }
        }
        return n;
    }

    @Test
    public void startShowsMainScreenWithInfo() {
        assertTrue(MainCanvas.UPS > 0);
        // The top 16 rows hold the UPS line, and with no key held nothing white appears below
        // them.
        assertTrue(white(0, 16) > 0);
        assertEquals(0, white(16, 220));
    }

    @Test
    public void heldKeyIsShownByNameUntilReleased() {
        // A key code taken from FIRE maps back to FIRE, so pressedActions must be exactly 1 <<
        // FIRE.
        int fire = canvas.getKeyCode(Canvas.FIRE);
        canvas.keyPressed(fire);
        assertTrue(Keys.pressedKeys.contains(new Integer(fire)));
        assertEquals(1 << Canvas.FIRE, Keys.pressedActions);
        // The first held key's name is drawn in rows 16 to 40.
        assertTrue(white(16, 40) > 0);
        canvas.keyReleased(fire);
        assertTrue(Keys.pressedKeys.isEmpty());
        assertEquals(0, Keys.pressedActions);
        assertEquals(0, white(16, 220));
    }

    /** obrazovka testu, zapisuje volania */
    static class LogScreen implements IScreen {
        String name;
        LogScreen(String name) { this.name = name; }
        public void beforeShow() { log.append(name + ".beforeShow "); }
        public void afterHide() { log.append(name + ".afterHide "); }
        public void beforeInteruption() { log.append(name + ".beforeInteruption "); }
        public void afterInteruption() { log.append(name + ".afterInteruption "); }
        public void update(long time) { }
        public void paint(Graphics g) { }
        public void keyPressed(int keyCode) { log.append(name + ".keyPressed "); }
        public void keyReleased(int keyCode) { log.append(name + ".keyReleased "); }
    }

    @Test
    public void interruptionStopsAndRestartsMusic() {
        Player music = MainCanvas.soundManager.players[0];
        assertEquals(Player.STARTED, music.getState());
        canvas.hideNotify();
        // hideNotify leaves the music PREFETCHED and showNotify starts it again.
        assertEquals(Player.PREFETCHED, music.getState());
        canvas.showNotify();
        assertEquals(Player.STARTED, music.getState());
        log.setLength(0);
        canvas.addActiveScreen(new LogScreen("c"));
        canvas.hideNotify();
        canvas.showNotify();
        canvas.removeLastActiveScreen();
        // The new screen is shown, then gets both interruption calls, then is hidden when removed.
        assertEquals("c.beforeShow c.beforeInteruption c.afterInteruption c.afterHide ", log.toString());
    }

    @Test
    public void screenStackCallsInOrderAndOnlyTopGetsKeys() {
        log.setLength(0);
        // Adding or changing a screen forgets keys still held, so pressedKeys is empty afterwards.
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.addActiveScreen(new LogScreen("a"));
        assertTrue(Keys.pressedKeys.isEmpty());
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.changeLastActiveScreen(new LogScreen("b"));
        assertTrue(Keys.pressedKeys.isEmpty());
        canvas.keyPressed(Canvas.KEY_NUM5);
        canvas.keyReleased(Canvas.KEY_NUM5);
        canvas.removeLastActiveScreen();
        // Only the top screen gets keys, and a is hidden before b is shown.
        assertEquals("a.beforeShow a.keyPressed a.afterHide b.beforeShow b.keyPressed b.keyReleased b.afterHide ",
                log.toString());
    }

    @Test
    public void soundManagerStopsEarliestWhenTooManyPlay() {
        SoundManager sm = new SoundManager(2);
        String[] files = { "/music.mid", "/music.mid", "/music.mid" };
        sm.LoadPlayList(files, new String[] { "audio/midi", "audio/midi", "audio/midi" }, new int[3]);
        sm.Play(0);
        sm.Play(1);
        sm.Play(2);
        // With a limit of 2, the third sound stops the earliest one.
        assertEquals(Player.PREFETCHED, sm.players[0].getState());
        assertEquals(Player.STARTED, sm.players[1].getState());
        assertEquals(Player.STARTED, sm.players[2].getState());
        sm.Stop();
    }
}
