/*
 * Builds the game's menu screens from an encrypted menu description and adds them to the Hashtable
 * the caller passes in, keyed by each menu's id. The constructor reads the optional intro and
 * sound settings and parses the main, pause, update and top-score sections with parseMenu, which
 * uses parseElements and parseElement for each node's entries. It then adds three menus built in
 * code: advertisement, demo and demo_next. Every image a menu needs is queued on the GameEngine as
 * an ActionTask while the menus are built. Parsing also overwrites static texts on VersionChecker
 * and ScoreSubmitter, so those values depend on the order of the nodes.
 */
package unnamed;

import com.rennolix.jbf.ActionTask;
import com.rennolix.jbf.GameEngine;
import com.rennolix.jbf.JBMIDlet;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class MenuConfig {

    /**
     * Shared with the caller. Nodes are put here by id, so a later node with an id already present
     * replaces the earlier one.
     */
    private final Hashtable menus;
    private boolean introShown;
    private boolean showSoundDialog;
    private String musicPath;

    public MenuConfig(Hashtable menus) {

        this.menus = menus;
        // These defaults are kept when the intro or sound section is absent: intro shown, no sound
        // dialog, empty music path.
        this.introShown = true;
        this.showSoundDialog = false;
        this.musicPath = "";

        String menu = null;
        // Reads from /res first and falls back to the root. If both reads fail, the trace is
        // printed and menu remains null.
        try {
            menu = HttpUtil.readEncrypted("/res/menu.enc");
        } catch (Exception ex) {
            // fall back to the root path
            try {
                menu = HttpUtil.readEncrypted("/menu.enc");
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        // intro image
        try {
            // When the section is missing, indexOf returns -1, so substring gets a negative start
            // and throws StringIndexOutOfBoundsException. The empty catch swallows it and
            // introShown stays true.
            String introImage = menu.substring(menu.indexOf("<intro_image>"), menu.indexOf("</intro_image>") + "</intro_image>".length());
            // show image if different to 'false'.
            this.introShown = !TagParser.getValue(introImage, "show").equals("false");
        } catch (StringIndexOutOfBoundsException sioobe) {
        }

        // sound settings
        try {
            // A missing section is handled as for the intro: the dialog stays off and the music
            // path stays empty.
            String sound = menu.substring(menu.indexOf("<sound>"), menu.indexOf("</sound>") + "</sound>".length());
            // Only the exact value true turns the dialog on.
            this.showSoundDialog = TagParser.getValue(sound, "show_sound_dialog").equals("true");
            this.musicPath = TagParser.getValue(sound, "music_path");

        } catch (StringIndexOutOfBoundsException sioobe) {
            // don't show sound
        }


        // Unlike the intro and sound parts, these four sections are read without a catch, so each
        // must be present or the constructor throws. They are parsed in this order, so a node id
        // repeated in a later section replaces the earlier node.
        parseMenu(menu.substring(menu.indexOf("<main_menu>"), menu.indexOf("</main_menu>") + "</main_menu>".length()));
        parseMenu(menu.substring(menu.indexOf("<pause_menu>"), menu.indexOf("</pause_menu>") + "</pause_menu>".length()));
        parseMenu(menu.substring(menu.indexOf("<update_menu>"), menu.indexOf("</update_menu>") + "</update_menu>".length()));
        parseMenu(menu.substring(menu.indexOf("<top_score>"), menu.indexOf("</top_score>") + "</top_score>".length()));

        // load the advertisement images

        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad_back.png"));
        // The three advertisement images are queued on the engine, and the advertisement menu
        // below refers to them by the same paths.
        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad.png"));
        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad_selected.png"));

        // Advertisement menu
        ResultListener adMenu = new ResultListener("advertisement");
        // A single background layer centred on both axes, with zero spacing on every side of the
        // menu.
        TextLayout adLayer = new TextLayout("mi:/res/ad_back.png");
        adLayer.setX(0);
        adLayer.setY(0);
        adLayer.setAlignH(Graphics.HCENTER);
        adLayer.setAlignV(Graphics.VCENTER);
        adMenu.addBackground(adLayer);
        adMenu.setTopSpace(0);
        adMenu.setLeftSpace(0);
        adMenu.setBottomSpace(0);
        adMenu.setRightSpace(0);
        adMenu.setFont("10x10");
        adMenu.setAlign("center");
        adMenu.setButton("mi:/res/ad.png");
        adMenu.setButtonSelected("mi:/res/ad_selected.png");

        // link to more games
        adMenu.addElement(new ChoiceList("More games on gamesite.example", "URL:http|//gamesite.example"));
        // skip directly further
        adMenu.addElement(new ChoiceList("Skip", "SKIP:T0"));

        // This is put after the parsed sections, so it replaces any parsed node that has the id
        // advertisement.
        this.menus.put(adMenu.getId(), adMenu);


        // Demo menu
        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad_back.png"));
        // The same three paths are queued again for the demo menus.
        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad.png"));
        GameEngine.getInstance().addAction(new ActionTask(this, "mi:/res/ad_selected.png"));

        // Scale is the second part of the resolution, split on x, divided by 320. For 240x320 it
        // is 1.0, which gives a layer y of 50 + 40 = 90 and a title padding of -100 - 60 = -160.
        // For 128x160 it is 0.5, which gives 70 and -130. The resolution must contain an x
        // followed by a number, and the engine's config must already be loaded.
        float scale = Float.parseFloat(StringUtil.split(GameEngine.getInstance().getConfig().getResolution(), "x")[1]) / 320F;
        ResultListener demoMenu = new ResultListener("demo");
        TextLayout demoLayer = new TextLayout("mi:/res/ad_back.png");
        demoLayer.setX(0);
        demoLayer.setY(50 + (int) (40 * scale));
        demoLayer.setAlignH(Graphics.HCENTER);
        demoLayer.setAlignV(Graphics.VCENTER);
        // The title joins the game name, the buy description and the price from JBMIDlet with the
        // separators ;;; and ;; as they stand.
        demoMenu.setTitle(JBMIDlet.gameName + ";;;" + JBMIDlet.buyDesc + ";;" + JBMIDlet.buyPrice);
        demoMenu.setTitlePadding(-100 - (int) (60 * scale));
        demoMenu.addBackground(demoLayer);

        demoMenu.setTopSpace(0);
        demoMenu.setLeftSpace(0);
        demoMenu.setBottomSpace(0);
        demoMenu.setRightSpace(0);
        demoMenu.setFont("10x10");
        demoMenu.setAlign("center");
        demoMenu.setButton("mi:/res/ad.png");
        demoMenu.setButtonSelected("mi:/res/ad_selected.png");
        demoMenu.addElement(new ChoiceList(JBMIDlet.buyContinue, "BUY:"));
        demoMenu.addElement(new ChoiceList(JBMIDlet.buyQuit, "EG:"));
        // Like the advertisement menu, this replaces any parsed node that has the id demo.
        this.menus.put(demoMenu.getId(), demoMenu);

        // demo_next repeats the demo layout and scale but sets no title text and offers a single
        // choice.
        ResultListener demoNextMenu = new ResultListener("demo_next");
        TextLayout demoNextLayer = new TextLayout("mi:/res/ad_back.png");
        demoNextLayer.setX(0);
        demoNextLayer.setY(50 + (int) (40 * scale));
        demoNextLayer.setAlignH(Graphics.HCENTER);
        demoNextLayer.setAlignV(Graphics.VCENTER);
        demoNextMenu.setTitlePadding(-100 - (int) (60 * scale));
        demoNextMenu.addBackground(demoNextLayer);

        demoNextMenu.setTopSpace(0);
        demoNextMenu.setLeftSpace(0);
        demoNextMenu.setBottomSpace(0);
        demoNextMenu.setRightSpace(0);
        demoNextMenu.setFont("10x10");
        demoNextMenu.setAlign("center");
        demoNextMenu.setButton("mi:/res/ad.png");
        demoNextMenu.setButtonSelected("mi:/res/ad_selected.png");

        demoNextMenu.addElement(new ChoiceList(JBMIDlet.buyOK, "MG:"));
        this.menus.put(demoNextMenu.getId(), demoNextMenu);
    }

    public final boolean isIntroShown() {
        return introShown;
    }

    public final boolean isSoundDialogShown() {
        return showSoundDialog;
    }

    public final String getMusicPath() {
        return musicPath;
    }


    /**
     * Parses every node in one menu section into a ResultListener and puts it into menus. Each
     * pass cuts the text after the first closing node tag, so nodes are handled in document order.
     * The loop ends when no closing tag remains, and a section without one adds nothing.
     */
    private void parseMenu(String menu) {

        while (menu.indexOf("</node>") != -1) {
            // A node spans from the first opening tag to the first closing tag, so nodes cannot be
            // nested.
            String m = menu.substring(menu.indexOf("<node>"), menu.indexOf("</node>") + "</node>".length());

            String id = TagParser.getValue(m, "id");
            String title = TagParser.getValue(m, "title");
            int titlePadding = TagParser.getIntValue(m, "title_padding");
            int leftSpace = TagParser.getIntValue(m, "left_space");
            int rightSpace = TagParser.getIntValue(m, "right_space");
            int topSpace = TagParser.getIntValue(m, "top_space");
            int bottomSpace = TagParser.getIntValue(m, "bottom_space");
            String align = TagParser.getValue(m, "align");
            String font = TagParser.getValue(m, "font");
            String button = TagParser.getValue(m, "button");
            String buttonSelected = TagParser.getValue(m, "button_selected");

            ResultListener node = new ResultListener(id);

            // backgrounds
            String backgrounds = m.substring(m.indexOf("<backgrounds>"), m.indexOf("</backgrounds>") + "</backgrounds>".length());
            // Each node must contain a backgrounds section or the substring above throws. Layers
            // are collected here first and attached in the same order below.
            Vector backgroundList = new Vector();
            // One background is handled per pass, with the same cut-after-the-closing-tag loop as
            // for nodes.
            while (backgrounds.indexOf("</background>") != -1) {
                String back = backgrounds.substring(backgrounds.indexOf("<background>"), backgrounds.indexOf("</background>") + "</background>".length());

                {
                    // Parse background
                    String path = TagParser.getValue(back, "path");
                    int x = TagParser.getIntValue(back, "x");
                    int y = TagParser.getIntValue(back, "y");
                    String alignH = TagParser.getValue(back, "alignh");
                    String alignV = TagParser.getValue(back, "alignv");

                    // Each layer carries its image path, position and alignment; the path is
                    // queued for loading when the layer is attached.
                    TextLayout newLayer = new TextLayout(path);
                    newLayer.setX(x);
                    newLayer.setY(y);
                    // The horizontal and vertical alignment words map to the anchors given to
                    // setAlignH and setAlignV; anything else maps to HCENTER or VCENTER, and an
                    // empty value leaves the default.
                    if (!alignH.equals("")) {
                        if (alignH.equals("left")) {
                            newLayer.setAlignH(Graphics.LEFT);
                        } else if (alignH.equals("right")) {
                            newLayer.setAlignH(Graphics.RIGHT);
                        } else {
                            newLayer.setAlignH(Graphics.HCENTER);
                        }
                    }
                    if (!alignV.equals("")) {
                        if (alignV.equals("top")) {
                            newLayer.setAlignV(Graphics.TOP);
                        } else if (alignV.equals("bottom")) {
                            newLayer.setAlignV(Graphics.BOTTOM);
                        } else {
                            newLayer.setAlignV(Graphics.VCENTER);
                        }
                    }
                    backgroundList.addElement(newLayer);
                }

                backgrounds = backgrounds.substring(backgrounds.indexOf("</background>") + "</background>".length());
            }


            // Load images
            for (int i = 0; i < backgroundList.size(); i++) {
                // Each background image is queued on the engine before its layer is attached, and
                // the layers keep their document order.
                TextLayout layer = (TextLayout) backgroundList.elementAt(i);
                GameEngine.getInstance().addAction(new ActionTask(this, layer.getPath()));
                node.addBackground(layer);
            }

            node.setTitle(title);

            node.setTitlePadding(titlePadding);
            node.setLeftSpace(leftSpace);
            node.setRightSpace(rightSpace);
            node.setTopSpace(topSpace);
            node.setBottomSpace(bottomSpace);
            node.setAlign(align);
            node.setFont(font);
            node.setButton(button);
            node.setButtonSelected(buttonSelected);

            // Both button images are queued as well, by the same paths given to the node.
            GameEngine.getInstance().addAction(new ActionTask(this, button));
            GameEngine.getInstance().addAction(new ActionTask(this, buttonSelected));

            // solve elements here
            String elements = m.substring(m.indexOf("<elements>"), m.indexOf("</elements>") + "</elements>".length());
            // The elements section must also be present. parseElements returns the entries in
            // document order, and they are added in that order.
            Vector elementList = parseElements(elements);
            for (int i = 0; i < elementList.size(); i++) {
                ChoiceList e = (ChoiceList) elementList.elementAt(i);
                node.addElement(e);
            }


            // Process versions before continuing
            {
                // These texts are static fields on VersionChecker, shared by every node. A
                // non-empty value overwrites the current one and an empty value keeps it, so the
                // last node that sets a tag decides its text.
                String title_check_start = TagParser.getValue(m, "title_check_start");
                String title_check_success_a = TagParser.getValue(m, "title_check_success_a");
                String title_check_success_y = TagParser.getValue(m, "title_check_success_y");
                String title_check_success_n = TagParser.getValue(m, "title_check_success_n");
                String title_check_error = TagParser.getValue(m, "title_check_error");

                // rewrite default values for version checking
                if (!title_check_start.equals("")) {
                    VersionChecker.titleCheckStart = title_check_start;
                }
                if (!title_check_success_a.equals("")) {
                    VersionChecker.titleCheckSuccessA = title_check_success_a;
                }
                if (!title_check_success_y.equals("")) {
                    VersionChecker.titleCheckSuccessY = title_check_success_y;
                }
                if (!title_check_success_n.equals("")) {
                    VersionChecker.titleCheckSuccessN = title_check_success_n;
                }
                if (!title_check_error.equals("")) {
                    VersionChecker.titleCheckError = title_check_error;
                }
            }

            // Process scores before continuing
            {
                // The score texts follow the same rule on ScoreSubmitter; max_top is stored as the
                // string read, not as a number.
                String title_score_start = TagParser.getValue(m, "title_score_start");
                String title_your_score = TagParser.getValue(m, "title_your_score");
                String title_your_top_score = TagParser.getValue(m, "title_your_top_score");
                String title_top_scores = TagParser.getValue(m, "title_top_scores");
                String title_score_error = TagParser.getValue(m, "title_score_error");
                String max_top = TagParser.getValue(m, "max_top");

                // rewrite default values for scores
                if (!title_score_start.equals("")) {
                    ScoreSubmitter.titleScoreStart = title_score_start;
                }
                if (!title_your_score.equals("")) {
                    ScoreSubmitter.titleYourScore = title_your_score;
                }
                if (!title_your_top_score.equals("")) {
                    ScoreSubmitter.titleYourTopScore = title_your_top_score;
                }
                if (!title_top_scores.equals("")) {
                    ScoreSubmitter.titleTopScores = title_top_scores;
                }
                if (!title_score_error.equals("")) {
                    ScoreSubmitter.titleScoreError = title_score_error;
                }
                if (!max_top.equals("")) {
                    ScoreSubmitter.maxTop = max_top;
                }
            }

            // A node whose id is already in menus replaces the existing entry.
            this.menus.put(node.getId(), node);

            menu = menu.substring(menu.indexOf("</node>") + "</node>".length());
        }
    }

    /**
     * Splits an elements section into ChoiceList entries, one per element tag, in document order.
     * Text with no closing element tag gives an empty Vector.
     */
    private static Vector parseElements(String elements) {

        Vector res = new Vector();
        String element;
        while (elements.indexOf("</element>") != -1) {
            element = elements.substring(elements.indexOf("<element>"), elements.indexOf("</element>") + "</element>".length());
            /*
             *
             * parse one menu element and add it to results
             */
            res.addElement(parseElement(element));

            elements = elements.substring(elements.indexOf("</element>") + "</element>".length());
        }
        return res;
    }

    /**
     * Builds one ChoiceList from an element: the title, the action, an optional condition and key,
     * and any option values as entries.
     */
    private static ChoiceList parseElement(String m) {

        String action = TagParser.getValue(m, "action");
        String title = TagParser.getValue(m, "title");
        String condition = TagParser.getValue(m, "condition");
        String key = TagParser.getValue(m, "key");

        String tagName = "option";
        String rest = m;
        String[] options;

        // Options are collected only when both an opening and a closing option tag appear. Each
        // pass takes the text between the first pair and then cuts after the closing tag, so
        // <option>On</option><option>Off</option> gives the entries On and then Off.
        if ((m.indexOf("<" + tagName + ">") != -1) && (rest.indexOf("</" + tagName + ">") != -1)) {
            Vector array = new Vector();
            while (rest.indexOf("</" + tagName + ">") != -1) {
                array.addElement(rest.substring(rest.indexOf("<" + tagName + ">") + ("<" + tagName + ">").length(), rest.indexOf("</" + tagName + ">")));
                rest = rest.substring(rest.indexOf("</" + tagName + ">") + ("</" + tagName + ">").length());
            }
            options = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                // Concatenating with an empty string turns each Vector element into a String.
                options[i] = "" + array.elementAt(i);
            }
        } else {
            options = new String[0];
        }

        ChoiceList element = new ChoiceList(title);
        // When action is empty, action_noedit is used as the action; if both are empty none is
        // set.
        if (!action.equals("")) {
            element.setAction(action);
        } else {
            String actionNoedit = TagParser.getValue(m, "action_noedit");
            if (!actionNoedit.equals("")) {
                element.setAction(actionNoedit);
            }
        }
        // The condition and the key are set only when they are non-empty; otherwise they are not
        // set on the element.
        if (!condition.equals("")) {
            element.setCondition(condition);
        }
        if (!key.equals("")) {
            element.setKey(key);
        }
        if (options.length > 0) {
            for (int i = 0; i < options.length; i++) {
                element.addEntry(options[i]);
            }
        }
        return element;
    }
}
