/*
 * Stand-in for the app's remote reverse-phone-lookup server (the one RetrofitApi calls).
 * Written for this project so that runs and tests have a lookup server on this machine.
 * It answers from a directory file it is given (a JSON list of
 * {"number","name","address","email"} objects), read once at start.
 *
 * POST .../get with form field "phone":
 *   found     -> {"result":true,"contact":{...entry...}}
 *   not found -> {"result":true,"contact":{"number":"<phone>"}}
 *   no phone  -> {"result":false}
 * Numbers match exactly after stripping non-digits from both sides. Other methods get 405.
 */
package lookupserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class LookupServer {

    /** One directory entry; field names match the app's ContactModel. */
    static class Entry {
        String name;
        String number;
        String address;
        String email;
    }

    private final Gson gson = new Gson();
    private final List<Entry> entries;
    private final HttpServer server;

    private LookupServer(HttpServer server, List<Entry> entries) {
        this.server = server;
        this.entries = entries;
    }

    public static LookupServer start(int port, File directory) throws IOException {
        List<Entry> entries = readDirectory(directory);
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final LookupServer lookup = new LookupServer(http, entries);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lookup.handle(exchange);
            }
        });
        http.start();
        return lookup;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/post/";
    }

    public void stop() {
        server.stop(0);
    }

    private static List<Entry> readDirectory(File file) throws IOException {
        Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
        try {
            List<Entry> list = new Gson().fromJson(reader, new TypeToken<List<Entry>>() {}.getType());
            return list == null ? new ArrayList<Entry>() : list;
        } finally {
            reader.close();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.endsWith("/get")) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String phone = formField(readBody(exchange.getRequestBody()), "phone");
            JsonObject response = new JsonObject();
            if (phone == null || phone.isEmpty()) {
                response.addProperty("result", false);
            } else {
                response.addProperty("result", true);
                Entry entry = find(phone);
                if (entry != null) {
                    response.add("contact", gson.toJsonTree(entry));
                } else {
                    JsonObject contact = new JsonObject();
                    contact.addProperty("number", phone);
                    response.add("contact", contact);
                }
            }
            byte[] body = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            exchange.close();
        }
    }

    private Entry find(String phone) {
        String digits = digitsOf(phone);
        if (digits.isEmpty()) {
            return null;
        }
        for (Entry entry : entries) {
            if (entry.number != null && digits.equals(digitsOf(entry.number))) {
                return entry;
            }
        }
        return null;
    }

    private static String digitsOf(String s) {
        return s.replaceAll("[^0-9]", "");
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Returns the URL-decoded value of the first form field with this name, or null. */
    private static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (URLDecoder.decode(key, "UTF-8").equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File directory = new File(args.length > 1 ? args[1] : "stubs/lookupserver/directory.json");
        LookupServer server = start(port, directory);
        System.out.println(server.getBaseUrl());
    }
}
