/*
 * Background thread that asks each server in turn whether a newer build exists, sending the
 * framework, core and game versions with the game, partner and user ids in the query. The first
 * server that answers decides the outcome. The reply is split on '@', and its first field chooses
 * the result reported to the listener. Download and related links from the reply are kept in
 * public static fields for the caller to read after the result arrives.
 */
package unnamed;

import com.rennolix.jbf.GameEngine;

public final class VersionChecker extends Thread {
    public static String titleCheckStart = "";
    public static String titleCheckSuccessA = "";
    public static String titleCheckSuccessY = "";
    public static String titleCheckSuccessN = "";
    public static String titleCheckError = "";
    public static String downloadUrl = "";
    public static String relatedUrl = "";
    private static String serverUrls[] = {"http://203.0.113.41/",
            "http://203.0.113.42/",
            "http://203.0.113.43/",
            "http://publisher.example/"
    };
    private final ResultListener listener;

    public VersionChecker(ResultListener listener) {
        this.listener = listener;
    }

    public final void run() {
        String qstring;
        GameConfig config = GameEngine.getInstance().getConfig();
        qstring = null;
        String response = null;
        for (int i = 0; i < serverUrls.length; i++) {
            qstring = new StringBuffer()
                    .append(serverUrls[i])
                    .append("checkversion.jsp")
                    .append("?vj=").append(config.getJbfVersion())
                    .append("&vc=").append(config.getCoreVersion())
                    .append("&vg=").append(config.getGameVersion())
                    .append("&id=").append(config.getGameId())
                    .append("&p=").append(config.getPartnerId())
                    .append("&u=").append(config.getUserId())
                    .toString();

            // Exceptions, including the one raised when trim runs on a null reply, are ignored so
            // that the next server gets a turn.
            try {
                response = HttpUtil.fetch(qstring).trim();
            } catch (Exception e) {
            }
            if (response != null)
                break;
        }

        if (response == null) {
            listener.onResult("check:error");
            return;
        }
        // Reply forms: "A@download@related" sets both links and reports check:success:A;
        // "Y@download" sets only the download link; "N" reports check:success:N. Codes are matched
        // case-insensitively, and any other first field reports check:error.
        final String values[] = HttpUtil.split(response, '@');
        try {
            if (values[0].equalsIgnoreCase("A")) {
                downloadUrl = values[1];
                relatedUrl = values[2];
                listener.onResult("check:success:A");
            } else if (values[0].equalsIgnoreCase("Y")) {
                downloadUrl = values[1];
                listener.onResult("check:success:Y");
            } else if (values[0].equalsIgnoreCase("N")) {
                listener.onResult("check:success:N");
            } else {
                listener.onResult("check:error");
            }
        } catch (Exception e) {
            // A reply too short for its code, such as a bare "A", throws an index exception that
            // ends up here and is reported as check:error.
            listener.onResult("check:error");
            e.printStackTrace();
        }
    }
}
