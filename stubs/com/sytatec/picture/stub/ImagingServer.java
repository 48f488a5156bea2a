/*
 * Runs a loopback HTTP server that turns each image upload into a changed JPEG and serves it back
 * by URL. Each POST under /api/baidu/ is read whole, split by parseMultipart, redrawn by rgb onto
 * an opaque RGB copy and handed to transform, which picks the change from the path with ".json"
 * removed. The JPEG is kept in the results map under the endpoint name and a running count, and
 * serve returns it for GET /result/<name>; no entry is ever removed. Requests run on daemon
 * threads of a cached pool, so the server does not keep the JVM alive.
 */
package com.sytatec.picture.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the imaging server the app posts to (PictureApi's /api/baidu/&lt;endpoint&gt;.json).
 * It listens on loopback, takes the multipart upload `srcfile` (with `option` for styleTrans and
 * left/top/width/height for inpainting), changes the image with a plain transform of its own per
 * endpoint (no AI), stores the JPEG, answers {"data":"&lt;url&gt;"} and serves that url by GET.
 * A missing or undecodable upload, or an unknown style id, answers {"data":""}.
 */
public class ImagingServer {
    /** Colour matrices (rows r, g, b) of the nine style ids StyleChang2Activity sends. */
    private static final Map<String, float[]> STYLES = new HashMap<>();

    static {
        STYLES.put("pencil", new float[]{.3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f});
        STYLES.put("color_pencil", new float[]{.65f, .3f, .05f, .15f, .8f, .05f, .15f, .3f, .55f});
        STYLES.put("warm", new float[]{1.2f, 0, 0, 0, 1.05f, 0, 0, 0, .8f});
        STYLES.put("wave", new float[]{.6f, 0, 0, 0, .9f, .1f, 0, .2f, 1.2f});
        STYLES.put("lavender", new float[]{.9f, .1f, .1f, .1f, .7f, .1f, .2f, .1f, 1f});
        STYLES.put("mononoke", new float[]{.8f, .1f, 0, .1f, 1.1f, 0, 0, .2f, .7f});
        STYLES.put("scream", new float[]{1.3f, .2f, 0, .1f, .8f, .1f, 0, .2f, .5f});
        STYLES.put("gothic", new float[]{.5f, .2f, .1f, .2f, .4f, .1f, .2f, .2f, .5f});
        STYLES.put("cartoon", new float[]{1.6f, -.3f, -.3f, -.3f, 1.6f, -.3f, -.3f, -.3f, 1.6f});
    }

    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final int MARGIN = 16;
    private static final float[] SEPIA = {.393f, .769f, .189f, .349f, .686f, .168f, .272f, .534f, .131f};

    private final HttpServer server;
    private final Map<String, byte[]> results = new ConcurrentHashMap<>();
    private final AtomicInteger count = new AtomicInteger();

    /** Starts listening on 127.0.0.1 at the port (0: any free port). */
    public ImagingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/baidu/", this::process);
        server.createContext("/result/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "imaging-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** The value for PictureApi's host setting, e.g. http://127.0.0.1:40123 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void process(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String endpoint = path.substring("/api/baidu/".length()).replace(".json", "");
        String url = "";
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = BOUNDARY.matcher(type == null ? "" : type);
        if ("POST".equals(exchange.getRequestMethod()) && boundary.find()) {
            Map<String, byte[]> form = parseMultipart(readAll(exchange.getRequestBody()), boundary.group(1));
            byte[] upload = form.get("srcfile");
            BufferedImage src = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
            BufferedImage out = src == null ? null : transform(endpoint, rgb(src), form);
            if (out != null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(out, "jpg", jpeg);
                String name = endpoint + "_" + count.incrementAndGet() + ".jpg";
                results.put(name, jpeg.toByteArray());
                url = baseUrl() + "/result/" + name;
            }
        }
        send(exchange, 200, "application/json", ("{\"data\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] jpeg = results.get(exchange.getRequestURI().getPath().substring("/result/".length()));
        if (jpeg == null) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "image/jpeg", jpeg);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** The endpoint's transform, or null for an unknown endpoint or style id. */
    private static BufferedImage transform(String endpoint, BufferedImage img, Map<String, byte[]> form) {
        switch (endpoint) {
            case "imageQualityEnhance":
                return scale(img, 2, 2);
            case "contrastEnhance":
                return map(img, v -> (v - 128) * 3 / 2 + 128);
            case "stretchRestore":
                return scale(img, .8, 1);
            case "imageDefinition":
                return new ConvolveOp(new Kernel(3, 3, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}),
                        ConvolveOp.EDGE_NO_OP, null).filter(img, null);
            case "colourize":
                return matrix(img, SEPIA);
            case "selfieAnime":
                return map(img, v -> v / 64 * 85);
            case "dehaze":
                return map(img, v -> (v - 40) * 255 / 215);
            case "styleTrans":
                float[] m = STYLES.get(text(form, "option"));
                return m == null ? null : matrix(img, m);
            case "inpainting":
                return inpaint(img, Integer.parseInt(text(form, "left")), Integer.parseInt(text(form, "top")),
                        Integer.parseInt(text(form, "width")), Integer.parseInt(text(form, "height")));
            default:
                return null;
        }
    }

    private static BufferedImage rgb(BufferedImage src) {
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        img.getGraphics().drawImage(src, 0, 0, null);
        return img;
    }

    private static BufferedImage scale(BufferedImage img, double sx, double sy) {
        BufferedImage out = new BufferedImage((int) Math.max(1, img.getWidth() * sx),
                (int) Math.max(1, img.getHeight() * sy), BufferedImage.TYPE_INT_RGB);
        return new AffineTransformOp(AffineTransform.getScaleInstance(sx, sy), AffineTransformOp.TYPE_BILINEAR)
                .filter(img, out);
    }

    private interface Channel {
        int apply(int v);
    }

    /** Applies f to each channel of each pixel, clamped to 0..255. */
    private static BufferedImage map(BufferedImage img, Channel f) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y);
                img.setRGB(x, y, pixel(f.apply(p >> 16 & 255), f.apply(p >> 8 & 255), f.apply(p & 255)));
            }
        }
        return img;
    }

    private static BufferedImage matrix(BufferedImage img, float[] m) {
        for (int y = 0; y < img.getHeight(); y++) {
            for (int x = 0; x < img.getWidth(); x++) {
                int p = img.getRGB(x, y), r = p >> 16 & 255, g = p >> 8 & 255, b = p & 255;
                img.setRGB(x, y, pixel((int) (m[0] * r + m[1] * g + m[2] * b), (int) (m[3] * r + m[4] * g + m[5] * b),
                        (int) (m[6] * r + m[7] * g + m[8] * b)));
            }
        }
        return img;
    }

    /**
     * Fills the rectangle (clipped to the image) by blending across it the pixels of its surroundings,
     * taken MARGIN pixels out, beyond the rim that JPEG compression smears the area into.
     */
    private static BufferedImage inpaint(BufferedImage img, int left, int top, int width, int height) {
        int x0 = Math.max(0, left), y0 = Math.max(0, top);
        int x1 = Math.min(img.getWidth(), left + width), y1 = Math.min(img.getHeight(), top + height);
        for (int y = y0; y < y1; y++) {
            for (int x = x0; x < x1; x++) {
                float fx = (x - x0 + 1f) / (x1 - x0 + 1), fy = (y - y0 + 1f) / (y1 - y0 + 1);
                int l = border(img, x0 - MARGIN, y), r = border(img, x1 - 1 + MARGIN, y);
                int t = border(img, x, y0 - MARGIN), b = border(img, x, y1 - 1 + MARGIN);
                int[] c = new int[3];
                for (int i = 0; i < 3; i++) {
                    int s = 16 - 8 * i;
                    c[i] = (int) (((l >> s & 255) * (1 - fx) + (r >> s & 255) * fx
                            + (t >> s & 255) * (1 - fy) + (b >> s & 255) * fy) / 2);
                }
                img.setRGB(x, y, pixel(c[0], c[1], c[2]));
            }
        }
        return img;
    }

    private static int border(BufferedImage img, int x, int y) {
        return img.getRGB(Math.min(Math.max(x, 0), img.getWidth() - 1), Math.min(Math.max(y, 0), img.getHeight() - 1));
    }

    private static int pixel(int r, int g, int b) {
        return clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int clamp(int v) {
        return Math.min(255, Math.max(0, v));
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "0" : new String(value, StandardCharsets.UTF_8).trim();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a multipart/form-data body into its parts' contents by their form names. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<>();
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        byte[] data = new byte[body.length + 2];
        data[0] = '\r';
        data[1] = '\n';
        System.arraycopy(body, 0, data, 2, body.length);
        int start = indexOf(data, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            int next = indexOf(data, delimiter, partStart);
            int headersEnd = indexOf(data, blank, partStart);
            if (next < 0 || headersEnd < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(data, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            Matcher name = NAME.matcher(headers);
            if (name.find()) {
                int from = headersEnd + blank.length;
                byte[] content = new byte[next - from];
                System.arraycopy(data, from, content, 0, content.length);
                parts.put(name.group(1), content);
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
