package unnamed;

public class MoreGamesLauncher{
    public void show(){
        AppSession.getInstance().startTime = System.currentTimeMillis();
        AdItem ad;
        (ad = new AdItem()).setType(0);
        ad.setDisplayTime(6000);
        ad.setContent("More Games");
        ad.setLink("http://www.publisher.example");
        AdManager.getInstance().addAd(ad);
    }

    MoreGamesLauncher() {
    }
}
