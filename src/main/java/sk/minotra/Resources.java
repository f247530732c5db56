package sk.minotra;

import javax.microedition.lcdui.Image;

/** obrazky hry */
public class Resources {

    /** subory obrazkov v jar, 0 - vyzva na otocenie mobilu */
    public static final String[] IMG_FILES = { "/rotate.png" };
    /** nacitane obrazky */
    public static Image[] resImgs = new Image[IMG_FILES.length];

    /** nacita obrazok i */
    public static void loadImage(int i) {
        // On failure the slot keeps its old value, null at first, so callers must check before
        // drawing.
        try {
            resImgs[i] = Image.createImage(IMG_FILES[i]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
