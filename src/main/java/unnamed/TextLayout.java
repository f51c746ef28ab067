package unnamed;

public final class TextLayout {
    private String text;
    private int lineIndex;
    private int scrollOffset;
    private int padding;
    private int lineHeight;


    public TextLayout(String text) {
        lineIndex = 0;
        scrollOffset = 0;
        padding = 4;
        lineHeight = 16;
        this.text = text;
    }

    public final int getPadding() {
        return padding;
    }

    public final void setPadding(int padding) {
        this.padding = padding;
    }

    public final int getLineHeight() {
        return lineHeight;
    }

    public final void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    public final String getText() {
        return text;
    }

    public final int getLineIndex() {
        return lineIndex;
    }

    public final void setLineIndex(int lineIndex) {
        this.lineIndex = lineIndex;
    }

    public final int getScrollOffset() {
        return scrollOffset;
    }

    public final void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }
}
