/*
 * Unit checks of library classes, with the emulator started once for the class. They cover the
 * encrypted config and its fonts, bitmap regions, the record and settings stores, range checks,
 * the log store name, field splitting and the block cipher. The config and the pause font come
 * from the running engine. The other tests build their own fonts, stores and objects, or use the
 * record store manager's shared instance.
 */
package unnamed;

import static com.rennolix.jbf.Emulator.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.rennolix.jbf.ActionTask;
import com.rennolix.jbf.SettingsStore;

public class LibraryTest {

    @BeforeClass
    public static void startGame() throws Exception {
        start(null);
    }

    @Test
    public void gameConfigReadsTheEncryptedConfigAndFallsBackToTheFirstFont() {
        GameConfig config = engine().getConfig();
        assertEquals("example", config.getGameId());
        assertEquals("176x220", config.getResolution());
        assertEquals("1.0", config.getGameVersion());
        assertTrue(config.getFont("plain") instanceof HexFont);
        assertTrue(config.getFont("pause") instanceof BitmapFont);
        assertTrue(config.getFont("10x10") instanceof HexFont);
    }

    @Test
    public void hexFontComposesGlyphsAndEntities() {
        // a font of its own: the menu thread renders with the config's
        FontRenderer font = new HexFont("/res/font.png", "/res/font.idx");
        // With a and question the widths of A and ?, A&#x41 is expected to measure 2a, so the hex
        // entity reads as a second A. A with é measures a plus question, so a character the font
        // lacks takes the width of ?. The decimal form &#065 alone also measures question.
        int a = font.render("A").getWidth();
        int question = font.render("?").getWidth();
        assertEquals(2 * a, font.render("A&#x41").getWidth());
        assertEquals(a + question, font.render("A\u00e9").getWidth());
        assertEquals(question, font.render("&#065").getWidth());
    }

    @Test
    public void fontIndexesLongerThanOneReadLoadWhole() throws Exception {
        // over 50000 bytes, so the index comes in two reads
        StringBuffer index = new StringBuffer("3F:0:0:3:13:\n");
        char last = 0x100;
        // The loop stops once the index reaches 60000 characters. That is 3840 three-digit entries
        // of 14 characters each, 0x100 to 0xFFF, then 416 four-digit ones of 15, ending at 0x119F.
        // After the loop, last is one past the final code written.
        for (; index.length() < 60000; last++)
            index.append(Integer.toHexString(last).toUpperCase()).append(":0:0:7:13:\n");
        // Writing into target/test-classes puts the file on the test classpath as /long.idx.
        Files.write(Paths.get("target/test-classes/long.idx"), index.toString().getBytes());
        // Only the final entry has width 7, so both checks pass only if the whole index was read.
        // The HexFont is given the character itself. The BitmapFont is given the entry's key text
        // as written in the index.
        assertEquals(7, new HexFont("/res/font.png", "/long.idx").render("" + (char) (last - 1)).getWidth());
        assertEquals(7, new BitmapFont("/res/font.png", "/long.idx").render(Integer.toHexString(last - 1).toUpperCase()).getWidth());
    }

