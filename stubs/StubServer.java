/*
 * Stand-in for the game's version, score and ad servers, which can't be had here. The emulator
 * reaches it as its HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so the fixed
 * server addresses in the code never leave this machine. It answers by path:
 *   /checkversion.jsp  N, Y@download-url, or A@download-url@related-url, from the request's vg
 *                      against the latest version given on the command line
 *   /submit_en.jsp     decrypts en, keeps the score, answers the best max_top scores joined by '@'
 *   /adrequest.jsp     ads as AppSession.storeResponse reads them, a different one first each time
 *   /banner.png        the banner ad's image
 * Use: java -cp target/classes stubs/StubServer.java [PORT [LATEST_VERSION [RELATED_URL]]]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import unnamed.BlockCipher;

public class StubServer {
    private static final String SCORE_KEY = "SECRET_KEY_PLACEHOLDER";
    private static final String[] ADS = {
            "0|5|http://shop.example/puzzles|Puzzle pack: 50 levels",
            "0|5|http://shop.example/racing|Try Turbo Racer now",
            "1|5|http://shop.example/banner|http://ad.publisher.example/banner.png",
            "0|5|http://shop.example/chess|Chess Master free demo"};

    private final List<String[]> scores = new ArrayList<>();
    private int adRequests;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080, args.length > 1 ? args[1] : "1.0", args.length > 2 ? args[2] : null);
    }

    public static HttpServer start(int port, String latest, String related) throws IOException {
        StubServer stub = new StubServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String path = exchange.getRequestURI().getPath();
                if (path.equals("/checkversion.jsp")) {
                    reply(exchange, stub.checkVersion(query.get("vg"), query.get("id"), latest, related).getBytes());
                } else if (path.equals("/submit_en.jsp")) {
                    reply(exchange, stub.submit(query.get("en")).getBytes());
                } else if (path.equals("/adrequest.jsp")) {
                    reply(exchange, stub.ads().getBytes());
                } else if (path.equals("/banner.png")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    ImageIO.write(new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB), "png", png);
                    reply(exchange, png.toByteArray());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        });
        server.start();
        System.out.println("stand-in server on 127.0.0.1:" + port + ", latest version " + latest);
        return server;
    }

    String checkVersion(String current, String id, String latest, String related) {
        if (compareVersions(current, latest) >= 0)
            return "N";
        String download = "http://publisher.example/download/" + id + "/" + latest;
        return related == null ? "Y@" + download : "A@" + download + "@" + related;
    }

    synchronized String submit(String en) {
        String[] bytes = en.split(":");
        byte[] cipher = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++)
            cipher[i] = Byte.parseByte(bytes[i]);
        // gameId:max_top:name:score:appKey:jbf:core:game:appName
        String[] fields = new String(new BlockCipher(SCORE_KEY.getBytes()).decrypt(cipher)).split(":");
        int score = fields[3].equals("null") ? 0 : Integer.parseInt(fields[3]);
        scores.add(new String[]{fields[2], String.valueOf(score)});
        scores.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < Math.min(scores.size(), Integer.parseInt(fields[1])); i++)
            answer.append(i == 0 ? "" : "@").append(scores.get(i)[0]).append(' ').append(scores.get(i)[1]);
        return answer.toString();
    }

    synchronized String ads() {
        StringBuilder answer = new StringBuilder();
        for (int i = 0; i < ADS.length; i++)
            answer.append(ADS[(adRequests + i) % ADS.length]).append('\n');
        adRequests++;
        return answer.toString();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int diff = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (diff != 0)
                return diff;
        }
        return 0;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null)
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        return map;
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
