// Stand-in for the app's API and stat servers, which are not rebuilt here: a small HTTP server on
// loopback that speaks the app's protocol (a JSON ResponseDTO {"code", "content"}, 20000 meaning
// success, the content under DesCipher's DES layer). Face and palm analysis is plain but read from
// the uploaded picture (part "image"): detect gives one face whose gender comes from the mean
// colour (warmer than blue: "Female"), its age from the mean brightness (darker: older) and its
// ethnicity from the brightness band; aging makes the photo greyer and darker by the requested
// age, foreign tints it with a colour taken from the style's name; both answer Base64 JPEG. The
// palm report scores the top, middle and bottom thirds of the picture (heart, head, life line) by
// their brightness and words each line by its score. An upload that is not an image, or a mobile
// parameter that does not decrypt, gets code 40001. The stat endpoints answer success. Every
// request is kept (path, query, text body) and can be read with received(); fail makes the
// requests to a path answer an HTTP error status instead.
package com.dorridex.me.palmreader.server;

import com.dorridex.me.palmreader.main.net.crypto.DesCipher;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StandInServer implements HttpHandler {

    private final List<HttpServer> servers = new ArrayList<>();
    private final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    private final Gson gson = new Gson();
    private final Map<String, Integer> failing = new ConcurrentHashMap<>();

    /** Serves every path on each port of 127.0.0.1 (the app's API host and its stat host). */
    public static StandInServer start(int... ports) throws IOException {
        StandInServer handler = new StandInServer();
        for (int port : ports) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", handler);
            server.start();
            handler.servers.add(server);
        }
        return handler;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The requests received so far, oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Requests whose path ends with pathEnd get status, with a short text body, until status 0 is set. */
    public void fail(String pathEnd, int status) {
        if (status == 0) {
            failing.remove(pathEnd);
        } else {
            failing.put(pathEnd, status);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean multipart = type != null && type.contains("boundary=");
        received.add(new Received(path, query, multipart ? null : new String(body, StandardCharsets.UTF_8)));
        for (Map.Entry<String, Integer> fail : failing.entrySet()) {
            if (path.endsWith(fail.getKey())) {
                byte[] error = ("HTTP " + fail.getValue()).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(fail.getValue(), error.length);
                exchange.getResponseBody().write(error);
                exchange.close();
                return;
            }
        }

        Map<String, Object> reply = new LinkedHashMap<>();
        if (path.startsWith("/rest/v1/face/") || path.equals("/rest/v1/palm/report")) {
            BufferedImage image = multipart ? read(imagePart(body, type.substring(type.indexOf("boundary=") + 9))) : null;
            if (image == null || DesCipher.decrypt(query.get("mobile")) == null) {
                reply.put("code", 40001);
                reply.put("content", "no image or no mobile");
            } else {
                reply.put("code", 20000);
                reply.put("content", DesCipher.encrypt(analyse(path, query, image)));
            }
        } else {
            reply.put("code", 20000);
            reply.put("content", "");
        }
        byte[] out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private String analyse(String path, Map<String, String> query, BufferedImage image) throws IOException {
        int h = image.getHeight();
        double[] all = mean(image, 0, h);
        double light = (all[0] + all[1] + all[2]) / 3;
        if (path.endsWith("/detect")) {
            return String.format(Locale.US, "{\"faces\":[{\"attributes\":{\"gender\":{\"value\":\"%s\"},"
                            + "\"age\":{\"value\":%d},\"ethnicity\":{\"value\":\"%s\"}}}]}",
                    all[0] > all[2] ? "Female" : "Male", Math.round(75 - light * 60 / 255),
                    light > 170 ? "WHITE" : light > 85 ? "ASIAN" : "BLACK");
        }
        if (path.endsWith("/aging")) {
            float t = Math.max(0, Math.min(1, (Integer.parseInt(query.get("age")) - 20) / 60f));
            return jpegBase64(recolour(image, t, 0.3f * t, 0, 0));
        }
        if (path.endsWith("/foreign")) {
            return jpegBase64(recolour(image, 0, 0, query.get("ethnicity").hashCode() & 0xFFFFFF, 0.35f));
        }
        Map<String, Object> report = new LinkedHashMap<>();
        String[] lines = {"heart", "head", "life"};
        for (int i = 0; i < 3; i++) {
            double[] band = mean(image, i * h / 3, (i + 1) * h / 3);
            int score = (int) Math.round(50 + (band[0] + band[1] + band[2]) / 3 * 49 / 255);
            report.put(lines[i] + "_score", score);
            report.put(lines[i] + "_line", "Your " + lines[i] + " line is "
                    + (score >= 85 ? "deep and unbroken" : score >= 70 ? "clear with a few branches" : "faint and broken")
                    + " (" + score + ").");
        }
        return gson.toJson(report);
    }

    /** Mean red, green and blue of rows from (inclusive) to to (exclusive). */
    private static double[] mean(BufferedImage image, int from, int to) {
        double[] sum = new double[3];
        for (int y = from; y < to; y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum[0] += rgb >> 16 & 255;
                sum[1] += rgb >> 8 & 255;
                sum[2] += rgb & 255;
            }
        }
        double n = Math.max(1.0, (double) image.getWidth() * (to - from));
        return new double[]{sum[0] / n, sum[1] / n, sum[2] / n};
    }

    /** Each pixel moved toward its grey by grey, darkened by dark, then mixed with tint by share. */
    private static BufferedImage recolour(BufferedImage image, float grey, float dark, int tint, float share) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                int avg = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
                int result = 0;
                for (int shift = 16; shift >= 0; shift -= 8) {
                    float c = ((rgb >> shift & 255) * (1 - grey) + avg * grey) * (1 - dark);
                    result |= Math.round(c * (1 - share) + (tint >> shift & 255) * share) << shift;
                }
                out.setRGB(x, y, result);
            }
        }
        return out;
    }

    private static String jpegBase64(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private static BufferedImage read(byte[] data) throws IOException {
        return data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
    }

    /** The data of the multipart part named "image", or null. */
    private static byte[] imagePart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        for (int start = indexOf(body, delimiter, 0); start >= 0; ) {
            int next = indexOf(body, delimiter, start + delimiter.length);
            int headersEnd = indexOf(body, blank, start);
            if (next < 0 || headersEnd < 0) {
                return null;
            }
            if (headersEnd < next && new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1)
                    .contains("name=\"image\"")) {
                return Arrays.copyOfRange(body, headersEnd + blank.length, next - 2);
            }
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its path, its decoded query and its text body (null for a multipart upload). */
    public static final class Received {
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Received(String path, Map<String, String> query, String body) {
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return path + " " + query + (body == null ? "" : " " + body);
        }
    }
}
