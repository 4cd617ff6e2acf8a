/*
 * Stand-in of the app's content server and of its second host, the IP-country service: an HTTPS server on
 * loopback (okhttp's MockWebServer with a certificate from okhttp-tls that the JVM is made to trust), answering
 * the app's form POSTs from the catalogue in stubs/server/data and the template folders in stubs/server/templates.
 * Every answer is computed from that catalogue and the request's fields (token, where, filter, order_by,
 * order_by_type, order_by_array, page, limit, with, with_child..., the search text in the path); previews are
 * drawn from each item's name and colour, template zips are packed from the template folders with their fonts
 * (the machine's DejaVu fonts, named in data/fonts.json), and the FAQ page (pages/faq.html at /faq). Counters,
 * installs and user syncs live in memory.
 *
 * Started in-process by the tests and the start: ContentServer.start(). It sets the app's settings
 * "talrivo.api.base" (the content API) and "talrivo.geo.base" (the country service), and the JVM trust store.
 * main() runs it on its own (a port may be given as the first argument).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

public final class ContentServer extends Dispatcher {

    public static final String API = "/api/applications/";
    public static final String GEO = "/geo/";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static ContentServer running;

    private final MockWebServer server = new MockWebServer();
    private final File stubs;
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final JsonObject settings;
    private final Map<String, List<Long>> counters = new ConcurrentHashMap<>();
    private final Set<String> syncedUsers = ConcurrentHashMap.newKeySet();
    public final List<Map<String, String>> userDetails = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> installs = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> drawn = new ConcurrentHashMap<>();
    private final Map<String, byte[]> zips = new ConcurrentHashMap<>();
    private final long randomSeed = System.nanoTime();
    private String files;

    private ContentServer(File stubs) throws IOException {
        this.stubs = stubs;
        for (String table : new String[]{"categories", "contents", "contenttags", "months", "days", "countries",
                "fontcategories", "fonts", "filtercategories", "filters", "graphicscategories", "graphics", "ads",
                "country"}) {
            tables.put(table, JsonParser.parseString(read(new File(stubs, "server/data/" + table + ".json"))).getAsJsonArray());
        }
        settings = JsonParser.parseString(read(new File(stubs, "server/data/settings.json"))).getAsJsonObject();
    }

    /** Starts the server (once per class loader) with the catalogue under the setting "talrivo.stubs". */
    public static synchronized ContentServer start() throws Exception {
        if (running == null) {
            ContentServer s = new ContentServer(new File(System.getProperty("talrivo.stubs", "stubs")));
            s.listen(0);
            running = s;
        }
        System.setProperty("talrivo.api.base", running.server.url(API).toString());
        System.setProperty("talrivo.geo.base", running.server.url(GEO).toString());
        return running;
    }

    public static void main(String[] args) throws Exception {
        ContentServer s = new ContentServer(new File(System.getProperty("talrivo.stubs", "stubs")));
        s.listen(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("content server: " + s.server.url(API) + "  country service: " + s.server.url(GEO));
        Thread.currentThread().join();
    }

    private void listen(int port) throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .commonName("localhost").addSubjectAlternativeName("localhost")
                .addSubjectAlternativeName("127.0.0.1").build();
        trust(certificate);
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.setDispatcher(this);
        server.start(InetAddress.getByName("127.0.0.1"), port);
        files = server.url("/files/").toString();
    }

    /** Adds the certificate to the JVM's trust store (one file for every server of this JVM) and makes it the default. */
    private static void trust(HeldCertificate certificate) throws Exception {
        char[] password = "talrivo".toCharArray();
        String path = System.getProperty("talrivo.truststore");
        KeyStore store = KeyStore.getInstance("PKCS12");
        if (path != null) {
            try (InputStream in = new FileInputStream(path)) {
                store.load(in, password);
            }
        } else {
            File file = File.createTempFile("talrivo-stub-trust", ".p12");
            file.deleteOnExit();
            path = file.getPath();
            store.load(null, password);
        }
        store.setCertificateEntry("talrivo-stub-" + store.size(), certificate.certificate());
        try (OutputStream out = new FileOutputStream(path)) {
            store.store(out, password);
        }
        System.setProperty("talrivo.truststore", path);
        System.setProperty("javax.net.ssl.trustStore", path);
        System.setProperty("javax.net.ssl.trustStorePassword", "talrivo");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, factory.getTrustManagers(), null);
        SSLContext.setDefault(context);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    /** A catalogue table as the server reads it: a test may add rows for its own run and take them out again. */
    public JsonArray table(String name) {
        return tables.get(name);
    }

    // ---------------------------------------------------------------- routing

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        try {
            String path = request.getRequestUrl().encodedPath();
            List<String> segments = new ArrayList<>();
            for (String s : request.getRequestUrl().pathSegments()) if (!s.isEmpty()) segments.add(s);
            if (path.startsWith(API) && "POST".equals(request.getMethod())) {
                return api(segments.subList(2, segments.size()), form(request.getBody()));
            }
            if (path.startsWith(GEO) && "GET".equals(request.getMethod())) {
                return geo(segments.subList(1, segments.size()), InetAddress.getByName(request.getRequestUrl().host()).getHostAddress());
            }
            if (path.startsWith("/files/") && "GET".equals(request.getMethod())) {
                return file(segments.subList(1, segments.size()));
            }
            if (path.equals("/faq") && "GET".equals(request.getMethod())) {
                return bytes(Files.readAllBytes(new File(stubs, "server/pages/faq.html").toPath()), "text/html; charset=utf-8");
            }
            return json(404, error("no such route: " + request.getMethod() + " " + path));
        } catch (Exception e) {
            return json(500, error(String.valueOf(e)));
        }
    }

    private MockResponse api(List<String> p, Map<String, String> form) {
        String token = form.get("token");
        if (token == null || token.isEmpty()) return json(401, error("invalid token"));
        String first = p.isEmpty() ? "" : p.get(0);
        int n = p.size();
        switch (first) {
            case "categories":
                if (n == 1) return list("categories", form, r -> true);
                return list("contents", form, r -> str(r, "category_id").equals(p.get(1)));
            case "contents":
                if (n == 1) return list("contents", form, r -> true);
                return single("contents", p.get(1), form);
            case "contenttags":
                return list("contenttags", form, r -> true);
            case "search":
                if (n == 4 && p.get(1).equals("contenttags") && p.get(2).equals("name")) {
                    return list("contents", form, r -> hasTag(r, p.get(3)));
                }
                break;
            case "days":
                if (n == 2) return list("contents", form, r -> ids(r, "days").contains(p.get(1)));
                break;
            case "months":
                return months(form);
            case "ads":
                if (n == 1) return list(first, form, r -> str(r, "status").equals("1"));
                break;
            case "filtercategories": case "fontcategories": case "graphicscategories":
                if (n == 1) return list(first, form, r -> true);
                break;
            case "filters": case "fonts": case "graphics":
                if (n == 1) return list(first, form, r -> true);
                if (n == 4 && p.get(1).equals("downloads")) return count(first, p.get(2), "downloads");
                break;
            case "searchreferences":
                if (n == 5 && p.get(1).equals("graphics") && p.get(2).equals("graphicstags") && p.get(3).equals("name")) {
                    String q = p.get(4).toLowerCase(Locale.ROOT);
                    return list("graphics", form, r -> str(r, "tags").toLowerCase(Locale.ROOT).contains(q));
                }
                break;
            case "modules-contents":
                return modules(form);
            case "install":
                return install(form);
            case "user_details":
                syncedUsers.add(form.getOrDefault("unique_token", token));
                userDetails.add(form);
                return ok(new JsonObject());
            case "likes": case "dislikes": case "views":
                if (n == 2) return count("contents", p.get(1), first);
                break;
            case "downloads":
                if (n == 3) return count("contents", p.get(1), "downloads");
                break;
        }
        return json(404, error("no such endpoint: " + String.join("/", p)));
    }

    // ---------------------------------------------------------------- listings

    private MockResponse list(String table, Map<String, String> form, Predicate<JsonObject> scope) {
        List<JsonObject> rows = select(tables.get(table), form, scope);
        sort(rows, form, table);
        int limit = number(form.get("limit"), 20);
        int page = Math.max(1, number(form.get("page"), 1));
        List<JsonObject> pageRows = rows.subList(Math.min(rows.size(), (page - 1) * limit), Math.min(rows.size(), page * limit));
        JsonArray data = new JsonArray();
        for (JsonObject row : pageRows) data.add(render(table, row, form));
        JsonObject body = envelope(!pageRows.isEmpty());
        body.addProperty("count", rows.size());
        body.add("data", data);
        if (pageRows.isEmpty()) body.addProperty("message", "No data found");
        return json(200, body);
    }

    private List<JsonObject> select(JsonArray all, Map<String, String> form, Predicate<JsonObject> scope) {
        List<JsonObject> rows = new ArrayList<>();
        String filter = form.getOrDefault("filter", "");
        JsonArray where = form.containsKey("where") ? JsonParser.parseString(form.get("where")).getAsJsonArray() : new JsonArray();
        next:
        for (JsonElement e : all) {
            JsonObject row = e.getAsJsonObject();
            if (!scope.test(row)) continue;
            if (filter.equals("active") && !str(row, "status").equals("1")) continue;
            if (filter.equals("featured") && !(str(row, "status").equals("1") && str(row, "featured").equals("1"))) continue;
            for (JsonElement w : where) {
                JsonObject c = w.getAsJsonObject();
                if (!matches(str(row, c.get("key").getAsString()), c.get("condition").getAsString(), c.get("value").getAsString())) continue next;
            }
            rows.add(row);
        }
        return rows;
    }

    private static boolean matches(String actual, String condition, String value) {
        switch (condition) {
            case "!=": return !actual.equals(value);
            case "like": return actual.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            case ">": return compare(actual, value) > 0;
            case "<": return compare(actual, value) < 0;
            default: return actual.equals(value);
        }
    }

    private void sort(List<JsonObject> rows, Map<String, String> form, String table) {
        List<String[]> keys = new ArrayList<>();
        if (form.containsKey("order_by_array")) {
            for (JsonElement e : JsonParser.parseString(form.get("order_by_array")).getAsJsonArray()) {
                keys.add(new String[]{e.getAsJsonObject().get("by").getAsString(), e.getAsJsonObject().get("type").getAsString()});
            }
        } else if (form.containsKey("order_by")) {
            keys.add(new String[]{form.get("order_by"), form.getOrDefault("order_by_type", "asc")});
        }
        boolean lastDay = "1".equals(form.get("day"));
        for (String[] key : keys) {
            if (key[0].equals("random")) {
                Collections.shuffle(rows, new Random(randomSeed));
                return;
            }
        }
        Comparator<JsonObject> order = (a, b) -> 0;
        for (String[] key : keys) {
            Comparator<JsonObject> byKey = key[0].equals("downloads")
                    ? Comparator.comparingLong(r -> downloads(table, r, lastDay))
                    : (a, b) -> compare(str(a, key[0]), str(b, key[0]));
            order = order.thenComparing(key[1].equalsIgnoreCase("desc") ? byKey.reversed() : byKey);
        }
        rows.sort(order.thenComparing(r -> number(str(r, "id"), 0)));
    }

    private long downloads(String table, JsonObject row, boolean lastDay) {
        List<Long> times = counters.getOrDefault(table + "/downloads/" + str(row, "id"), Collections.emptyList());
        long since = System.currentTimeMillis() - DAY_MS;
        long recent = times.stream().filter(t -> t >= since).count();
        return lastDay ? recent : number(str(row, "downloads"), 0) + times.size();
    }

    private MockResponse single(String table, String id, Map<String, String> form) {
        List<JsonObject> rows = select(tables.get(table), form, r -> str(r, "id").equals(id));
        if (rows.isEmpty()) return json(200, error("not found"));
        JsonObject body = envelope(true);
        body.add("data", render(table, rows.get(0), form));
        return json(200, body);
    }

    private MockResponse months(Map<String, String> form) {
        List<JsonObject> months = select(tables.get("months"), form, r -> true);
        sort(months, form.containsKey("order_by") ? form : Map.of("order_by", "sort"), "months");
        int limit = number(form.get("limit"), 20);
        JsonArray data = new JsonArray();
        for (JsonObject month : months.subList(0, Math.min(limit, months.size()))) {
            JsonObject m = month.deepCopy();
            if ("days".equals(form.get("with_child"))) {
                String monthId = str(month, "id");
                List<JsonObject> days = select(tables.get("days"), Map.of(), d -> str(d, "month_id").equals(monthId) && str(d, "status").equals("1"));
                Map<String, String> childOrder = new HashMap<>();
                if (form.containsKey("child_order_by")) childOrder.put("order_by", form.get("child_order_by"));
                childOrder.put("order_by_type", form.getOrDefault("child_order_by_type", "asc"));
                sort(days, childOrder, "days");
                JsonArray rendered = new JsonArray();
                for (JsonObject day : days.subList(0, Math.min(number(form.get("child_limit"), 50), days.size()))) {
                    JsonObject d = render("days", day, form);
                    if (!"countries".equals(form.get("with_child_reference"))) d.remove("countries");
                    rendered.add(d);
                }
                m.add("days", rendered);
            }
            data.add(m);
        }
        JsonObject body = envelope(data.size() > 0);
        body.addProperty("count", months.size());
        body.add("data", data);
        return json(200, body);
    }

    // ---------------------------------------------------------------- one item as the app reads it

    private JsonObject render(String table, JsonObject row, Map<String, String> form) {
        JsonObject r = row.deepCopy();
        int id = number(str(row, "id"), 0);
        String name = str(row, "name");
        Set<String> with = new LinkedHashSet<>(List.of(form.getOrDefault("with", "").split("-")));
        switch (table) {
            case "contents": {
                int[] size = ratioSize(str(row, "ratio"));
                r.add("preview_image", image(table, id, slug(name), size[0], size[1]));
                JsonObject zip = new JsonObject();
                zip.addProperty("folder_path", files + "zips/");
                zip.addProperty("name", name + ".zip");
                zip.addProperty("mimetype", "application/zip");
                zip.addProperty("size", templateZip(name).length);
                r.add("zip_file", zip);
                r.remove("tags");
                r.remove("days");
                r.addProperty("downloads", downloads(table, row, false));
                r.addProperty("likes", counters.getOrDefault("contents/likes/" + id, List.of()).size());
                if (with.contains("categories")) {
                    JsonArray categories = new JsonArray();
                    for (JsonObject c : select(tables.get("categories"), Map.of(), c -> str(c, "id").equals(str(row, "category_id")))) {
                        categories.add(render("categories", c, Map.of()));
                    }
                    r.add("categories", categories);
                }
                if (with.contains("fonts")) {
                    JsonArray fonts = new JsonArray();
                    for (JsonObject f : templateFonts(name)) fonts.add(render("fonts", f, Map.of()));
                    r.add("fonts", fonts);
                }
                break;
            }
            case "fonts": {
                File font = new File(System.getProperty("talrivo.fonts", "/usr/share/fonts/truetype/dejavu"), str(row, "source"));
                JsonObject file = new JsonObject();
                file.addProperty("name", font.getName());
                file.addProperty("mimetype", "font/ttf");
                file.addProperty("size", font.length());
                file.addProperty("folder_path", files + "fonts/" + id + "/");
                r.add("font_file", file);
                r.remove("source");
                r.add("preview_image", image(table, id, slug(name), 400, 100));
                if (with.contains("fontcategories")) r.add("fontcategories", byId("fontcategories", str(row, "fontcategory_id")));
                break;
            }
            case "filters": {
                JsonObject file = image(table, id, slug(name), 512, 512);
                r.add("filter_file", file);
                r.add("preview_image", image(table, id, slug(name), 512, 512));
                if (with.contains("filtercategories")) r.add("filtercategories", byId("filtercategories", str(row, "filtercategory_id")));
                break;
            }
            case "graphics": {
                JsonObject picture = image(table, id, slug(name), 512, 512);
                r.add("image", picture);
                r.add("preview_image", picture);
                r.add("sticker_image", picture);
                r.addProperty("folder_path", picture.get("folder_path").getAsString());
                r.addProperty("category_id", number(str(row, "primarygraphicscategory_id"), -1));
                r.remove("color");
                r.addProperty("color", number(str(row, "color"), 0));
                if (with.contains("graphicscategories")) {
                    r.add("graphicscategories", byId("graphicscategories", str(row, "primarygraphicscategory_id")));
                }
                break;
            }
            case "ads": {
                JsonObject banner = image(table, id, slug(name), 720, 240);
                banner.remove("files");
                r.add("icon_banner_image", banner);
                r.add("preview_image", image(table, id, slug(name), 720, 240));
                break;
            }
            case "days": {
                r.add("preview_image", image(table, id, slug(name), 540, 540));
                JsonArray countries = new JsonArray();
                for (JsonElement c : row.getAsJsonArray("countries")) {
                    JsonObject country = byId("countries", c.getAsString());
                    country.add("flag_image", image("countries", country.get("id").getAsInt(), country.get("code").getAsString(), 64, 42));
                    countries.add(country);
                }
                r.add("countries", countries);
                break;
            }
            default:
                r.add("preview_image", image(table, id, slug(name), 400, 400));
                r.add("image", image(table, id, slug(name), 400, 400));
        }
        return r;
    }

    private JsonObject byId(String table, String id) {
        for (JsonElement e : tables.get(table)) {
            if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    private boolean hasTag(JsonObject content, String keyword) {
        String kw = keyword.trim().toLowerCase(Locale.ROOT);
        for (JsonElement t : tables.get("contenttags")) {
            JsonObject tag = t.getAsJsonObject();
            if (ids(content, "tags").contains(str(tag, "id")) && str(tag, "name").toLowerCase(Locale.ROOT).contains(kw)) return true;
        }
        return str(content, "title").toLowerCase(Locale.ROOT).contains(kw);
    }

    /** An image object: where the app fetches it, its file name and its resized copies, all drawn on demand. */
    private JsonObject image(String kind, int id, String slug, int width, int height) {
        JsonObject image = new JsonObject();
        image.addProperty("folder_path", files + kind + "/" + id + "/");
        image.addProperty("name", slug + ".png");
        image.addProperty("webp", "");
        image.addProperty("mimetype", "image/png");
        JsonObject sizes = new JsonObject();
        for (int px : new int[]{100, 128, 200, 300, 400}) sizes.add(px + "px", size(px, px * height / width, 0));
        sizes.add("original", size(width, height, picture(kind, String.valueOf(id), width, height).length));
        image.add("files", sizes);
        return image;
    }

    private static JsonObject size(int width, int height, int bytes) {
        JsonObject size = new JsonObject();
        size.addProperty("width", width);
        size.addProperty("height", height);
        size.addProperty("size", bytes);
        return size;
    }

    // ---------------------------------------------------------------- settings, install, counters, country

    private MockResponse modules(Map<String, String> form) {
        JsonObject data = new JsonObject();
        data.addProperty("user_sync", syncedUsers.contains(form.getOrDefault("unique_token", form.get("token"))) ? 1 : 0);
        for (String module : form.getOrDefault("modules", "").split("-")) {
            if (!settings.has(module)) continue;
            JsonObject m = settings.getAsJsonObject(module).deepCopy();
            for (String key : new ArrayList<>(m.keySet())) {
                if ((key.equals("image") || key.endsWith("_image")) && m.get(key).isJsonPrimitive()) {
                    m.add(key, image("settings", module.hashCode() & 0xffff, m.get(key).getAsString(), 720, 480));
                }
            }
            data.add(module, m);
        }
        JsonObject body = envelope(data.size() > 1);
        body.add("data", data);
        return json(200, body);
    }

    private MockResponse install(Map<String, String> form) {
        if (form.getOrDefault("country_code", "").isEmpty() || form.getOrDefault("version", "").isEmpty()) {
            return json(200, error("version and country_code are required"));
        }
        installs.add(form);
        return ok(new JsonObject());
    }

    private MockResponse count(String table, String id, String counter) {
        if (byId(table, id) == null) return json(404, error("no " + table + " " + id));
        List<Long> times = counters.computeIfAbsent(table + "/" + counter + "/" + id, k -> new CopyOnWriteArrayList<>());
        times.add(System.currentTimeMillis());
        JsonObject data = new JsonObject();
        data.addProperty("id", number(id, 0));
        data.addProperty(counter, times.size());
        return ok(data);
    }

    /** The requester's country: the first catalogue entry whose prefix starts the address it reached us on (loopback here). */
    private MockResponse geo(List<String> p, String address) {
        if (p.size() != 1 || !p.get(0).equals("json")) return json(404, error("unknown format"));
        for (JsonElement e : tables.get("country")) {
            JsonObject place = e.getAsJsonObject();
            if (address.startsWith(str(place, "prefix"))) {
                JsonObject body = place.deepCopy();
                body.remove("prefix");
                body.addProperty("status", "success");
                body.addProperty("query", address);
                return json(200, body);
            }
        }
        return json(200, error("reserved range"));
    }

    // ---------------------------------------------------------------- files: drawings, fonts, template zips

    private MockResponse file(List<String> p) throws IOException {
        if (p.size() == 2 && p.get(0).equals("zips") && p.get(1).endsWith(".zip")) {
            String name = p.get(1).substring(0, p.get(1).length() - 4);
            if (!new File(stubs, "server/templates/" + name).isDirectory()) return json(404, error("no template " + name));
            return bytes(templateZip(name), "application/zip");
        }
        if (p.size() == 3 && p.get(0).equals("fonts") && !p.get(2).endsWith(".png")) {
            JsonObject font = byId("fonts", p.get(1));
            if (font == null || !str(font, "source").equals(p.get(2))) return json(404, error("no font " + p.get(2)));
            return bytes(fontBytes(font), "font/ttf");
        }
        if ((p.size() == 3 || p.size() == 4) && p.get(p.size() - 1).endsWith(".png")) {
            String kind = p.get(0);
            String id = p.get(1);
            boolean known = kind.equals("settings") || (tables.containsKey(kind) && byId(kind, id) != null);
            if (!known) return json(404, error("no image " + String.join("/", p)));
            int[] size = drawnSize(kind, id);
            if (p.size() == 4) {
                int px = number(p.get(2).replace("px", ""), 128);
                size = new int[]{px, Math.max(1, px * size[1] / size[0])};
            }
            return bytes(picture(kind, id, size[0], size[1]), "image/png");
        }
        return json(404, error("no such file"));
    }

    private int[] drawnSize(String kind, String id) {
        switch (kind) {
            case "contents": return ratioSize(str(byId(kind, id), "ratio"));
            case "fonts": return new int[]{400, 100};
            case "ads": return new int[]{720, 240};
            case "settings": return new int[]{720, 480};
            case "countries": return new int[]{64, 42};
            case "days": return new int[]{540, 540};
            case "filters": case "graphics": return new int[]{512, 512};
            default: return new int[]{400, 400};
        }
    }

    /** A picture of the item: its colour as a gradient with its title or name written on it. */
    private byte[] picture(String kind, String id, int width, int height) {
        return drawn.computeIfAbsent(kind + "/" + id + "/" + width + "x" + height, key -> {
            JsonObject row = kind.equals("settings") ? null : byId(kind, id);
            String colour = row != null && row.has("bg_color") ? str(row, "bg_color") : row != null && row.has("color") ? str(row, "color") : "#5B6C8F";
            String text = row == null ? "Talrivo" : row.has("title") && !str(row, "title").isEmpty() ? str(row, "title") : str(row, "name");
            Color base = Color.decode(colour.startsWith("#") ? colour : "#5B6C8F");
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setPaint(new GradientPaint(0, 0, base.brighter(), width, height, base.darker()));
            g.fillRect(0, 0, width, height);
            try {
                g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g.setColor(Color.WHITE);
                int fontSize = Math.max(8, Math.min(height / 3, width / Math.max(4, text.length())) * 3 / 2);
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, fontSize));
                FontMetrics metrics = g.getFontMetrics();
                g.drawString(text, Math.max(2, (width - metrics.stringWidth(text)) / 2), (height + metrics.getAscent() - metrics.getDescent()) / 2);
            } catch (Throwable noFonts) {
                // a machine without fonts gets the gradient alone
            }
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    /** The zip the app unpacks into contents/: name/name.json, the fonts its text layers name, and a preview. */
    private byte[] templateZip(String name) {
        return zips.computeIfAbsent(name, key -> {
            try {
                File folder = new File(stubs, "server/templates/" + name);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    zip.putNextEntry(new ZipEntry(name + "/"));
                    zip.closeEntry();
                    File[] parts = folder.listFiles();
                    if (parts != null) {
                        for (File part : parts) put(zip, name + "/" + part.getName(), Files.readAllBytes(part.toPath()));
                    }
                    for (JsonObject font : templateFonts(name)) put(zip, name + "/" + str(font, "name") + ".ttf", fontBytes(font));
                    JsonObject content = null;
                    for (JsonElement e : tables.get("contents")) if (str(e.getAsJsonObject(), "name").equals(name)) content = e.getAsJsonObject();
                    if (content != null) {
                        int[] size = ratioSize(str(content, "ratio"));
                        put(zip, name + "/preview.png", picture("contents", str(content, "id"), size[0], size[1]));
                    }
                }
                return bytes.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The catalogue fonts named by the template's text layers ("t" containing "tx"). */
    private List<JsonObject> templateFonts(String name) {
        List<JsonObject> fonts = new ArrayList<>();
        File json = new File(stubs, "server/templates/" + name + "/" + name + ".json");
        if (!json.isFile()) return fonts;
        Set<String> names = new LinkedHashSet<>();
        try {
            for (JsonElement layer : JsonParser.parseString(read(json)).getAsJsonObject().getAsJsonArray("data")) {
                JsonObject l = layer.getAsJsonObject();
                if (str(l, "t").contains("tx") && l.has("font")) names.add(str(l, "font"));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (String font : names) {
            for (JsonElement f : tables.get("fonts")) if (str(f.getAsJsonObject(), "name").equals(font)) fonts.add(f.getAsJsonObject());
        }
        return fonts;
    }

    private static byte[] fontBytes(JsonObject font) throws IOException {
        return Files.readAllBytes(new File(System.getProperty("talrivo.fonts", "/usr/share/fonts/truetype/dejavu"), str(font, "source")).toPath());
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    // ---------------------------------------------------------------- helpers

    private static int[] ratioSize(String ratio) {
        String[] parts = ratio.split(":");
        int w = number(parts[0], 1);
        int h = parts.length > 1 ? number(parts[1], 1) : w;
        return w >= h ? new int[]{540, 540 * h / w} : new int[]{540 * w / h, 540};
    }

    private static Map<String, String> form(Buffer body) {
        Map<String, String> form = new HashMap<>();
        String text = body.readUtf8();
        if (text.isEmpty()) return form;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return form;
    }

    private static List<String> ids(JsonObject row, String key) {
        List<String> ids = new ArrayList<>();
        if (row.has(key) && row.get(key).isJsonArray()) for (JsonElement e : row.getAsJsonArray(key)) ids.add(e.getAsString());
        return ids;
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException notNumbers) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static int number(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String slug(String name) {
        return name.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "_");
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static JsonObject envelope(boolean status) {
        JsonObject body = new JsonObject();
        long now = System.currentTimeMillis() / 1000;
        body.addProperty("status", status);
        body.addProperty("server_time", now);
        body.addProperty("date", now);
        return body;
    }

    private static JsonObject error(String message) {
        JsonObject body = envelope(false);
        body.addProperty("message", message);
        return body;
    }

    private static MockResponse ok(JsonObject data) {
        JsonObject body = envelope(true);
        body.add("data", data);
        return json(200, body);
    }

    private static MockResponse json(int code, JsonObject body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(new Gson().toJson(body));
    }

    private static MockResponse bytes(byte[] data, String type) {
        return new MockResponse().setResponseCode(200).setHeader("Content-Type", type).setBody(new Buffer().write(data));
    }
}
