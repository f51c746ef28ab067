/*
 * A game screen that counts FIRE presses as the score and keeps the best score in the engine's
 * gameSettings under "score:mytop". run() redraws the score, the best score and a hint about every
 * 50 ms while the game is not paused. keyPressed raises the score and, when the score passes the
 * best, the stored best too, so the next frame reads the new best back.
 */
package example;

import com.rennolix.jbf.GameEngine;
import com.rennolix.jbf.GameScreen;

import javax.microedition.lcdui.Graphics;

import unnamed.AdManager;

/**
 * Counts fire presses as the score and keeps the best in gameSettings "score:mytop"; the 0 key
 * opens the pause menu.
 */
public final class ExampleGame extends GameScreen {
    /**
     * This screen's own count, starting at 0; it is only compared against the stored best, never
     * reset here.
     */
    private int score;

    public void run() {
        Graphics g = getGraphics();
        while (running) {
            if (!paused) {
                // Read on every frame because keyPressed may have raised it; it is null before any
                // score was stored, and is then drawn as 0.
                String best = GameEngine.getInstance().gameSettings.get("score:mytop");
                g.setColor(0x000080);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(0xffffff);
                g.drawString("Score: " + score, getWidth() / 2, getHeight() / 2 - 20, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Best: " + (best == null ? "0" : best), getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.TOP);
                g.drawString("FIRE scores, 0 pauses", getWidth() / 2, getHeight() - 2, Graphics.HCENTER | Graphics.BOTTOM);
                AdManager.getInstance().drawDemoTimer(g, 0, 0xffffff);
                flushGraphics();
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void keyPressed(int keyCode) {
        // While paused, every key is ignored, the 0 key included.
        if (paused)
            return;
        if (keyCode == KEY_NUM0) {
            GameEngine.getInstance().getMidlet().openPauseMenu();
        } else if (getGameAction(keyCode) == FIRE) {
            score++;
            String best = GameEngine.getInstance().gameSettings.get("score:mytop");
            // The stored best is a decimal string: with best "7", the eighth press makes score 8
            // and stores "8"; with no stored best, the first press stores "1".
            if (best == null || score > Integer.parseInt(best))
                GameEngine.getInstance().gameSettings.put("score:mytop", String.valueOf(score));
        }
    }
}
