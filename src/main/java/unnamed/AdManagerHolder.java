/*
 * Creates the single AdManager when this holder class is first initialized and returns it from
 * getInstance.
 */
package unnamed;

final class AdManagerHolder {

    private static final AdManager instance;

    static {
        instance = new AdManager();
    }

    private AdManagerHolder() {
    }

    static AdManager getInstance() {
        return instance;
    }
}
