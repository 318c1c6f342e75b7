/*
 * Stand-in for the recognition service (http://api.example), an image-recognition backend that
 * cannot be had here: a small HTTP server on the JDK's com.sun.net.httpserver that serves the calls
 * the app makes, from the catalogue herbs.json beside it.
 *   POST /api/zhong_yao/upLoadImagePy  multipart, part "pic": the catalogue ranked by how much of
 *                                      each herb's py_name the uploaded file's name holds
 *   POST /api/zhong_yao/upLoadImage    multipart feedback: drug_responce, phone, py_name, drug_name, pic1...
 *   GET  /model/{py_name}              the herb's model bytes, with a Content-Length
 *   GET  /slider/...                   the placeholder picture beside this file
 * Start: main PORT (see README.md).
 */
package example.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Matches an upload by its file name alone, never by the picture's bytes: recognise scores every
 * catalogue herb by the longest run of characters its py_name shares with the lower-cased file
 * name, and returns the whole catalogue sorted by that score. A model download is filler,
 * MODEL_SIZE bytes of the py_name repeated, and every slider path returns the same placeholder
 * picture.
 */
public class RecognitionService {
    /** Size of a served model file. */
    static final int MODEL_SIZE = 64 * 1024;

    private final HttpServer mServer;
    private final JsonArray mHerbs;

    public RecognitionService(int port) throws IOException {
        try (InputStream in = RecognitionService.class.getResourceAsStream("herbs.json")) {
            mHerbs = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonArray();
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/api/zhong_yao/upLoadImagePy", this::recognise);
        mServer.createContext("/api/zhong_yao/upLoadImage", this::feedback);
        mServer.createContext("/model/", this::model);
        mServer.createContext("/slider/", this::slider);
        mServer.start();
    }

    public String address() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("recognition service on " + new RecognitionService(Integer.parseInt(args[0])).address());
    }

    private void recognise(HttpExchange exchange) throws IOException {
        Part pic = parts(exchange).get("pic");
        if (pic == null || pic.data.length == 0) {
            answer(exchange, error(400, "图片为空，请重新选择"));
            return;
        }
        String fileName = pic.fileName == null ? "" : pic.fileName.toLowerCase();
        List<JsonObject> ranked = new ArrayList<>();
        for (JsonElement element : mHerbs) {
            JsonObject herb = element.getAsJsonObject().deepCopy();
            String pyName = herb.get("py_name").getAsString();
            // The score is the percentage of the py_name found in the file name, rounded to one
            // decimal. For py_name "danggui" (7 chars), "danggui_01.jpg" shares all 7, giving
            // 1000/10 = 100.0, while "dang.jpg" shares 4, so 4000/7 rounds to 571, giving 57.1. A
            // file name with no shared letters gives 0.0 for every herb, so the stable sort leaves
            // catalogue order.
            herb.addProperty("similarity_degree", Math.round(1000.0 * commonLength(fileName, pyName) / pyName.length()) / 10.0);
            JsonArray slider = new JsonArray();
            for (JsonElement path : herb.getAsJsonArray("slider")) {
                slider.add(address() + path.getAsString());
            }
            herb.add("slider", slider);
            if (herb.has("model")) {
                herb.addProperty("model", address() + herb.get("model").getAsString());
            }
            ranked.add(herb);
        }
        ranked.sort((a, b) -> Double.compare(b.get("similarity_degree").getAsDouble(), a.get("similarity_degree").getAsDouble()));
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        JsonArray data = new JsonArray();
        ranked.forEach(data::add);
        result.add("data", data);
        answer(exchange, result);
    }

    private void feedback(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = parts(exchange);
        Part text = parts.get("drug_responce");
        if (text == null || text.text().trim().isEmpty()) {
            answer(exchange, error(400, "反馈内容不能为空"));
            return;
        }
        StringBuilder log = new StringBuilder("feedback:");
        for (Map.Entry<String, Part> part : parts.entrySet()) {
            Part value = part.getValue();
            log.append(' ').append(part.getKey()).append('=')
                    .append(value.fileName == null ? value.text() : value.data.length + " bytes");
        }
        System.out.println(log);
        JsonObject result = new JsonObject();
        result.addProperty("code", 200);
        answer(exchange, result);
    }

    private void model(HttpExchange exchange) throws IOException {
        String pyName = exchange.getRequestURI().getPath().substring("/model/".length());
        for (JsonElement herb : mHerbs) {
            JsonObject object = herb.getAsJsonObject();
            if (object.has("model") && object.get("py_name").getAsString().equals(pyName)) {
                byte[] model = new byte[MODEL_SIZE];
                byte[] name = pyName.getBytes(StandardCharsets.UTF_8);
                for (int i = 0; i < model.length; i++) {
                    model[i] = name[i % name.length];
                }
                send(exchange, 200, "application/octet-stream", model);
                return;
            }
        }
        send(exchange, 404, "text/plain", "no model".getBytes(StandardCharsets.UTF_8));
    }

    private void slider(HttpExchange exchange) throws IOException {
        try (InputStream in = RecognitionService.class.getResourceAsStream("placeholder.png")) {
            send(exchange, 200, "image/png", readAll(in));
        }
    }

    /** Length of the longest run of characters that both strings hold. */
    static int commonLength(String a, String b) {
        int best = 0;
        for (int i = 0; i < a.length(); i++) {
            for (int j = 0; j < b.length(); j++) {
                int k = 0;
                while (i + k < a.length() && j + k < b.length() && a.charAt(i + k) == b.charAt(j + k)) {
                    k++;
                }
                best = Math.max(best, k);
            }
        }
        return best;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject result = new JsonObject();
        result.addProperty("code", code);
        result.addProperty("msg", msg);
        return result;
    }

    private static void answer(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static class Part {
        String fileName;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data request by name. */
    private static Map<String, Part> parts(HttpExchange exchange) throws IOException {
        Map<String, Part> parts = new HashMap<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
        // ISO-8859-1 keeps every byte as one char, so file data comes back unchanged.
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.ISO_8859_1);
        if (!boundary.find()) {
            return parts;
        }
        for (String chunk : body.split(Pattern.quote("--" + boundary.group(1)))) {
            int headersEnd = chunk.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue; // the preamble and the closing "--"
            }
            String headers = new String(chunk.substring(0, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(headers);
            Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                Part part = new Part();
                part.fileName = fileName.find() ? fileName.group(1) : null;
                // The data ends with the CRLF that comes before the next delimiter.
                part.data = chunk.substring(headersEnd + 4, chunk.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name.group(1), part);
            }
        }
        return parts;
    }
}
