/*
 * Runs the game canvas. A background thread loops at most once every FRAME_TIME ms, passes the
 * elapsed time to every screen on a stack of screens, and asks for a repaint. paint clears the
 * screen and draws the stack from bottom to top. Methods that remove screens set paintPaused and
 * spin on paintIn, so a screen is never taken off in the middle of a paint. Screen key events go
 * only to the top screen. While the clip orientation differs from the DC size, keys are dropped
 * and a rotate prompt is drawn instead.
 */
package sk.minotra;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import sk.minotra.fx.SoundManager;
import sk.minotra.screen.IScreen;
import sk.minotra.screen.ScreenMain;
import sk.minotra.util.Keys;

public class MainCanvas extends GameCanvas implements Runnable {

    /** najmenej ms medzi updatmi v main loop */
    public static final int FRAME_TIME = 40;
    /** pocitadlo, ktore sa v hlavnej slucke znizuje az na nulu */
    public static int callResumeCounter = 0;
    /** sirka obrazovky */
    public static int WIDTH = 0;
    /** vyska obrazovky */
    public static int HEIGHT = 0;
    /** sirka podla DC */
    public static int WIDTH_FROM_DC = 0;
    /** vyska podla DC */
    public static int HEIGHT_FROM_DC = 0;
    /** main thread */
    private static Thread mainThread;
    /** zasobnik aktivnych obrazovok */
    private Vector activeScreens = new Vector();
    /** last run time */
    public long lLastRun;
    /** interruption in */
    private boolean interuptionIn;
    /** true if handset tilted */
    private boolean handsetTilted;
    // paint flags
    /** paint in process */
    private boolean paintIn;
    /** pause paint painting */
    public boolean paintPaused;
    /** adjust screen */
    private boolean bScreenSizeAdjusted;

    /** sound manager */
    static public SoundManager soundManager;
    
    public static int lastPointerPressedX = 0;
    public static int lastPointerPressedY = 0;

    // info
    /** updateov za sekundu */
    public static int UPS = 0;
    /** len sa pripocitava ku UPS */
    public static long upsControlLen = 0;
    /** sluzi ku zistovaniu UPS */
    public static int upsCount = 0;
    /** sluzi ku zistovaniu UPS */
    public static long upsLastRun = 0;
    /** priblizne UPS / 10, najmenej 1 */
    public static int delayRatio = 0;

    //======================================================================
    static {
        try {
            // The part before 'x' becomes the width (176) and the part after it the height (220).
            // If parsing throws, the exception is swallowed and all four sizes stay 0.
            String full = "176x220";
            WIDTH = WIDTH_FROM_DC = Integer.valueOf(full.substring(0, full.indexOf("x"))).intValue();
            HEIGHT = HEIGHT_FROM_DC = Integer.valueOf(full.substring(full.indexOf("x") + 1)).intValue();
        } catch (Exception e) {
        }
    }

    public MainCanvas() {
        super(false);
        // initCanvas switches to full-screen mode and already starts the loop thread here.
        this.initCanvas();
        
        Keys.canvas = this;
        handsetTilted = false;
        
        soundManager = new SoundManager(2);
        soundManager.LoadPlayList( Sounds.GAME_MUSIC_FILES, Sounds.GAME_SOUND_TYPES, Sounds.GAME_SOUND_FLAGS );
    }

    public void startGame() {
        // run exits once its thread is no longer mainThread, so replacing mainThread ends the
        // previous loop after its current pass.
        mainThread = new Thread(this);
        mainThread.start();
    }

    public void pausePaint() {
        paintPaused = true;
    }

    private void initCanvas() {
        super.setFullScreenMode(true);

        mainThread = new Thread(this);
        mainThread.start();
        interuptionIn = false;
        paintIn = false;
        paintPaused = false;
        bScreenSizeAdjusted = false;

        lLastRun = 0;        
    }

    /** vymeni aktualnu obrazovku za novu - pouzivat uprednostnejsie ako remove/add obrazovky */
    public void changeLastActiveScreen(IScreen newScreen) {
        // On an empty stack this does nothing, so the first screen must be pushed with
        // addActiveScreen.
        if ((newScreen == null) || activeScreens.size() == 0) { return; }

        Keys.resetAllPressedKeysAndActions();

        // Pausing first and then busy-waiting on paintIn ensures the old screen is not hidden
        // while paint is still iterating the stack.
        paintPaused = true;
        while (paintIn) { 
            System.out.println("wait> changeLastActiveScreen()");
        }
        ((IScreen) activeScreens.lastElement()).afterHide();
        activeScreens.removeElement(activeScreens.lastElement());
        System.gc();
        newScreen.beforeShow();
        activeScreens.addElement(newScreen);
        // Resetting lLastRun keeps the time spent on the swap out of the new screen's first update
        // delta.
        lLastRun = System.currentTimeMillis();
        paintPaused = false;
    }

    /** prida obrazovku na koniec zasobniku aktivnych screen */
    public void addActiveScreen(IScreen screen) {
        if (screen == null) { return; }

        Keys.resetAllPressedKeysAndActions();

        // beforeShow runs before the screen joins the stack, so update and paint never see an
        // unprepared screen.
        screen.beforeShow();
        activeScreens.addElement(screen);
    }

    /** odstrani poslednu obrazovku zo zasobniku */
    public void removeLastActiveScreen() {
        if (activeScreens.size() == 0) { return; }

        Keys.resetAllPressedKeysAndActions();

        // The same pause-and-wait guard as in changeLastActiveScreen, applied before the top
        // screen is hidden and dropped.
        paintPaused = true;
        while (paintIn) { 
            System.out.println("wait> removeLastActiveScreen()");
        }
        ((IScreen) activeScreens.lastElement()).afterHide();
        activeScreens.removeElement(activeScreens.lastElement());
        System.gc();
        paintPaused = false;
    }

