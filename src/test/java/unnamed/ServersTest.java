package unnamed;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ServersTest {
    /**
     * Shared by all tests and replaced whenever a test stops and restarts it.
     */
    private static HttpServer stub;

    @BeforeClass
    public static void startGameAndStub() throws Exception {
        start(null);
        // The stub is told 2.0 is the latest version and is given a related link. A check from
        // version 1.0 thus gets the answer with both a download and a related link.
        stub = startStub("2.0", "http://shop.example/related");
    }

    @Test
    public void versionCheckShowsTheServersAnswer() throws Exception {
        action("CHECK:U0");
        ResultListener u0 = engine().getMenu("U0");
        waitFor(() -> menus().getCurrentMenu() == u0 && VersionChecker.titleCheckSuccessA.equals(u0.text));
        // The stub builds this link from the game id example and the latest version 2.0.
        assertEquals("http://publisher.example/download/example/2.0", VersionChecker.downloadUrl);
        assertEquals("http://shop.example/related", VersionChecker.relatedUrl);
    }

    @Test
    public void submitShowsTheTopScoresAndStoresThem() throws Exception {
        // The name and best score are set first, so the T0 start text is expected to show 7 and
        // the submission to carry Ann with 7.
        engine().gameSettings.put("score:myname", "Ann");
        engine().gameSettings.put("score:mytop", "7");
        ResultListener t0 = engine().getMenu("T0");
        menus().showMenu(t0, "top:start");
        assertEquals("Send your best score.;;Your best:;7", t0.text);
        action("SUBMIT:");
        waitFor(() -> "top:success".equals(t0.state));
        assertEquals("Ann 7", engine().gameSettings.get("score:top1"));
        assertEquals("The best scores:;Ann 7", t0.text);
    }

    @Test
    public void topShowsTheServersAdsFirstAndSkipGoesOn() throws Exception {
        // The stub is stopped first because the ad server needs the same proxy port.
        stub.stop(0);
        HttpServer adServer = answer("0|5|http://shop.example/puzzles|Puzzle pack: 50 levels\n");
        try {
            action("TOP:T0");
            ResultListener ads = engine().getMenu("advertisement");
            ChoiceList first = (ChoiceList) ads.getItems().elementAt(0);
            waitFor(() -> menus().getCurrentMenu() == ads && first.getTitle().equals("Puzzle pack: 50 levels"));
            // The colon of the ad's link is expected as | in the URL action.
            assertEquals("URL:http|//shop.example/puzzles", first.getAction());
            // DOWN then FIRE picks the element after the ad, expected to lead back to T0.
            key(menus(), Canvas.DOWN);
            key(menus(), Canvas.FIRE);
            waitFor(() -> menus().getCurrentMenu() == engine().getMenu("T0"));
        } finally {
            adServer.stop(0);
            stub = startStub("2.0", "http://shop.example/related");
        }
    }

    @Test
    public void anExpiredAdIsNotShown() {
        AdManager manager = new AdManager();
        AdItem current = new AdItem();
        current.setDisplayTime(60);
        manager.addAd(current);
        long startTime = AppSession.getInstance().startTime;
        // The session is made to look 10 seconds old. Every 5-second ad added must then be passed
        // over for the 60-second one, over twenty calls. startTime is restored in finally because
        // AppSession's instance is shared with the other tests.
        AppSession.getInstance().startTime = System.currentTimeMillis() - 10000;
        try {
            for (int i = 0; i < 20; i++) {
                AdItem expired = new AdItem();
                expired.setDisplayTime(5);
                manager.addAd(expired);
                assertSame(current, manager.nextAd());
            }
        } finally {
            AppSession.getInstance().startTime = startTime;
        }
    }

    @Test
    public void noServerOrAnUnknownAnswerGivesTheErrorTexts() throws Exception {
        // With the stub stopped nothing answers on the proxy port, so both threads must end in
        // their error states with the same text.
        stub.stop(0);
        HttpServer page = null;
        try {
            ResultListener u0 = engine().getMenu("U0");
            ResultListener t0 = engine().getMenu("T0");
            new VersionChecker(u0).start();
            new ScoreSubmitter(t0).start();
            waitFor(() -> "check:error".equals(u0.state) && "top:error".equals(t0.state));
            assertEquals("No server answered.", u0.text);
            assertEquals("No server answered.", t0.text);

            page = answer("<html>");
            // U0 is set back to check:start first. Otherwise its old check:error state would
            // satisfy the wait below at once.
            u0.onResult("check:start");
            new VersionChecker(u0).start();
            waitFor(() -> "check:error".equals(u0.state));
        } finally {
            if (page != null)
                page.stop(0);
            stub = startStub("2.0", "http://shop.example/related");
        }
    }

    /** A server on the proxy port, in the stub's place, that gives every request the same answer. */
    private static HttpServer answer(String body) throws IOException {
        // Integer.getInteger reads the http.proxyPort system property, so the run must set it.
        // Without it the null is unboxed and the call throws.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length());
            exchange.getResponseBody().write(body.getBytes());
            exchange.close();
        });
        server.start();
        return server;
    }
}