    @Test
    public void bitmapFontCutsTheRegionOfTheWholeText() {
        FontRenderer font = engine().getConfig().getFont("pause");
        // Main menu is expected as a single region 78 by 15. A text with no region of that name
        // makes render throw NullPointerException.
        assertEquals(78, font.render("Main menu").getWidth());
        assertEquals(15, font.render("Main menu").getHeight());
        try {
            font.render("Main");
            fail("no region named Main");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void recordStoreManagerUpdatesAKeyRatherThanAddingIt() throws Exception {
        RecordStoreManager rsm = RecordStoreManager.getInstance();
        rsm.openStore("LIBRARY_TEST");
        rsm.saveRecord(new StoredRecord("Mode", "d"));
        rsm.saveRecord(new StoredRecord("Other", "x"));
        // Saving Mode again must replace its record: after closing, the store is expected to hold
        // two records, not three, and to give the later value f.
        rsm.saveRecord(new StoredRecord("Mode", "f"));
        assertEquals("f", rsm.findRecord("Mode").getValue());
        assertNull(rsm.findRecord("Missing"));
        rsm.closeStore();
        assertEquals(2, RecordStore.openRecordStore("LIBRARY_TEST", false).getNumRecords());
    }

    @Test
    public void settingsStoreReadsBackKeysAndValuesHoldingColonsAndAtSigns() {
        // The second store of the same name reads back what the first wrote. The values must
        // return unchanged, colons, at signs and the literal %40 included.
        SettingsStore saved = new SettingsStore("LIBRARY_SETTINGS");
        saved.put("score:myname", "A:b@c%40");
        saved.put("score:mytop", "7");
        SettingsStore restored = new SettingsStore("LIBRARY_SETTINGS");
        assertEquals("A:b@c%40", restored.get("score:myname"));
        assertEquals("7", restored.get("score:mytop"));
    }

    @Test
    public void rangesThrowIllegalArgumentException() {
        ScreenState state = new ScreenState();
        state.setIndex(7, 5);
        assertEquals(5, state.getIndex(7));
        FrameSequence frames = new FrameSequence();
        frames.setFrames(new int[]{4, 8});
        frames.setCurrentFrameIndex(1);
        assertEquals(8, frames.getCurrentFrame());
        // Each lambda must throw IllegalArgumentException. A failure message names the case by its
        // position in this array.
        Runnable[] outOfRange = {
                () -> state.setIndex(0, 1), () -> state.setLayer(4, 1), () -> state.setLayerFlag(-1, true),
                () -> state.setKeyFlag(21, true), () -> frames.setCurrentFrameIndex(2), () -> frames.setFrames(null)};
        for (int i = 0; i < outOfRange.length; i++) {
            try {
                outOfRange[i].run();
                fail("case " + i);
            } catch (IllegalArgumentException expected) {
            }
        }
    }

    @Test
    public void logRecordStoreNameTakesOnlyAUsableProperty() {
        Properties p = new Properties();
        // A method reference adapts Properties to LogProperties, so the test can change the key
        // between calls.
        LogProperties props = p::getProperty;
        String key = "microlog.appender.RecordStoreAppender.recordStoreName";
        // LogRecordStore is expected for null properties, a missing key, an empty value and a
        // 32-character value. The short, non-empty MyLog is kept.
        assertEquals("LogRecordStore", ActionTask.getLogRecordStoreName(null));
        assertEquals("LogRecordStore", ActionTask.getLogRecordStoreName(props));
        p.setProperty(key, "");
        assertEquals("LogRecordStore", ActionTask.getLogRecordStoreName(props));
        p.setProperty(key, "12345678901234567890123456789012");
        assertEquals("LogRecordStore", ActionTask.getLogRecordStoreName(props));
        p.setProperty(key, "MyLog");
        assertEquals("MyLog", ActionTask.getLogRecordStoreName(props));
    }

    @Test
    public void splitKeepsEmptyFields() {
        // Both splitters keep empty fields. A trailing separator gives an empty last field, and a
        // leading or doubled one gives empty fields in place.
        assertArrayEquals(new String[]{"RG", ""}, HttpUtil.split("RG:", ':'));
        assertArrayEquals(new String[]{"", "a", "", "b"}, StringUtil.split("|a||b", "|"));
    }

    @Test
    public void blockCipherRoundTripsAnyLength() {
        BlockCipher cipher = new BlockCipher("CIPHER_KEY".getBytes());
        // Lengths 0 to 17 cover empty input, whole 8-byte blocks and partial ones. Each ciphertext
        // must be a multiple of 8 bytes and decrypt to exactly the input, length included.
        for (int n = 0; n <= 17; n++) {
            byte[] plain = new byte[n];
            for (int i = 0; i < n; i++)
                plain[i] = (byte) (i * 37);
            byte[] sealed = cipher.encrypt(plain);
            assertEquals(0, sealed.length % 8);
            assertArrayEquals(plain, cipher.decrypt(sealed));
        }
        // Another key must give a different ciphertext for the same text.
        assertFalse(new String(new BlockCipher("OTHER".getBytes()).encrypt("5550100".getBytes()))
                .equals(new String(cipher.encrypt("5550100".getBytes()))));
    }
}
