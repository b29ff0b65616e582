/*
 * Stand-in for the app's own API server (test code only; the real server is not reachable).
 * It serves every endpoint of /work/shared/api.md on 127.0.0.1 with the JDK's HttpServer and does
 * the work itself: it keeps users, cookie sessions, favourites, carts and bookings in memory
 * (seeded from seed.json beside this class), filters and pages events, prices orders with taxes,
 * bulk discounts, handling fees, discount codes and donations, and serves the payment,
 * confirmation, ticket and content pages, generated PNG images and ticket PDFs.
 */
package com.bralevo.meraevents.server;

import com.bralevo.meraevents.server.Model.*;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * The stand-in API server. {@link #start()} gives the one instance of the JVM (started on first
 * use, never stopped, daemon threads) and points the app's base-URL property at it.
 */
public final class ApiServer {

    /** The system property the app's APIConstants reads its base URL from. */
    public static final String PROPERTY = "meraevents.api.base";

    private static final DateTimeFormatter SERVER_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter TICKET_DATE =
            DateTimeFormatter.ofPattern("MMMM dd, yyyy,hh:mm a", Locale.ENGLISH);
    private static final DateTimeFormatter CALENDAR_DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy-EEE", Locale.ENGLISH);
    private static final String JSON = "application/json; charset=utf-8";

    private static ApiServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final String seedText;
    private final Map<String, byte[]> images = new HashMap<>();
    private String base;

    private Model.Seed seed;
    private Map<Integer, User> users;
    private Map<String, Session> sessions;
    private Map<Integer, Set<Integer>> favourites;
    private List<Booking> bookings;
    private List<Registration> registrations;
    private int nextUserId;
    private int nextBookingId;
    private int nextRegistrationId;
    private int appUpdate;
    private LocalDateTime fixedNow;
    private volatile boolean offline;
    private volatile String failing;

