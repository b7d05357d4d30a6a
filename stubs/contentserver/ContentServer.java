// Stands in for the app's content servers, which cannot be reached here: video lists
// (video-list), play urls (video-url), click counts (video-click), error reports (report-error),
// the loading-ad list (update-info), the CIBN EPG list (s.epg.ott.cibntv.net) and the downloads
// that the data file names (any other url answers 404). Callers make it their HTTP proxy
// (http.proxyHost=127.0.0.1, http.proxyPort=port()), so request URIs arrive absolute. Every
// answer is built from the data file (content.txt, format described at its top) and the request's
// parameters.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentServer {
    // Columns of a "video" line: video|cate|pid|vid|sid|from|count|duration|video_time|update_time|
    // title|cover|intro|normal|high|super
    private static final int CATE = 1, PID = 2, VID = 3, SID = 4, COVER = 11, NORMAL = 13;
    private static final String[] ITEM_KEYS = {null, "cate_id", "pid", "vid", "sid", "from", "count",
            "duration", "video_time", "update_time", "title", "cover", "intro"};
    private static final Set<String> NUMERIC = Set.of("cate_id", "pid", "vid", "count", "duration", "update_time");
    private static final Map<String, Integer> FIELDS = Map.of("cate", 3, "topic", 3, "video", 16, "cibn", 8,
            "adtime", 2, "ad", 7, "file", 3);

    private final List<String[]> cates = new ArrayList<>(), topics = new ArrayList<>(),
            videos = new ArrayList<>(), cibn = new ArrayList<>(), ads = new ArrayList<>();
    private long adTime;
    // Downloads the data names: images (covers, CIBN images, ad images) and files with their size.
    private final Set<String> images = new HashSet<>();
    private final Map<String, Long> files = new HashMap<>();
    private final Map<Integer, Integer> plays = new ConcurrentHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final HttpServer server;

    /** Starts on 127.0.0.1 at a free port with the data file named by -Dcontent.data. */
    public static ContentServer start() {
        try {
            return new ContentServer(Path.of(System.getProperty("content.data", "stubs/contentserver/content.txt")));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ContentServer(Path data) throws IOException {
        for (String line : Files.readAllLines(data, UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\\|", -1);
            if (FIELDS.getOrDefault(f[0], -1) != f.length) {
                throw new IllegalArgumentException("bad line in " + data + " (kind or field count): " + line);
            }
            switch (f[0]) {
                case "cate" -> cates.add(f);
                case "topic" -> topics.add(f);
                case "video" -> { videos.add(f); images.add(f[COVER]); }
                case "cibn" -> { cibn.add(f); images.add(f[4]); }
                case "ad" -> { ads.add(f); images.add(f[5]); }
                case "file" -> files.put(f[1], Long.parseLong(f[2]));
                default -> adTime = Long.parseLong(f[1]); // adtime
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "content-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public int port() { return server.getAddress().getPort(); }

    /** Plays counted by video-click for that video id. */
    public int plays(int vid) { return plays.getOrDefault(vid, 0); }

    /** Every request's absolute url, in arrival order. */
    public List<String> requests() { synchronized (requests) { return new ArrayList<>(requests); } }

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost() != null ? uri.getHost()
                    : ex.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
            String url = uri.isAbsolute() ? uri.toString() : "http://" + ex.getRequestHeaders().getFirst("Host") + uri;
            requests.add(url);
            // The label before the first dot is matched, so video-list.example and
            // video-list.vendor.example are the same service.
            String service = host.endsWith(".example") ? host.substring(0, host.indexOf('.')) : host;
            String method = ex.getRequestMethod(), path = uri.getPath();
            Map<String, String> q = query(uri.getRawQuery());
            Object answer;
            try {
                answer = switch (method + " " + service + path) {
                    case "POST video-list/cate" -> categories(cates);
                    case "POST video-list/cate/albums" -> categories(topics);
                    case "POST video-list/item/next" -> items(q, false);
                    case "POST video-list/item/new" -> items(q, true);
                    case "POST video-url/url" -> urls(q.get("sid"));
                    case "POST video-click/item" -> click(Integer.parseInt(q.get("vid")));
                    case "POST report-error/video/", "POST report-error/video" -> map("ok", 1);
                    case "GET update-info/adlist" -> adList();
                    case "GET s.epg.ott.cibntv.net/epg/web/v40/program!getIndexList.action" -> cibnList();
                    default -> null;
                };
            } catch (RuntimeException e) { // missing or non-numeric parameter
                send(ex, 400, "text/plain", ("bad request: " + e).getBytes(UTF_8));
                return;
            }
            if (answer != null) {
                send(ex, 200, "application/json; charset=utf-8", json(answer).getBytes(UTF_8));
            } else if (method.equals("GET") && (images.contains(url) || files.containsKey(url))) {
                download(ex, url);
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    private List<Object> categories(List<String[]> rows) {
        List<Object> list = new ArrayList<>();
        for (String[] c : rows) {
            long n = videos.stream().filter(v -> v[CATE].equals(c[1])).count();
            list.add(map("id", c[1], "name", c[2], "item_count", String.valueOf(n)));
        }
        return list;
    }

    /** /item/next (pids below pid, or at/below with self=1) and /item/new (pids above pid). */
    private Map<String, Object> items(Map<String, String> q, boolean newer) {
        String cate = String.valueOf(Integer.parseInt(q.get("cate")));
        String p = q.getOrDefault("pid", "");
        int pid = p.isEmpty() ? 0 : Integer.parseInt(p);
        boolean self = "1".equals(q.get("self"));
        String c = q.getOrDefault("count", "");
        long count = c.isEmpty() ? Long.MAX_VALUE : Integer.parseInt(c);
        List<Object> items = videos.stream()
                .filter(v -> v[CATE].equals(cate))
                .filter(v -> {
                    int vp = Integer.parseInt(v[PID]);
                    return p.isEmpty() || (newer ? vp > pid : self ? vp <= pid : vp < pid);
                })
                .sorted(Comparator.comparingInt((String[] v) -> Integer.parseInt(v[PID])).reversed())
                .limit(count)
                .map(v -> {
                    Map<String, Object> item = new LinkedHashMap<>();
                    for (int i = 1; i < ITEM_KEYS.length; i++) {
                        item.put(ITEM_KEYS[i], v[i].isEmpty() && NUMERIC.contains(ITEM_KEYS[i]) ? null : v[i]);
                    }
                    return (Object) item;
                }).toList();
        return map("timestamp", System.currentTimeMillis() / 1000, "items", items);
    }

    private Map<String, Object> urls(String sid) {
        for (String[] v : videos) {
            if (!v[SID].equals(sid)) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            String[] names = {"normal", "high", "super"};
            for (int i = 0; i < 3; i++) {
                if (!v[NORMAL + i].isBlank()) m.put(names[i], Arrays.asList(v[NORMAL + i].trim().split("\\s+")));
            }
            m.put("img", v[COVER]);
            return m;
        }
        return null; // unknown sid: 404
    }

    private Map<String, Object> click(int vid) {
        if (videos.stream().noneMatch(v -> v[VID].equals(String.valueOf(vid)))) return null;
        return map("count", plays.merge(vid, 1, Integer::sum));
    }

    private Map<String, Object> adList() {
        Map<String, Map<String, Object>> entries = new LinkedHashMap<>();
        for (String[] a : ads) {
            Map<String, Object> e = entries.computeIfAbsent(a[1] + "|" + a[2], k -> map("pos", Integer.parseInt(a[1]),
                    "end_time", Long.parseLong(a[2]), "images", new ArrayList<>()));
            @SuppressWarnings("unchecked") List<Object> images = (List<Object>) e.get("images");
            images.add(map("id", Integer.parseInt(a[3]), "suffix", a[4], "url", a[5], "link", a[6]));
        }
        return map("timestamp", adTime, "list", new ArrayList<>(entries.values()));
    }

    private Map<String, Object> cibnList() {
        List<Object> list = new ArrayList<>();
        for (String[] c : cibn) {
            list.add(map("id", c[1], "name", c[2], "subName", c[3], "image", c[4], "action", c[5],
                    "actionParam", new Raw(c[6]), "descInfo", c[7]));
        }
        return map("itemList", list);
    }

    /** A solid-colour PNG for a named image, else a named file's size in bytes derived from the url. */
    private void download(HttpExchange ex, String url) throws IOException {
        Random random = new Random(url.hashCode());
        if (images.contains(url)) {
            BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
            int rgb = random.nextInt(0x1000000);
            for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            send(ex, 200, "image/png", out.toByteArray());
        } else {
            byte[] bytes = new byte[(int) (long) files.get(url)];
            random.nextBytes(bytes);
            send(ex, 200, "application/octet-stream", bytes);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length); // sets Content-Length
        ex.getResponseBody().write(body);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
        }
        return q;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** JSON text taken as it is from the data file (CIBN actionParam). */
    private record Raw(String json) {}

    private static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Raw r) return r.json();
        if (o instanceof Number) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringBuilder sb = new StringBuilder("{");
            m.forEach((k, v) -> sb.append(sb.length() > 1 ? "," : "").append(json(k)).append(':').append(json(v)));
            return sb.append('}').toString();
        }
        if (o instanceof List<?> l) {
            StringBuilder sb = new StringBuilder("[");
            l.forEach(v -> sb.append(sb.length() > 1 ? "," : "").append(json(v)));
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : o.toString().toCharArray()) {
            switch (ch) {
                case '"' -> sb.append("\\\"");
                case '\\' -> sb.append("\\\\");
                case '\n' -> sb.append("\\n");
                default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
            }
        }
        return sb.append('"').toString();
    }
}
