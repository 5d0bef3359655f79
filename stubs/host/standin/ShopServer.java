// Stand-in for the shop's REST server (shop.example and store.example, mapped to 127.0.0.1 by
// stubs/hosts): HTTPS on 127.0.0.1:443, answering the requests the app makes from the catalogue in
// stubs/shop/catalogue.json and from what clients sent, kept in memory. See README.md, "Stand-ins".
// Start it from inside the Robolectric run (after Robolectric has installed its security provider).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer {
    private static final String API = "/wp-json/wc/v2/";
    private static final String[] BILLING = {"first_name", "last_name", "company", "address_1", "address_2", "city",
            "state", "postcode", "country", "email", "phone"};
    private static HttpsServer server;

    private final JSONArray categories;
    private final JSONArray products;
    private final List<JSONObject> customers = new ArrayList<>();
    private final Map<String, String> passwords = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();

    /** Starts the stand-in once for this JVM. */
    public static synchronized void start() throws Exception {
        if (server != null) return;
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/tls/server.p12")) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        ShopServer shop = new ShopServer(new JSONObject(read("stubs/shop/catalogue.json")));
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", shop::handle);
        server.start();
    }

    /** Stops the stand-in, as when the shop can't be reached; start() brings it back. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    ShopServer(JSONObject catalogue) throws JSONException {
        categories = catalogue.getJSONArray("categories");
        products = catalogue.getJSONArray("products");
    }

    private static String read(String path) throws IOException {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Every image request gets the same image.png bytes, labelled image/png even for .jpg
            // paths, whereas a real shop serves each product's own picture.
            if (path.startsWith("/images/") || path.endsWith(".jpg")) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/shop/image.png")));
                return;
            }
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            boolean post = exchange.getRequestMethod().equals("POST");
            if (post) {
                params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            Object reply;
            synchronized (this) {
                reply = answer(post, path, params);
            }
            if (reply instanceof Integer) {
                send(exchange, (Integer) reply, "application/json", error((Integer) reply).getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", error(500).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply's JSON, or an HTTP error status. */
    Object answer(boolean post, String path, Map<String, String> p) throws JSONException {
        Matcher m;
        if (path.equals("/middleware/contactUsController.php") && post) return contact(p);
        if (path.equals("/middleware/loginController.php") && post) return login(p);
        if (!path.startsWith(API)) return 404;
        // the REST API answers only requests that carry the client's credentials
        if (p.getOrDefault("consumer_key", "").isEmpty() || p.getOrDefault("consumer_secret", "").isEmpty()) return 401;
        String route = path.substring(API.length());
        if (route.matches("products/categories/?") && !post) return page(categories, p, null);
        if (route.matches("products/?") && !post) return page(products, p, p.get("category"));
        if ((m = match("products/(\\d+)", route)) != null && !post) {
            JSONObject item = find(products, m.group(1));
            return item == null ? 404 : product(item);
        }
        if (route.matches("customers/?") && post) return createCustomer(p);
        if ((m = match("customers/(\\d+)", route)) != null) {
            JSONObject customer = find(new JSONArray(customers), m.group(1));
            if (customer != null && post) {
                if (p.containsKey("email")) customer.put("email", p.get("email"));
                JSONObject billing = customer.getJSONObject("billing");
                for (String key : BILLING) {
                    if (p.containsKey("billing[" + key + "]")) billing.put(key, p.get("billing[" + key + "]"));
                }
            }
            return orNotFound(customer);
        }
        if (route.matches("orders/?") && post) return createOrder(p);
        // All of the customer's orders come back in one reply, with status, page and per_page
        // ignored, whereas the real API pages order lists like the other lists, 10 per page by
        // default.
        if (route.matches("orders/?")) {
            JSONArray list = new JSONArray();
            for (JSONObject order : orders) {
                if (order.getString("customer_id").equals(p.get("customer"))) list.put(order);
            }
            return list;
        }
        if ((m = match("orders/(\\d+)", route)) != null && !post) return orNotFound(find(new JSONArray(orders), m.group(1)));
        if ((m = match("orders/(\\d+)/notes", route)) != null && post) {
            JSONObject order = find(new JSONArray(orders), m.group(1));
            if (order == null) return 404;
            JSONObject note = new JSONObject().put("id", order.getJSONArray("notes").length() + 1)
                    .put("note", p.getOrDefault("note", "")).put("customer_note", "true".equals(p.get("customer_note")));
            order.getJSONArray("notes").put(note);
            return note;
        }
        return 404;
    }

    /** One page of the list (per_page default 10), of one category and its subcategories when asked. */
    private JSONArray page(JSONArray all, Map<String, String> p, String category) throws JSONException {
        int perPage = Integer.parseInt(p.getOrDefault("per_page", "10"));
        int first = (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * perPage;
        JSONArray result = new JSONArray();
        int index = 0;
        for (int i = 0; i < all.length(); i++) {
            JSONObject item = all.getJSONObject(i);
            if (category != null && !category.equals(item.getString("category"))
                    && !category.equals(find(categories, item.getString("category")).getString("parent"))) continue;
            if (index++ >= first && result.length() < perPage) result.put(all == products ? product(item) : categoryJson(item));
        }
        return result;
    }

    private JSONObject product(JSONObject item) throws JSONException {
        JSONObject product = new JSONObject(item.toString());
        JSONArray images = new JSONArray();
        JSONArray names = item.getJSONArray("images");
        for (int i = 0; i < names.length(); i++) images.put(new JSONObject().put("src", image(names.getString(i))));
        product.put("images", images);
        product.put("price", price(item));
        product.put("categories", new JSONArray().put(new JSONObject().put("id", item.getInt("category"))));
        return product;
    }

    private JSONObject categoryJson(JSONObject item) throws JSONException {
        JSONObject category = new JSONObject(item.toString());
        category.put("image", item.isNull("image") ? JSONObject.NULL : new JSONObject().put("src", image(item.getString("image"))));
        return category;
    }

    private static String image(String name) {
        return "https://shop.example/images/" + name;
    }

    private static String price(JSONObject item) throws JSONException {
        String sale = item.getString("sale_price");
        return sale.isEmpty() ? item.getString("regular_price") : sale;
    }

    private Object createCustomer(Map<String, String> p) throws JSONException {
        String username = p.getOrDefault("username", ""), email = p.getOrDefault("email", "");
        if (username.isEmpty() || email.isEmpty() || p.getOrDefault("password", "").isEmpty()) return 400;
        for (JSONObject c : customers) {
            if (c.getString("username").equalsIgnoreCase(username) || c.getString("email").equalsIgnoreCase(email)) return 400;
        }
        JSONObject billing = new JSONObject();
        for (String key : BILLING) billing.put(key, "");
        JSONObject customer = new JSONObject().put("id", customers.size() + 1).put("username", username)
                .put("email", email).put("billing", billing);
        customers.add(customer);
        passwords.put(username, p.get("password"));
        return customer;
    }

    private JSONObject login(Map<String, String> p) throws JSONException {
        String name = p.getOrDefault("username", "");
        for (JSONObject c : customers) {
            if ((c.getString("username").equalsIgnoreCase(name) || c.getString("email").equalsIgnoreCase(name))
                    && passwords.get(c.getString("username")).equals(p.get("password"))) {
                JSONObject data = new JSONObject().put("id", c.getString("id")).put("username", c.getString("username"))
                        .put("email", c.getString("email"));
                return new JSONObject().put("status", "1").put("msg", "Login successfully").put("data", data);
            }
        }
        return new JSONObject().put("status", "0").put("msg", "Invalid username or password");
    }

    private Object createOrder(Map<String, String> p) throws JSONException {
        JSONArray lines = new JSONArray();
        double total = 0;
        for (int i = 0; p.containsKey("line_items[" + i + "][product_id]"); i++) {
            JSONObject item = find(products, p.get("line_items[" + i + "][product_id]"));
            if (item == null) return 400;
            int quantity = Integer.parseInt(p.get("line_items[" + i + "][quantity]"));
            double price = Double.parseDouble(price(item));
            total += price * quantity;
            lines.put(new JSONObject().put("product_id", item.getInt("id")).put("name", item.getString("name"))
                    .put("quantity", quantity).put("price", price).put("total", String.format("%.2f", price * quantity)));
        }
        if (lines.length() == 0) return 400;
        JSONObject billing = new JSONObject();
        for (String key : BILLING) billing.put(key, p.getOrDefault("billing[" + key + "]", ""));
        JSONObject order = new JSONObject().put("id", 1000 + orders.size() + 1)
                .put("status", p.getOrDefault("status", "pending")).put("customer_id", p.getOrDefault("customer_id", "0"))
                .put("date_created", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")))
                .put("total", String.format("%.2f", total)).put("payment_method", p.getOrDefault("payment_method", ""))
                .put("payment_method_title", p.getOrDefault("payment_method_title", "")).put("billing", billing)
                .put("line_items", lines).put("notes", new JSONArray());
        orders.add(order);
        return order;
    }

    private JSONObject contact(Map<String, String> p) throws JSONException {
        if (p.getOrDefault("mhadmon_name", "").isEmpty() || p.getOrDefault("mhadmon_email", "").isEmpty()) {
            return new JSONObject().put("status", "0").put("msg", "Name and email are required");
        }
        return new JSONObject().put("status", "1").put("msg", "Thank you, we will get back to you soon");
    }

    private static JSONObject find(JSONArray list, String id) throws JSONException {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getString("id").equals(id)) return list.getJSONObject(i);
        }
        return null;
    }

    private static Object orNotFound(JSONObject item) {
        return item == null ? 404 : item;
    }

    private static Matcher match(String regex, String route) {
        Matcher m = Pattern.compile(regex).matcher(route);
        return m.matches() ? m : null;
    }

    private static String error(int status) {
        return "{\"code\":\"" + (status == 404 ? "rest_no_route" : status == 400 ? "rest_invalid_request"
                : status == 401 ? "rest_unauthorized" : "internal_error")
                + "\",\"data\":{\"status\":" + status + "}}";
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
