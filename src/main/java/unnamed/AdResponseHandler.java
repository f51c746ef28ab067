/*
 * Receives the ad request's text response and stores a non-empty one on the manager and in the
 * AppSession. It clears the manager's loading flag in both cases, and it ignores images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

final class AdResponseHandler extends AdCallback {
    private final AdManager manager;

    AdResponseHandler(AdManager manager) {
        this.manager = manager;
    }

    public final void onTextLoaded(String result) {
        if (result == null || result.equals("")) {
            AdManager.clearLoading(manager);
            return;
        }
        AdManager.setResponseText(manager, result);
        AppSession.getInstance().storeResponse(AdManager.getResponseText(manager));
        AdManager.clearLoading(manager);
    }

    public final void onImageLoaded(Image image) {
    }
}
