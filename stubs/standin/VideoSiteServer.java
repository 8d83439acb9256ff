package standin;

import android.net.Uri;

import app.config.SiteConfig;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the video site (it can't be reached here): a small HTTP server on 127.0.0.1 that
 * serves the pages the app's loaders read, built from a folder of media files. The folder holds one
 * folder per video id with a "title" file, one stream file per itag named "ITAG.EXT" (mp4, 3gp or
 * webm), and an "age_gate" file for a video whose watch page is age-gated. Served: the watch page
 * with its player config, the player script, the embed page with its "sts", the video-info answer
 * for an age-gated video, and the stream files, whose requests must carry the stream's signature.
 */
public class VideoSiteServer implements HttpHandler {
    private static final String STS = "17950";

    private final File root;
    private HttpServer server;
    private String base;

    public VideoSiteServer(File mediaRoot) {
        this.root = mediaRoot;
    }

    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Points the app's site config at this server. */
    public void pointAt(SiteConfig config) {
        config.watchUrl = base + "/watch";
        config.videoInfoUrl = base + "/get_video_info";
        config.embedUrl = base + "/embed/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            Uri uri = Uri.parse(exchange.getRequestURI().toString());
            String path = uri.getPath();
            String id = uri.getQueryParameter(path.equals("/get_video_info") ? "video_id" : "v");
            if (path.equals("/watch") && isVideo(id)) {
                send(exchange, 200, "text/html", watchPage(id).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/embed/") && isVideo(path.substring(7))) {
                String page = "<html><script>var config = {\"sts\":" + STS + ",\"video\":\"" + path.substring(7) + "\"};</script></html>";
                send(exchange, 200, "text/html", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/get_video_info") && isVideo(id) && STS.equals(uri.getQueryParameter("sts"))) {
                String body = "status=ok&title=" + encode(title(id)) + "&url_encoded_fmt_stream_map=" + encode(streamMap(id));
                send(exchange, 200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/s/player-standin/base.js")) {
                String script = "var sg=function(a){return a.split(\"\").reverse().join(\"\")};\n"
                        + "function sign(b){return b.sig||sg(b.s)}\n";
                send(exchange, 200, "text/javascript", script.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/stream")) {
                serveStream(exchange, uri);
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean isVideo(String id) {
        return id != null && !id.isEmpty() && !id.contains("/") && !id.startsWith(".") && new File(root, id).isDirectory();
    }

    private String title(String id) throws IOException {
        File file = new File(new File(root, id), "title");
        return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
    }

    private String watchPage(String id) throws IOException, JSONException {
        if (new File(new File(root, id), "age_gate").exists()) {
            return "<html><div id=\"player-age-gate-content\">Sign in to confirm your age.</div></html>";
        }
        JSONObject args = new JSONObject()
                .put("title", title(id))
                .put("url_encoded_fmt_stream_map", streamMap(id))
                .put("adaptive_fmts", "");
        JSONObject config = new JSONObject()
                .put("args", args)
                .put("assets", new JSONObject().put("js", base + "/s/player-standin/base.js"));
        return "<html><script>var ytplayer = ytplayer || {};ytplayer.config = " + config + ";</script></html>";
    }

    /** The muxed stream map: one query string per stream file, joined by commas. */
    private String streamMap(String id) {
        File[] files = new File(root, id).listFiles();
        Arrays.sort(files);
        StringBuilder map = new StringBuilder();
        for (File file : files) {
            String name = file.getName();
            int dot = name.indexOf('.');
            if (dot <= 0 || type(name) == null) continue;
            String itag = name.substring(0, dot);
            String url = base + "/stream?id=" + encode(id) + "&itag=" + encode(itag);
            if (map.length() > 0) map.append(',');
            map.append("itag=").append(encode(itag))
                    .append("&url=").append(encode(url))
                    .append("&type=").append(encode(type(name) + "; codecs=\"standin\""))
                    .append("&sig=").append(signature(id, itag));
        }
        return map.toString();
    }

    private void serveStream(HttpExchange exchange, Uri uri) throws IOException {
        String id = uri.getQueryParameter("id");
        String itag = uri.getQueryParameter("itag");
        File stream = null;
        if (isVideo(id) && itag != null) {
            for (File file : new File(root, id).listFiles()) {
                if (file.getName().startsWith(itag + ".") && type(file.getName()) != null) stream = file;
            }
        }
        if (stream == null) {
            send(exchange, 404, "text/plain", "no such stream".getBytes(StandardCharsets.UTF_8));
        } else if (!signature(id, itag).equals(uri.getQueryParameter("signature"))) {
            send(exchange, 403, "text/plain", "bad signature".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type(stream.getName()), Files.readAllBytes(stream.toPath()));
        }
    }

    private static String type(String name) {
        if (name.endsWith(".mp4")) return "video/mp4";
        if (name.endsWith(".3gp")) return "video/3gpp";
        if (name.endsWith(".webm")) return "video/webm";
        return null;
    }

    /** The signature a stream request must carry: a hash of the video id and itag. */
    static String signature(String id, String itag) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-1").digest((id + "/" + itag).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