    public void hideNotify() {
        // The flag makes repeated hide notifications stop the sound and notify the screen only
        // once. lastElement throws on an empty Vector, so at least one screen is expected.
        if (interuptionIn) { return; }
        interuptionIn = true;
        soundManager.Stop();

        ((IScreen) activeScreens.lastElement()).beforeInteruption();
    }

    public void showNotify() {
        // Resumes only after a matching hideNotify, then repaints at once.
        if (!interuptionIn) { return; }
        interuptionIn = false;

        ((IScreen) activeScreens.lastElement()).afterInteruption();
        super.repaint();
    }

    public boolean isInterrupted() {
        return interuptionIn;
    }

    public void run() {
        while (Thread.currentThread() == mainThread) {
            Thread.yield();

            // Each pass yields and retries until FRAME_TIME (40) ms have passed since the end of
            // the previous pass.
            if ((System.currentTimeMillis() - lLastRun) < FRAME_TIME) { continue; }
            
            // upsovy control
            if (upsLastRun != 0) {
                upsControlLen += System.currentTimeMillis() - upsLastRun;
                upsCount++;
                // For example, 25 passes adding up to at least 1000 ms give UPS = 25. Both
                // counters then restart.
                if (upsControlLen >= 1000) {
                    // za poslednu sekundu prislo upsCount updateov
                    UPS = upsCount;
                    upsCount = 0;
                    upsControlLen = 0;

                    // zisitime pomer cakania
                    delayRatio = UPS << 4; // nasobime 16
                    delayRatio /= 10;
                    delayRatio >>= 4; // delime 16
                    if (delayRatio < 1) { delayRatio = 1; }
                }
            }

            try {
                // The fixed 15 ms sleep adds to every pass, on top of the frame throttle.
                Thread.sleep(15);
            } catch (Exception ex) {
            }

            int activeScreensCount = activeScreens.size();
            // Every screen on the stack is updated, not only the top one. Each one reads the clock
            // again, so later screens get a slightly larger delta.
            for (int i = 0; i < activeScreensCount; i++) {
                ((IScreen) activeScreens.elementAt(i)).update(System.currentTimeMillis() - lLastRun);
            }
            super.repaint();

            // callResumeCounter
            if (callResumeCounter > 0) {
                // Counts passes down to zero and stops there.
                callResumeCounter--;
            }

            // Taken after the updates, so the throttle measures from the end of the pass.
            lLastRun = System.currentTimeMillis();
            
            // upsControle
            upsLastRun = lLastRun;
        }
    }

    public void paint(Graphics g) {
        if (paintPaused) { return; }

        // The clip size of each paint is used as the current screen size.
        HEIGHT = g.getClipHeight();
        WIDTH = g.getClipWidth();
        
        // ak je mobil otoceny oproti povodnej orientacii, vykresli sa vyzva na otocenie
        if (((WIDTH_FROM_DC < HEIGHT_FROM_DC) && (WIDTH > HEIGHT)) || ((WIDTH_FROM_DC > HEIGHT_FROM_DC) && (WIDTH < HEIGHT))) {
            handsetTilted = true;
            paintRotate(g);
            int h = HEIGHT;
            HEIGHT = WIDTH;
            WIDTH = h;
            return;
        }
        handsetTilted = false;

        // hack - hlavna obrazovka sa prida az pri prvom vykresleni so spravnou orientaciou
        if (!bScreenSizeAdjusted) {
            // Runs once, on the first paint that is not tilted.
            bScreenSizeAdjusted = true;
            this.addActiveScreen(new ScreenMain(this));
        }

        if (activeScreens.size() > 0) {
            // Signals the screen-removal methods to wait until drawing ends.
            paintIn = true; // reseruj paint

            g.setColor(0x00000000);
            g.fillRect(0, 0, WIDTH, HEIGHT);
            g.setColor(0x00FFFFFF);
            // The clip is reset to the full screen before each screen paints.
            g.setClip(0, 0, WIDTH, HEIGHT);

            int activeScreensCount = activeScreens.size();
            for (int i = 0; i < activeScreensCount; i++) {
                ((IScreen) activeScreens.elementAt(i)).paint(g);
            }

            paintIn = false;
        }
    }

    /** paint rotate */
    private void paintRotate(Graphics g) {
        g.setClip(0, 0, WIDTH, HEIGHT);
        // vycisti obrazovku
        g.setColor(0x00000000);
        g.fillRect(0, 0, WIDTH, HEIGHT);

        // vykresli obrazok s vyzvou na otocenie mobilu
        // ak este nie je nacitany, len sa nacita
        if (Resources.resImgs[0] == null) {
            Resources.loadImage(0);
        } else {
            g.drawImage(Resources.resImgs[0], WIDTH / 2, HEIGHT / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
    }

    //======================================================================
    // keys
    public void keyPressed(int keyCode) {
        // Keys are ignored while tilted, so presses and releases made during rotation never reach
        // Keys or the screens.
        if (handsetTilted) { return; }
        Keys.keyPressed(keyCode);

        if (activeScreens.size() > 0) {
            ((IScreen) activeScreens.lastElement()).keyPressed(keyCode);
        }
    }

    private void onKeyReleased(int keyCode) {
        // The top screen sees the release before Keys records it.
        if (activeScreens.size() > 0) {
            ((IScreen) activeScreens.lastElement()).keyReleased(keyCode);
        }        
        Keys.keyReleased(keyCode);
    }

    public void keyReleased(int keyCode) {        
        if (handsetTilted) { return; }
        onKeyReleased(keyCode);
    }
}
