/*
 * Keeps one prefetched Player per playlist sound and starts sounds by index, limiting how many
 * sound at once. LoadPlayList must run before Play, since players starts empty. Play and Stop
 * share the playing list under the object lock, oldest start first, so the earliest sound is cut
 * when the limit is reached.
 */
package sk.minotra.fx;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/** spravca zvukov */
public class SoundManager {

    /** priznak - zvuk sa opakuje dokola */
    public static final int FLAG_LOOP = 1;
    /** prehravace zvukov playlistu */
    public Player[] players = new Player[0];
    /** kolko zvukov moze hrat naraz */
    private int maxPlaying;
    /** hrajuce prehravace, od najskor spusteneho */
    private Vector playing = new Vector();

    public SoundManager(int maxPlaying) {
        this.maxPlaying = maxPlaying;
    }

    /** vytvori prehravac pre kazdy zvuk */
    public void LoadPlayList(String[] files, String[] types, int[] flags) {
        players = new Player[files.length];
        for (int i = 0; i < files.length; i++) {
            try {
                players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), types[i]);
                players[i].realize();
                players[i].prefetch();
                if ((flags[i] & FLAG_LOOP) != 0) {
                    // A loop count of -1 repeats the sound without end.
                    players[i].setLoopCount(-1);
                }
            } catch (Exception e) {
                // A sound that fails to load leaves a null slot, which Play skips.
                e.printStackTrace();
            }
        }
    }

    /** spusti zvuk i od zaciatku, ak uz hra maxPlaying zvukov, zastavi najskor spusteny */
    public synchronized void Play(int i) {
        Player player = players[i];
        if (player == null) { return; }
        try {
            // Removing the player first means replaying a sound that is already playing moves it
            // to the end instead of counting it twice.
            playing.removeElement(player);
            // dohrane zvuky uz nehraju
            for (int j = playing.size() - 1; j >= 0; j--) {
                // Sounds that ended on their own are no longer STARTED, so they free their place.
                if (((Player) playing.elementAt(j)).getState() != Player.STARTED) {
                    playing.removeElementAt(j);
                }
            }
            // Example: with maxPlaying 2 and sounds 0 and 1 playing, Play(2) stops 0 and keeps 1
            // and 2.
            if (playing.size() >= maxPlaying) {
                ((Player) playing.firstElement()).stop();
                playing.removeElementAt(0);
            }
            // Stopping and rewinding to 0 makes the sound start over from its beginning.
            player.stop();
            player.setMediaTime(0);
            player.start();
            playing.addElement(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** zastavi vsetky zvuky */
    public synchronized void Stop() {
        for (int i = 0; i < players.length; i++) {
            try {
                if (players[i] != null) {
                    players[i].stop();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playing.removeAllElements();
    }
}
