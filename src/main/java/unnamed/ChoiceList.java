/*
 * A titled, circular list of string entries with a cursor, plus action, condition and key strings
 * kept for callers; key defaults to "-". The next and previous methods move the cursor with
 * wrap-around and return the entry there. The select method moves the cursor to a matching entry,
 * and current reads the entry under it.
 */
package unnamed;

import java.util.Vector;

public final class ChoiceList {
    private String title;
    private String action;
    private String condition;
    private String key;
    private Vector entries;
    private int cursor;


    public ChoiceList(String title, String action) {
        condition = null;
        key = "-";
        entries = new Vector();
        cursor = 0;
        this.title = title;
        this.action = action;
    }

    /**
     * Leaves action null; everything else matches the two-argument constructor.
     */
    public ChoiceList(String title) {
        condition = null;
        key = "-";
        entries = new Vector();
        cursor = 0;
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final String getCondition() {
        return condition;
    }

    public final void setCondition(String condition) {
        this.condition = condition;
    }

    public final void setKey(String key) {
        this.key = key;
    }

    public final String getKey() {
        return key;
    }

    public final void addEntry(String entry) {
        if (entries == null)
            entries = new Vector();
        entries.addElement(entry);
    }

    /**
     * Advances before reading, so on a fresh list the first call returns the second entry; for
     * example, with three entries the cursor goes 1, 2, 0. An empty list returns "NA" and leaves
     * the cursor unchanged.
     */
    public final String next() {
        if (entries == null || entries.isEmpty())
            return "NA";
        if (++cursor > entries.size() - 1)
            cursor = 0;
        return (String) entries.elementAt(cursor);
    }

    /**
     * Steps back with wrap-around; for example, from cursor 0 with three entries it moves to index
     * 2.
     */
    public final String previous() {
        if (entries == null || entries.isEmpty())
            return "NA";
        if (--cursor < 0)
            cursor = entries.size() - 1;
        return (String) entries.elementAt(cursor);
    }


    /**
     * Moves the cursor to the first equal entry, so with duplicates the earliest one wins; with no
     * match the cursor stays where it was.
     */
    public final void select(String entry) {
        for (int i = 0; i < entries.size(); i++)
            if (((String) entries.elementAt(i)).equals(entry)) {
                cursor = i;
                break;
            }

    }

    /**
     * Reads the entry at the cursor without the empty check that next and previous make, so it
     * expects at least one entry.
     */
    public final String current() {
        return (String) entries.elementAt(cursor);
    }
}
