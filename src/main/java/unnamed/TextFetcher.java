/*
 * Reads a whole HTTP response as text on its own thread and always passes it to the callback, even
 * when it is empty after a failure. Each byte becomes one char, so only single-byte text arrives
 * unchanged. On a SecurityException, such as network access being refused, the callback's launcher
 * is shown first if one is set.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final class TextFetcher implements Runnable {
    private final String url;
    private final AdCallback callback;

    TextFetcher(AdCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {
        HttpConnection conn = null;
        InputStream input = null;
        StringBuffer buff = new StringBuffer();
        try {
            conn = (HttpConnection) Connector.open(url);
            input = conn.openInputStream();

            int token;
            while ((token = input.read()) != -1) {
                buff.append((char) token);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            if (AdCallback.getOwner(callback) != null)
                AdCallback.getOwner(callback).show();
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (conn != null) {
                    conn.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Runs in the finally block, so an I/O failure still delivers whatever was read,
            // possibly "", which the response handler treats as no response.
            callback.onTextLoaded(buff.toString());
        }
    }
}
