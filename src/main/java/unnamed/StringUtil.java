package unnamed;

import java.util.Vector;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * Splits text at every separator and keeps empty fields, so "RG:" gives {"RG", ""}.
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // separator must not be empty, or indexOf finds it at start on every pass. Empty text
        // gives {""}. A trailing separator gives a trailing "".
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.addElement(text.substring(start, end));
            start = end + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }
}
