package unnamed;

/**
 * Times of the current ad session and the ads of the ad server's last answer.
 */
public final class AppSession {
    private static final AppSession instance = new AppSession();

    /** When the ads of the last answer were stored. */
    public long startTime;
    /** When the ad now shown was taken for showing. */
    public long adStartTime;

    private AppSession() {
    }

    public static AppSession getInstance() {
        return instance;
    }

    /**
     * Stores the ads of an answer, one ad a line: type|seconds|link|content, where type 0 is a
     * text ad whose content is the text and type 1 a banner whose content is its image URL.
     */
    public final void storeResponse(String response) {
        // Each line is trimmed as well, so the \r of CRLF answers is dropped.
        String[] lines = StringUtil.split(response.trim(), "\n");
        for (int i = 0; i < lines.length; i++) {
            String[] fields = StringUtil.split(lines[i].trim(), "|");
            // Lines with fewer than four fields, such as an empty line, are skipped. Fields past
            // the fourth are ignored.
            if (fields.length < 4)
                continue;
            AdItem ad = new AdItem();
            // A non-numeric seconds or type field throws here. The ads of earlier lines stay added
            // and startTime is left unchanged.
            ad.setDisplayTime(Integer.parseInt(fields[1]));
            ad.setLink(fields[2]);
            // Any type other than 0 is taken as a banner.
            if (Integer.parseInt(fields[0]) == AdItem.CONTENT_TEXT) {
                ad.setContent(fields[3]);
            } else {
                ad.setType(AdItem.CONTENT_BANNER);
                // The image loads on its own thread. The ad is added at once, before its image has
                // arrived.
                new Thread(new ImageFetcher(ad, fields[3])).start();
            }
            AdManager.getInstance().addAd(ad);
        }
        // Set only after every line has been handled.
        startTime = System.currentTimeMillis();
    }
}
