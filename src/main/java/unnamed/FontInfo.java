/*
 * Plain holder for one font entry's name, type and resource paths.
 */
package unnamed;

final class FontInfo {

	public String name;
	public String type;
	public String pngFile;
	public String indexFile;

	private FontInfo() {}

	FontInfo(GameConfig config) {
		this();
	}
}
