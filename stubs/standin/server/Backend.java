// Stand-in for the app's backend API at https://developer.example/: answers each request from the catalogue backend.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * The backend's API (see repository.BackendApi): init data, sub-categories of a category, a brand's
 * compare products by page (0-based), a search over the compare products, the messaging token, and
 * the pictures the catalogue names.
 */
final class Backend {

    private static final Pattern SUB_CATEGORIES = Pattern.compile("/api/categories/(\\d+)/subcategories");
    private static final Pattern BRAND_PRODUCTS = Pattern.compile("/api/brands/(\\d+)/products");

    private static JsonObject catalogue;

    private Backend() {
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean get = "GET".equals(exchange.getRequestMethod());
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        Matcher matcher;
        if (get && path.equals("/api/init")) {
            send(exchange, 200, initData());
        } else if (get && (matcher = SUB_CATEGORIES.matcher(path)).matches()) {
            JsonArray answer = subCategories(Integer.parseInt(matcher.group(1)));
            send(exchange, answer == null ? 404 : 200, answer);
        } else if (get && (matcher = BRAND_PRODUCTS.matcher(path)).matches()) {
            int page = Integer.parseInt(query.getOrDefault("page", "0"));
            int size = Integer.parseInt(query.getOrDefault("size", "10"));
            JsonArray answer = page < 0 || size <= 0 ? null : brandProducts(Integer.parseInt(matcher.group(1)), page, size);
            send(exchange, answer == null ? (page < 0 || size <= 0 ? 400 : 404) : 200, answer);
        } else if (get && path.startsWith("/images/") && path.endsWith(".png")) {
            sendImage(exchange, path);
        } else if (get && path.equals("/api/products/search")) {
            send(exchange, 200, search(query.getOrDefault("query", "")));
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/api/fcm-token")) {
            Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String token = form.get("token");
            if (token == null || token.isEmpty() || !form.getOrDefault("flag", "").matches("[01]")) {
                send(exchange, 400, null);
            } else {
                exchange.sendResponseHeaders(204, -1);
            }
        } else {
            send(exchange, 404, null);
        }
    }

    /**
     * The init payload in the fields of the app's InitData.
     */
    private static JsonObject initData() throws IOException {
        JsonObject c = catalogue();
        JsonObject init = new JsonObject();
        init.add("commonCodeParamList", c.get("config"));
        init.add("storeList", c.get("stores"));
        for (Map.Entry<String, JsonElement> section : c.getAsJsonObject("homeSections").entrySet()) {
            init.add(section.getKey(), section.getValue());
        }
        init.add("brandList", c.get("brands"));
        init.add("listCategory", c.get("categories"));
        return init;
    }

    /**
     * The sub-categories whose categoryId is the given one; null when no such category exists.
     */
    private static JsonArray subCategories(int categoryId) throws IOException {
        if (find(catalogue().getAsJsonArray("categories"), categoryId) == null) {
            return null;
        }
        JsonArray answer = new JsonArray();
        for (JsonElement row : catalogue().getAsJsonArray("subCategories")) {
            if (row.getAsJsonObject().get("categoryId").getAsInt() == categoryId) {
                answer.add(row);
            }
        }
        return answer;
    }

    /**
     * Page `page` (0-based, `size` rows) of the compare products of the brand; null when no such brand exists.
     */
    private static JsonArray brandProducts(int brandId, int page, int size) throws IOException {
        JsonObject brand = find(catalogue().getAsJsonArray("brands"), brandId);
        if (brand == null) {
            return null;
        }
        String brandName = brand.get("name").getAsString();
        JsonArray answer = new JsonArray();
        int index = 0;
        for (JsonElement row : catalogue().getAsJsonArray("compareProducts")) {
            if (row.getAsJsonObject().get("brand").getAsString().equalsIgnoreCase(brandName)) {
                if (index >= page * size && index < (page + 1) * size) {
                    answer.add(row);
                }
                index++;
            }
        }
        return answer;
    }

    /**
     * The compare products whose brand and name hold every word of the query (any case).
     */
    private static JsonArray search(String query) throws IOException {
        String[] words = query.trim().toLowerCase(Locale.ROOT).split("\\s+");
        JsonArray answer = new JsonArray();
        if (query.trim().isEmpty()) {
            return answer;
        }
        for (JsonElement row : catalogue().getAsJsonArray("compareProducts")) {
            JsonObject product = row.getAsJsonObject();
            String text = (product.get("brand").getAsString() + " " + product.get("name").getAsString()).toLowerCase(Locale.ROOT);
            boolean all = true;
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                answer.add(row);
            }
        }
        return answer;
    }

    private static JsonObject find(JsonArray rows, int id) {
        for (JsonElement row : rows) {
            if (row.getAsJsonObject().get("id").getAsInt() == id) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized JsonObject catalogue() throws IOException {
        if (catalogue == null) {
            String dir = System.getProperty("standin.dir", "stubs/standin/server");
            try (Reader in = Files.newBufferedReader(Paths.get(dir, "backend.json"), StandardCharsets.UTF_8)) {
                catalogue = new Gson().fromJson(in, JsonObject.class);
            }
        }
        return catalogue;
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * A picture named in the catalogue: one solid colour, picked from its name.
     */
    private static void sendImage(HttpExchange exchange, String path) throws IOException {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = (body == null ? "{\"error\":" + status + "}" : body.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
