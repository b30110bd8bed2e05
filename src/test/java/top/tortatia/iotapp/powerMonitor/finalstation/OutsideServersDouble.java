/*
 * Stands in for both outside services the station calls: the room-data API in versions 1.1 and
 * 2.0, and the platform that takes uploads, all served by one JDK HttpServer. Tests steer it
 * through static state. values holds the readings served per point code, key is the signing key
 * checked on requests, refused lists upload types answered with ParamsError, and uploads records
 * each accepted upload. Requests run on the server's threads while tests read and write this
 * state, so the fields are concurrent collections or volatile.
 */
package top.tortatia.iotapp.powerMonitor.finalstation;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.xerial.snappy.Snappy;

import top.mortise.utils.encrypt.MD5Util;

/**
 * The room-data API and the platform on 127.0.0.1:18191, as the tests' station config names them.
 */
class OutsideServersDouble {
    /** One upload the platform received: type, room and decoded msg. */
    static class Upload {
        /**
         * type comes from the upload path; roomcd and msg come from the request's fields.
         */
        final String type;
        final String roomcd;
        final String msg;

        Upload(String type, String roomcd, String msg) {
            this.type = type;
            this.roomcd = roomcd;
            this.msg = msg;
        }
    }

    /**
     * Readings served by point code; codes absent here are left out of answers.
     */
    static final Map<String, Double> values = new ConcurrentHashMap<>();
    /**
     * Accepted uploads in arrival order; never cleared, so tests compare counts against a baseline
     * or search with anyMatch.
     */
    static final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** Upload types the platform refuses. */
    static final Set<String> refused = ConcurrentHashMap.newKeySet();
    /**
     * Appended as key=... when checking a request's sign; tests change it to make the check fail.
     */
    static volatile String key = "KEY";
    private static final ObjectMapper mapper = new ObjectMapper();
    private static HttpServer server;

    static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        // Backlog 0 lets the system choose its default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18191), 0);
        // Both API versions go to roomData, which differs only in the signed fields, the code list
        // format and the answer's point fields.
        server.createContext("/jypm11", exchange -> roomData(exchange, "1.1"));
        server.createContext("/jypm20", exchange -> roomData(exchange, "2.0"));
        // Every path under /platform/ goes to platform, which reads the upload type from the path.
        server.createContext("/platform/", OutsideServersDouble::platform);
        server.start();
    }

    /**
     * Checks the request's sign, then answers OperateOk with one entry for each requested code
     * present in values, or ParamsError with no result on a sign mismatch.
     */
    private static void roomData(HttpExchange exchange, String version) throws IOException {
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        // TreeMap orders the signed fields by name; each is written lowercased as name=value&,
        // e.g. companycd=..&pointcdsjsonstr=..&projectcd=..&roomcd=..&timestamp=..& for 2.0, then
        // key=KEY is appended.
        TreeMap<String, String> signed = new TreeMap<>();
        // Version 1.1 names timeStamp twice, so only four fields are signed; 2.0 adds the point
        // code list.
        for (String name : new String[]{"companyCD", "projectCD", "roomCD", "timeStamp",
                version.equals("2.0") ? "pointcdsJSONStr" : "timeStamp"}) {
            signed.put(name, form.get(name));
        }
        StringBuilder text = new StringBuilder();
        signed.forEach((name, value) -> text.append(name.toLowerCase()).append('=').append(value).append('&'));
        Map<String, Object> answer = new HashMap<>();
        try {
            // The MD5 of the text must equal the sign field; a field missing from the form enters
            // the text as null.
            if (!MD5Util.md5Encode(text + "key=" + key).equals(form.get("sign"))) {
                answer.put("code", "ParamsError");
                answer(exchange, answer);
                return;
            }
            // 2.0 sends the codes as a JSON array string, 1.1 as a comma-separated pointcds[]
            // field.
            List<String> codes = version.equals("2.0") ? Arrays.asList(mapper.readValue(form.get("pointcdsJSONStr"), String[].class))
                    : Arrays.asList(form.get("pointcds[]").split(","));
            List<Map<String, Object>> result = new ArrayList<>();
            for (String code : codes) {
                if (values.containsKey(code)) {
                    Map<String, Object> point = new HashMap<>();
                    if (version.equals("2.0")) {
                        point.put("p_pointcd", code);
                        point.put("p_value", values.get(code));
                    } else {
                        point.put("pointcd", code);
                        point.put("aivalues", values.get(code));
                        // 1.1 also gives the reading as a truncated int state: 1.0 becomes 1.
                        point.put("divalues", values.get(code).intValue());
                    }
                    result.add(point);
                }
            }
            answer.put("code", "OperateOk");
            answer.put("result", result);
        } catch (Exception ex) {
            // Parse failures leave the handler as IOException.
            throw new IOException(ex);
        }
        answer(exchange, answer);
    }

    /**
     * Decodes an upload, multipart or url-encoded, records it unless its type is refused, and
     * answers with the resulting code.
     */
    private static void platform(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new HashMap<>();
        if (contentType.startsWith("multipart/")) {
            // Parts are split on -- plus the boundary taken from the Content-Type header.
            String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
            // ISO-8859-1 maps each byte to one char and back, so the compressed msg bytes survive
            // the string splitting unchanged.
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(boundary)) {
                int nameAt = part.indexOf("name=\"");
                int dataAt = part.indexOf("\r\n\r\n");
                if (nameAt < 0 || dataAt < 0) {
                    continue;
                }
                // The field name sits between name=" and the next quote; the data starts after the
                // blank line and drops the part's trailing CRLF.
                String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
                byte[] data = part.substring(dataAt + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                // Only the msg part is Snappy-compressed; the other parts are read as UTF-8.
                fields.put(name, name.equals("msg") ? Snappy.uncompressString(data, "UTF-8") : new String(data, StandardCharsets.UTF_8));
            }
        } else {
            fields = form(new String(body, StandardCharsets.UTF_8));
            // msg is URL-decoded once more after form has decoded it.
            fields.put("msg", URLDecoder.decode(fields.get("msg"), StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath();
        // The type is what follows the last /upload, e.g. /platform/uploadAlarmList gives
        // AlarmList.
        String type = path.substring(path.lastIndexOf("/upload") + 7);
        Map<String, Object> answer = new HashMap<>();
        // Refused uploads get ParamsError and are not recorded.
        answer.put("code", refused.contains(type) ? "ParamsError" : "OperateOk");
        if (!refused.contains(type)) {
            uploads.add(new Upload(type, fields.get("roomcd"), fields.get("msg")));
        }
        answer(exchange, answer);
    }

    /**
     * Parses a url-encoded body; pairs without = or with an empty name are skipped, and a repeated
     * name keeps its last value.
     */
    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, Object answer) throws IOException {
        byte[] data = mapper.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        // The exact length lets the client read the body; closing the stream completes the
        // exchange.
        exchange.sendResponseHeaders(200, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
