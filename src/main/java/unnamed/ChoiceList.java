package unnamed;

import java.util.Vector;

public final class ChoiceList {
    private String title;
    private String subtitle;
    private String caption;
    private String placeholder;
    private Vector entries;
    private int cursor;


    public ChoiceList(String title, String subtitle) {
        caption = null;
        placeholder = "-";
        entries = new Vector();
        cursor = 0;
        this.title = title;
        this.subtitle = subtitle;
    }

    public ChoiceList(String title) {
        caption = null;
        placeholder = "-";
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

    public final String getSubtitle() {
        return subtitle;
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getCaption() {
        return caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public final String getPlaceholder() {
        return placeholder;
    }

    public final void addEntry(String entry) {
        if (entries == null)
            entries = new Vector();
        entries.addElement(entry);
    }

    public final String next() {
        if (entries == null || entries.isEmpty())
            return "NA";
        if (++cursor > entries.size() - 1)
            cursor = 0;
        return (String) entries.elementAt(cursor);
    }

    public final String previous() {
        if (entries == null || entries.isEmpty())
            return "NA";
        if (--cursor < 0)
            cursor = entries.size() - 1;
        return (String) entries.elementAt(cursor);
    }


    public final void select(String entry) {
        for (int i = 0; i < entries.size(); i++)
            if (((String) entries.elementAt(i)).equals(entry)) {
                cursor = i;
                break;
            }

    }

    public final String current() {
        return (String) entries.elementAt(cursor);
    }
}
