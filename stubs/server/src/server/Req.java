/*
 * Reads one HTTP exchange into a trimmed path, a flat map of string parameters and a list of
 * uploaded file parts, and lets the handler answer through send. The constructor decodes the raw
 * query first, then reads the whole body and picks one parser by Content-Type. A boundary means
 * multipart. Otherwise a JSON object adds its primitive members and is kept whole, and urlencoded
 * text goes through form. Body keys overwrite query keys of the same name.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/** One request to the backend stand-in: query, form, multipart or JSON body, read into params and files. */
final class Req {
    static final class Part {
        String file;
        byte[] data;
    }

    final HttpExchange ex;
    final String path;
    final Map<String, String> p = new HashMap<>();
    final List<Part> files = new ArrayList<>();
    JsonObject json;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        form(ex.getRequestURI().getRawQuery());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        byte[] b = out.toByteArray();
        String body = new String(b, UTF_8);
        String ct = String.valueOf(header("Content-Type"));
        String boundary = match(ct, "(?i)boundary=\"?([^\";]+)");
        if (boundary != null) multipart(b, boundary);
        else if (ct.toLowerCase().contains("json") && !body.trim().isEmpty()) {
            JsonElement e;
            try {
                e = JsonParser.parseString(body);
            } catch (JsonParseException bad) {
                e = null;
            }
            if (e != null && e.isJsonObject()) {
                json = e.getAsJsonObject();
                for (Entry<String, JsonElement> m : json.entrySet())
                    if (m.getValue().isJsonPrimitive()) p.put(m.getKey(), m.getValue().getAsString());
            }
        } else if (ct.toLowerCase().contains("form-urlencoded")) form(body);
    }

    String p(String k) {
        return p.get(k);
    }

    String header(String k) {
        return ex.getRequestHeaders().getFirst(k);
    }

    /** An absolute address on this server for a stored path, as the client reached it. */
    String abs(String path) {
        if (path == null || path.startsWith("http")) return path;
        String host = header("Host");
        return "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/" + path;
    }

    void send(int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private void multipart(byte[] b, String boundary) {
        byte[] d = ("--" + boundary).getBytes(ISO_8859_1), crlf2 = "\r\n\r\n".getBytes(ISO_8859_1);
        for (int at = find(b, d, 0); at >= 0; ) {
            int s = at + d.length + 2, next = find(b, d, s), h = find(b, crlf2, s);
            if (s - 2 >= b.length || b[s - 2] == '-' || next < 0 || h < 0 || h > next) break;
            String head = new String(b, s, h - s, UTF_8);
            byte[] data = Arrays.copyOfRange(b, h + 4, Math.max(h + 4, next - 2));
            String name = match(head, "(?i)[; ]name=\"([^\"]*)\""), file = match(head, "(?i)filename=\"([^\"]*)\"");
            if (file == null) p.put(name, new String(data, UTF_8));
            else {
                Part part = new Part();
                part.file = file;
                part.data = data;
                files.add(part);
            }
            at = next;
        }
    }

    private static int find(byte[] b, byte[] n, int from) {
        outer:
        for (int i = from; i <= b.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) if (b[i + j] != n[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String match(String s, String re) {
        Matcher m = Pattern.compile(re).matcher(s);
        return m.find() ? m.group(1) : null;
    }
}
