/*
 * Test helpers that drive the example MIDlet inside a headless MicroEmulator. start writes a jad
 * for the requested mode and launches the emulator on its own thread. It then waits until the
 * menus are ready and the sound question is asked, presses FIRE, and waits for menu M0. The other
 * helpers reach the engine and menu canvas, queue actions, press keys by reflection and poll
 * conditions for up to ten seconds.
 */
package com.rennolix.jbf;

import java.io.FileWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import com.sun.net.httpserver.HttpServer;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import unnamed.MenuCanvas;

/**
 * Starts the example game under MicroEmulator's Headless, once a test JVM, and answers the sound
 * question, so that tests begin at M0 as a player does.
 */
public final class Emulator {
    /** What the host showed through platformRequest and other messages. */
    public static final Vector messages = new Vector();

    public static void start(String mode) throws Exception {
        // A null mode uses example.jad unchanged. Otherwise a copy with a "mode:" line appended is
        // written under target/, for example target/test-demo.jad.
        String jad = "example.jad";
        if (mode != null) {
            jad = "target/test-" + mode + ".jad";
            try (FileWriter out = new FileWriter(jad)) {
                out.write(new String(Files.readAllBytes(Paths.get("example.jad"))) + "mode: " + mode + "\n");
            }
        }
        // Collects the text of every emulator message into messages, for tests to inspect.
        Message.addListener((level, title, text, e) -> messages.addElement(text));
        // The record store is kept in memory, so records last only as long as this JVM.
        String[] args = {"--usesystemclassloader", "--rms", "memory", "--propertiesjad", jad, "example.ExampleMIDlet"};
        new Thread(() -> Headless.main(args)).start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != null);
        waitFor(() -> menus() != null && engine().getMenusReady());
        Field asking = MenuCanvas.class.getDeclaredField("askingSound");
        asking.setAccessible(true);
        // Waits for the question because a FIRE pressed before it is dropped by keyPressed and
        // would not answer it.
        waitFor(() -> {
            try {
                return asking.getBoolean(menus());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Answers Yes, the preset choice, which leaves sound enabled.
        key(menus(), Canvas.FIRE);
        waitFor(() -> menus().getCurrentMenu() != null && menus().getCurrentMenu().getId().equals("M0"));
    }

    public static GameEngine engine() {
        return GameEngine.getInstance();
    }

    public static MenuCanvas menus() {
        return engine().getMidlet() == null ? null : engine().getMidlet().menuCanvas;
    }

    public static void action(String data) {
        engine().addAction(new ActionTask(null, data));
    }

    /** Presses the key of a game action on a canvas, as the host does. */
    public static void key(Canvas canvas, int gameAction) throws Exception {
        press(canvas, canvas.getKeyCode(gameAction));
    }

    public static void press(Canvas canvas, int keyCode) throws Exception {
        // keyPressed is protected, so it is called by reflection on the calling thread.
        Method pressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
        pressed.setAccessible(true);
        pressed.invoke(canvas, keyCode);
    }

    /** Starts the stand-in server of stubs/ on the proxy port the test JVMs are given. */
    public static HttpServer startStub(String latest, String related) throws Exception {
        // The server class is looked up by name and its static start is called with the proxy port
        // read from the http.proxyPort system property.
        return (HttpServer) Class.forName("StubServer").getMethod("start", int.class, String.class, String.class)
                .invoke(null, Integer.getInteger("http.proxyPort"), latest, related);
    }

    public static Displayable shown() {
        return Display.getDisplay(engine().getMidlet()).getCurrent();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails the test once 10 s have passed without the condition
        // holding.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }
}
