/*
 * Holds a path with an x, y position and horizontal and vertical anchor values, defaulting to (0,
 * 0) with Graphics.LEFT and Graphics.TOP. The path is fixed at construction, while the other
 * values can be changed.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TextLayout {
    private String path;
    private int x;
    private int y;
    private int alignH;
    private int alignV;


    public TextLayout(String path) {
        x = 0;
        y = 0;
        // LEFT and TOP are the anchor constants that Graphics drawing calls take, so these
        // defaults place the text's top-left corner at x, y.
        alignH = Graphics.LEFT;
        alignV = Graphics.TOP;
        this.path = path;
    }

    public final int getAlignH() {
        return alignH;
    }

    public final void setAlignH(int alignH) {
        this.alignH = alignH;
    }

    public final int getAlignV() {
        return alignV;
    }

    public final void setAlignV(int alignV) {
        this.alignV = alignV;
    }

    public final String getPath() {
        return path;
    }

    public final int getX() {
        return x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return y;
    }

    public final void setY(int y) {
        this.y = y;
    }
}
