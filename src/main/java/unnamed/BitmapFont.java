/*
 * Renders a named glyph by cutting its rectangle out of a single sprite-sheet image. The
 * constructor parses the index resource into glyphs, which maps each name to x, y, width and
 * height, and then loads the sheet. render looks the name up and returns an immutable sub-image of
 * the sheet at that rectangle.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class BitmapFont implements FontRenderer {

	private Hashtable glyphs = new Hashtable();
	private Image sheet;

	public BitmapFont(String sheetPath, String indexPath) {
		loadTable(indexPath);
		try {
			this.sheet = Image.createImage(sheetPath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}    

	/**
	 * Each index line has the form name:x:y:width:height: and needs a colon after the height too,
	 * because each number ends at the next colon. The text is trimmed and given one trailing
	 * newline, so the last line is parsed like the others.
	 */
	private void loadTable(String indexPath) {
		StringBuffer sb = new StringBuffer();

		try {
			InputStream is = getClass().getResourceAsStream(indexPath);

			byte[] buffer = new byte[50000];
			int read;
			while ((read = is.read(buffer)) != -1) {
				sb.append(new String(buffer, 0, read));
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		String text = sb.toString().trim() + "\n";

		String line, name;
		int x, y, width, height, next;

		while (text.indexOf('\n') != -1) {
			next = text.indexOf('\n');
			line = text.substring(0, next);
			text = text.substring(next + 1);
			name = line.substring(0, line.indexOf(':'));
			line = line.substring(line.indexOf(':') + 1);
			x = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			y = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			width = Integer.parseInt(line.substring(0, line.indexOf(':')));
			line = line.substring(line.indexOf(':') + 1);
			height = Integer.parseInt(line.substring(0, line.indexOf(':')));
			glyphs.put(name, new int[]{x, y, width, height});
		}
	}

	public final Image render(String text) {
		// The argument must be a whole glyph name from the index, not a string of characters to
		// lay out.
		int[] region = (int[]) glyphs.get(text);
		return Image.createImage(sheet, region[0], region[1], region[2], region[3], 0);
	}
}
