/*
 * Runs the example under the emulator in demo mode and checks the demo-end and purchase flows. All
 * three tests share one emulator and its state: a leaves the demo menu showing, b lets a purchase
 * fail from there, and c triggers a successful one and checks the stored full mode.
 */
package com.rennolix.jbf;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Constructor;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import unnamed.AdManager;
import unnamed.ChoiceList;
import unnamed.RecordStoreManager;
import unnamed.ResultListener;

/**
 * Name order makes a run before b and c, and each test starts where the previous one left the
 * emulator.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DemoTest {

    @BeforeClass
    public static void startDemo() throws Exception {
        start("demo");
    }

    @Test
    public void a_demoEndStopsTheGameAndShowsTheDemoMenu() throws Exception {
        assertEquals(0, AdManager.getInstance().getMode());
        // Queues "SG:1"; the test then waits until the game canvas is on screen before ending the
        // demo.
        action("SG:1");
        waitFor(() -> engine().getMidlet().gameCanvas != null && shown() == engine().getMidlet().gameCanvas);
        AdManager.getInstance().onDemoEnd();
        // Ending the demo must both return to the menu canvas and drop the game canvas.
        waitFor(() -> menus().getCurrentMenu() == engine().getMenu("demo"));
        assertSame(menus(), shown());
        assertNull(engine().getMidlet().gameCanvas);
    }

    @Test
    public void b_failedPurchaseShowsBuyFailThenTheDemoMenu() throws Exception {
        ResultListener next = engine().getMenu("demo_next");
        action("BUY:");
        waitFor(() -> menus().getCurrentMenu() == next);
        assertEquals(JBMIDlet.buyFail, getText(next));
        key(menus(), Canvas.FIRE);
        waitFor(() -> menus().getCurrentMenu() == engine().getMenu("demo"));
        assertEquals(0, AdManager.getInstance().getMode());
    }

    @Test
    public void c_succeededPurchaseStoresFullMode() throws Exception {
        // Called directly, with no waitFor before the asserts, so the menu change and the mode
        // must be in place when the call returns.
        new BuyCallback(engine()).onBuySucceeded();
        ResultListener next = engine().getMenu("demo_next");
        assertSame(next, menus().getCurrentMenu());
        assertEquals("Congratulations!;;Full version is activated.;;Have Fun!", getText(next));
        assertEquals("REBOOT:", ((ChoiceList) next.getItems().elementAt(0)).getAction());
        assertEquals(1, AdManager.getInstance().getMode());

        key(menus(), Canvas.FIRE);
        waitFor(() -> menus() != null && menus().getCurrentMenu() == engine().getMenu("M0"));
        // A fresh AdManager reads the mode back from storage as the next start would, and it must
        // see 1.
        Constructor<AdManager> nextStart = AdManager.class.getDeclaredConstructor();
        nextStart.setAccessible(true);
        assertEquals(1, nextStart.newInstance().getMode());
        // Opens the record store by name to show that "f" was written under "Mode".
        RecordStoreManager.getInstance().openStore("JBexample");
        assertEquals("f", RecordStoreManager.getInstance().findRecord("Mode").getValue());
        RecordStoreManager.getInstance().closeStore();
    }

    /**
     * text is package-private in unnamed, so it is read by reflection.
     */
    private static String getText(ResultListener menu) throws Exception {
        java.lang.reflect.Field text = ResultListener.class.getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(menu);
    }
}
