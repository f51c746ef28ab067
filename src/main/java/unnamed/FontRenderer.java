/*
 * Turns text into an Image; BitmapFont and HexFont implement it.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public interface FontRenderer {

	Image render(String text);

}
