/*
 * Plays one game in the emulator: the SG:1 action starts it, FIRE scores, key 0 pauses it into the
 * P0 menu, FIRE on that menu resumes it, and MM: leaves for the main menu M0. The stored best
 * score is checked after each step.
 */
package com.rennolix.jbf;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void playPauseResumeAndLeave() throws Exception {
        action("SG:1");
        waitFor(() -> engine().getMidlet().gameCanvas != null && shown() == engine().getMidlet().gameCanvas);
        GameScreen game = engine().getMidlet().gameCanvas;
        key(game, Canvas.FIRE);
        key(game, Canvas.FIRE);
        assertEquals("2", engine().gameSettings.get("score:mytop"));

        press(game, Canvas.KEY_NUM0);
        waitFor(() -> shown() == menus());
        assertEquals("P0", menus().getCurrentMenu().getId());
        // While the pause menu is up, FIRE on the game canvas is expected to score nothing.
        key(game, Canvas.FIRE);
        assertEquals("2", engine().gameSettings.get("score:mytop"));

        key(menus(), Canvas.FIRE);
        waitFor(() -> shown() == game && !game.paused);
        key(game, Canvas.FIRE);
        assertEquals("3", engine().gameSettings.get("score:mytop"));

        press(game, Canvas.KEY_NUM0);
        // The game is paused again first, so leaving is tested from the pause state. The canvas
        // reference going null marks that the game ended.
        action("MM:");
        waitFor(() -> engine().getMidlet().gameCanvas == null);
        assertFalse(game.running);
        assertEquals("M0", menus().getCurrentMenu().getId());
    }
}
