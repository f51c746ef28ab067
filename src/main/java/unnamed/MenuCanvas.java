/*
 * Draws the loading splash, an optional sound question and then the current menu, and turns key
 * presses into menu moves, value changes and engine actions. run() goes through three phases in
 * order: it draws until the engine reports the menus ready, asks about sound only on a first start
 * when the engine says so, then queues "VN:M0" and keeps drawing. Frames draw nothing while
 * gameActive is set or the canvas is hidden. showMenu sets the menu that drawMenu lays out and
 * keyPressed acts on; both share selected and wrap it to the items currently shown.
 */
package unnamed;

import com.rennolix.jbf.ActionTask;
import com.rennolix.jbf.GameEngine;
import com.rennolix.jbf.JBMIDlet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * Shows the splash, the sound question and the menus, and turns keys into menu actions.
 */
public final class MenuCanvas extends GameCanvas implements Runnable {
    /** True while the game, not a menu, is in front. */
    public boolean gameActive;
    private final GameEngine engine = GameEngine.getInstance();
    private ResultListener current;
    private int selected;
    private boolean running = true;
    /**
     * Fixed at construction: true only when the menus were not yet ready. A canvas made later
     * therefore skips both the load request and the sound question.
     */
    private final boolean starting;
    private boolean askingSound;
    /**
     * The choice shown in the sound question, starting at Yes; FIRE copies it to
     * SoundPlayer.enabled.
     */
    private boolean soundOn = true;

    public MenuCanvas(JBMIDlet midlet) {
        super(false);
        starting = !engine.getMenusReady();
        if (starting)
            engine.addAction(new ActionTask(this, "load_menu_xml:"));
    }

    /**
     * Feeds the state to the menu before showing it, so its text and visible items match, and
     * resets the selection to the first shown item.
     */
    public final void showMenu(ResultListener menu, String state) {
        if (menu != null && state != null)
            menu.onResult(state);
        current = menu;
        selected = 0;
    }

    public final ResultListener getCurrentMenu() {
        return current;
    }

    public final void shutdown() {
        running = false;
    }

    public final void run() {
        Graphics g = getGraphics();
        while (running && !engine.getMenusReady())
            frame(g);
        // Read once after loading; keyPressed clears askingSound on FIRE, which ends the next
        // loop.
        askingSound = starting && engine.isSoundDialogShown();
        while (running && askingSound)
            frame(g);
        // Queued exactly once, after loading and the sound question are both over.
        engine.addAction(new ActionTask(this, "VN:M0"));
        while (running)
            frame(g);
    }

