/*
 * Adds a fallback text ad with a link to the ad pool and resets the session start time, so the
 * ad's 6000-second display time counts from this call.
 */
package unnamed;

public class MoreGamesLauncher{
    public void show(){
        AppSession.getInstance().startTime = System.currentTimeMillis();
        AdItem ad = new AdItem();
        ad.setType(AdItem.CONTENT_TEXT);
        ad.setDisplayTime(6000);
        ad.setContent("More Games");
        ad.setLink("http://www.publisher.example");
        AdManager.getInstance().addAd(ad);
    }

    MoreGamesLauncher() {
    }
}
