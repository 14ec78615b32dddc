// Stand-in for the stores' web sites: each store's search result page, for the query in the URL, from store-catalogue.json.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Answers a store's search page with the catalogue's offers of that store whose name holds every
 * word of the query, each written in the store's own markup; 404 for a host or path that is no
 * store's search page.
 */
public final class StorePages {

    private static JsonObject catalogue;

    private StorePages() {
    }

    public static void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        URI uri = exchange.getRequestURI();
        JsonObject store = null;
        for (JsonElement row : catalogue().getAsJsonArray("stores")) {
            JsonObject candidate = row.getAsJsonObject();
            if (host.contains(candidate.get("host").getAsString())
                    && uri.getPath().startsWith(candidate.get("path").getAsString())) {
                store = candidate;
            }
        }
        if (store == null || !"GET".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }

        String[] words = query(uri, store.get("query").getAsString()).toLowerCase(Locale.ROOT).trim().split("\\s+");
        DecimalFormat price = new DecimalFormat(store.get("price").getAsString(),
                DecimalFormatSymbols.getInstance(Locale.forLanguageTag(store.get("locale").getAsString())));
        StringBuilder page = new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>")
                .append(escape(String.join(" ", words))).append("</title></head><body>");
        for (JsonElement row : store.getAsJsonArray("products")) {
            JsonObject product = row.getAsJsonObject();
            String name = product.get("name").getAsString();
            boolean all = true;
            for (String word : words) {
                all &= name.toLowerCase(Locale.ROOT).contains(word);
            }
            if (all) {
                String slug = name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
                page.append(store.get("item").getAsString()
                        .replace("{name}", escape(name))
                        .replace("{price}", price.format(product.get("price").getAsDouble()))
                        .replace("{oldPrice}", product.has("oldPrice") ? price.format(product.get("oldPrice").getAsDouble()) : "")
                        .replace("{rating}", product.has("rating") ? product.get("rating").getAsString() : "")
                        .replace("{slug}", slug)
                        .replace("{image}", "https://developer.example/images/" + slug + ".png"));
            }
        }
        byte[] bytes = page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The searched words: the named query parameter, or without one the last path segment
     * ("/search/red-phone.html"); "+", "%20" and "-" all separate words.
     */
    private static String query(URI uri, String parameter) {
        String raw = "";
        if (parameter.isEmpty()) {
            raw = uri.getRawPath().substring(uri.getRawPath().lastIndexOf('/') + 1).replaceFirst("\\.html$", "");
        } else if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(parameter)) {
                    raw = pair.substring(eq + 1);
                }
            }
        }
        return URLDecoder.decode(raw, StandardCharsets.UTF_8).replace('-', ' ');
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;");
    }

    private static synchronized JsonObject catalogue() throws IOException {
        if (catalogue == null) {
            String dir = System.getProperty("standin.dir", "stubs/standin/server");
            try (Reader in = Files.newBufferedReader(Paths.get(dir, "store-catalogue.json"), StandardCharsets.UTF_8)) {
                catalogue = new Gson().fromJson(in, JsonObject.class);
            }
        }
        return catalogue;
    }
}
