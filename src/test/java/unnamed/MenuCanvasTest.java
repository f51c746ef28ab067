/*
 * Drives the menu canvas of the running emulator. It checks the main menu read at start, host
 * pause and resume, selection and FIRE, changing an option, and elements shown only in some
 * states. All tests share one started game. Most tests therefore first show the menu they need
 * rather than rely on the one another test left.
 */
package unnamed;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.rennolix.jbf.SettingsStore;

public class MenuCanvasTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void startShowsMainMenuOfMenuEnc() {
        ResultListener m0 = menus().getCurrentMenu();
        assertEquals("Example Game;;Main menu", m0.title);
        assertEquals(6, m0.getItems().size());
        assertEquals("SG:1", ((ChoiceList) m0.getItems().elementAt(0)).getAction());
        assertEquals("EG:", ((ChoiceList) m0.getItems().elementAt(5)).getAction());
        assertNotNull(engine().getMenu("P0"));
        assertNotNull(engine().getMenu("T0"));
        assertNotNull(engine().getMenu("advertisement"));
    }

    @Test
    public void hostPauseAndResumeLeaveOneMenuCanvasRunning() throws Exception {
        // After the host pauses and restarts the MIDlet, a new MenuCanvas showing M0 is expected.
        // Reflection reads the old canvas's private running flag to check that it stopped and does
        // not run beside the new one.
        MenuCanvas before = menus();
        MIDletAccess host = MIDletBridge.getMIDletAccess(engine().getMidlet());
        host.pauseApp();
        host.startApp();
        waitFor(() -> menus() != before && menus().getCurrentMenu() != null && menus().getCurrentMenu().getId().equals("M0"));
        Field running = MenuCanvas.class.getDeclaredField("running");
        running.setAccessible(true);
        assertFalse(running.getBoolean(before));
    }

    @Test
    public void fireQueuesTheSelectedElementsAction() throws Exception {
        menus().showMenu(engine().getMenu("M0"), null);
        key(menus(), Canvas.DOWN);
        key(menus(), Canvas.FIRE);
        // The menu changes some time after the key, so the test waits for it rather than asserting
        // at once.
        waitFor(() -> menus().getCurrentMenu().getId().equals("M1"));
        key(menus(), Canvas.UP);
        key(menus(), Canvas.FIRE);
        waitFor(() -> menus().getCurrentMenu().getId().equals("M0"));
    }

    @Test
    public void keyOnOptionSavesItsValue() throws Exception {
        action("VN:M1");
        waitFor(() -> menus().getCurrentMenu().getId().equals("M1"));
        ChoiceList difficulty = (ChoiceList) menus().getCurrentMenu().getItems().elementAt(0);
        // RIGHT once gives Normal, and two LEFTs after it give Hard. The last value is expected to
        // be stored under M1-difficulty, read back here through a fresh SettingsStore.
        key(menus(), Canvas.RIGHT);
        assertEquals("Normal", difficulty.current());
        key(menus(), Canvas.LEFT);
        key(menus(), Canvas.LEFT);
        assertEquals("Hard", difficulty.current());
        assertEquals("Hard", new SettingsStore("MENU_SETTINGS").get("M1-difficulty"));
    }

    @Test
    public void conditionHidesElementUntilItsState() throws Exception {
        ResultListener u0 = engine().getMenu("U0");
        // The second argument sets the menu's state. U0 is shown again below with state A, to
        // compare which elements each state shows.
        menus().showMenu(u0, "check:success:Y");
        assertEquals("A new version is out.", u0.text);
        key(menus(), Canvas.DOWN);
        key(menus(), Canvas.FIRE);
        // the shown elements are Download and Back: the second is Back
        waitFor(() -> menus().getCurrentMenu().getId().equals("M0"));
        menus().showMenu(u0, "check:success:A");
        key(menus(), Canvas.DOWN);
        key(menus(), Canvas.DOWN);
        key(menus(), Canvas.FIRE);
        // Download (A), Related (A) and Back: the Download of state Y is hidden
        waitFor(() -> menus().getCurrentMenu().getId().equals("M0"));
    }
}