    private ApiServer() {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the classpath");
            }
            seedText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reset();
    }

    /** Starts the server once per JVM and sets {@link #PROPERTY} to its base URL. */
    public static synchronized ApiServer start() {
        if (instance == null) {
            ApiServer server = new ApiServer();
            server.listen();
            instance = server;
        }
        System.setProperty(PROPERTY, instance.base);
        return instance;
    }

    /** {@code http://127.0.0.1:<port>/api/}. */
    public String baseUrl() {
        return base;
    }

    /** Back to the seed: users, sessions, carts, bookings, favourites; appUpdate 0; real clock. */
    public synchronized void reset() {
        seed = gson.fromJson(seedText, Model.Seed.class);
        users = new LinkedHashMap<>();
        for (User u : seed.users) {
            users.put(u.id, u);
        }
        nextUserId = users.keySet().stream().max(Integer::compare).orElse(0) + 1;
        sessions = new HashMap<>();
        favourites = new HashMap<>();
        seed.favourites.forEach((user, events) -> favourites.put(Integer.parseInt(user), new LinkedHashSet<>(events)));
        bookings = new ArrayList<>();
        registrations = new ArrayList<>();
        nextBookingId = 1001;
        nextRegistrationId = 1;
        appUpdate = 0;
        fixedNow = null;
        offline = false;
        failing = null;
        for (SeedBooking sb : seed.bookings) {
            Order order = new Order();
            order.eventId = sb.eventId;
            sb.tickets.forEach((id, qty) -> order.tickets.put(Integer.parseInt(id), qty));
            Booking b = newBooking(sb.userId, order, price(order, false, null));
            confirm(b);
        }
    }

    /** The appUpdate value of the city list sent to the splash screen: 1 recommended, 2 forced. */
    public synchronized void setAppUpdate(int value) {
        appUpdate = value;
    }

    /** Fixes the server's clock (sale windows, upcoming lists, the calendar); null: real clock. */
    public synchronized void setNow(LocalDateTime now) {
        fixedNow = now;
    }

    /** While set, every request is dropped unanswered (connection closed), as with no network. */
    public void setOffline(boolean value) {
        offline = value;
    }

    /** While set to a route such as "GET locations", that route answers 503 with an error body. */
    public void setFailing(String route) {
        failing = route;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void listen() {
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/api/", this::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "api-server");
                t.setDaemon(true);
                return t;
            }));
            // The dispatcher thread takes its daemon flag from the thread that starts it.
            Thread starter = new Thread(http::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            String host = loopback.getHostAddress();
            host = host.contains(":") ? "[" + host + "]" : host;
            base = "http://" + host + ":" + http.getAddress().getPort() + "/api/";
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    /** A parsed request: query and form parameters together, the raw body, the session token. */
    private static final class Req {
        final String method;
        final String path;
        final Map<String, String> params = new LinkedHashMap<>();
        String body = "";
        String token;

        Req(String method, String path) {
            this.method = method;
            this.path = path;
        }

        String p(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }
    }

    private record Res(int status, String type, byte[] body, String cookie) {
        Res(int status, String type, byte[] body) {
            this(status, type, body, null);
        }
    }

    /** Throws the failure when the condition holds. */
    private static void failIf(boolean condition, int status, String message) {
        if (condition) {
            throw new ApiError(status, message);
        }
    }

    /** A failure answered as {@code {"response":{"messages":[message]}}} with the status. */
    private static final class ApiError extends RuntimeException {
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (offline) {
                return;
            }
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getRawPath().substring("/api/".length()));
            parseForm(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, r.params);
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"))
                    .toLowerCase(Locale.ROOT);
            Charset charset = StandardCharsets.UTF_8;
            int at = contentType.indexOf("charset=");
            if (at >= 0) {
                charset = Charset.forName(contentType.substring(at + 8).split(";")[0].trim());
            }
            try (InputStream in = ex.getRequestBody()) {
                r.body = new String(in.readAllBytes(), charset);
            }
            if (contentType.contains("application/x-www-form-urlencoded")) {
                parseForm(r.body, charset, r.params);
            }
            String cookies = ex.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String c : cookies.split(";")) {
                    if (c.trim().startsWith("session=")) {
                        r.token = c.trim().substring("session=".length());
                    }
                }
            }
            Res res;
            try {
                res = route(r);
            } catch (ApiError e) {
                res = error(e.status, e.getMessage());
            }
            if (res.cookie() != null) {
                ex.getResponseHeaders().add("Set-Cookie", res.cookie());
            }
            send(ex, res);
        } catch (RuntimeException e) {
            send(ex, error(500, "Server error: " + e));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Res res) throws IOException {
        ex.getResponseHeaders().set("Content-Type", res.type());
        ex.sendResponseHeaders(res.status(), res.body().length == 0 ? -1 : res.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(res.body());
        }
    }

    private static void parseForm(String text, Charset charset, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private synchronized Res route(Req r) {
        if ((r.method + " " + r.path).equals(failing)) {
            throw new ApiError(503, "Service unavailable");
        }
        switch (r.method + " " + r.path) {
            case "GET cities": return r.params.containsKey("stateId") ? citiesOfState(r) : cityList(r);
            case "GET categories": return categories();
            case "GET events": return events(r);
            case "GET event/details": return eventDetails(r);
            case "POST bookmark/add": return bookmark(r, true);
            case "POST bookmark/remove": return bookmark(r, false);
            case "GET bookmarks": return bookmarks(r);
            case "POST login": return login(r);
            case "POST signup": return signup(r);
            case "GET profile": return viewProfile(r);
            case "POST profile": return updateProfile(r);
            case "POST profile/password": return changePassword(r);
            case "POST order/calculate": return calculate(r);
            case "POST order/book": return book(r);
            case "GET mytickets": return myTickets(r);
            case "GET states": return states(r);
            case "GET home": return home(r);
            case "GET locations": return json(obj("cities", cityNames(c -> true)));
            case "POST password/forgot": return forgotPassword(r);
            case "POST login/social": return socialLogin(r);
            case "POST quickcheckout": return quickCheckout(r);
            case "GET terms": return json(obj("response", obj("terms_content", seed.pages.get("terms"))));
            case "PUT checkout": return checkout(r);
            case "POST checkout/register": return register(r);
            case "POST tickets/print": return printTicket(r);
            case "POST cart/clear": return clearCart(r);
            case "GET payment": return payment(r);
            case "GET confirmation": return confirmation(r);
            case "GET ticket": return ticketPage(r);
            case "GET pages/about": return html(200, "About us", seed.pages.get("about"));
            case "GET pages/contact": return html(200, "Contact", seed.pages.get("contact"));
            case "GET pages/event": return eventPage(r);
            default: break;
        }
        if (r.method.equals("GET") && r.path.matches("images/[A-Za-z0-9_-]+\\.png")) {
            String name = r.path.substring("images/".length(), r.path.length() - 4);
            return new Res(200, "image/png", images.computeIfAbsent(name, Media::png));
        }
        if (r.method.equals("GET") && r.path.matches("pdf/[0-9]+\\.pdf")) {
            return ticketPdf(r.path.substring("pdf/".length(), r.path.length() - 4));
        }
        throw new ApiError(404, "Not found");
    }

    // ---------------------------------------------------------------- responses and helpers

    private Res json(Object body) {
        return new Res(200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Res error(int status, String message) {
        return new Res(status, JSON, gson.toJson(obj("response", obj("messages", List.of(message))))
                .getBytes(StandardCharsets.UTF_8));
    }

    private static Res html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + esc(title)
                + "</title></head><body style=\"font-family:sans-serif;margin:16px\">" + body + "</body></html>";
        return new Res(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** {"response":{"error":error,"message":message}}: a business result as the N calls read it. */
    private Res outcome(int error, String message) {
        return json(obj("response", obj("error", error, "message", message)));
    }

    /** Adds the session's Set-Cookie header to the response. */
    private static Res withCookie(Res res, Session s) {
        return new Res(res.status(), res.type(), res.body(), "session=" + s.token + "; Path=/");
    }

    /** An ordered JSON object from key/value pairs. */
    private static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static double round2(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private LocalDateTime now() {
        return fixedNow != null ? fixedNow : LocalDateTime.now();
    }

    private static LocalDateTime at(String date) {
        return LocalDateTime.parse(date, SERVER_DATE);
    }

    private String image(String name) {
        return base + "images/" + name + ".png";
    }

    private String eventUrl(Event e) {
        return base + "pages/event?eventId=" + e.id;
    }

    private Session session(Req r) {
        return r.token == null ? null : sessions.get(r.token);
    }

    private Session newSession(int userId) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), userId);
        sessions.put(s.token, s);
        return s;
    }

    /** The session of a signed-in user, or 401 "Not authorised". */
    private Session requireUser(Req r) {
        Session s = session(r);
        failIf(s == null || !users.containsKey(s.userId), 401, "Not authorised");
        return s;
    }

    private User userByEmail(String email) {
        return users.values().stream().filter(u -> u.email.equalsIgnoreCase(email.trim())).findFirst().orElse(null);
    }

    private Event event(int id) {
        return seed.events.stream().filter(e -> e.id == id).findFirst().orElse(null);
    }

    private Event requireEvent(String id) {
        Event e = event(toInt(id, 0));
        failIf(e == null, 404, "Event not found.");
        return e;
    }

    private City city(int id) {
        return seed.cities.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private State state(int id) {
        return seed.states.stream().filter(s -> s.id == id).findFirst().orElse(null);
    }

    private Category category(int id) {
        return seed.categories.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    private static Ticket ticket(Event e, int id) {
        return e.tickets.stream().filter(t -> t.id == id).findFirst().orElse(null);
    }

    private static String slug(Event e) {
        return e.title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("(^-|-$)", "") + "-" + e.id;
    }

    private static boolean hasEnded(Event e, LocalDateTime now) {
        return at(e.endDate).isBefore(now);
    }

    /** Events of a city, or of its whole state when the city stands for its state. */
    private Predicate<Event> inCity(City c) {
        return e -> c.splcitystateid != 0 ? city(e.cityId).stateId == c.splcitystateid : e.cityId == c.id;
    }

    private static Comparator<Event> byStart() {
        return Comparator.comparing((Event e) -> at(e.startDate)).thenComparingInt(e -> e.id);
    }

    private Map<String, String> cityNames(Predicate<City> filter) {
        Map<String, String> names = new LinkedHashMap<>();
        seed.cities.stream().filter(filter).sorted(Comparator.comparingInt(c -> c.order))
                .forEach(c -> names.put(String.valueOf(c.id), c.name));
        return names;
    }

    // ---------------------------------------------------------------- places and categories

    /** R1: the city list; issues an anonymous session cookie when the request has none. */
    private Res cityList(Req r) {
        Session s = session(r);
        if (s == null) {
            s = newSession(0);
        }
        boolean country = r.p("countryId").isEmpty() || toInt(r.p("countryId"), -1) == seed.countryId;
        List<Object> list = new ArrayList<>();
        if (country) {
            seed.cities.stream().sorted(Comparator.comparingInt(c -> c.order)).forEach(c -> list.add(obj(
                    "id", c.id, "countryid", seed.countryId, "splcitystateid", c.splcitystateid,
                    "name", c.name, "order", c.order)));
        }
        int update = r.params.containsKey("APP_VERSION") ? appUpdate : 0;
        return withCookie(json(obj("response", obj("messages", List.of(), "appUpdate", update,
                "total", list.size(), "cityList", list))), s);
    }

    /** N1: {"cities":{id:name}} of one state. */
    private Res citiesOfState(Req r) {
        int stateId = toInt(r.p("stateId"), -1);
        return json(obj("cities", cityNames(c -> c.stateId == stateId)));
    }

    /** N2: {"states":{id:name}} of the country. */
    private Res states(Req r) {
        Map<String, String> names = new LinkedHashMap<>();
        if (toInt(r.p("countryId"), seed.countryId) == seed.countryId) {
            seed.states.forEach(s -> names.put(String.valueOf(s.id), s.name));
        }
        return json(obj("states", names));
    }

    /** R2: categories and the banners of events that have not ended. */
    private Res categories() {
        List<Object> categories = new ArrayList<>();
        seed.categories.stream().sorted(Comparator.comparingInt(c -> c.order)).forEach(c -> categories.add(obj(
                "id", c.id, "value", c.slug, "order", c.order, "name", c.name, "themecolor", c.themecolor)));
        List<Object> banners = new ArrayList<>();
        for (Banner b : seed.banners) {
            Event e = event(b.eventId);
            if (e != null && !hasEnded(e, now())) {
                banners.add(obj("bannerid", b.id, "title", b.title, "type", 1, "eventid", b.eventId,
                        "bannerImage", image("banner-" + b.id), "url", eventUrl(e)));
            }
        }
        return json(obj("response", obj("messages", List.of(), "total", categories.size(),
                "categoryList", categories, "bannerList", banners)));
    }

    // ---------------------------------------------------------------- events

    /** R3: events that have not ended, by country, category, city or state; paged. */
    private Res events(Req r) {
        LocalDateTime now = now();
        Predicate<Event> filter = e -> !hasEnded(e, now);
        if (!r.p("countryId").isEmpty() && toInt(r.p("countryId"), -1) != seed.countryId) {
            filter = e -> false;
        }
        if (!r.p("categoryId").isEmpty()) {
            int categoryId = toInt(r.p("categoryId"), -1);
            filter = filter.and(e -> e.categoryId == categoryId);
        }
        if (!r.p("stateId").isEmpty()) {
            int stateId = toInt(r.p("stateId"), -1);
            filter = filter.and(e -> city(e.cityId).stateId == stateId);
        } else if (!r.p("cityId").isEmpty()) {
            int cityId = toInt(r.p("cityId"), -1);
            filter = filter.and(e -> e.cityId == cityId);
        }
        List<Event> found = seed.events.stream().filter(filter).sorted(byStart()).collect(Collectors.toList());
        int page = Math.max(1, toInt(r.p("page"), 1));
        int limit = Math.min(100, Math.max(1, toInt(r.p("limit"), 10)));
        List<Object> list = found.stream().skip((long) (page - 1) * limit).limit(limit)
                .map(this::eventSummary).collect(Collectors.toList());
        return json(obj("response", obj("total", found.size(), "page", page, "limit", limit,
                "nextPage", (long) page * limit < found.size(), "eventList", list)));
    }

    private Map<String, Object> eventSummary(Event e) {
        boolean free = e.tickets.stream().allMatch(t -> t.price == 0 && !"donation".equals(t.type));
        return obj("id", e.id, "title", e.title, "thumbImage", image("event-" + e.id),
                "bannerImage", image("event-" + e.id + "-banner"), "venueName", e.venueName,
                "booknowButtonValue", free ? "Register" : "Book Now", "startDate", e.startDate,
                "endDate", e.endDate, "categoryName", category(e.categoryId).name, "eventUrl", eventUrl(e));
    }

    /** R4: one event with its tickets; bookMarked for the user_id given. */
    private Res eventDetails(Req r) {
        Event e = requireEvent(r.p("eventId"));
        Set<Integer> favs = favourites.getOrDefault(toInt(r.p("user_id"), 0), Set.of());
        LocalDateTime now = now();
        List<Object> tickets = new ArrayList<>();
        for (int i = 0; i < e.tickets.size(); i++) {
            Ticket t = e.tickets.get(i);
            int sold = sold(t, null);
            Map<String, Object> json = obj("id", t.id, "name", t.name, "description", t.description,
                    "eventId", e.id, "price", t.price, "quantity", t.quantity,
                    "minOrderQuantity", t.minOrderQuantity, "maxOrderQuantity", t.maxOrderQuantity);
            if (t.startDate != null) {
                json.put("startDate", t.startDate);
            }
            json.putAll(obj("endDate", saleEnd(e, t), "status", t.status, "totalSoldTickets", sold,
                    "type", t.type, "order", i + 1, "displayStatus", t.displayStatus,
                    "currencyId", "USD".equals(t.currencyCode) ? 2 : 1, "soldout", sold >= t.quantity ? 1 : 0,
                    "globalenabled", 1, "currencyCode", t.currencyCode,
                    "currencySymbol", "USD".equals(t.currencyCode) ? "$" : "\u20b9",
                    "upcomingTicket", t.startDate != null && at(t.startDate).isAfter(now) ? 1 : 0,
                    "pastTicket", at(saleEnd(e, t)).isBefore(now) ? 1 : 0));
            tickets.add(json);
        }
        return json(obj("response", obj("details", obj(
                "thumbnailPath", image("event-" + e.id), "title", e.title, "description", e.description,
                "startDate", e.startDate, "endDate", e.endDate, "venueName", e.venueName,
                "latitude", e.latitude, "longitude", e.longitude, "bannerPath", image("event-" + e.id + "-banner"),
                "bookMarked", favs.contains(e.id) ? 1 : 0, "eventUrl", eventUrl(e),
                "location", obj("address1", e.address), "tickets", tickets))));
    }

    private static String saleEnd(Event e, Ticket t) {
        return t.endDate != null ? t.endDate : e.endDate;
    }

    /**
     * N3: the search and calendar data. city_id selects a city (or its state); start_date is
     * empty (upcoming from today), "y-m-0" (that month) or "y-m-d" (that day).
     */
    private Res home(Req r) {
        LocalDateTime now = now();
        Predicate<Event> filter = e -> true;
        if (!r.p("city_id").isEmpty()) {
            City c = city(toInt(r.p("city_id"), -1));
            filter = filter.and(c == null ? e -> false : inCity(c));
        }
        LocalDate month;
        String date = r.p("start_date");
        String message = "No events found for the selected date.";
        if (date.isEmpty()) {
            month = now.toLocalDate();
            filter = filter.and(e -> !hasEnded(e, now));
        } else {
            int[] ymd = Arrays.stream(date.split("-")).mapToInt(s -> toInt(s, -1)).toArray();
            if (ymd.length != 3 || ymd[1] < 1 || ymd[1] > 12 || ymd[2] < 0 || ymd[2] > 31 || ymd[0] < 1) {
                month = now.toLocalDate();
                filter = e -> false;
                message = "Invalid date.";
            } else {
                YearMonth ym = YearMonth.of(ymd[0], ymd[1]);
                LocalDate from = ymd[2] == 0 ? ym.atDay(1) : ym.atDay(Math.min(ymd[2], ym.lengthOfMonth()));
                LocalDate to = ymd[2] == 0 ? ym.atEndOfMonth() : from;
                month = from;
                filter = filter.and(e -> !at(e.startDate).toLocalDate().isAfter(to)
                        && !at(e.endDate).toLocalDate().isBefore(from));
            }
        }
        List<Event> found = seed.events.stream().filter(filter).sorted(byStart()).collect(Collectors.toList());
        List<Object> categories = new ArrayList<>();
        for (Category c : seed.categories) {
            long count = found.stream().filter(e -> e.categoryId == c.id).count();
            categories.add(obj("Category", obj("id", String.valueOf(c.id), "title", c.name, "slug", c.slug,
                    "count", count, "color", c.themecolor)));
        }
        List<Object> events = new ArrayList<>();
        for (Event e : found) {
            Category c = category(e.categoryId);
            events.add(obj("id", String.valueOf(e.id), "title", e.title, "slug", slug(e), "start_date", e.startDate,
                    "end_date", e.endDate, "thumb_image", image("event-" + e.id), "has_layout", e.hasLayout,
                    "web_url", eventUrl(e), "is_display", 1,
                    "Category", obj("id", String.valueOf(c.id), "title", c.name, "color", c.themecolor)));
        }
        YearMonth ym = YearMonth.from(month);
        List<String> days = new ArrayList<>();
        for (int d = 1; d <= ym.lengthOfMonth(); d++) {
            days.add(ym.atDay(d).format(CALENDAR_DAY));
        }
        Map<String, Object> response = obj("categories", categories, "events", events,
                "calender_days", String.join(",", days));
        if (found.isEmpty()) {
            response.put("event_message", message);
        }
        return json(obj("response", response));
    }

    /** The page behind eventUrl / web_url (shared links and "has layout" events). */
    private Res eventPage(Req r) {
        Event e = event(toInt(r.p("eventId"), 0));
        if (e == null) {
            return html(404, "Not found", "<p>Event not found.</p>");
        }
        return html(200, e.title, "<img src=\"" + image("event-" + e.id + "-banner") + "\" style=\"width:100%\">"
                + "<h2>" + esc(e.title) + "</h2><p>" + esc(e.startDate) + " &ndash; " + esc(e.endDate) + "</p><p>"
                + esc(e.venueName) + ", " + esc(e.address) + "</p>" + e.description);
    }

    // ---------------------------------------------------------------- favourites

    /** R5/R6: add or remove a favourite of the signed-in user. */
    private Res bookmark(Req r, boolean add) {
        Session s = requireUser(r);
        failIf(!r.p("userId").isEmpty() && toInt(r.p("userId"), -1) != s.userId, 401, "Not authorised");
        Event e = requireEvent(r.p("eventId"));
        Set<Integer> favs = favourites.computeIfAbsent(s.userId, k -> new LinkedHashSet<>());
        boolean status = true;
        if (add) {
            favs.add(e.id);
        } else {
            status = favs.remove(e.id);
        }
        return withCookie(json(obj("response", obj("status", status))), s);
    }

    /** R7: the signed-in user's favourites. */
    private Res bookmarks(Req r) {
        Session s = requireUser(r);
        List<Object> list = new ArrayList<>();
        for (int id : favourites.getOrDefault(s.userId, Set.of())) {
            Event e = event(id);
            Category c = category(e.categoryId);
            list.add(obj("id", e.id, "title", e.title, "bannerImage", image("event-" + e.id + "-banner"),
                    "thumbImage", image("event-" + e.id), "startDate", e.startDate, "endDate", e.endDate,
                    "venueName", e.venueName, "eventUrl", eventUrl(e), "categoryName", c.name,
                    "categoryIcon", image("category-" + c.id), "themeColor", c.themecolor,
                    "timeZone", "Asia/Kolkata", "bookMarked", 1));
        }
        return withCookie(json(obj("response", obj("eventList", list))), s);
    }

    // ---------------------------------------------------------------- users

    /** The user as R8/R10/R11 send it (read by SessionManager.createLoginSessionME). */
    private Map<String, Object> userData(User u) {
        City c = city(u.cityId);
        State s = state(u.stateId);
        return obj("id", u.id, "username", u.username, "name", u.name, "email", u.email, "mobile", u.mobile,
                "phone", u.phone, "company", u.company, "address", u.address, "countryid", String.valueOf(u.countryId),
                "stateid", String.valueOf(u.stateId), "cityid", String.valueOf(u.cityId), "pincode", u.pincode,
                "location", u.location, "master_country", obj("id", u.countryId, "name", seed.countryName),
                "master_state", obj("id", u.stateId, "name", s == null ? "" : s.name),
                "master_city", obj("id", u.cityId, "name", c == null ? "" : c.name));
    }

    /** The user with snake_case keys (social login, quick checkout, account; createLoginSession). */
    private Map<String, Object> userSnake(User u) {
        City c = city(u.cityId);
        State s = state(u.stateId);
        return obj("id", u.id, "username", u.username, "email", u.email, "phone", u.mobile,
                "company_name", u.company, "address", u.address, "country_id", String.valueOf(u.countryId),
                "state_id", String.valueOf(u.stateId), "city_id", String.valueOf(u.cityId), "zip", u.pincode,
                "master_country", obj("id", u.countryId, "name", seed.countryName),
                "master_state", obj("id", u.stateId, "name", s == null ? "" : s.name),
                "master_city", obj("id", u.cityId, "name", c == null ? "" : c.name));
    }

    private User newUser(String name, String username, String email, String mobile) {
        User u = new User();
        u.id = nextUserId++;
        u.name = name;
        u.username = username;
        u.email = email.trim();
        u.mobile = mobile;
        u.countryId = seed.countryId;
        users.put(u.id, u);
        return u;
    }

    /** R8: email/password ("ME") or a linked facebook/google access token; starts a session. */
    private Res login(Req r) {
        String type = r.p("type").isEmpty() ? "ME" : r.p("type");
        User user;
        if (type.equalsIgnoreCase("ME")) {
            User u = userByEmail(r.p("email"));
            boolean ok = u != null && !u.password.isEmpty() && u.password.equals(r.params.get("password"));
            failIf(!ok, 400, "Invalid email or password.");
            user = u;
        } else if (type.equalsIgnoreCase("facebook") || type.equalsIgnoreCase("google")) {
            String provider = type.toLowerCase(Locale.ROOT);
            String token = r.p("accessToken");
            failIf(token.isEmpty() || token.equals("null"), 400, "Access token is required.");
            user = users.values().stream().filter(u -> token.equals(u.tokens.get(provider))).findFirst()
                    .orElseThrow(() -> new ApiError(400, "This " + provider + " account is not linked to any user."));
        } else {
            throw new ApiError(400, "Unknown login type.");
        }
        return withCookie(json(obj("response", obj("messages", List.of("Login successful."),
                "userData", userData(user)))), newSession(user.id));
    }

    /** R9: a new account; a taken email is an error. */
    private Res signup(Req r) {
        String name = r.p("name");
        String email = r.p("email");
        String password = r.params.getOrDefault("password", "");
        failIf(name.isEmpty() || email.isEmpty() || password.isEmpty(), 400, "Name, email and password are required.");
        failIf(!email.contains("@"), 400, "Please enter a valid email.");
        failIf(password.length() < 5, 400, "Password must be at least 5 characters.");
        failIf(userByEmail(email) != null, 400, "Email already registered.");
        User u = newUser(name, name, email, r.p("phonenumber"));
        u.password = password;
        return json(obj("response", obj("messages",
                List.of("Registered successfully. Please check your mail to activate your account."),
                "userData", obj("id", u.id))));
    }

    private Res viewProfile(Req r) {
        Session s = requireUser(r);
        return withCookie(json(obj("response", obj("userData", userData(users.get(s.userId))))), s);
    }

    /** R11: updates the fields sent; countryId/stateId/cityId only when they name known places. */
    private Res updateProfile(Req r) {
        Session s = requireUser(r);
        User u = users.get(s.userId);
        failIf(r.p("name").isEmpty(), 400, "Name is required.");
        u.name = r.p("name");
        Map<String, String> p = r.params;
        u.username = p.containsKey("username") ? r.p("username") : u.username;
        u.mobile = p.containsKey("mobile") ? r.p("mobile") : u.mobile;
        u.phone = p.containsKey("phone") ? r.p("phone") : u.phone;
        u.address = p.containsKey("address") ? r.p("address") : u.address;
        u.pincode = p.containsKey("pincode") ? r.p("pincode") : u.pincode;
        u.company = p.containsKey("companyname") ? r.p("companyname") : u.company;
        u.location = p.containsKey("city") ? r.p("city") : u.location;
        setPlace(u, r.p("countryId"), r.p("stateId"), r.p("cityId"));
        return withCookie(json(obj("response", obj("messages", List.of("Profile updated successfully."),
                "userData", userData(u)))), s);
    }

    /** Sets the ids that name known places, keeps the others. */
    private void setPlace(User u, String countryId, String stateId, String cityId) {
        u.countryId = toInt(countryId, -1) == seed.countryId ? seed.countryId : u.countryId;
        u.stateId = state(toInt(stateId, -1)) != null ? toInt(stateId, -1) : u.stateId;
        u.cityId = city(toInt(cityId, -1)) != null ? toInt(cityId, -1) : u.cityId;
    }

    /** R12: the new password twice (the app does not send the current one). */
    private Res changePassword(Req r) {
        Session s = requireUser(r);
        String password = r.params.getOrDefault("password", "");
        failIf(password.length() < 5, 400, "Password must be at least 5 characters.");
        failIf(!password.equals(r.params.get("confirmPassword")), 400, "Passwords do not match.");
        users.get(s.userId).password = password;
        return withCookie(json(obj("response", obj("messages", List.of("Password changed successfully.")))), s);
    }

    /** N5: a known email gets a reset mail (not sent); an unknown one an error message. */
    private Res forgotPassword(Req r) {
        User u = userByEmail(r.p("email"));
        String message = u == null ? "No account is registered with this email."
                : "A password reset link has been sent to " + u.email + ".";
        return json(obj("response", obj("messages", List.of(message))));
    }

    /** N6: signs in (or signs up) by the provider's email and remembers the access token. */
    private Res socialLogin(Req r) {
        String provider = r.p("provider").toLowerCase(Locale.ROOT);
        if (!provider.equals("facebook") && !provider.equals("google")) {
            return json(obj("user", obj("error", 1, "message", "Unknown provider.")));
        }
        String email = r.p("email");
        if (!email.contains("@")) {
            return json(obj("user", obj("error", 1, "message", "An email address is needed to sign in.")));
        }
        User u = userByEmail(email);
        if (u == null) {
            u = newUser(r.p("first_name"), (r.p("first_name") + " " + r.p("last_name")).trim(), email, "");
        }
        if (!r.p("token").isEmpty() && !r.p("token").equals("null")) {
            u.tokens.put(provider, r.p("token"));
        }
        Map<String, Object> user = obj("error", 0, "message", "Logged in successfully.");
        user.putAll(userSnake(u));
        return json(obj("user", user));
    }

    /** N7: finds ("Already exists.") or creates the account for an email, for a guest checkout. */
    private Res quickCheckout(Req r) {
        if (r.p("username").isEmpty()) {
            return outcome(1, "Please enter your name.");
        }
        if (!r.p("email").contains("@")) {
            return outcome(1, "Please enter a valid email address.");
        }
        User u = userByEmail(r.p("email"));
        if (u != null) {
            return json(obj("response", obj("error", 0, "user_id", u.id, "message", "Already exists.",
                    "user_data", userSnake(u))));
        }
        u = newUser(r.p("username"), r.p("username"), r.p("email"), r.p("phone"));
        return json(obj("response", obj("error", 0, "user_id", u.id, "message", "Account created.")));
    }

    // ---------------------------------------------------------------- orders

    /** Tickets of a ticket held by bookings (paid or pending), leaving out one booking. */
    private int sold(Ticket t, Booking except) {
        return bookings.stream().filter(b -> b != except).mapToInt(b -> b.order.tickets.getOrDefault(t.id, 0)
                + (b.order.donations.containsKey(t.id) ? 1 : 0)).sum();
    }

    /** Checks that a quantity of a ticket can be bought now. */
    private void checkAvailable(Event e, Ticket t, int qty, boolean checkSale, Booking self) {
        if (checkSale) {
            failIf(t.status == 0 || t.displayStatus == 0, 400, t.name + " is not on sale.");
            failIf(t.startDate != null && at(t.startDate).isAfter(now()), 400,
                    "Sales of " + t.name + " have not started.");
            failIf(at(saleEnd(e, t)).isBefore(now()), 400, "Sales of " + t.name + " have ended.");
        }
        int left = t.quantity - sold(t, self);
        failIf(qty > left, 400, left <= 0 ? t.name + " is sold out." : "Only " + left + " of " + t.name + " left.");
    }

    /**
     * Prices an order: tickets and donations, the bulk discount on paid tickets, a discount code
     * (not together with a bulk discount), taxes on the discounted paid amount, and the internet
     * handling fee plus extra charges with GST on both.
     */
    private Totals price(Order o, boolean checkSale, Booking self) {
        Event e = event(o.eventId);
        failIf(e == null, 404, "Event not found.");
        Totals t = new Totals();
        Set<String> currencies = new LinkedHashSet<>();
        int paid = 0;
        int paidQty = 0;
        boolean addon = false;
        boolean main = false;
        for (Map.Entry<Integer, Integer> item : o.tickets.entrySet()) {
            Ticket tk = ticket(e, item.getKey());
            int qty = item.getValue();
            failIf(tk == null || "donation".equals(tk.type), 400, "Invalid ticket.");
            if (qty < tk.minOrderQuantity || qty > tk.maxOrderQuantity) {
                throw new ApiError(400, "Choose " + tk.minOrderQuantity + " to " + tk.maxOrderQuantity
                        + " of " + tk.name + ".");
            }
            checkAvailable(e, tk, qty, checkSale, self);
            addon |= "addon".equals(tk.type);
            main |= !"addon".equals(tk.type);
            currencies.add(tk.currencyCode);
            t.ticketAmount += tk.price * qty;
            t.quantity += qty;
            if (tk.price > 0) {
                paid += tk.price * qty;
                paidQty += qty;
            }
        }
        for (Map.Entry<Integer, Integer> item : o.donations.entrySet()) {
            Ticket tk = ticket(e, item.getKey());
            failIf(tk == null || !"donation".equals(tk.type), 400, "Invalid ticket.");
            checkAvailable(e, tk, 1, checkSale, self);
            main = true;
            currencies.add(tk.currencyCode);
            t.ticketAmount += item.getValue();
            t.quantity += 1;
        }
        failIf(t.quantity == 0, 400, "Select at least one ticket.");
        failIf(addon && !main, 400, "Add-ons can only be booked with another ticket.");
        failIf(currencies.size() > 1, 400, "Tickets in different currencies cannot be booked together.");
        t.currency = currencies.iterator().next();
        if (e.bulkDiscount != null && paidQty >= e.bulkDiscount.minQuantity) {
            t.bulkDiscount = (int) Math.round(paid * e.bulkDiscount.percent / 100.0);
        }
        if (!o.code.isEmpty()) {
            Promo promo = seed.promoCodes.stream().filter(p -> p.code.equalsIgnoreCase(o.code)
                    && (p.eventIds.isEmpty() || p.eventIds.contains(e.id))).findFirst().orElse(null);
            failIf(promo == null, 400, "Invalid discount code.");
            failIf(t.bulkDiscount > 0, 400, "A discount code cannot be combined with the bulk discount.");
            failIf(paid == 0, 400, "The discount code applies to paid tickets only.");
            t.codeDiscount = promo.percent > 0 ? (int) Math.round(paid * promo.percent / 100.0)
                    : Math.min(promo.amount, paid);
        }
        int taxable = paid - t.bulkDiscount - t.codeDiscount;
        for (Charge tax : seed.fees.taxes) {
            t.tax += taxable * tax.percent / 100;
        }
        t.tax = round2(t.tax);
        double extras = 0;
        if (o.handling && taxable > 0) {
            t.handling = round2(taxable * seed.fees.handlingPercent / 100);
            for (Charge c : seed.fees.extraCharges) {
                t.extras.add(c);
                extras += c.amount;
            }
            t.handlingGst = round2((t.handling + extras) * seed.fees.handlingGstPercent / 100);
        }
        t.total = (int) Math.round(t.ticketAmount - t.bulkDiscount - t.codeDiscount + t.tax
                + t.handling + t.handlingGst + extras);
        return t;
    }

    /** The order in an order/calculate or order/book body (a JSON object, or a JSON string of one). */
    private static Order orderFrom(String body) {
        JsonObject o;
        try {
            JsonElement el = new JsonParser().parse(body);
            if (el.isJsonPrimitive()) {
                el = new JsonParser().parse(el.getAsString());
            }
            o = el.getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw new ApiError(400, "Invalid request.");
        }
        Order order = new Order();
        order.eventId = has(o, "eventId") ? toInt(o.get("eventId").getAsString(), 0) : 0;
        order.tickets = amounts(o, "ticketArray");
        order.donations = amounts(o, "donateTicketArray");
        order.code = has(o, "discountCode") ? o.get("discountCode").getAsString().trim() : "";
        order.handling = !has(o, "isInterNetHandling") || toInt(o.get("isInterNetHandling").getAsString(), 0) == 1;
        return order;
    }

    private static boolean has(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull();
    }

    /** {"<ticketId>":"<number>"} as ticket id to number; zero entries are left out. */
    private static Map<Integer, Integer> amounts(JsonObject o, String key) {
        Map<Integer, Integer> map = new LinkedHashMap<>();
        if (has(o, key) && o.get(key).isJsonObject()) {
            for (Map.Entry<String, JsonElement> item : o.getAsJsonObject(key).entrySet()) {
                int id = toInt(item.getKey(), -1);
                int value = item.getValue().isJsonNull() ? -1 : toInt(item.getValue().getAsString(), -1);
                failIf(id < 0 || value < 0, 400, "Invalid quantity.");
                if (value > 0) {
                    map.put(id, value);
                }
            }
        }
        return map;
    }

    /**
     * R13: the calculationDetails of the order in the body, which becomes the session's cart; issues
     * an anonymous session cookie when the request has none (as after a logout).
     */
    private Res calculate(Req r) {
        Session s = session(r);
        Order o = orderFrom(r.body);
        Totals t = price(o, true, null);
        if (s == null) {
            s = newSession(0);
        }
        s.cart = o;
        List<Object> extras = t.extras.stream().map(c -> obj("label", c.label, "totalAmountWithoutGst", c.amount))
                .collect(Collectors.toList());
        Res res = json(obj("response", obj("calculationDetails", obj("totalTicketAmount", t.ticketAmount,
                "totalTaxAmount", t.tax, "totalBulkDiscount", t.bulkDiscount, "currencyCode", t.currency,
                "hasBulkDiscount", t.bulkDiscount > 0, "totalInternetHandlingAmountWithoutGst", t.handling,
                "totalInternetHandlingOnlyGstAmount", t.handlingGst, "totalCodeDiscount", t.codeDiscount,
                "totalPurchaseAmount", t.total, "extraCharge", extras))));
        return withCookie(res, s);
    }

    /**
     * R14: books the order in the body as a pending booking of the session's user (a guest's,
     * user 0, is claimed by the account the payment page is opened for) and answers its orderId.
     * It takes the newest registration of the event by that user (any user's, for a guest).
     */
    private Res book(Req r) {
        Session s = session(r);
        failIf(s == null, 401, "Not authorised");
        Order o = orderFrom(r.body);
        Booking b = newBooking(s.userId, o, price(o, true, null));
        b.registration = registrations.stream()
                .filter(reg -> reg.eventId == o.eventId && (s.userId == 0 || reg.userId == s.userId))
                .reduce((older, newer) -> newer).orElse(null);
        if (b.registration != null) {
            registrations.remove(b.registration);
            b.buyerName = b.registration.buyerName;
            b.buyerEmail = b.registration.buyerEmail;
        }
        s.cart = null;
        return withCookie(json(obj("response", obj("orderId", b.orderId))), s);
    }

    private Booking newBooking(int userId, Order order, Totals totals) {
        Booking b = new Booking();
        b.id = nextBookingId++;
        b.orderId = "ORD" + b.id;
        b.userId = userId;
        b.order = order;
        b.totals = totals;
        User u = users.get(userId);
        if (u != null) {
            b.buyerName = u.username.isEmpty() ? u.name : u.username;
            b.buyerEmail = u.email;
        }
        bookings.add(b);
        return b;
    }

    private void confirm(Booking b) {
        b.paid = true;
        b.signupId = String.valueOf(500000 + b.id);
    }

    private Booking bookingByOrderId(String orderId) {
        return bookings.stream().filter(b -> b.orderId.equalsIgnoreCase(orderId)).findFirst().orElse(null);
    }

    private Booking bookingBySignupId(String signupId) {
        return bookings.stream().filter(b -> b.paid && b.signupId.equals(signupId)).findFirst().orElse(null);
    }

    /** R15: the signed-in user's paid bookings; ticketType "current" (not ended) or "past". */
    private Res myTickets(Req r) {
        Session s = requireUser(r);
        LocalDateTime now = now();
        String type = r.p("ticketType");
        List<Object> list = new ArrayList<>();
        bookings.stream().filter(b -> b.paid && b.userId == s.userId)
                .filter(b -> !type.equalsIgnoreCase("current") || !hasEnded(event(b.order.eventId), now))
                .filter(b -> !type.equalsIgnoreCase("past") || hasEnded(event(b.order.eventId), now))
                .sorted(Comparator.comparing(b -> at(event(b.order.eventId).startDate)))
                .forEach(b -> {
                    Event e = event(b.order.eventId);
                    list.add(obj("eventName", e.title, "venuename", e.venueName,
                            "quantity", String.valueOf(b.totals.quantity), "barcodenumber", "ME" + b.signupId,
                            "bannerPath", image("event-" + e.id + "-banner"),
                            "totalAmount", String.valueOf(b.totals.total), "currencyCode", b.totals.currency,
                            "eventSignupId", b.signupId, "eventDate", at(e.startDate).format(TICKET_DATE)));
                });
        Map<String, Object> response = list.isEmpty() ? obj() : obj("eventList", list);
        return withCookie(json(obj("response", response)), s);
    }

    /** N9: the buyer form and one attendee form per ticket bought, from "tickets" {"0":"id-qty"}. */
    private Res checkout(Req r) {
        Event e = event(toInt(r.p("event_id"), 0));
        if (e == null) {
            e = seed.events.stream().filter(ev -> slug(ev).equals(r.p("event_slug"))).findFirst().orElse(null);
        }
        if (e == null) {
            return outcome(1, "Event not found.");
        }
        Order order = new Order();
        order.eventId = e.id;
        try {
            JsonObject tickets = new JsonParser().parse(r.p("tickets")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> item : tickets.entrySet()) {
                String[] idQty = item.getValue().getAsString().split("-");
                addTicket(e, order, toInt(idQty[0], -1), toInt(idQty[1], -1));
            }
            price(order, true, null);
        } catch (ApiError err) {
            return outcome(1, err.getMessage());
        } catch (RuntimeException err) {
            return outcome(1, "Invalid tickets.");
        }
        List<Object> buyer = new ArrayList<>();
        Map<String, Object> attendees = new LinkedHashMap<>();
        if (e.customFields) {
            seed.buyerFields.forEach(f -> buyer.add(field(f, true)));
            List<Object> form = seed.attendeeFields.stream().map(f -> field(f, false)).collect(Collectors.toList());
            order.tickets.forEach((id, qty) -> attendees.put(String.valueOf(id), Collections.nCopies(qty, form)));
            order.donations.forEach((id, amount) -> attendees.put(String.valueOf(id), List.of(form)));
        }
        return json(obj("response", obj("error", 0, "event_id", e.id, "buyer_custom_fields", buyer,
                "custom_fields", attendees)));
    }

    /** Adds tickets to an order; a donation ticket goes in as a donation with no amount yet. */
    private static void addTicket(Event e, Order order, int ticketId, int qty) {
        Ticket t = ticket(e, ticketId);
        if (t != null && "donation".equals(t.type)) {
            order.donations.put(ticketId, 0);
        } else {
            order.tickets.put(ticketId, qty);
        }
    }

    private static final List<String> FIELD_TYPES = List.of("TEXT", "textarea", "dropdown", "radio", "checkbox",
            "DATE(whole calender)", "DATE(weekdays only)", "DATE(weekends only)", "DATE(WITHIN EVENT dates only)");

    /** A form field; the buyer's has its type nested, the attendee's flat. */
    private static Map<String, Object> field(Field f, boolean buyer) {
        Map<String, Object> json = obj("custom_field_type_id", String.valueOf(FIELD_TYPES.indexOf(f.type) + 1));
        json.put(buyer ? "custom_field_type" : "field_type", buyer ? obj("field_type", f.type) : f.type);
        json.putAll(obj("label", f.label, "is_required", f.required, "custom_event_field_values",
                f.values.stream().map(v -> obj("value", v)).collect(Collectors.toList())));
        return json;
    }

    /**
     * N10: registers the buyer and attendees; the tickets are the attendee lists' lengths. Keeps
     * their answers for the booking that order/book makes next for the event.
     */
    private Res register(Req r) {
        Event e = event(toInt(r.p("event_id"), 0));
        if (e == null) {
            return json(obj("response", obj("msg", "Event not found.")));
        }
        Order order = new Order();
        order.eventId = e.id;
        Registration reg = new Registration();
        JsonObject buyer;
        try {
            buyer = new JsonParser().parse(r.p("buyer")).getAsJsonObject();
            reg.answers.add(answers(buyer));
            if (!r.p("extra_fields").isEmpty()) {
                new JsonParser().parse(r.p("extra_fields")).getAsJsonArray()
                        .forEach(extra -> reg.answers.add(answers(extra.getAsJsonObject())));
            }
            JsonObject attendee = new JsonParser().parse(r.p("attendee")).getAsJsonObject();
            for (Map.Entry<String, JsonElement> item : attendee.entrySet()) {
                JsonElement list = item.getValue();
                JsonArray forms = (list.isJsonPrimitive() ? new JsonParser().parse(list.getAsString()) : list)
                        .getAsJsonArray();
                addTicket(e, order, toInt(item.getKey(), -1), forms.size());
                forms.forEach(form -> reg.answers.add(answers(form.getAsJsonObject())));
            }
        } catch (RuntimeException err) {
            return json(obj("response", obj("msg", "Invalid registration data.")));
        }
        String name = has(buyer, "fullname") ? buyer.get("fullname").getAsString().trim() : "";
        String email = has(buyer, "email") ? buyer.get("email").getAsString().trim() : "";
        if (name.isEmpty() || !email.contains("@")) {
            return json(obj("response", obj("msg", "Buyer name and email are required.")));
        }
        try {
            price(order, true, null);
        } catch (ApiError err) {
            return json(obj("response", obj("msg", err.getMessage())));
        }
        User u = users.get(toInt(r.p("user_id"), 0));
        if (u == null) {
            u = userByEmail(email);
        }
        reg.id = nextRegistrationId++;
        reg.eventId = e.id;
        reg.userId = u == null ? 0 : u.id;
        reg.buyerName = name;
        reg.buyerEmail = email;
        registrations.add(reg);
        return json(obj("response", obj("msg", "success", "cod_user_id", 0, "id", reg.id,
                "transactionData", obj("event_id", e.id, "user_id", reg.userId))));
    }

    private static Map<String, String> answers(JsonObject form) {
        Map<String, String> answers = new LinkedHashMap<>();
        form.entrySet().forEach(item -> answers.put(item.getKey(), item.getValue().isJsonPrimitive()
                ? item.getValue().getAsString() : item.getValue().toString()));
        return answers;
    }

    /** A (unused by the app): empties the cart of the session, when a cookie is sent. */
    private Res clearCart(Req r) {
        Session s = session(r);
        if (s != null) {
            s.cart = null;
        }
        return outcome(0, "Cart cleared.");
    }

    // ---------------------------------------------------------------- payment and tickets

    private String orderLines(Booking b) {
        Event e = event(b.order.eventId);
        StringBuilder rows = new StringBuilder("<h3>" + esc(e.title) + "</h3><p>" + esc(e.startDate) + ", "
                + esc(e.venueName) + "</p><table>");
        b.order.tickets.forEach((id, qty) -> rows.append("<tr><td>").append(esc(ticket(e, id).name))
                .append("</td><td>x ").append(qty).append("</td></tr>"));
        b.order.donations.forEach((id, amount) -> rows.append("<tr><td>").append(esc(ticket(e, id).name))
                .append("</td><td>").append(amount).append("</td></tr>"));
        rows.append("</table>");
        if (b.registration != null) {
            b.registration.answers.forEach(answers -> rows.append("<p>").append(esc(answers.toString())).append("</p>"));
        }
        return rows.append("<p><b>Total: ").append(b.totals.currency).append(' ').append(b.totals.total)
                .append("</b></p>").toString();
    }

    /** The payment page; its link leads to the confirmation page that marks the booking paid. */
    private Res payment(Req r) {
        Booking b = bookingByOrderId(r.p("orderid"));
        if (b == null) {
            return html(404, "Payment", "<p>Order not found.</p>");
        }
        int userId = toInt(r.p("userId"), 0);
        if (b.userId == 0) {
            b.userId = userId;
        }
        if (userId != 0 && userId != b.userId) {
            return html(403, "Payment", "<p>This order belongs to another account.</p>");
        }
        String link = base + "confirmation?orderid=" + b.orderId;
        return html(200, "Payment", "<h2>Payment for order " + b.orderId + "</h2>" + orderLines(b)
                + (b.paid ? "<p>This order is already paid.</p>" : "")
                + "<p><a id=\"pay\" href=\"" + link + "\">Pay " + b.totals.currency + " " + b.totals.total
                + "</a></p>");
    }

    private Res confirmation(Req r) {
        Booking b = bookingByOrderId(r.p("orderid"));
        if (b == null) {
            return html(404, "Confirmation", "<p>Order not found.</p>");
        }
        if (!b.paid) {
            confirm(b);
        }
        return html(200, "Booking confirmed", "<h2>Booking confirmed</h2><p>Order " + b.orderId
                + ", registration no. " + b.signupId + "</p>" + orderLines(b)
                + "<p><a href=\"" + base + "ticket?regno=" + b.signupId + "\">View ticket</a></p>");
    }

    /** The ticket page that the app's WebViewHelper opens for a registration number. */
    private Res ticketPage(Req r) {
        Booking b = bookingBySignupId(r.p("regno"));
        if (b == null) {
            return html(404, "Ticket", "<p>Ticket not found.</p>");
        }
        return html(200, "Ticket " + b.signupId, "<h2>Ticket</h2><p>Registration no. " + b.signupId
                + "<br>Barcode ME" + b.signupId + "<br>" + esc(b.buyerName) + "</p>" + orderLines(b));
    }

    /** N11: the PDF link of a paid booking, found by registration no. (or order id) and email. */
    private Res printTicket(Req r) {
        String id = r.p("booking_id");
        String email = r.p("email");
        Booking b = bookings.stream().filter(x -> x.paid && (x.signupId.equals(id) || x.orderId.equalsIgnoreCase(id))
                && x.buyerEmail.equalsIgnoreCase(email)).findFirst().orElse(null);
        if (b == null) {
            return outcome(1, "No booking found for this booking id and email.");
        }
        return json(obj("response", obj("error", 0, "message", "Ticket found.",
                "details", List.of(obj("pdf_link", base + "pdf/" + b.signupId + ".pdf")))));
    }

    private Res ticketPdf(String signupId) {
        Booking b = bookingBySignupId(signupId);
        failIf(b == null, 404, "Ticket not found.");
        Event e = event(b.order.eventId);
        List<String> lines = new ArrayList<>(List.of("TICKET", e.title, e.startDate, e.venueName,
                "Registration no. " + b.signupId, "Name: " + b.buyerName));
        b.order.tickets.forEach((id, qty) -> lines.add(ticket(e, id).name + " x " + qty));
        lines.add("Total: " + b.totals.currency + " " + b.totals.total);
        return new Res(200, "application/pdf", Media.pdf(lines));
    }
}
