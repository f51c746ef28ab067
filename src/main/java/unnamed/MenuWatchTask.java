/*
 * Polls the menu canvas: while it is shown nothing happens, and once it is not, the task switches
 * to the main menu and cancels itself.
 */
package unnamed;

import com.rennolix.jbf.GameEngine;

import java.util.TimerTask;

final class MenuWatchTask extends TimerTask {
    public final void run() {
        if (GameEngine.getInstance().getMidlet().getJbMenuCanvas().isShown()) {
            return;
        } else {
            GameEngine.getInstance().getMidlet().switchToMainMenu();
            cancel();
            return;
        }
    }
}
