/*
 * STAND-IN for the app's outside servers, which can't be had here: the content feed
 * (https://feed*.example/feed), the content API the feed names (event and article search, event and
 * article details), the app API of the environments (<base>/notification push-alert registration,
 * <base>/misc other apps list and their icons) and the Google reverse geocoder
 * (maps.googleapis.com/maps/api/geocode/json); the sign-in and passport servers are SignInServer,
 * registered on the same server.
 *
 * One small local HTTP server (JDK com.sun.net.httpserver) working on its own data file,
 * stubs/stubserver/stub-data.json (events, articles, places, apps; users and waivers for SignInServer);
 * every reply is computed from the request. The app reaches it when the system property
 * appconfig.Hosts.SERVER_PROPERTY ("server.baseUrl") names it, e.g. -Dserver.baseUrl=http://127.0.0.1:8080.
 * The events' dates in the data file are days from the day the server starts.
 *
 * Run: java -cp <classpath> stubserver.StubServer [port, 0 = any] [data file]
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Serves canned replies from one local JDK HttpServer, computed from a JSON data file held in
 * memory, for a content feed, a content search API, push-alert registration, an app list with
 * generated icons and a reverse geocoder; the same server and data are handed to SignInServer.
 * Event date offsets are turned into dates once, at start, and registrations are the only state
 * that changes while it runs, guarded by locking on that map.
 */
