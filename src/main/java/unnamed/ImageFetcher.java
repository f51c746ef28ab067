/*
 * Downloads an image over HTTP on its own thread and passes it to an AdCallback. The body is read
 * into memory in 1 KB chunks. A non-200 status or I/O error is logged, a SecurityException is
 * ignored silently, and neither case reaches the callback. The connection and stream are closed
 * before decoding, and the callback runs only when at least one byte was read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

final class ImageFetcher implements Runnable {
    private final String url;
    private final AdCallback callback;

    ImageFetcher(AdCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    public final void run() {
        HttpConnection conn = null;
        DataInputStream input = null;
        byte buffer[] = null;
        try {
            conn = (HttpConnection) Connector.open(url);
            // Throwing here takes the IOException path, so a non-200 reply ends with no callback.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);

            input = new DataInputStream(conn.openInputStream());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte chunk[] = new byte[1024];
            int read;
            while ((read = input.read(chunk)) != -1) {
                out.write(chunk, 0, read);
            }
            buffer = out.toByteArray();
        } catch (SecurityException e) {
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (buffer != null && buffer.length > 0) {
                // Decoding runs in the finally block outside any try, so an exception from
                // createImage on undecodable bytes goes to the thread rather than being caught
                // here.
                callback.onImageLoaded(Image.createImage(buffer, 0, buffer.length));
            }
        }
    }
}
