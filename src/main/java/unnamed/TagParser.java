package unnamed;

public final class TagParser {

    private TagParser() {
    }

    /**
     * The text between the first &lt;tag&gt; and its &lt;/tag&gt;, or "" when either is absent.
     */
    public static String getValue(String text, String tag) {
        int start = text.indexOf("<" + tag + ">");
        if (start == -1)
            return "";
        // Skips "<tag>", which is tag length plus 2.
        start += tag.length() + 2;
        // The first closing tag after the opening one. Nested equal tags are not matched.
        int end = text.indexOf("</" + tag + ">", start);
        if (end == -1)
            return "";
        return text.substring(start, end);
    }

    /**
     * The value of tag as an int, 0 when absent.
     */
    public static int getIntValue(String text, String tag) {
        String value = getValue(text, tag).trim();
        // Surrounding whitespace is trimmed. Any other non-number throws NumberFormatException.
        return value.equals("") ? 0 : Integer.parseInt(value);
    }
}
