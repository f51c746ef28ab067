/*
 * Keeps a pool of ads fetched from a remote endpoint and picks one at random to show. When the
 * pool is empty, or empties after an expired ad is removed, it fetches again on a background
 * thread. The constructor fixes the mode (0 demo, 1 full, 2 otherwise) from a stored "Mode" record
 * or the MIDlet's mode string, and builds the request URL from the screen resolution and MIDlet
 * properties. In demo mode a one-second timer counts down and draws the remaining time, and at
 * zero it sends the player back to the menu. The single instance comes from AdManagerHolder, and
 * the static accessors let the response handler and countdown task reach private state.
 */
package unnamed;

import com.rennolix.jbf.ActionTask;
import com.rennolix.jbf.GameEngine;
import com.rennolix.jbf.GameScreen;
import com.rennolix.jbf.JBMIDlet;

import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class AdManager {
    private static final Random random = new Random();
    /**
     * Set by fetchAds and cleared by the response handler through clearLoading; while it is true,
     * nextAd does not start another fetch.
     */
    private boolean loading;
    private String requestUrl;
    private int mode;
    private Vector ads;
    /**
     * Demo length in seconds, since the countdown task lowers timeLeft once per second.
     */
    private int demoDuration;
    private int timeLeft;
    private Timer countdownTimer;
    private String responseText;
    private Font font;


    public static AdManager getInstance() {
        return AdManagerHolder.getInstance();
    }

    AdManager() {
        loading = false;
        requestUrl = "http://ad.publisher.example/adrequest.jsp";
        demoDuration = 120;
        timeLeft = demoDuration;
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // Opens the game's record store only long enough to read the "Mode" record; a stored value
        // of "f" overrides the MIDlet property.
        RecordStoreManager.getInstance().openStore(JBMIDlet.gameRecName);
        StoredRecord modeRec = RecordStoreManager.getInstance().findRecord("Mode");
        RecordStoreManager.getInstance().closeStore();
        // Example: with no stored record, a JBMIDlet.mode of "DEMO" gives mode 0, while any
        // unlisted value or null gives mode 2.
        if (modeRec != null && modeRec.getValue().equals("f"))
            mode = 1;
        else if (JBMIDlet.mode != null) {
            if (JBMIDlet.mode.equals("full") || JBMIDlet.mode.equals("FULL") || JBMIDlet.mode.equals("f"))
                mode = 1;
            else if (JBMIDlet.mode.equals("demo") || JBMIDlet.mode.equals("DEMO") || JBMIDlet.mode.equals("d"))
                mode = 0;
            else
                mode = 2;
        } else {
            mode = 2;
        }
        // The resolution is expected in WIDTHxHEIGHT form; for example, "240x320" splits into
        // w=240 and h=320 in the query.
        String res[] = StringUtil.split(GameEngine.getInstance().getConfig().getResolution(), "x");
        StringBuffer sbf = new StringBuffer();
        sbf.append(requestUrl).append("?platform=j2me&midp=2.0&cldc=1.1&w=").append(res[0]).append("&h=").append(res[1]);
        // Optional parameters are added only when the MIDlet supplies them, and their values are
        // appended exactly as given.
        if (JBMIDlet.userAgent != null) {
            sbf.append("&ua=").append(JBMIDlet.userAgent);
        }
        if (JBMIDlet.partner != null) {
            sbf.append("&partner=").append(JBMIDlet.partner);
        }
        if (JBMIDlet.xxx != null) {
            sbf.append("&xxx=").append(JBMIDlet.xxx);
        }
        if (JBMIDlet.lang != null) {
            sbf.append("&lang=").append(JBMIDlet.lang);
        }
        if (JBMIDlet.isOpera != null) {
            sbf.append("&isopera=").append(JBMIDlet.isOpera);
        }
        // The uid is the game id prefixed with JB; for example, game id 42 gives uid=JB42.
        sbf.append("&uid=").append("JB").append(GameEngine.getInstance().getConfig().getGameId());
        requestUrl = sbf.toString();
        ads = new Vector();
    }

    public final boolean isLoading() {
        return loading;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final int getMode() {
        return mode;
    }

    /**
     * Replaces the pool with an empty vector, sets loading, and starts a TextFetcher thread. Its
     * handler stores the response in the session and clears loading. The handler's owner is a new
     * MoreGamesLauncher, which the fetcher shows on a SecurityException to add a fallback ad.
     */
    private void fetchAds(String requestUrl) {
        ads.removeAllElements();
        ads = null;
        ads = new Vector();
        loading = true;
        AdCallback callback = new AdResponseHandler(this);
        callback.setOwner(new MoreGamesLauncher());
        Runnable fetcher = new TextFetcher(callback, requestUrl);
        (new Thread(fetcher)).start();
    }

    /**
     * Returns a random ad from the pool, or null while the pool is empty; an empty pool that is
     * not already loading starts a fetch first. An ad whose display time has passed since
     * AppSession.startTime is removed and another one is tried. The chosen ad's show time is
     * recorded in the session.
     */
    public final AdItem nextAd() {
        if (ads.size() == 0) {
            if (!loading) {
                fetchAds(requestUrl);
                nextAd();
            }
            return null;
        }
        int index;
        if (ads.size() == 1)
            index = 0;
        else {
            // The unsigned shift clears the sign bit, so the value is non-negative before the
            // modulo; for example, with 3 ads every draw maps to 0, 1 or 2.
            index = random.nextInt() >>> 1;
            index %= ads.size();
            if (index < 0)
                index = Math.abs(index);
        }
        long now = System.currentTimeMillis();
        AdItem adItem = ads.size() == 0 ? null : (AdItem) ads.elementAt(index);
        // Display time in seconds is compared with milliseconds since AppSession.startTime; for
        // example, a display time of 6000 keeps the ad valid for 6,000,000 ms after that start.
        if (now - AppSession.getInstance().startTime > adItem.getDisplayTime() * 1000) {
            removeAd(adItem);
            if (ads.size() != 0)
                return nextAd();
            else {
                fetchAds(requestUrl);
                return nextAd();
            }
        }
        AppSession.getInstance().adStartTime = now;
        return adItem;
    }


    public final void addAd(AdItem adItem) {
        ads.addElement(adItem);
    }

    public final void removeAd(AdItem adItem) {
        ads.removeElement(adItem);
    }

    // Ticks the demo countdown once per second
    public final void startCountdown() {
        // The first tick runs at delay 0, so timeLeft drops by one as soon as counting starts.
        countdownTimer = new Timer();
        countdownTimer.schedule(new DemoCountdownTask(this), 0L, 1000L);
    }


    /**
     * Runs when the countdown reaches zero. If the game canvas is showing, it queues "MM:", waits
     * 100 ms, switches to the main menu when the earlier screen was a GameScreen, then queues
     * "VN:demo". Otherwise it only queues "VN:demo". Either way it then stops the countdown timer.
     */
    public final void onDemoEnd() {
        Displayable currentScreen = Display.getDisplay(GameEngine.getInstance().getMidlet()).getCurrent();
        if (GameEngine.getInstance().getMidlet().getJbGameCanvas() != null &&
                GameEngine.getInstance().getMidlet().getJbGameCanvas().isShown()) {
            GameEngine.getInstance().addAction(new ActionTask(this, "MM:"));
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (currentScreen instanceof GameScreen)
                GameEngine.getInstance().getMidlet().switchToMainMenu();
            GameEngine.getInstance().addAction(new ActionTask(this, "VN:demo"));
        } else {
            GameEngine.getInstance().addAction(new ActionTask(this, "VN:demo"));
        }
        if (countdownTimer != null)
            countdownTimer.cancel();

        // When the earlier screen was not a GameScreen, a watcher polls every 500 ms and switches
        // to the main menu once the menu canvas is no longer showing.
        if (!(currentScreen instanceof GameScreen))
            (new Timer()).schedule(new MenuWatchTask(), 0L, 500L);
    }

    /**
     * Draws "DEMO - Time Left: N" at the top left on a filled box 2 px wider and taller than the
     * text, only in demo mode while time remains.
     */
    public final void drawDemoTimer(Graphics g, int color, int fontColor) {
        if (mode == 0 && timeLeft > 0) {
            String timeStr = "DEMO - Time Left: " + timeLeft;
            g.translate(0, 0);
            g.setColor(color);
            g.fillRect(0, 0, font.stringWidth(timeStr) + 2, font.getHeight() + 2);
            g.setColor(fontColor);
            g.setFont(font);
            g.drawString(timeStr, 1, 1, 0);
            g.translate(0, 0);
        }
    }


    /**
     * Resets loading so that the next nextAd call on an empty pool can fetch again; the return
     * value is always false.
     */
    static boolean clearLoading(AdManager adManager) {
        adManager.loading = false;
        return false;
    }

    static String setResponseText(AdManager adManager, String result) {
        adManager.responseText = result;
        return adManager.responseText;
    }

    static String getResponseText(AdManager adManager) {
        return adManager.responseText;
    }

    /**
     * Post-decrement returns the value before lowering it; for example, a timeLeft of 1 returns 1
     * and leaves timeLeft at 0.
     */
    static int decrementTimeLeft(AdManager adManager) {
        return adManager.timeLeft--;
    }

    static int getTimeLeft(AdManager adManager) {
        return adManager.timeLeft;
    }
}
