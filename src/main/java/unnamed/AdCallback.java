/*
 * Base class for code that receives fetched ad text or images. It also holds an optional launcher,
 * which fetchers reach through the static getOwner accessor.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public abstract class AdCallback {
    private MoreGamesLauncher owner;

    public final void setOwner(MoreGamesLauncher owner) {
        this.owner = owner;
    }

    public abstract void onTextLoaded(String s);

    public abstract void onImageLoaded(Image image);

    /**
     * Static accessor that lets TextFetcher, in the same package, reach the private owner and show
     * it when a SecurityException occurs.
     */
    static MoreGamesLauncher getOwner(AdCallback adCallback) {
        return adCallback.owner;
    }
}
