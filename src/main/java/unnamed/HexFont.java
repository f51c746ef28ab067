package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Renders text by copying glyph rectangles from one sheet side by side into a single ARGB image;
 * glyphs are keyed by upper-case hex code strings.
 */
public final class HexFont implements FontRenderer {

	private Hashtable glyphs = new Hashtable();
	private Image sheet;
	private int pixelCount = 0;
	private int totalWidth = 0;
	private int height;
	private int codeCount;
	private String[] codes;
	
	public HexFont(String sheetPath, String indexPath) {
		loadTable(indexPath);
		try {
			this.sheet = Image.createImage(sheetPath);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}    

	/**
	 * Each index line is name:x:y:width:height: and needs the trailing colon, because height is
	 * read up to the next ':'; a line without it throws.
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

		// Trimming drops blank trailing lines, and the added newline lets the last entry be parsed
		// by the same loop as the others.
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
		// Count the characters, an "&#..." entity counting as one
		codeCount = 0;
		for (int i = 0; i < text.length(); ++i) {
			// An entity is assumed to be exactly five characters, "&#" plus three more, so i skips
			// four here and the loop's increment adds the fifth.
			if (text.charAt(i) == '&' && i + 1 < text.length() && text.charAt(i + 1) == '#') {
				codeCount++;
				i += 4;
			} else {
				codeCount++;
			}
		}
		String[] entities = new String[codeCount];
		int i = 0;
		for (int n = 0; n < codeCount; ++n) {
			if (text.charAt(i) == '&' && i + 1 < text.length() && text.charAt(i + 1) == '#') {
				if (text.charAt(i + 2) != 'x') { // decimal
					// Decimal entities keep their three digits as the key, upper-cased, so "&#065"
					// looks up "065", not the hex code "41".
					entities[n] = text.substring(i + 2, i + 5).toUpperCase();
					i += 5;
				} else { // hexadecimal
					// Hex entities keep two digits: "&#x41" gives key "41", the same key a plain
					// 'A' produces below.
					entities[n] = text.substring(i + 3, i + 5).toUpperCase();
					i += 5;
				}
			} else {
				entities[n] = Integer.toHexString(text.charAt(i)).toUpperCase();
				i += 1;
			}
		}

		codes = entities;
		// An empty text gives one transparent pixel, the smallest image there is
		if (codes.length == 0)
			return Image.createRGBImage(new int[1], 1, 1, true);

		// Find out the final image width, height and pixel count
		totalWidth = 0;
		height = 0;
		for (int t = 0; t < codes.length; ++t) {
			int[] srcInfo = (int[]) glyphs.get(codes[t]);
			// Codes with no glyph fall back to "3F", so the sheet index must contain that entry or
			// this throws.
			if (srcInfo == null) {
				srcInfo = (int[]) glyphs.get("3F");
			}
			totalWidth += srcInfo[2];
			// The image is as high as the highest glyph; below a lower glyph it stays transparent.
			height = Math.max(height, srcInfo[3]);
		}
		pixelCount = totalWidth * height;


		int[] mainData = new int[pixelCount];

		//Copy details
		for (int f = 0; f < codes.length; ++f) {
			int[] srcInfo = (int[]) glyphs.get(codes[f]);

			if (srcInfo == null) {
				srcInfo = (int[]) glyphs.get("3F");
			}

			Image glyph = Image.createImage(sheet, srcInfo[0], srcInfo[1], srcInfo[2], srcInfo[3], 0);

			int cachedArray[] = new int[glyph.getWidth() * glyph.getHeight()];
			glyph.getRGB(cachedArray, 0, glyph.getWidth(), 0, 0, glyph.getWidth(), glyph.getHeight());

			int pos = 0;
			// Horizontal start of this glyph: the sum of the widths of all glyphs before it, e.g.
			// widths 6 and 8 put the third glyph at x 14.
			for (int j = 0; j < f; j++) {
				int[] srcInfo2 = (int[]) glyphs.get(codes[j]);
				if (srcInfo2 == null) {
					srcInfo2 = (int[]) glyphs.get("3F");
				}
				pos += srcInfo2[2];
			}
			int srcId = 0;
			for (int row = 0; row < srcInfo[3]; row++) {
				for (int column = 0; column < srcInfo[2]; column++) {
					mainData[pos] = cachedArray[srcId];
					pos++;
					srcId++;
				}
				// Skips the rest of the output row so the next source row lands directly under
				// this one.
				pos += totalWidth - srcInfo[2];
			}
		}
		return Image.createRGBImage(mainData, totalWidth, height, true);
	}
}
