package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpUtil {

    /** The key the encrypted resources (config.enc, menu.enc) are made with. */
    static final String RESOURCE_KEY = "CIPHER_KEY";

    private HttpUtil() {
    }

    /**
     * Splits at every occurrence of separator, keeping empty fields, as StringUtil.split does.
     */
    public static String[] split(String text, char separator) {
        return StringUtil.split(text, String.valueOf(separator));
    }

    /**
     * GETs url and returns the whole body; throws when no server answers or the answer is not OK.
     */
    public static String fetch(String url) throws IOException {
        HttpConnection conn = (HttpConnection) Connector.open(url);
        try {
            // Throws for any status other than 200, including redirects.
            if (conn.getResponseCode() != HttpConnection.HTTP_OK)
                throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
            // Decoded with the platform's default encoding.
            return new String(readAll(conn.openInputStream()));
        } finally {
            // Runs on every path, including the non-OK throw.
            conn.close();
        }
    }

    /**
     * Reads a resource and decrypts it with BlockCipher; throws when the resource is missing.
     */
    public static String readEncrypted(String resource) throws IOException {
        // A name without a leading '/' is looked up relative to this class's package.
        InputStream in = HttpUtil.class.getResourceAsStream(resource);
        if (in == null)
            throw new IOException("No resource " + resource);
        // The key is the default-encoding bytes of RESOURCE_KEY. Changing it means re-encrypting
        // config.enc and menu.enc.
        return new String(new BlockCipher(RESOURCE_KEY.getBytes()).decrypt(readAll(in)));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        try {
            while ((read = in.read(chunk)) != -1)
                out.write(chunk, 0, read);
        } finally {
            // The stream is always closed here, so callers must not use it afterwards.
            in.close();
        }
        return out.toByteArray();
    }
}
