/*
 * Holds the game settings read from an encrypted config and hands out font renderers. The
 * constructor stores the partner and user ids, then loadConfig reads the scalar values and
 * collects each font block into fontInfos, keyed by name. getFont builds a renderer through
 * loadFont on the first request, choosing HexFont or BitmapFont by type, and caches it in
 * fontCache. clearFonts empties that cache, so the next request builds the renderer again.
 */
package unnamed;

import java.util.Hashtable;

public final class GameConfig {
    /*
     * Getters
     */

    public final String getPartnerId() {
        return partnerId;
    }

    public final String getUserId() {
        return userId;
    }

    public final String getGameId() {
        return gameId;
    }

    public final String getResolution() {
        return resolution;
    }

    public final String getCoreVersion() {
        return coreVersion;
    }

    public final String getGameVersion() {
        return gameVersion;
    }

    public final String getJbfVersion() {
        return jbfVersion;
    }

    /* ________________________________________ *
     * Fonts ================================== *
     * ---------------------------------------- */

    private Hashtable fontInfos = new Hashtable(),
            fontCache = new Hashtable();

    private String partnerId, userId, gameId, resolution,
            jbfVersion, coreVersion, gameVersion;

    /**
     * Loads and parses the config.enc file.
     *
     * @param partnerId the partner id, the JAD property p
     * @param userId    the user id, the JAD property u
     */
    public GameConfig(String partnerId, String userId) {
        this.partnerId = partnerId;
        this.userId = userId;
        loadConfig();
    }

    /**
     * Loads config.enc
     */
    private void loadConfig() {
        // Tries the /res path first and then the root. If both reads fail, the trace is printed
        // and config stays null.
        String config = null;
        try {
            config = HttpUtil.readEncrypted("/res/config.enc");
        } catch (Exception ex) {
            // fall back to the root path
            try {
                config = HttpUtil.readEncrypted("/config.enc");
            } catch (Exception ex2) {
                ex2.printStackTrace();
            }
        }

        // The scalar values are read before the font loop because that loop shortens config as it
        // goes.
        gameId = TagParser.getValue(config, "game_id");
        resolution = TagParser.getValue(config, "resolution");
        this.jbfVersion = TagParser.getValue(config, "jbf_version");
        coreVersion = TagParser.getValue(config, "core_version");
        gameVersion = TagParser.getValue(config, "game_version");

        // Each pass takes the text from the first opening font tag to the first closing one, then
        // cuts config after that closing tag, so blocks are read in file order. A later block with
        // the same name replaces the earlier entry.
        while (config.indexOf("</font>") != -1) {
            String f = config.substring(config.indexOf("<font>"), config.indexOf("</font>") + "</font>".length());
            FontInfo fi = new FontInfo(this);

            fi.name = TagParser.getValue(f, "name");
            fi.type = TagParser.getValue(f, "type");
            fi.pngFile = TagParser.getValue(f, "png_file");
            fi.indexFile = TagParser.getValue(f, "index_file");

            fontInfos.put(fi.name, fi);

            config = config.substring(config.indexOf("</font>") + "</font>".length());
        }
    }

    /**
     * Throws NullPointerException when the id names no font; getFont catches it to fall back.
     */
    private void loadFont(String id) {
        FontInfo fi = (FontInfo) fontInfos.get(id);

        if (fi == null) {
            throw new NullPointerException("Font doesn't exits.");
        }

        // A type of HEX in any letter case selects HexFont; every other type, including an
        // unrecognised one, builds a BitmapFont.
        if (fi.type.equalsIgnoreCase("HEX")) {
            HexFont font = new HexFont(fi.pngFile, fi.indexFile);
            fontCache.put(id, font);
        } else {
            BitmapFont font = new BitmapFont(fi.pngFile, fi.indexFile);
            fontCache.put(id, font);
        }
    }

    /**
     * Returns a reference to specific font
     *
     * @param id font identifier specified in config.enc
     * @return the renderer of that font
     */
    public final FontRenderer getFont(String id) {
        // On an unknown id the fallback is whichever font the Hashtable enumeration yields first,
        // which is not necessarily the first in the file. With no fonts configured, nextElement
        // throws NoSuchElementException. The fallback renderer is cached under its own name, not
        // the requested id, so every later request with that unknown id goes through loadFont
        // again and replaces the cached renderer.
        if (!fontCache.containsKey(id)) {
            try {
                loadFont(id);
            } catch (NullPointerException e) {
                // There is no such font with specified id, use
                // the first font on the list
                id = ((FontInfo) fontInfos.elements().nextElement()).name;
                loadFont(id);
            }
        }
        return (FontRenderer) fontCache.get(id);
    }

    /**
     * Only the built renderers are dropped. The font descriptions stay, so getFont can rebuild any
     * of them.
     */
    public final void clearFonts() {
        fontCache.clear();
    }
}
