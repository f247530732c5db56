package sk.minotra;

import sk.minotra.fx.SoundManager;

/** zvuky hry */
public class Sounds {

    /** subory zvukov v jar, 0 - hudba hry */
    public static final String[] GAME_MUSIC_FILES = { "/music.mid" };
    /** MIME typy zvukov */
    public static final String[] GAME_SOUND_TYPES = { "audio/midi" };
    /** priznaky zvukov */
    public static final int[] GAME_SOUND_FLAGS = { SoundManager.FLAG_LOOP };
}
