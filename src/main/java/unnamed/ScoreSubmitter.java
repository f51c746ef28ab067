/*
 * Background thread that submits the player's name and top score and fetches the top-score table.
 * It builds a colon-joined message of game, player and version fields, encrypts it with
 * BlockCipher, and sends it in the query string. It tries each server in order until one returns a
 * response. The reply's '@'-separated values are stored as score:top1, score:top2 and so on in the
 * game settings, and the listener receives "top:success" or "top:error".
 */
package unnamed;

import com.rennolix.jbf.GameEngine;

public final class ScoreSubmitter extends Thread {
    public static String titleScoreStart = "";
    public static String titleYourScore = "";
    public static String titleYourTopScore = "";
    public static String titleTopScores = null;
    public static String titleScoreError = "";
    /**
     * Sent as the second field of the submitted message.
     */
    public static String maxTop = "3";
    private static String serverUrls[] = {
            "http://203.0.113.41/", "http://203.0.113.42/", "http://203.0.113.43/", "http://publisher.example/"
    };
    private final ResultListener listener;

    public ScoreSubmitter(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Encrypts the message bytes with a fixed key and writes each signed byte as a decimal, joined
     * by colons; for example, bytes 12, -5, 7 become "12:-5:7". Null or empty input is sent as
     * "NA".
     */
    private static String encode(String message) {
        if (message == null || message.equals(""))
            message = "NA";
        String key = "SECRET_KEY_PLACEHOLDER";
        byte encoded[] = (new BlockCipher(key.getBytes())).encrypt(message.getBytes());
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < encoded.length; i++) {
            sbf.append(encoded[i]);
            if (i != encoded.length - 1)
                sbf.append(":");
        }

        return sbf.toString();
    }


    public final void run() {
        String response;
        GameConfig config = GameEngine.getInstance().getConfig();
        String qstring = null;
        response = null;
        for (int i = 0; i < serverUrls.length; i++) {
            // The message is rebuilt on each pass, so it reads the current values of the
            // score:myname and score:mytop settings.
            String message = new StringBuffer()
                    .append(config.getGameId()).append(":")
                    .append(maxTop).append(":")
                    .append(GameEngine.getInstance().gameSettings.get("score:myname")).append(":")
                    .append(GameEngine.getInstance().gameSettings.get("score:mytop")).append(":")
                    .append(config.getUserId()).append(":")
                    .append(config.getJbfVersion()).append(":")
                    .append(config.getCoreVersion()).append(":")
                    .append(config.getGameVersion()).append(":")
                    .append(config.getPartnerId()).toString();

            qstring = new StringBuffer(serverUrls[i])
                    .append("submit_en.jsp")
                    .append("?en=").append(encode(message))
                    .toString();
            // Any exception, including the one raised when trim runs on a null result, is ignored
            // so that the next server is tried; the first non-null answer ends the loop.
            try {
                response = HttpUtil.fetch(qstring).trim();
            } catch (Exception e) {
            }
            if (response != null)
                break;
        }

        if (response == null) {
            listener.onResult("top:error");
            return;
        }

        // For example, a reply of "x@y@z" sets score:top1 to x, score:top2 to y and score:top3 to
        // z.
        String values[] = HttpUtil.split(response, '@');
        try {
        	for(int i = 0 ; i < values.length ; i++){
        		GameEngine.getInstance().gameSettings.put("score:top" + (i+1), values[i]);
        	}
            listener.onResult("top:success");
        } catch (Exception e) {
            listener.onResult("top:error");
            e.printStackTrace();
        }
    }
}
