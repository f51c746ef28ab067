/*
 * Holds one menu's layout, backgrounds and elements, which MenuCanvas reads directly through
 * package access, plus the state of the last result. onResult stores that state and sets the menu
 * text, either from fixed titles of VersionChecker and ScoreSubmitter or built from the engine's
 * stored scores. isShown then filters elements against that same state.
 */
package unnamed;

import com.rennolix.jbf.GameEngine;

import java.util.Vector;

/**
 * One menu: its look, its elements, and the text and state that the last result set.
 */
public final class ResultListener {
    private final String id;
    /**
     * Elements in menu order; MenuCanvas filters them with isShown but keeps this order.
     */
    private final Vector items = new Vector();
    final Vector backgrounds = new Vector();
    String title;
    String text;
    /**
     * Null until the first onResult, so before then only elements without a condition show.
     */
    String state;
    String font;
    String align;
    String button;
    String buttonSelected;
    /**
     * Moves the vertically centred block down by this many pixels; a negative value moves it up.
     */
    int titlePadding;
    /**
     * drawMenu centres its block between the top and bottom spaces and narrows the text width by
     * the left and right spaces.
     */
    int topSpace;
    int leftSpace;
    int bottomSpace;
    int rightSpace;

    public ResultListener(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    /** Lines are split at ';', an empty field being an empty line. */
    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setTitlePadding(int titlePadding) {
        this.titlePadding = titlePadding;
    }

    public final void setTopSpace(int topSpace) {
        this.topSpace = topSpace;
    }

    public final void setLeftSpace(int leftSpace) {
        this.leftSpace = leftSpace;
    }

    public final void setBottomSpace(int bottomSpace) {
        this.bottomSpace = bottomSpace;
    }

    public final void setRightSpace(int rightSpace) {
        this.rightSpace = rightSpace;
    }

    public final void setFont(String font) {
        this.font = font;
    }

    public final void setAlign(String align) {
        this.align = align;
    }

    public final void setButton(String button) {
        this.button = button;
    }

    public final void setButtonSelected(String buttonSelected) {
        this.buttonSelected = buttonSelected;
    }

    public final void addBackground(TextLayout layer) {
        backgrounds.addElement(layer);
    }

    public final void addElement(ChoiceList element) {
        items.addElement(element);
    }

    public final Vector getItems() {
        return items;
    }

    /** Whether an element shows in the menu's last state: its condition, if any, equals it. */
    final boolean isShown(ChoiceList element) {
        return element.getCondition() == null || element.getCondition().equals(state);
    }

    /**
     * Remembers the state of the last result and sets the text menu.enc gives for it.
     */
    public final void onResult(String state) {
        // Stored before the branches, so an unrecognised state still changes which elements show
        // while the text stays as it was. MenuCanvas.showMenu skips this call for a null state,
        // which would throw at the first equals.
        this.state = state;
        if (state.equals("check:start")) {
            text = VersionChecker.titleCheckStart;
        } else if (state.equals("check:success:A")) {
            text = VersionChecker.titleCheckSuccessA;
        } else if (state.equals("check:success:Y")) {
            text = VersionChecker.titleCheckSuccessY;
        } else if (state.equals("check:success:N")) {
            text = VersionChecker.titleCheckSuccessN;
        } else if (state.equals("check:error")) {
            text = VersionChecker.titleCheckError;
        } else if (state.equals("top:start")) {
            String best = GameEngine.getInstance().gameSettings.get("score:mytop");
            // The two ';' make an empty line between the heading and the top-score label: best 42
            // gives start;;label;42.
            text = ScoreSubmitter.titleScoreStart + ";;" + ScoreSubmitter.titleYourTopScore + ";" + (best == null ? "0" : best);
        } else if (state.equals("top:success")) {
            StringBuffer sbf = new StringBuffer().append(ScoreSubmitter.titleTopScores);
            String score;
            // Reads score:top1, score:top2 and so on until the first missing key, so a gap ends
            // the list; with no scores only the heading shows.
            for (int i = 1; (score = GameEngine.getInstance().gameSettings.get("score:top" + i)) != null; i++)
                sbf.append(';').append(score);
            text = sbf.toString();
        } else if (state.equals("top:error")) {
            text = ScoreSubmitter.titleScoreError;
        }
    }
}
