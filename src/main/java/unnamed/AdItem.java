/*
 * Holds one ad: its content, a text or banner type, a link and a display time in seconds. As a
 * callback, it replaces its content with whatever text or image a fetcher delivers.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class AdItem extends AdCallback {
    public static final int CONTENT_TEXT = 0;
    public static final int CONTENT_BANNER = 1;
    private int type;
    private Object content;
    private String link;
    private int displayTime;

    public final void setType(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }

    public final String getLink() {
        return link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final int getDisplayTime() {
        return displayTime;
    }

    public final void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public final Object getContent() {
        return content;
    }

    public final void setContent(Object content) {
        this.content = content;
        // Any content that is not a String, including null, is classed as a banner, so this
        // overwrites a type set earlier through setType.
        if (content instanceof String)
            type = CONTENT_TEXT;
        else
            type = CONTENT_BANNER;
    }


    /**
     * Loaded content replaces the old content but leaves the type field as it was.
     */
    public final void onTextLoaded(String text) {
        content = text;
    }

    public final void onImageLoaded(Image image) {
        content = image;
    }
}
