package example;

import com.rennolix.jbf.JBMIDlet;

/**
 * The example game: a JBMIDlet whose game screen counts fire presses.
 */
public final class ExampleMIDlet extends JBMIDlet {

    /**
     * Each call makes a new ExampleGame, whose score starts at 0.
     */
    protected void loadGame() {
        gameCanvas = new ExampleGame();
    }

    protected void cleanupGame() {
    }
}
