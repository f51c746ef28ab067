/*
 * Timer task that lowers the manager's remaining demo time by one on each run and calls onDemoEnd
 * once the time reaches zero or below.
 */
package unnamed;

import java.util.TimerTask;

final class DemoCountdownTask extends TimerTask {
    private final AdManager manager;

    DemoCountdownTask(AdManager manager) {
        this.manager = manager;
    }

    public final void run() {
        AdManager.decrementTimeLeft(manager);
        if (AdManager.getTimeLeft(manager) <= 0)
            manager.onDemoEnd();
    }
}