public class StubServer {
    public static final String DEFAULT_DATA_FILE = "stubs/stubserver/stub-data.json";

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private final HttpServer server;
    private final JsonNode data;
    /** Push-alert registrations: registration id -> asset ids, kept while the server runs. */
    private final Map<String, Set<String>> registrations = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer stub = start(port, args.length > 1 ? args[1] : DEFAULT_DATA_FILE);
        System.out.println("StubServer listening on " + stub.getBaseUrl());
    }

    /** Starts the server on 127.0.0.1 (port 0 = any free port) with the default data file. */
    public static StubServer start(int port) throws IOException {
        return start(port, DEFAULT_DATA_FILE);
    }

    public static StubServer start(int port, String dataFile) throws IOException {
        return new StubServer(port, dated(JSON.readTree(new File(dataFile))));
    }

    /** The events' dates in the data file are days from the day the server starts: made MM/dd/yyyy dates here. */
    private static JsonNode dated(JsonNode data) {
        for (JsonNode event : data.path("events")) {
            for (String field : new String[]{"eventDate", "eventCloseDate", "eventNextPriceChange"}) {
                if (event.path(field).isInt()) {
                    ((ObjectNode) event).put(field, LocalDate.now().plusDays(event.path(field).asInt())
                            .format(DateTimeFormatter.ofPattern("MM/dd/yyyy", Locale.US)));
                }
            }
        }
        return data;
    }

    private StubServer(int port, JsonNode data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/feed", this::feed);
        server.createContext("/content", this::content);
        server.createContext("/notification", this::notification);
        server.createContext("/misc", this::misc);
        server.createContext("/icons/", this::icon);
        server.createContext("/maps/api/geocode/json", this::geocode);
        new SignInServer(server, data);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "StubServer");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- content feed: names the content API of this server, as the request reached it

    private void feed(HttpExchange exchange) throws IOException {
        ObjectNode reply = JSON.createObjectNode();
        reply.put("contentApiUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/content");
        send(exchange, 200, reply);
    }

    // ---- content API: all parameters in the query, POST (as the app sends) or GET

    private void content(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String action = q.getOrDefault("action", "");
        switch (action) {
            case "eventPassthrough":
            case "getEvents":
                send(exchange, 200, wrap("getEvents", "events", searchEvents(q)));
                break;
            case "articlePassthrough":
            case "getArticles": {
                ObjectNode reply = wrap("getArticles", "articles", searchArticles(q));
                reply.put("success", true);
                send(exchange, 200, reply);
                break;
            }
            case "getEventDetails":
                details(exchange, "events", "assetId", "getEventDetails", q.get("assetGuid"));
                break;
            case "getArticleDetails":
                details(exchange, "articles", "articleId", "getArticleDetails", q.get("assetGuid"));
                break;
            default:
                send(exchange, 400, failure("Unknown action '" + action + "'"));
        }
    }

    private void details(HttpExchange exchange, String list, String idKey, String resultKey, String id)
            throws IOException {
        for (JsonNode item : data.path(list)) {
            if (item.path(idKey).asText().equals(id)) {
                ObjectNode reply = JSON.createObjectNode();
                reply.putObject("results").set(resultKey, item);
                send(exchange, 200, reply);
                return;
            }
        }
        send(exchange, 404, failure("No asset " + id));
    }

    private ArrayNode searchEvents(Map<String, String> q) {
        List<JsonNode> found = new ArrayList<>();
        double[] near = place(q.get("near"));
        double radius = number(q.get("radius"), Double.MAX_VALUE);
        Date[] range = dateRange(q.get("start_date"));
        boolean virtualOnly = "true".equals(q.get("include_virtual_events"));
        boolean registerableOnly = "true".equals(q.get("registerable_only"));
        for (JsonNode event : data.path("events")) {
            boolean virtual = event.path("virtual").asBoolean();
            if (virtualOnly && !virtual) continue;
            if (registerableOnly && !"reg-open".equals(event.path("eventRegStatus").asText())) continue;
            if ("asset.registrationUrlAdr".equals(q.get("exists")) && event.path("eventRegistrationURL").asText().isEmpty()) continue;
            if (!matches(event, q, "eventName", "eventDescription")) continue;
            Date date = parse(new SimpleDateFormat("MM/dd/yyyy", Locale.US), event.path("eventDate").asText());
            if (range[0] != null && (date == null || date.before(range[0]))) continue;
            if (range[1] != null && (date == null || date.after(range[1]))) continue;
            if (near != null && !virtual && distance(near, event) > radius) continue;
            found.add(event);
        }
        String sort = q.getOrDefault("sort", "");
        Comparator<JsonNode> byDate = Comparator.comparing(
                e -> parse(new SimpleDateFormat("MM/dd/yyyy", Locale.US), e.path("eventDate").asText()),
                Comparator.nullsLast(Comparator.naturalOrder()));
        if (sort.equals("date_asc")) {
            found.sort(byDate);
        } else if (sort.equals("date_desc")) {
            found.sort(byDate.reversed());
        } else if (sort.equals("distance") && near != null) {
            found.sort(Comparator.comparingDouble(e -> distance(near, e)));
        } else if (sort.equals("relevance")) {
            found.sort(Comparator.comparingInt((JsonNode e) -> hits(e, q.get("query"), "eventName", "eventDescription")).reversed());
        }
        return page(found, q);
    }

    private ArrayNode searchArticles(Map<String, String> q) {
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode article : data.path("articles")) {
            if (matches(article, q, "articleTitle", "teaserText")) {
                found.add(article);
            }
        }
        if (q.getOrDefault("sort", "").startsWith("asset.publishDate")) {
            Comparator<JsonNode> byDate = Comparator.comparing(a -> a.path("publishDate").asText());
            found.sort(q.get("sort").endsWith("_desc") ? byDate.reversed() : byDate);
        }
        return page(found, q);
    }

    /** Keywords (every word, in the text fields, topics or interests), category, topic / topic names. */
    private static boolean matches(JsonNode item, Map<String, String> q, String... textFields) {
        String keywords = q.get("query");
        if (keywords != null && !keywords.trim().isEmpty()) {
            for (String word : keywords.toLowerCase(Locale.US).trim().split("\\s+")) {
                if (hits(item, word, textFields) == 0) return false;
            }
        }
        String category = q.get("attribute_value");
        if (category != null && !category.isEmpty() && !contains(item.path("metaInterestNames"), null, category)
                && !category.equalsIgnoreCase(item.path("channel").asText())) return false;
        String topic = q.get("topic");
        if (topic != null && !topic.isEmpty() && !contains(item.path("assetTopics"), "topicName", topic)) return false;
        String topicNames = q.get("topic_name");
        if (topicNames != null && !topicNames.isEmpty()) {
            boolean any = false;
            for (String name : topicNames.split(" OR ")) {
                any |= contains(item.path("assetTopics"), "topicName", name.trim());
            }
            if (!any) return false;
        }
        return true;
    }

    private static int hits(JsonNode item, String words, String... textFields) {
        if (words == null || words.trim().isEmpty()) return 0;
        int hits = 0;
        for (String word : words.toLowerCase(Locale.US).trim().split("\\s+")) {
            StringBuilder text = new StringBuilder();
            for (String field : textFields) text.append(item.path(field).asText()).append(' ');
            for (JsonNode n : item.path("metaInterestNames")) text.append(n.asText()).append(' ');
            for (JsonNode t : item.path("assetTopics")) text.append(t.path("topicName").asText()).append(' ');
            if (text.toString().toLowerCase(Locale.US).contains(word)) hits++;
        }
        return hits;
    }

    private static boolean contains(JsonNode array, String key, String value) {
        for (JsonNode n : array) {
            if ((key == null ? n : n.path(key)).asText().equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /** current_page is 1-based; per_page defaults to 10. */
    private static ArrayNode page(List<JsonNode> found, Map<String, String> q) {
        int perPage = (int) number(q.get("per_page"), 10);
        int pageNo = Math.max(1, (int) number(q.get("current_page"), 1));
        ArrayNode page = JSON.createArrayNode();
        for (int i = (pageNo - 1) * perPage; i < found.size() && i < pageNo * perPage; i++) {
            page.add(found.get(i));
        }
        return page;
    }

    /** "yyyy-MM-dd..yyyy-MM-dd", either side may be empty. */
    private static Date[] dateRange(String range) {
        Date[] bounds = new Date[2];
        if (range != null && range.contains("..")) {
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String[] sides = range.split("\\.\\.", -1);
            bounds[0] = parse(iso, sides[0]);
            Date end = parse(iso, sides[1]);
            bounds[1] = end == null ? null : new Date(end.getTime() + 24L * 3600 * 1000 - 1);
        }
        return bounds;
    }

    /**
     * The coordinates of a "near" value: a place of the data file by name or address start, whatever the
     * spaces and case ("Chicago,IL" is "Chicago, IL"), or "lat,lng"; null for none / USA.
     */
    private double[] place(String near) {
        if (near == null) return null;
        String name = near.replace('+', ' ').trim();
        if (name.isEmpty() || name.equalsIgnoreCase("USA")) return null;
        String key = squeezed(name);
        for (JsonNode place : data.path("places")) {
            if (squeezed(place.path("name").asText()).equals(key) || squeezed(place.path("formatted_address").asText()).startsWith(key)) {
                return new double[]{place.path("lat").asDouble(), place.path("lng").asDouble()};
            }
        }
        String[] parts = name.split(",");
        if (parts.length == 2) {
            double lat = number(parts[0].trim(), Double.NaN);
            double lng = number(parts[1].trim(), Double.NaN);
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) return new double[]{lat, lng};
        }
        return new double[]{Double.NaN, Double.NaN};
    }

    private static String squeezed(String text) {
        return text.replaceAll("\\s", "").toLowerCase(Locale.US);
    }

    private static double distance(double[] from, JsonNode event) {
        return miles(from[0], from[1], number(event.path("latitude").asText(), Double.NaN),
                number(event.path("longitude").asText(), Double.NaN));
    }

    /** Great-circle distance in miles; NaN (unknown place) compares as farther than any radius. */
    private static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        double d = 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
        return Double.isNaN(d) ? Double.MAX_VALUE : d;
    }

    // ---- push-alert registration: <base>/notification?action=registerAndroid|removeAssetsFromAndroidReg

    /** The asset ids registered for push alerts under that registration id, read in-process (the tests). */
    public Set<String> registeredAssets(String registrationId) {
        synchronized (registrations) {
            return new LinkedHashSet<>(registrations.getOrDefault(registrationId, new LinkedHashSet<>()));
        }
    }

    private void notification(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        String id = q.getOrDefault("registrationId", "");
        String action = q.getOrDefault("action", "");
        if (id.isEmpty()) {
            send(exchange, 400, failure("registrationId missing"));
            return;
        }
        Set<String> assets;
        synchronized (registrations) {
            assets = registrations.computeIfAbsent(id, k -> new LinkedHashSet<>());
            List<String> ids = new ArrayList<>();
            for (String assetId : q.getOrDefault("assetIdList", "").split(",")) {
                if (!assetId.trim().isEmpty()) ids.add(assetId.trim());
            }
            if (action.equals("registerAndroid")) {
                assets.addAll(ids);
            } else if (action.equals("removeAssetsFromAndroidReg")) {
                assets.removeAll(ids);
            } else {
                send(exchange, 400, failure("Unknown action '" + action + "'"));
                return;
            }
            assets = new LinkedHashSet<>(assets);
        }
        ObjectNode reply = JSON.createObjectNode();
        reply.put("success", true);
        ObjectNode registration = reply.putObject("results").putObject("registration");
        registration.put("registrationId", id);
        ArrayNode list = registration.putArray("assetIds");
        assets.forEach(list::add);
        send(exchange, 200, reply);
    }

    // ---- other apps: <base>/misc?action=getActiveAndroidAppData, icons under /icons/

    private void misc(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        if (!"getActiveAndroidAppData".equals(q.get("action"))) {
            send(exchange, 400, failure("Unknown action '" + q.get("action") + "'"));
            return;
        }
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode apps = reply.putObject("results").putArray("linkedAppInfo");
        for (JsonNode app : data.path("apps")) {
            ObjectNode entry = app.deepCopy();
            entry.put("smallIconURL", "/icons/" + app.path("appID").asText() + ".png");
            apps.add(entry);
        }
        send(exchange, 200, reply);
    }

    /** A solid square PNG whose colour comes from the app id in the path. */
    private void icon(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/icons/".length());
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (name.hashCode() & 0xBFBFBF);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) image.setRGB(x, y, rgb);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, png.toByteArray());
    }

    // ---- reverse geocode: latlng -> the nearest place of the data file, Google Geocoding JSON

    private void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange);
        ObjectNode reply = JSON.createObjectNode();
        ArrayNode results = reply.putArray("results");
        String latlng = q.get("latlng");
        if (latlng != null) {
            String[] parts = latlng.split(",");
            double lat = parts.length == 2 ? number(parts[0].trim(), Double.NaN) : Double.NaN;
            double lng = parts.length == 2 ? number(parts[1].trim(), Double.NaN) : Double.NaN;
            if (Double.isNaN(lat) || Double.isNaN(lng)) {
                reply.put("status", "INVALID_REQUEST");
                reply.put("error_message", "Invalid request. Invalid 'latlng' parameter.");
                send(exchange, 400, reply);
                return;
            }
            // The data file's place nearest the point is taken however far away it lies, not an
            // address found at the point as Google would give.
            JsonNode nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonNode place : data.path("places")) {
                double d = miles(lat, lng, place.path("lat").asDouble(), place.path("lng").asDouble());
                if (d < best) {
                    best = d;
                    nearest = place;
                }
            }
            if (nearest != null) results.add(placeResult(nearest));
        } else {
            reply.put("status", "INVALID_REQUEST");
            reply.put("error_message", "Invalid request. Missing the 'latlng' parameter.");
            send(exchange, 400, reply);
            return;
        }
        // ZERO_RESULTS here can come only when the data file holds no places, since any valid
        // latlng is matched to the nearest place at any distance.
        reply.put("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
        send(exchange, 200, reply);
    }

    private static ObjectNode placeResult(JsonNode place) {
        ObjectNode result = JSON.createObjectNode();
        result.put("formatted_address", place.path("formatted_address").asText());
        ObjectNode location = result.putObject("geometry").putObject("location");
        location.put("lat", place.path("lat").asDouble());
        location.put("lng", place.path("lng").asDouble());
        return result;
    }

    // ---- helpers

    private static ObjectNode wrap(String resultKey, String listKey, ArrayNode list) {
        ObjectNode reply = JSON.createObjectNode();
        reply.putObject("results").putObject(resultKey).set(listKey, list);
        return reply;
    }

    static ObjectNode failure(String message) {
        ObjectNode reply = JSON.createObjectNode();
        reply.put("success", false);
        reply.put("errorString", message);
        return reply;
    }

    /** The query parameters (first value of each), decoded. */
    static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    /** URL-encoded parameters (a query or a form body; first value of each), decoded. */
    static Map<String, String> params(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.putIfAbsent(key, value);
            }
        }
        return params;
    }

    private static double number(String text, double fallback) {
        try {
            return text == null ? fallback : Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static Date parse(SimpleDateFormat format, String text) {
        try {
            return text == null || text.isEmpty() ? null : format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    static void send(HttpExchange exchange, int status, JsonNode reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, status, JSON.writeValueAsBytes(reply));
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
