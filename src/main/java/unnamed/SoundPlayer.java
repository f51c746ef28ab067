/*
 * One shared player for the looping menu music, created lazily from the engine's music path on the
 * first play() while sound is enabled. Every method is synchronized on the single instance. A
 * failed create or start closes the player, so the next play() tries to build it again.
 */
package unnamed;

import com.rennolix.jbf.GameEngine;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Loops the menu music, the MIDI resource named by menu.enc's music_path.
 */
public final class SoundPlayer {
    private static final SoundPlayer instance = new SoundPlayer();

    /** Set by the sound question; when false play() does nothing. */
    public boolean enabled = true;
    private Player player;

    private SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        return instance;
    }

    public final synchronized void play() {
        if (!enabled)
            return;
        try {
            if (player == null) {
                player = Manager.createPlayer(getClass().getResourceAsStream(GameEngine.getInstance().getMusicPath()), "audio/midi");
                // A loop count of -1 repeats until the player is stopped.
                player.setLoopCount(-1);
            }
            player.start();
        } catch (Exception e) {
            // no music, the menus go on
            e.printStackTrace();
            close();
        }
    }

    public final synchronized boolean isPlaying() {
        return player != null && player.getState() == Player.STARTED;
    }

    public final synchronized void stop() {
        try {
            if (player != null)
                player.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final synchronized void close() {
        if (player != null)
            player.close();
        // Nulled so that play() builds a fresh player; stop(), in contrast, only pauses and keeps
        // the player for a restart.
        player = null;
    }
}
