package sk.minotra.screen;

import javax.microedition.lcdui.Graphics;

/** obrazovka v zasobniku MainCanvas */
public interface IScreen {

    /** pred zobrazenim */
    public void beforeShow();

    /** po skryti */
    public void afterHide();

    /** pred prerusenim */
    public void beforeInteruption();

    /** po preruseni */
    public void afterInteruption();

    /** update, time - ms od posledneho updatu */
    public void update(long time);

    public void paint(Graphics g);

    /**
     * MainCanvas passes key calls only to the top screen of its stack. Screens below it get none.
     */
    public void keyPressed(int keyCode);

    public void keyReleased(int keyCode);
}