    private void frame(Graphics g) {
        // When the canvas is hidden or behind the game, a frame only sleeps, keeping the loop's 50
        // ms pace without drawing.
        if (!gameActive && isShown()) {
            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            if (!engine.getMenusReady() || askingSound)
                drawSplash(g);
            else if (current != null)
                drawMenu(g, current);
            AdManager.getInstance().drawDemoTimer(g, 0, 0xffffff);
            flushGraphics();
        }
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
        }
    }

    private void drawSplash(Graphics g) {
        Image splash = null;
        // Mode 0 draws /res/demo.png. Otherwise the intro image is drawn only when the engine says
        // so, and no image at all when it does not.
        if (AdManager.getInstance().getMode() == 0)
            splash = engine.getCachedImage("si:/res/demo.png");
        else if (engine.isIntroShown())
            splash = engine.getCachedImage("si:/res/intro.png");
        if (splash != null)
            g.drawImage(splash, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
        if (askingSound) {
            int y = getHeight() / 2;
            g.setColor(0xffffff);
            g.drawString("Sound on?", getWidth() / 2, y - 20, Graphics.HCENTER | Graphics.TOP);
            g.drawString(soundOn ? "[Yes]   No " : " Yes   [No]", getWidth() / 2, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    /**
     * Keeps only the items whose condition matches the menu's last state. Drawing and key handling
     * both use this list, so their indices agree.
     */
    private Vector shownItems(ResultListener menu) {
        Vector shown = new Vector();
        for (int i = 0; i < menu.getItems().size(); i++) {
            ChoiceList item = (ChoiceList) menu.getItems().elementAt(i);
            if (menu.isShown(item))
                shown.addElement(item);
        }
        return shown;
    }

    private void drawMenu(Graphics g, ResultListener menu) {
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < menu.backgrounds.size(); i++) {
            TextLayout layer = (TextLayout) menu.backgrounds.elementAt(i);
            Image image = engine.getCachedImage(layer.getPath());
            if (image != null)
                g.drawImage(image, layer.getX(), layer.getY(), layer.getAlignH() | layer.getAlignV());
        }

        int left = menu.leftSpace;
        int right = width - menu.rightSpace;
        Vector lines = new Vector();
        addLines(lines, menu.title, menu.font, right - left);
        addLines(lines, menu.text, menu.font, right - left);
        Vector shown = shownItems(menu);
        Image[] labels = new Image[shown.size()];
        Image button = engine.getCachedImage(menu.button);
        Image buttonSelected = engine.getCachedImage(menu.buttonSelected);

        // A blank line takes the height of the last image line before it, or 10 if there is none
        // yet. Lines image(12), null, image(12) total 36.
        int lineHeight = 10;
        int total = 0;
        for (int i = 0; i < lines.size(); i++) {
            if (lines.elementAt(i) != null)
                lineHeight = ((Image) lines.elementAt(i)).getHeight();
            total += lineHeight;
        }
        int[] rows = new int[shown.size()];
        for (int i = 0; i < shown.size(); i++) {
            ChoiceList item = (ChoiceList) shown.elementAt(i);
            // Items without an action are value choices and are labelled "title: current value".
            String label = item.getAction() == null ? item.getTitle() + ": " + item.current() : item.getTitle();
            labels[i] = label.length() == 0 ? null : engine.getTitleImage(label, menu.font);
            // Each row is as tall as the button or the label, whichever is taller, plus 2: a
            // button of 20 and a label of 14 give a row of 22.
            rows[i] = Math.max(button == null ? 0 : button.getHeight(), labels[i] == null ? 0 : labels[i].getHeight()) + 2;
            total += rows[i];
        }

        // centred between the top and bottom spaces, moved by the title padding, kept on the screen
        int y = menu.topSpace + (height - menu.bottomSpace - menu.topSpace - total) / 2 + menu.titlePadding;
        // With height 200, top space 20, bottom space 10, padding 5 and total 100, y = 20 + 35 + 5
        // = 60. A block taller than the screen clamps y to 0.
        y = Math.max(0, Math.min(y, height - total));
        int anchor = Graphics.HCENTER;
        int x = (left + right) / 2;
        if ("left".equals(menu.align)) {
            anchor = Graphics.LEFT;
            x = left;
        } else if ("right".equals(menu.align)) {
            anchor = Graphics.RIGHT;
            x = right;
        }
        for (int i = 0; i < lines.size(); i++) {
            Image line = (Image) lines.elementAt(i);
            if (line != null) {
                lineHeight = line.getHeight();
                g.drawImage(line, x, y, anchor | Graphics.TOP);
            }
            y += lineHeight;
        }
        // Wraps a selection left out of range by a shorter shown list: selected 4 with 3 items
        // becomes 1.
        if (shown.size() > 0)
            selected = (selected + shown.size()) % shown.size();
        for (int i = 0; i < shown.size(); i++) {
            Image back = i == selected ? buttonSelected : button;
            int centre = x;
            if (back != null) {
                g.drawImage(back, x, y, anchor | Graphics.TOP);
                // Labels are centred on their button, so left and right anchors move the centre by
                // half the button's width.
                if (anchor == Graphics.LEFT)
                    centre = x + back.getWidth() / 2;
                else if (anchor == Graphics.RIGHT)
                    centre = x - back.getWidth() / 2;
            }
            if (labels[i] != null)
                g.drawImage(labels[i], centre, y + rows[i] / 2, Graphics.HCENTER | Graphics.VCENTER);
            y += rows[i];
        }
    }

    /** Adds the images of text's ';'-separated lines, null for an empty one, wrapping wide lines at spaces. */
    private void addLines(Vector out, String text, String font, int maxWidth) {
        if (text == null || text.length() == 0)
            return;
        String[] lines = StringUtil.split(text, ";");
        for (int i = 0; i < lines.length; i++) {
            // An empty ';' field adds null, which drawMenu draws as a blank line.
            if (lines[i].length() == 0) {
                out.addElement(null);
                continue;
            }
            String[] words = StringUtil.split(lines[i], " ");
            String line = words[0];
            for (int j = 1; j < words.length; j++) {
                String longer = line + " " + words[j];
                // Words are joined greedily until the next one would pass maxWidth. A single word
                // wider than maxWidth still gets a line of its own.
                if (engine.getTitleImage(longer, font).getWidth() > maxWidth) {
                    out.addElement(engine.getTitleImage(line, font));
                    line = words[j];
                } else {
                    line = longer;
                }
            }
            out.addElement(engine.getTitleImage(line, font));
        }
    }

    protected final void keyPressed(int keyCode) {
        int action = getGameAction(keyCode);
        // While the question is asked, any arrow toggles the choice and FIRE commits it; no key
        // reaches the menus.
        if (askingSound) {
            if (action == FIRE) {
                SoundPlayer.getInstance().enabled = soundOn;
                askingSound = false;
            } else if (action == LEFT || action == RIGHT || action == UP || action == DOWN) {
                soundOn = !soundOn;
            }
            return;
        }
        ResultListener menu = current;
        if (menu == null || gameActive)
            return;
        Vector shown = shownItems(menu);
        if (shown.size() == 0)
            return;
        // Wrapped again because the shown items may have changed since the last draw.
        selected = (selected + shown.size()) % shown.size();
        ChoiceList item = (ChoiceList) shown.elementAt(selected);
        // UP from the first item goes to the last: with 3 items, 0 becomes 2; DOWN from the last
        // goes back to 0.
        if (action == UP) {
            selected = (selected + shown.size() - 1) % shown.size();
        } else if (action == DOWN) {
            selected = (selected + 1) % shown.size();
        } else if (action == FIRE && item.getAction() != null) {
            engine.addAction(new ActionTask(this, item.getAction()));
        } else if ((action == LEFT || action == RIGHT) && item.getAction() == null) {
            // LEFT and RIGHT change only value items, storing the new value through the engine
            // together with the menu.
            engine.saveItemState(menu, item, action == LEFT ? item.previous() : item.next());
        }
    }
}

