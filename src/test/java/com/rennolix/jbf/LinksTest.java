package com.rennolix.jbf;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.VersionChecker;

/** Each link ends the MIDlet, so this class has one test, and a JVM of its own. */
public class LinksTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void linksOpenTheirUrls() throws Exception {
        // GO:download opens this field, so it has to be set before that action runs.
        VersionChecker.downloadUrl = "http://publisher.example/download/example/2.0";
        engine().handleAction(new ActionTask(null, "MG:"));
        engine().handleAction(new ActionTask(null, "URL:http|//shop.example/x"));
        engine().handleAction(new ActionTask(null, "GO:download"));
        String prefix = "MIDlet requests that the device handle the following URL: ";
        // Each of the three actions makes one request, so three messages mean all have arrived.
        waitFor(() -> messages.size() >= 3);
        // the host shows each request from a thread of its own, in any order
        assertTrue(messages.contains(prefix + "http://examplesoft.example/?linksource=moregames&vj=1.0&vc=1.0&vg=1.0"
                + "&id=example&p=examplepartner&u=exampleuser&producer=examplesoft"));
        assertTrue(messages.contains(prefix + "http://shop.example/x"));
        assertTrue(messages.contains(prefix + VersionChecker.downloadUrl));
    }
}
