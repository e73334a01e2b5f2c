/*
 * Stand-in for the reservation backend behind the app's ExReserveApiClient, which can't be had
 * here: a small working server on its own data (ReservationData, files under data/exreserve).
 *
 * Protocol, as the app's client speaks it: POST /<host>/[<hostNumber>/]<controlId> with a
 * form-urlencoded body (_ControlID, _PageID, _ActionID, _SeqNo, ..., then the request's own
 * fields); the answer is one JSON object whose keys are the response classes' property names,
 * with pageId (the next screen), controlId (its family, which picks the response class),
 * resultCode and, for an error, messageId with the page unchanged. The session is a cookie.
 *
 * Requests are dispatched on "<pageId> <actionId>", then "<actionId>", then "*<AIDAnnn>" (an
 * action every family has, such as the one-time code pages' and the back pages' buttons): each
 * handler is one small method that computes its answer from the state. Tests read that state
 * through the public accessors at the end.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

import standin.ReservationData.Car;
import standin.ReservationData.Challenge;
import standin.ReservationData.IcCard;
import standin.ReservationData.Mail;
import standin.ReservationData.Member;
import standin.ReservationData.Product;
import standin.ReservationData.Purchase;
import standin.ReservationData.Reservation;
import standin.ReservationData.Search;
import standin.ReservationData.SentCode;
import standin.ReservationData.Session;
import standin.ReservationData.Train;

public final class ReservationServer implements HttpHandler {
    /** The hosts the app's EnvironmentType names; "smart" ones serve SMART_EX, the rest EXPRESS. */
    public static final List<String> HOSTS = List.of("main.example", "smart.example", "dev1.example",
            "smart-dev1.example", "dev2.example", "smart-dev2.example", "dev3.example", "smart-dev3.example");
    static final String COOKIE = "EXSESSION";
    private static final int LIST_SIZE = 4;
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    /** One request: its form fields, session and ids. */
    static final class Req {
        final String service;
        final Map<String, String> f;
        final Session s;
        final String page;
        final String action;

        Req(String service, Map<String, String> f, Session s) {
            this.service = service;
            this.f = f;
            this.s = s;
            this.page = f.getOrDefault("_PageID", "");
            this.action = f.getOrDefault("_ActionID", "");
        }

        String f(String name) {
            return f.getOrDefault(name, "");
        }

        int count(String name, int fallback) {
            try {
                return Integer.parseInt(f(name));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String family() {
            return page.length() >= 7 ? page.substring(0, 7) : "RSWP100";
        }

        /** A page of this request's family: suffix "A827" gives "RSWPnnnA827". */
        String own(String suffix) {
            return family() + suffix;
        }
    }

    private final ReservationData data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Reservation> reservations = new LinkedHashMap<>();
    /** Seats held or reserved, per "yyyyMMdd/<train number>". */
    private final Map<String, Set<String>> taken = new HashMap<>();
    private final List<SentCode> outbox = new ArrayList<>();
    private final Map<String, List<String>> deviceTokens = new HashMap<>();
    private Clock clock = Clock.systemDefaultZone();
    private LocalDateTime busyUntil;
    /** Members asked for their travel recommendation choice (page RSWP100A420) at their next login. */
    private final Set<String> recommendationAsked = new HashSet<>();
    /** The page on a service suspension the train lists link to, while there is one. */
    private String suspensionUrl;
    private int nextNumber = 20000001;
    /** Sessions whose last answer was an error page offering the way back to the page it came from. */
    private final Set<String> backToErrorPage = new HashSet<>();

    ReservationServer(Path dir) throws IOException {
        data = new ReservationData(dir);
        loginRoutes();
        oneTimeRoutes();
        menuRoutes();
        searchRoutes();
        reservationRoutes();
        rideRoutes();
        customerRoutes();
        signUpRoutes();
        linkRoutes();
    }

    private void on(String key, Function<Req, JsonObject> handler) {
        routes.put(key, handler);
    }

    //============================================================
    // HTTP
    //============================================================

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        String host = parts[1];
        if ("GET".equals(exchange.getRequestMethod()) && parts.length == 6 && "qr".equals(parts[2])) {
            rideQrImage(exchange, parts);
            return;
        }
        String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery()
                : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = form(raw);
        String body;
        String sessionId;
        // A GET is the browser on an external site's page (pageUrl): it has no cookie and names the session by _WID
        boolean browser = "GET".equals(exchange.getRequestMethod());
        synchronized (this) {
            // The session is the one the page's _WID names (the browser's, after a sign-in on an external site)
            Session session = sessions.containsKey(fields.get("_WID")) ? sessions.get(fields.get("_WID"))
                    : session(exchange.getRequestHeaders().getFirst("Cookie"));
            sessionId = session.id;
            Req request = new Req(host.contains("smart") ? "SMART_EX" : "EXPRESS_RESERVE", fields, session);
            body = finish(request, dispatch(request)).toString();
        }
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + sessionId + "; Path=/" + host);
        if (browser) {
            // The external site hands its result back to the app through the app link, the page as Base64 JSON
            String site = host.contains("smart") ? "https://service2.railway.example" : "https://service1.railway.example";
            String kind = body.contains("\"RSWP380") ? "external_service_link" : "external_service_auth";
            exchange.getResponseHeaders().add("Location", site + "/RSV_P/" + kind + "?json="
                    + URLEncoder.encode(Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8));
            StandInServers.send(exchange, 302, "text/plain", "");
            return;
        }
        StandInServers.send(exchange, 200, "application/json", body);
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return fields;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private Session session(String cookieHeader) {
        if (cookieHeader != null) {
            for (String cookie : cookieHeader.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && COOKIE.equals(pair[0]) && sessions.containsKey(pair[1])) {
                    return sessions.get(pair[1]);
                }
            }
        }
        Session session = new Session(UUID.randomUUID().toString());
        sessions.put(session.id, session);
        return session;
    }

    private JsonObject dispatch(Req r) {
        String suffix = r.action.length() > 7 ? r.action.substring(7) : r.action;
        Function<Req, JsonObject> handler = routes.get(r.page + " " + r.action);
        if (handler == null) handler = routes.get(r.action);
        if (handler == null) handler = routes.get("*" + suffix);
        if (handler == null && r.page.matches("RSWP\\d{3}A82[0125789]")) handler = this::oneTimePage;
        if (handler == null) {
            JsonObject sorry = page(r, r.page);
            sorry.addProperty("sorry", "Sorry: no handler for " + r.page + " " + r.action);
            return sorry;
        }
        // Back to login (RSWP120AIDA902) is open too: an error page before login offers it.
        boolean open = r.action.startsWith("RSWP110") || suffix.equals("AIDA803") || r.action.equals("RSWP120AIDA902")
                || r.action.startsWith("RSWP100") && r.page.matches("RSWP1[01]0A(201|410|50[13]|801|82\\d)");
        if (!open && r.s.member == null) {
            return error(r, "WMUR0002E");
        }
        return handler.apply(r);
    }

    /** The common fields; a page that is no error goes on the session's history. */
    private JsonObject finish(Req r, JsonObject json) {
        String pageId = json.get("pageId").getAsString();
        // The purchase history page is read as a customer answer (ModifyCustomerApiResponse).
        String family = pageId.length() < 7 ? "RSWP100" : pageId.startsWith("RSWP360") ? "RSWP350" : pageId.substring(0, 7);
        json.addProperty("controlId", family + "Control");
        json.addProperty("seqNo", String.valueOf(++r.s.seq));
        json.addProperty("wid", r.s.id);
        LocalDateTime now = LocalDateTime.now(clock);
        json.addProperty("systemDate", now.format(YMD));
        json.addProperty("systemTime", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        if (!json.has("messageId") && !json.has("sorry")) {
            r.s.history.push(json);
        }
        errorButtons(r, json);
        return json;
    }

    private static JsonObject page(Req r, String pageId) {
        JsonObject json = new JsonObject();
        json.addProperty("pageId", pageId);
        json.addProperty("resultCode", 0);
        return json;
    }

    /** An error answer: the page stays, the message names the fault. */
    private static JsonObject error(Req r, String messageId) {
        JsonObject json = page(r, r.page);
        json.addProperty("resultCode", 50);
        json.addProperty("messageId", messageId);
        return json;
    }

    private LocalDate today() {
        return LocalDate.now(clock);
    }

    //============================================================
    // Login, logout, busy counter, travel recommendation, unreachable mail (RSWP100)
    //============================================================

    private void loginRoutes() {
        on("RSWP100A201 RSWP100AIDA001", this::login);
        on("RSWP120AIDA902", r -> {
            r.s.member = null;
            releaseHold(r.s);
            return page(r, "RSWP100A201");
        });
        on("RSWP100A410 RSWP100AIDA410", this::agreeTerms);
        for (String key : List.of("RSWP100A501 RSWP100AIDA501", "RSWP100A503 RSWP100AIDA503", "RSWP100A503 RSWP100AIDA505")) {
            on(key, this::remindId);
        }
        // Going on from the busy counter without or with logging in (AIDA802, AIDA803): the counter while busy, then home.
        for (String key : List.of("RSWP100A801 RSWP100AIDA802", "RSWP100A801 RSWP100AIDA803")) {
            on(key, r -> busy() ? counter(r)
                    : r.s.member != null ? afterLogin(r, r.s.member) : r.s.queuedLogin != null ? queuedLogin(r) : page(r, "RSWP100A201"));
        }
        on("RSWP100A420 RSWP100AIDA420", r -> {
            r.s.member.recommendCheck = r.f("recommendCheck");
            if (data.stations.containsKey(r.f("nearestStation"))) r.s.member.nearestStation = r.f("nearestStation");
            return menu(r);
        });
        on("RSWP100A601 RSWP100AIDA601", r -> r.f.containsKey("comMail1") ? registerMails(r, slotMails(r))
                : challenge(r, "RSWP100A820", "sms", next -> mailPage(next, "RSWP100A604")));
        on("RSWP100A604 RSWP100AIDA606", r -> registerMails(r, slotMails(r)));
        on("RSWP100A604 RSWP100AIDA604", r -> registerMails(r, listMails(r.f("mailList"))));
        on("RSWP100A601 RSWP100AIDA611", r -> page(r, "RSWP110A101"));
        on("RSWP100AIDA820", r -> reliefPage(r, "RSWP100A821"));
        on("RSWP100A821 RSWP100AIDA821", r -> {
            Member m = r.s.member != null ? r.s.member : r.s.pendingLogin;
            if (m == null || r.s.challenge == null || !digits(m.phone).equals(digits(r.f("phoneNumber")))) {
                return error(r, "WMUR0603E");
            }
            return send(r, "1".equals(r.f("noticeType")) ? "sms" : "voice");
        });
    }

    private JsonObject login(Req r) {
        if (busy()) {
            r.s.queuedLogin = r.f;
            return counter(r);
        }
        r.s.registering = null;
        Member m = data.members.get(r.f("loginId"));
        if (m == null || !m.password.equals(r.f("password")) || !m.active) {
            return error(r, "WMUR0101E");
        }
        String service = r.f("memberType").isEmpty() ? r.service : r.f("memberType");
        if (!service.equals(m.type)) {
            // The other service's member: the app retries the login there.
            JsonObject retry = page(r, "RSWP100A201");
            retry.addProperty("resultCode", 6);
            return retry;
        }
        if (!m.agreed) {
            r.s.pendingLogin = m;
            JsonObject unagreed = page(r, "RSWP100A201");
            unagreed.addProperty("resultCode", 4);
            return unagreed;
        }
        if (m.twoFactor) {
            r.s.pendingLogin = m;
            return challenge(r, "RSWP100A820", null, next -> {
                JsonObject answer = afterLogin(next, m);
                JsonObject cookie = new JsonObject();
                cookie.addProperty("cookieData", UUID.randomUUID().toString());
                cookie.addProperty("cookieDataLimit", today().plusDays(90).format(YMD));
                answer.add("cookieInfo", cookie);
                return answer;
            });
        }
        return afterLogin(r, m);
    }

    /** The login sent while busy, once the busy period is over: it goes on as sent (its page and fields). */
    private JsonObject queuedLogin(Req r) {
        Map<String, String> fields = r.s.queuedLogin;
        r.s.queuedLogin = null;
        return login(new Req(r.service, fields, r.s));
    }

    private JsonObject afterLogin(Req r, Member m) {
        r.s.member = m;
        r.s.pendingLogin = null;
        if (recommendationAsked.remove(m.loginId)) return recommendationPage(r);
        return m.mails.stream().anyMatch(mail -> !mail.reachable) ? mailPage(r, "RSWP100A601") : menu(r);
    }

    /** The terms a member who had not agreed accepts on the un-agree page: the login goes on. */
    private JsonObject agreeTerms(Req r) {
        Member m = r.s.pendingLogin;
        if (m == null) return error(r, "WMUR0002E");
        m.agreed = true;
        return afterLogin(r, m);
    }

    /**
     * The member ID reminder: the member named by a registered mail address (A501), or for
     * SMART_EX by card and birth date (A503), gets the ID by mail; the login page follows.
     */
    private JsonObject remindId(Req r) {
        String birthday = r.f("birthYear") + pad(r.f("birthMonth")) + pad(r.f("birthDay"));
        Member m = data.members.values().stream().filter(x -> x.type.equals(r.service) && x.active
                && (r.page.endsWith("A501") ? x.mails.stream().anyMatch(mail -> mail.reachable && mail.address.equalsIgnoreCase(r.f("mailAddress")))
                : x.card != null && x.card.number.equals(r.f("cardNumber")) && x.card.expiration.equals(r.f("cardExpiration")) && x.birthday.equals(birthday)))
                .findFirst().orElse(null);
        Mail mail = m == null ? null : m.firstReachableMail();
        if (mail == null) return error(r, "WMUR0105E");
        // The member ID is only added to the outbox, with the mail address as its recipient. No
        // mail is sent here, unlike a real reminder service, which mails the ID to the member.
        outbox.add(new SentCode(r.page.endsWith("A501") ? r.f("mailAddress") : mail.address, "mail", m.loginId));
        return page(r, "RSWP100A201");
    }

    /**
     * The buttons of an error page while logged in or signing up (the member being registered): the
     * menu for an error on the menu's own pages (RSWP120), else the way back to the page the error
     * came from. Before login it offers none (back to login).
     */
    private void errorButtons(Req r, JsonObject json) {
        boolean shown = json.has("messageId") && (r.s.member != null || r.s.registering != null && !r.s.registering.active);
        boolean back = shown && !r.page.startsWith("RSWP120");
        if (shown) json.addProperty(back ? "retButtonDisplayFlag" : "menuButtonDisplayFlag", "1");
        if (back) backToErrorPage.add(r.s.id);
        else backToErrorPage.remove(r.s.id);
    }

    /** A page's way on to the menu (xxxAIDA901); a push token it carries is kept with the member. */
    private JsonObject leaveToMenu(Req r) {
        if (!r.f("token").isEmpty()) deviceTokens.computeIfAbsent(r.s.member.loginId, k -> new ArrayList<>()).add(r.f("token"));
        return menu(r);
    }

    /** The travel recommendation page: the menu's customer choices (recommendation, nearest station). */
    private JsonObject recommendationPage(Req r) {
        JsonObject json = page(r, "RSWP100A420");
        json.add("customer", menu(r).get("customer"));
        return json;
    }

    private boolean busy() {
        return busyUntil != null && LocalDateTime.now(clock).isBefore(busyUntil);
    }

    private JsonObject counter(Req r) {
        JsonObject json = page(r, "RSWP100A801");
        JsonObject counter = new JsonObject();
        counter.addProperty("waitingTime", String.valueOf(ChronoUnit.SECONDS.between(LocalDateTime.now(clock), busyUntil)));
        counter.addProperty("oneMonthReserveDispFlg", "0");
        counter.addProperty("availableDate", "");
        json.add("counter", counter);
        return json;
    }

    /** The mail page: the member's addresses in three slots, as the unreachable-mail screen reads them. */
    private JsonObject mailPage(Req r, String pageId) {
        Member m = r.s.member;
        JsonObject json = page(r, pageId);
        JsonObject unknown = new JsonObject();
        for (int i = 0; i < 3; i++) {
            Mail mail = i < m.mails.size() ? m.mails.get(i) : null;
            unknown.addProperty("comMail" + (i + 1), mail == null ? "" : mail.address);
            unknown.addProperty("comMailType" + (i + 1), mail == null ? "0" : mail.type);
            unknown.addProperty("comMailUnreachFlg" + (i + 1), mail != null && !mail.reachable ? "1" : "0");
        }
        unknown.addProperty("comCreditCompany", m.card == null ? "" : cardCompany(m.card.number));
        unknown.addProperty("telNo", m.phone);
        unknown.addProperty("memberId", m.loginId);
        json.add("mailUnknown", unknown);
        return json;
    }

    private List<Mail> slotMails(Req r) {
        List<Mail> mails = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            if (!r.f("comMail" + i).isEmpty()) mails.add(mail(r.f("comMail" + i), r.f("comMailType" + i)));
        }
        return mails;
    }

    /** A JSON list of addresses, as strings or as objects with "address" and "mailType". */
    private List<Mail> listMails(String json) {
        List<Mail> mails = new ArrayList<>();
        if (json.isEmpty()) return mails;
        for (JsonElement item : JsonParser.parseString(json).getAsJsonArray()) {
            if (item.isJsonPrimitive()) {
                mails.add(mail(item.getAsString(), "0"));
            } else if (item.getAsJsonObject().has("address") && !item.getAsJsonObject().get("address").isJsonNull()) {
                JsonObject o = item.getAsJsonObject();
                String type = o.has("mailType") && o.get("mailType").toString().contains("SIMPLE") ? "1" : "0";
                mails.add(mail(o.get("address").getAsString(), type));
            }
        }
        return mails;
    }

    private static Mail mail(String address, String type) {
        Mail mail = new Mail();
        mail.address = address;
        mail.type = "1".equals(type) ? "1" : "0";
        return mail;
    }

    private JsonObject registerMails(Req r, List<Mail> mails) {
        if (mails.isEmpty() || mails.stream().anyMatch(m -> !m.address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return error(r, "WMUR0501E");
        }
        r.s.member.mails = mails;
        return page(r, "RSWP100A605");
    }

    //============================================================
    // One-time codes: sent, sent again, by another way, and checked (every family's A820..A829)
    //============================================================

    private void oneTimeRoutes() {
        on("*AIDA826", r -> reliefPage(r, r.own("A827")));
        on("*AIDA828", r -> send(r, "mail", r.own("A828")));
        on("*AIDA803", this::back);
        on("*AIDA801", this::menu);
        on("*AIDA901", this::leaveToMenu);
        // The screens' own actions on the relief pages: on A827 mail (xxxAIDA622, RSWP350AIDA824) or the
        // SMS-flow variant, a call (xxxAIDA632, RSWP350AIDA834); sign-up's mail (RSWP100AIDA622, from its other
        // pages RSWP110AIDA828) shows its code page
        on("*AIDA622", r -> send(r, "mail", r.own("A828")));
        on("*AIDA632", r -> send(r, "voice", r.own("A829")));
        on("RSWP350AIDA824", r -> send(r, "mail", r.own("A828")));
        on("RSWP350AIDA834", r -> send(r, "voice", r.own("A829")));
        on("RSWP110A827 RSWP100AIDA622", r -> send(r, "mail"));
        on("RSWP110AIDA828", r -> send(r, "mail"));
        // ... on A828 / A829 the code again that way (RSWP100AIDA643 / 653, RSWP270AIDA835 / 845), and the code
        // (AIDA829 on A828, and sign-up's RSWP110AIDA829 on A829)
        on("*AIDA643", r -> send(r, "mail", r.own("A828")));
        on("*AIDA653", r -> send(r, "voice", r.own("A829")));
        on("RSWP270AIDA835", r -> send(r, "mail", r.own("A828")));
        on("RSWP270AIDA845", r -> send(r, "voice", r.own("A829")));
        for (String family : List.of("RSWP100", "RSWP230", "RSWP270", "RSWP350", "RSWP380")) {
            on(family + "A828 " + family + "AIDA829", this::oneTimePage);
        }
        on("RSWP110A829 RSWP110AIDA829", this::oneTimePage);
        // ... on A821 the code to the phone number given, by SMS (AIDA642) or by a call (AIDA652)
        for (String[] way : new String[][] {{"AIDA642", "1"}, {"AIDA652", "2"}}) {
            on("RSWP100A821 RSWP100" + way[0], r -> {
                r.f.put("noticeType", way[1]);
                return routes.get("RSWP100A821 RSWP100AIDA821").apply(r);
            });
        }
    }

    /**
     * Starts a one-time code: sends it the member's way (or {@code channel}) and shows
     * {@code pageId}; the right code later gives {@code onSuccess}'s answer.
     */
    private JsonObject challenge(Req r, String pageId, String channel, Function<Req, JsonObject> onSuccess) {
        r.s.challenge = new Challenge(pageId, onSuccess);
        Member m = codeOwner(r.s);
        return send(r, channel != null ? channel : "1".equals(m.noticeType) ? "sms" : "mail");
    }

    /** A code by SMS to a phone number the member is about to give (the profile's new number). */
    private JsonObject challengePhone(Req r, String pageId, String newPhone, Function<Req, JsonObject> onSuccess) {
        r.s.challenge = new Challenge(pageId, onSuccess);
        r.s.challenge.phone = newPhone;
        return send(r, "sms");
    }

    private Member codeOwner(Session s) {
        return s.registering != null ? s.registering : s.member != null ? s.member : s.pendingLogin;
    }

    private JsonObject send(Req r, String channel) {
        return send(r, channel, null);
    }

    /** Sends a new code of the pending challenge by {@code channel}; shows {@code pageId}, else its page. */
    private JsonObject send(Req r, String channel, String pageId) {
        Challenge challenge = r.s.challenge;
        Member m = codeOwner(r.s);
        if (challenge == null || m == null) return error(r, "WMUR0602E");
        Mail mail = m.firstReachableMail();
        if ("mail".equals(channel) && mail == null) return error(r, "WMUR0604E");
        challenge.code = String.format("%06d", random.nextInt(1_000_000));
        challenge.noticeType = "mail".equals(channel) ? "0" : "sms".equals(channel) ? "1" : "2";
        String phone = challenge.phone != null ? challenge.phone : m.phone;
        // Only the outbox keeps the code, for tests to read. No mail, SMS or call goes out here,
        // unlike a real one-time code service, which delivers the code to the member by the chosen
        // channel.
        outbox.add(new SentCode("mail".equals(channel) ? mail.address : phone, channel, challenge.code));
        JsonObject json = page(r, pageId != null ? pageId : challenge.pageId);
        JsonObject ctrl = new JsonObject();
        ctrl.addProperty("confirmNumberNoticeType", challenge.noticeType);
        json.add("confirmationNumberBtnCtrlInfo", ctrl);
        json.add("btnDispCntlInfo", buttons(m));
        return json;
    }

    private static JsonObject buttons(Member m) {
        JsonObject buttons = new JsonObject();
        buttons.addProperty("telNumDispFlg", m.phone == null || m.phone.isEmpty() ? "0" : "1");
        buttons.addProperty("smsBtnDispFlg", "1");
        buttons.addProperty("ivrBtnDispFlg", "1");
        buttons.addProperty("mailBtnDispFlg", m.firstReachableMail() == null ? "0" : "1");
        return buttons;
    }

    /** The page for a code that did not arrive: which other ways the member has, and what to do (its note). */
    private JsonObject reliefPage(Req r, String pageId) {
        Member m = codeOwner(r.s);
        if (r.s.challenge == null || m == null) return error(r, "WMUR0602E");
        JsonObject json = page(r, pageId);
        json.add("btnDispCntlInfo", buttons(m));
        json.addProperty("note", "MSG0827");
        return json;
    }

    /** Any other button of a one-time page: a code checks it, no code sends it again. */
    private JsonObject oneTimePage(Req r) {
        String code = !r.f("confirmationNumber").isEmpty() ? r.f("confirmationNumber")
                : !r.f("onetimePassword").isEmpty() ? r.f("onetimePassword")
                : !r.f("confirmNumber").isEmpty() ? r.f("confirmNumber") : r.f("password");
        Challenge challenge = r.s.challenge;
        if (challenge == null) return error(r, "WMUR0602E");
        if (code.isEmpty()) {
            String suffix = r.action.substring(Math.max(0, r.action.length() - 3));
            if (r.page.endsWith("A827")) {
                return suffix.endsWith("2") ? send(r, "mail", r.own("A828")) : send(r, "voice", r.own("A829"));
            }
            if (r.page.endsWith("A821") && r.f.containsKey("phoneNumber")) return routes.get("RSWP100A821 RSWP100AIDA821").apply(r);
            return send(r, "1".equals(r.f("noticeType")) ? "sms" : "0".equals(r.f("noticeType")) ? "mail"
                    : "1".equals(challenge.noticeType) ? "sms" : "mail");
        }
        if (!code.equals(challenge.code)) return error(r, "WMUR0601E");
        r.s.challenge = null;
        return challenge.onSuccess.apply(r);
    }

    /**
     * The back button of a server page: the page before the current one, again; from an error page,
     * the page the error came from.
     */
    private JsonObject back(Req r) {
        if (backToErrorPage.remove(r.s.id) && !r.s.history.isEmpty()) return r.s.history.pop().deepCopy();
        if (r.s.history.size() < 2) return r.s.member != null ? menu(r) : page(r, "RSWP100A201");
        r.s.history.pop();
        JsonObject previous = r.s.history.pop().deepCopy();
        previous.remove("messageId");
        return previous;
    }

    //============================================================
    // Menu, lists, ads, push history, links (RSWP120, RSWP360)
    //============================================================

    private void menuRoutes() {
        on("RSWP120AIDA025", this::menu);
        on("RSWP120A101 RSWP120AIDA001", this::reservationList);
        on("RSWP120A101 RSWP120AIDA021", r -> {
            JsonObject json = menu(r);
            JsonObject ad = new JsonObject();
            ad.addProperty("adUserId", r.s.member.loginId);
            ad.addProperty("firstAdSlotFlg", "1");
            ad.addProperty("secondAdSlotFlg", "1");
            ad.addProperty("thirdAdSlotFlg", r.s.member.purchases.isEmpty() ? "1" : "0");
            json.add("adControlInfo", ad);
            return json;
        });
        on("RSWP120A101 RSWP120AIDA022", this::pushHistory);
        on("RSWP120A101 RSWP120AIDA003", r -> searchInput(r, "RSWP200A101", null));
        on("RSWP120A101 RSWP120AIDA004", r -> r.s.changeFlow ? searchInput(r, "RSWP240A301", r.s.current) : searchInput(r, "RSWP200A201", null));
        on("RSWP120A101 RSWP120AIDA031", r -> link(r, data.links.get("externalSite").getAsString()));
        on("RSWP120A101 RSWP120AIDA032", r -> link(r, data.links.get("announcement").getAsString()));
        on("*AIDA040", r -> link(r, data.links.get("externalSite").getAsString() + "maas"));
        on("RSWP120A101 RSWP120AIDA011", r -> challenge(r, "RSWP350A820", null, this::userInformation));
        on("RSWP120A101 RSWP120AIDA013", r -> {
            JsonObject json = icCardPage(r, "RSWP270A110");
            json.addProperty("resultCode", 3);
            return json;
        });
        on("RSWP120A101 RSWP120AIDA014", r -> page(r, "RSWP360A101"));
        on("RSWP360A101 RSWP360AIDA101", this::purchaseHistory);
        on("RSWP360A804 RSWP360AIDA812", this::menu);
        on("RSWP360A806 RSWP360AIDA812", this::back);
        // The links of a member who signs in with a second factor are behind a one-time code
        on("RSWP120A101 RSWP120AIDA041", r -> r.s.member.twoFactor ? challenge(r, "RSWP380A820", null, this::linkList) : linkList(r));
        on("RSWP120A102 RSWP120AIDA005", this::reservationDetail);
    }

    private JsonObject menu(Req r) {
        Member m = r.s.member;
        if (m == null) return page(r, "RSWP100A201");
        JsonObject json = page(r, "RSWP120A101");
        JsonObject info = new JsonObject();
        info.addProperty("customerUserId", m.loginId);
        info.addProperty("loginId", m.loginId);
        info.addProperty("memberFlg", "1");
        info.addProperty("userFlg", m.isSmartEx() ? 1 : 0);
        info.addProperty("jWestUserId", "");
        info.addProperty("purchaseFlg", m.purchases.isEmpty() ? "0" : "1");
        info.addProperty("routeSearchFlg", m.routeSearch ? "1" : "0");
        info.addProperty("customSearchFlg", m.customSearch ? "1" : "0");
        if (m.greenPoint != null) info.addProperty("greenPoint", m.greenPoint);
        if (data.information.size() > 0) info.add("topInformation", data.information.get(0));
        info.add("informationList", data.information);
        json.add("menuInfo", info);
        JsonObject customer = new JsonObject();
        customer.addProperty("recommendDispCheck", "1");
        customer.addProperty("recommendCheckFlg", m.recommendCheck);
        customer.addProperty("nearestShinkansenDispFlg", "1");
        JsonArray nearest = new JsonArray();
        for (String code : data.stations.keySet()) {
            JsonObject station = new JsonObject();
            station.addProperty("nearestStSelected", code.equals(m.nearestStation) ? "1" : "0");
            station.addProperty("nearestStCoodList", code);
            nearest.add(station);
        }
        customer.add("nearestShinkansenList", nearest);
        json.add("customer", customer);
        return json;
    }

    private JsonObject pushHistory(Req r) {
        JsonObject json = page(r, "RSWP120A105");
        JsonObject info = new JsonObject();
        JsonArray list = new JsonArray();
        for (ReservationData.Push push : r.s.member.pushHistory) {
            JsonObject item = new JsonObject();
            item.addProperty("pushDate", push.date);
            item.addProperty("pushTitle", push.title);
            item.addProperty("reservedNum", push.reservedNum);
            for (String n : List.of("first", "second", "third")) {
                item.addProperty(n + "DelayCancelFlg", "0");
                item.addProperty(n + "DelayCancelTrainCode", "");
                item.addProperty(n + "DelayCancelTrainNum", "");
            }
            list.add(item);
        }
        info.addProperty("pushHistCnt", list.size());
        info.add("pushHistList", list);
        json.add("pushNotificationHistoryInfo", info);
        return json;
    }

    private JsonObject link(Req r, String url) {
        JsonObject json = page(r, "RSWP120A106");
        json.addProperty("linkUrl", url);
        return json;
    }

    private JsonObject purchaseHistory(Req r) {
        JsonObject json = page(r, "RSWP360A102");
        JsonArray list = new JsonArray();
        for (Purchase p : r.s.member.purchases) {
            JsonObject item = new JsonObject();
            item.addProperty("reserveNo", p.reserveNo);
            item.addProperty("purchaseDate", p.date);
            item.addProperty("description", p.description);
            item.addProperty("amount", p.amount);
            list.add(item);
        }
        JsonObject info = new JsonObject();
        info.add("purchaseHistList", list);
        json.add("purchaseHistoryInfo", info);
        return json;
    }

    /** The member's reservations (page RSWP120A102), newest train first, in "reservedListInfo"'s "reservedList". */
    private JsonObject reservationList(Req r) {
        JsonObject json = page(r, "RSWP120A102");
        JsonArray list = new JsonArray();
        memberReservations(r.s.member).stream()
                .sorted(Comparator.comparing((Reservation x) -> x.date + x.train.stops.get(x.dep)).reversed())
                .forEach(x -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("reservedNo", x.number);
                    item.addProperty("depDate", x.date);
                    item.addProperty("ticketCd", x.ticketCd);
                    item.addProperty("trainCode", x.train.code);
                    item.addProperty("trainNum", String.valueOf(x.train.number));
                    item.addProperty("depStCode", x.dep);
                    item.addProperty("arvStCode", x.arv);
                    item.addProperty("depTime", x.train.stops.get(x.dep));
                    item.addProperty("arvTime", x.train.stops.get(x.arv));
                    item.addProperty("adultNum", x.adults);
                    item.addProperty("childNum", x.children);
                    item.addProperty("equipmentCode", x.equipmentCode);
                    item.add("seats", gson.toJsonTree(x.seats));
                    item.addProperty("status", x.status);
                    list.add(item);
                });
        JsonObject info = new JsonObject();
        info.add("reservedList", list);
        json.add("reservedListInfo", info);
        return json;
    }

    private List<Reservation> memberReservations(Member m) {
        return reservations.values().stream()
                .filter(x -> x.memberId.equals(m.loginId) && !"refunded".equals(x.status))
                .collect(Collectors.toList());
    }

    /** One reservation (page RSWP230A101, the way to change, refund, QR and IC riding). */
    private JsonObject reservationDetail(Req r) {
        Reservation x = reservations.get(r.f("reserveNumber"));
        if (x == null || !x.memberId.equals(r.s.member.loginId) || "refunded".equals(x.status)) {
            return error(r, "WMUR0201E");
        }
        r.s.current = x;
        r.s.changeFlow = false;
        JsonObject json = page(r, "RSWP230A101");
        JsonObject total = totals(List.of(reservedInfo(x, 1)), prices(x, 1, null), null);
        total.add("reservedCompleteInfoList", completeInfo(x));
        json.add("totalInformation", total);
        JsonObject way = new JsonObject();
        JsonObject condition = new JsonObject();
        condition.addProperty("originalTicketUnitPriceAdult", x.adultFare);
        condition.addProperty("originalTicketUnitPriceChild", x.childFare);
        condition.addProperty("originalTicketSubtotal", x.fare());
        condition.addProperty("originalTicketGoAdultCnt", x.adults);
        condition.addProperty("originalTicketGoChildCnt", x.children);
        way.add("searchConditionList", array(condition));
        JsonObject train = new JsonObject();
        train.addProperty("trainNum", 1);
        way.add("reservedInfoList", array(train));
        way.add("kosatsuInfoList", kosatsu(x));
        JsonObject detail = new JsonObject();
        detail.add("wayInfoList", array(way));
        json.add("reservedDetailInformation", detail);
        return json;
    }

    //============================================================
    // Train search by time and by number, the list, products (RSWP200 new, RSWP240 change)
    //============================================================

    private void searchRoutes() {
        for (String key : List.of("RSWP200AIDA080", "RSWP240AIDA080", "RSWP200A101 RSWP200AIDA001")) {
            on(key, this::timeSearch);
        }
        on("RSWP200A201 RSWP200AIDA106", this::numberSearch);
        on("RSWP240A301 RSWP240AIDA050", this::numberSearch);
        on("*AIDA222", r -> r.s.search == null ? error(r, "WMUR0302E")
                : r.s.selected != null ? conflictOrProducts(r) : trainList(r));
        on("RSWP200AIDA006", r -> moveList(r, -LIST_SIZE));
        on("RSWP240AIDA015", r -> moveList(r, -LIST_SIZE));
        on("RSWP200AIDA007", r -> moveList(r, LIST_SIZE));
        on("RSWP240AIDA016", r -> moveList(r, LIST_SIZE));
        on("RSWP240AIDA130", r -> r.s.search != null && r.s.search.nonReserved ? nonReservedHold(r) : moveList(r, 0));
        for (String key : List.of("RSWP200AIDA005", "RSWP240AIDA014", "RSWP200AIDA046", "RSWP240AIDA446",
                "RSWP200AIDA447", "RSWP240AIDA447")) {
            on(key, this::selectTrain);
        }
        for (String key : List.of("RSWP200AIDA822", "RSWP240AIDA822", "RSWP200AIDA302", "RSWP200AIDA053",
                "RSWP240AIDA073", "RSWP240AIDA120", "RSWP200AIDA054", "RSWP240AIDA074")) {
            on(key, this::productPage);
        }
        on("*AIDA806", this::back);
        // Going on past the conflict page of a search (ContinueConflictScreenFunction, no seat flags): a non-reserved
        // one lists the trains again, one of a chosen train shows its products
        on("RSWP200A813 RSWP200AIDA806", r -> r.s.search == null ? back(r) : r.s.search.nonReserved ? trainList(r) : productPage(r));
        on("*AIDA081", r -> r.s.search == null ? error(r, "WMUR0302E") : trainList(r));
    }

    private boolean changeFlow(Req r) {
        return r.family().equals("RSWP240") || r.family().equals("RSWP230") || r.s.changeFlow;
    }

    /** A page of the running flow: the new-reservation id, or the change one. */
    private String flowPage(Req r, String newId, String changeId) {
        return changeFlow(r) ? changeId : newId;
    }

    /** The search input page: dates, stations, passengers; the change flow starts from a reservation. */
    private JsonObject searchInput(Req r, String pageId, Reservation from) {
        releaseHold(r.s);
        r.s.changeFlow = pageId.startsWith("RSWP240");
        JsonObject json = page(r, pageId);
        JsonObject c = new JsonObject();
        LocalDate today = today();
        c.addProperty("firstDepDate", today.format(YMD));
        c.addProperty("lastDepDate", today.plusDays(data.rules.reservableDays).format(YMD));
        c.addProperty("longReservationStartDate", today.plusDays(data.rules.reservableDays + 1).format(YMD));
        c.addProperty("defaultDepDate", from != null ? from.date : today.format(YMD));
        c.add("holidayList", new JsonArray());
        c.add("blackoutDateList", new JsonArray());
        String dep = from != null ? from.dep : r.s.member.nearestStation;
        String arv = from != null ? from.arv : "";
        c.add("depStList", stationList("depStCodelist", "depStSelected", dep));
        c.add("arvStList", stationList("arvStCodelist", "arvStSelected", arv));
        JsonObject trains = new JsonObject();
        trains.addProperty("goTrainNo1", from != null ? String.valueOf(from.train.number) : "");
        JsonArray codes = new JsonArray();
        for (String code : data.timetable.stream().map(t -> t.code).distinct().sorted().collect(Collectors.toList())) {
            JsonObject item = new JsonObject();
            item.addProperty("trainCode1", code);
            item.addProperty("trainCode1SelectedFlg", code.equals(from != null ? from.train.code : "001") ? 1 : 0);
            codes.add(item);
        }
        trains.add("trainCode1List", codes);
        c.add("trainConditionList", trains);
        c.addProperty("roundTripCheckDisplayFlg", from == null && r.s.outward == null ? 1 : 0);
        c.addProperty("roundTripCheck", 0);
        c.add("adultCntList", countList("adultCnt", "adultCntSelected", from != null ? from.adults : 1));
        c.addProperty("adultCntNum", 9);
        c.add("childCntList", countList("childCnt", "childCntSelected", from != null ? from.children : 0));
        c.addProperty("childCntNum", 9);
        c.addProperty("smokingClassDisplayFlg", 0);
        c.add("smokingClassDisplayList", new JsonArray());
        c.addProperty("travelFlg", 0);
        c.addProperty("businessTripNoDisplayFlg", 0);
        c.addProperty("etokuCheckDisplayFlg", 1);
        c.addProperty("etokuCheck", 0);
        c.add("equipmentDisplayList", new JsonArray());
        c.addProperty("equipmentDisplayFlg", 0);
        c.addProperty("suspentionUrl", "");
        json.add("inputCondition", c);
        return json;
    }

    private JsonArray stationList(String codeKey, String selectedKey, String selected) {
        JsonArray list = new JsonArray();
        for (String code : data.stations.keySet()) {
            JsonObject item = new JsonObject();
            item.addProperty(codeKey, code);
            item.addProperty(selectedKey, code.equals(selected) ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    private static JsonArray countList(String key, String selectedKey, int selected) {
        JsonArray list = new JsonArray();
        for (int i = 0; i <= 9; i++) {
            JsonObject item = new JsonObject();
            item.addProperty(key, i);
            item.addProperty(selectedKey, i == selected ? 1 : 0);
            list.add(item);
        }
        return list;
    }

    /** Checks the conditions common to both searches; null when they hold. */
    private JsonObject checkSearch(Req r, Search search) {
        if (!data.stations.containsKey(search.dep) || !data.stations.containsKey(search.arv) || search.dep.equals(search.arv)) {
            return error(r, "WMUR0303E");
        }
        if (search.adults + search.children < 1 || search.adults + search.children > 9) return error(r, "WMUR0304E");
        LocalDate date;
        try {
            date = LocalDate.parse(search.date, YMD);
        } catch (RuntimeException e) {
            return error(r, "WMUR0305E");
        }
        if (date.isBefore(today()) || date.isAfter(today().plusDays(data.rules.advanceDays))) return error(r, "WMUR0305E");
        return null;
    }

    private boolean isPreOrder(Search search) {
        return LocalDate.parse(search.date, YMD).isAfter(today().plusDays(data.rules.reservableDays));
    }

    private JsonObject preOrderPage(Req r) {
        JsonObject json = page(r, flowPage(r, "RSWP200A814", "RSWP240A814"));
        JsonObject info = new JsonObject();
        info.addProperty("advanceRegistrationInfoMessage", "MSG0001");
        json.add("advanceRegistrationConfirmInfo", info);
        return json;
    }

    private JsonObject timeSearch(Req r) {
        Search search = new Search();
        search.date = r.f("boardingYear") + pad(r.f("boardingMonth")) + pad(r.f("boardingDay"));
        search.time = pad(r.f("departureHour")) + pad(r.f("departureMinute"));
        search.byArrival = "2".equals(r.f("timeSearchType"));
        search.dep = r.f("departureStationCode");
        search.arv = r.f("arrivalStationCode");
        search.adults = r.count("adultCount", 1);
        search.children = r.count("childCount", 0);
        JsonObject fault = checkSearch(r, search);
        if (fault != null) return fault;
        search.results = data.timetable.stream().filter(t -> t.serves(search.dep, search.arv))
                .sorted(Comparator.comparing((Train t) -> t.stops.get(search.dep)))
                .collect(Collectors.toList());
        int first = 0;
        while (first < search.results.size() && (search.byArrival
                ? search.results.get(first).stops.get(search.arv).compareTo(search.time) <= 0
                : search.results.get(first).stops.get(search.dep).compareTo(search.time) < 0)) {
            first++;
        }
        search.offset = search.byArrival ? Math.max(0, first - LIST_SIZE) : first;
        search.early = !r.f("discountType").isEmpty() && !"0".equals(r.f("discountType"));
        r.s.search = search;
        r.s.selected = null;
        r.s.changeFlow = r.family().equals("RSWP240");
        if ("3".equals(r.f("seatType"))) return nonReservedHold(r);
        return isPreOrder(search) ? preOrderPage(r) : trainList(r);
    }

    /** A non-reserved search (seat type "3"): the ticket for the day's stretch, held on the first train from the time searched. */
    private JsonObject nonReservedHold(Req r) {
        Search search = r.s.search;
        if (search.offset >= search.results.size()) return error(r, "WMUR0301E");
        r.s.selected = search.results.get(search.offset);
        if (!search.nonReserved) {
            search.nonReserved = true;
            JsonObject conflict = conflictOrProducts(r);
            if (conflict.get("pageId").getAsString().endsWith("A813")) return conflict;
        }
        return hold(r, "3");
    }

    private static String pad(String value) {
        return value.length() == 1 ? "0" + value : value;
    }

    private JsonObject numberSearch(Req r) {
        Search search = new Search();
        search.date = r.f("boardingDate").replace("/", "");
        search.dep = r.f("stationCode1");
        search.arv = r.f("arrivalStationCode");
        search.adults = r.count("adultCount", 1);
        search.children = r.count("childCount", 0);
        JsonObject fault = checkSearch(r, search);
        if (fault != null) return fault;
        Train train = data.timetable.stream()
                .filter(t -> t.code.equals(r.f("trainCode1")) && String.valueOf(t.number).equals(r.f("trainNumber1").replaceFirst("^0+", "")))
                .filter(t -> t.serves(search.dep, search.arv)).findFirst().orElse(null);
        if (train == null) return error(r, "WMUR0301E");
        search.results = List.of(train);
        search.time = train.stops.get(search.dep);
        search.early = "1".equals(r.f("etokuFlag"));
        search.roundTrip = "2".equals(r.f("roundTripType"));
        r.s.search = search;
        r.s.selected = train;
        r.s.changeFlow = r.family().equals("RSWP240");
        return isPreOrder(search) ? preOrderPage(r) : conflictOrProducts(r);
    }

    private JsonObject moveList(Req r, int by) {
        Search search = r.s.search;
        if (search == null) return error(r, "WMUR0302E");
        int offset = search.offset + by;
        if (offset < 0 || offset >= Math.max(1, search.results.size())) return error(r, "WMUR0306E");
        search.offset = offset;
        return trainList(r);
    }

    private JsonObject trainList(Req r) {
        Search search = r.s.search;
        JsonObject json = page(r, flowPage(r, "RSWP200A103", "RSWP240A203"));
        List<Train> window = search.results.subList(Math.min(search.offset, search.results.size()),
                Math.min(search.offset + LIST_SIZE, search.results.size()));
        json.add("inquireTransactionResult", inquiry(search, window, search.offset > 0,
                search.offset + LIST_SIZE < search.results.size()));
        return json;
    }

    private JsonObject inquiry(Search search, List<Train> trains, boolean before, boolean after) {
        JsonObject result = new JsonObject();
        JsonObject condition = new JsonObject();
        condition.addProperty("Y02_0_0_6", search.date);
        condition.addProperty("Y02_0_0_7", search.time);
        condition.addProperty("Y02_0_0_8", search.byArrival ? 1 : 0);
        condition.addProperty("Y02_0_0_9", search.dep);
        condition.addProperty("Y02_0_0_10", search.arv);
        condition.addProperty("Y02_0_0_11", search.adults);
        condition.addProperty("Y02_0_0_12", search.children);
        result.add("Y02_0_0", condition);
        result.addProperty("Y02_0_1", trains.size());
        JsonArray rows = new JsonArray();
        for (Train t : trains) rows.add(row(search, t));
        result.add("Y02_0_2", rows);
        for (int key : new int[] {3, 6, 8, 9, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 23, 25}) {
            result.addProperty("Y02_0_" + key, "");
        }
        result.addProperty("Y02_0_4", after ? 1 : 0);
        result.addProperty("Y02_0_5", before ? 1 : 0);
        result.addProperty("Y02_0_7", 0);
        result.addProperty("Y02_0_21", suspensionUrl == null ? 0 : 1);
        if (suspensionUrl != null) result.addProperty("Y02_0_22", suspensionUrl);
        result.addProperty("Y02_0_24", 0);
        return result;
    }

    /** One row of the list: a one-leg train, its times and how many seats are left. */
    private JsonObject row(Search search, Train t) {
        JsonObject row = new JsonObject();
        int passengers = search.adults + search.children;
        row.addProperty("Y02_0_2_0", 1);
        row.addProperty("Y02_0_2_1", search.dep);
        row.addProperty("Y02_0_2_2", search.arv);
        row.addProperty("Y02_0_2_47", t.first());
        row.addProperty("Y02_0_2_48", t.last());
        row.addProperty("Y02_0_2_3", t.code);
        row.addProperty("Y02_0_2_4", t.number);
        row.addProperty("Y02_0_2_5", 0);
        row.addProperty("Y02_0_2_6", t.stops.get(search.dep));
        row.addProperty("Y02_0_2_7", t.stops.get(search.arv));
        row.addProperty("Y02_0_2_8", t.formation);
        row.addProperty("Y02_0_2_49", vacantSeats(search.date, t.number, "1") >= passengers ? "有" : "無");
        row.addProperty("Y02_0_2_50", vacantSeats(search.date, t.number, "2") >= passengers ? "有" : "無");
        row.addProperty("Y02_0_2_51", 0);
        row.addProperty("Y02_0_2_73", 0);
        row.add("Y02_0_2_74", new JsonArray());
        row.add("Y02_0_2_76", new JsonArray());
        for (int key : new int[] {10, 11, 52, 53, 12, 15, 16, 19, 20, 57, 58, 21, 24, 25}) {
            row.addProperty("Y02_0_2_" + key, "");
        }
        row.add("Y02_0_2_78", new JsonArray());
        row.add("Y02_0_2_80", new JsonArray());
        row.add("Y02_0_2_82", new JsonArray());
        row.add("Y02_0_2_84", new JsonArray());
        row.addProperty("Y02_0_2_28", 0);
        boolean passed = search.date.equals(today().format(YMD))
                && t.stops.get(search.dep).compareTo(LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("HHmm"))) < 0;
        row.addProperty("Y02_0_2_31", passed ? 1 : 0);
        return row;
    }

    private JsonObject selectTrain(Req r) {
        Search search = r.s.search;
        int index = r.count("selectedIndex", -1);
        if (search == null || index < 0 || search.offset + index >= search.results.size()) return error(r, "WMUR0302E");
        r.s.selected = search.results.get(search.offset + index);
        return conflictOrProducts(r);
    }

    /** A reservation of the member's that the chosen train overlaps, else the product page. */
    private JsonObject conflictOrProducts(Req r) {
        Search search = r.s.search;
        Train t = r.s.selected;
        String depTime = t.stops.get(search.dep);
        String arvTime = t.stops.get(search.arv);
        Reservation clash = memberReservations(r.s.member).stream()
                .filter(x -> !(changeFlow(r) && x == r.s.current) && x.date.equals(search.date))
                .filter(x -> x.train.stops.get(x.dep).compareTo(arvTime) < 0 && depTime.compareTo(x.train.stops.get(x.arv)) < 0)
                .findFirst().orElse(null);
        if (clash == null) return productPage(r);
        JsonObject json = page(r, flowPage(r, "RSWP200A813", "RSWP240A813"));
        JsonObject check = new JsonObject();
        check.addProperty("reservedDuplexFlg", 1);
        JsonObject info = new JsonObject();
        info.addProperty("goDepTime1", clash.train.stops.get(clash.dep));
        info.addProperty("reservedDuplexStr", "MSG0001");
        info.addProperty("reservedNo", clash.number);
        info.addProperty("goDate", clash.date);
        info.addProperty("goDepSt1", clash.dep);
        info.addProperty("goArvSt1", clash.arv);
        info.addProperty("ticketCd", clash.ticketCd);
        info.addProperty("otherDuplexNum", 0);
        check.add("reservedDuplexInfo", info);
        check.addProperty("roundTripDuplexFlg", 0);
        json.add("duplexCheckResult", check);
        json.add("productInformation", products(r));
        return json;
    }

    private List<Product> productsFor(Search search) {
        long ahead = ChronoUnit.DAYS.between(today(), LocalDate.parse(search.date, YMD));
        return data.rules.products.stream().filter(p -> ahead >= p.minDaysAhead).collect(Collectors.toList());
    }

    /** Adult fare of one seat of {@code equipmentCode} on the searched stretch. */
    private int fare(Product p, Search search, String equipmentCode) {
        int km = Math.abs(data.stations.get(search.arv).km - data.stations.get(search.dep).km);
        int fare = p.baseFare + p.perKm * km + ("1".equals(equipmentCode) ? p.greenPerKm * km : 0)
                - ("3".equals(equipmentCode) ? p.nonReservedDiscount : 0);
        return fare / 10 * 10;
    }

    private static int childFare(int adultFare) {
        return adultFare / 2 / 10 * 10;
    }

    private JsonObject productPage(Req r) {
        if (r.s.search == null || r.s.selected == null) return error(r, "WMUR0302E");
        releaseHold(r.s);
        JsonObject json = page(r, flowPage(r, "RSWP200A104", "RSWP240A204"));
        json.add("productInformation", products(r));
        json.add("inquireTransactionResult", inquiry(r.s.search, List.of(r.s.selected), false, false));
        return json;
    }

    private JsonObject products(Req r) {
        Search search = r.s.search;
        Train t = r.s.selected;
        int passengers = search.adults + search.children;
        JsonObject info = new JsonObject();
        JsonArray tickets = new JsonArray();
        for (Product p : productsFor(search)) {
            tickets.add(ticket(p.ticketCd, "1" + p.ticketCd + ",2", vacantSeats(search.date, t.number, "2") >= passengers,
                    fare(p, search, "2"), "2" + p.ticketCd + ",1", vacantSeats(search.date, t.number, "1") >= passengers,
                    fare(p, search, "1")));
            if (p.nonReservedDiscount > 0) {
                tickets.add(ticket(p.ticketCd, "3" + p.ticketCd + ",3", true, fare(p, search, "3"), "", false, 0));
            }
        }
        info.add("ticketInfoList", tickets);
        JsonObject smoking = new JsonObject();
        smoking.addProperty("smokingClassText", "MSG0001");
        info.add("smokingClassList", array(smoking));
        info.addProperty("selectedSmokingClass", 1);
        JsonArray positions = new JsonArray();
        for (ReservationData.SeatPosition position : data.rules.seatPositions) {
            JsonObject item = new JsonObject();
            item.addProperty("seatPositionCode", position.code);
            item.addProperty("seatPositionText", position.text);
            item.addProperty("seatPositionSelectedFlg", positions.size() == 0 ? 1 : 0);
            positions.add(item);
        }
        info.add("seatPositionList", positions);
        info.addProperty("seatSeparateDisplayFlg", passengers > 1 ? 1 : 0);
        info.addProperty("seatSeparateFlg", 0);
        info.addProperty("inquireTime", LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("HHmm")));
        info.addProperty("baggageCheck", "");
        info.addProperty("kodamaTubameFreeFlg", 0);
        info.addProperty("seatTableBtnDispFlg", 1);
        info.addProperty("smokeRoomDiscontinueFlg", 1);
        return info;
    }

    private static JsonObject ticket(String cd, String local, boolean localFree, int localFare, String green,
                                     boolean greenFree, int greenFare) {
        JsonObject item = new JsonObject();
        item.addProperty("ticketCd", cd);
        item.addProperty("localSelectValue", local);
        item.addProperty("localStatus", localFree ? "有" : "無");
        item.addProperty("localFare", localFare);
        item.addProperty("localGradeDownFlg", 0);
        item.addProperty("greenSelectValue", green);
        item.addProperty("greenStatus", green.isEmpty() ? "" : greenFree ? "有" : "無");
        if (!green.isEmpty()) item.addProperty("greenFare", greenFare);
        item.addProperty("greenGradeDownFlg", 0);
        item.addProperty("travelFlg", 0);
        item.addProperty("smokingClass", 0);
        return item;
    }

    //============================================================
    // Holds, confirmation, completion; change and refund (RSWP200/240, RSWP230, RSWP250)
    //============================================================

    private void reservationRoutes() {
        for (String key : List.of("*AIDA010", "RSWP240AIDA019")) {
            on(key, r -> hold(r, "2"));
        }
        for (String key : List.of("RSWP200A104 RSWP200AIDA009", "RSWP240AIDA018")) {
            on(key, r -> hold(r, "1"));
        }
        // The seat map of the product's class (the product page's seat actions), another car of it, the seats chosen on it
        for (String key : List.of("*AIDA051", "RSWP240AIDA071")) {
            on(key, r -> seatMap(r, firstCar(r.f("equipmentCode").isEmpty() ? "2" : r.f("equipmentCode"))));
        }
        for (String key : List.of("RSWP200A104 RSWP200AIDA050", "RSWP240AIDA070")) {
            on(key, r -> seatMap(r, firstCar("1")));
        }
        on("*AIDA061", r -> seatMap(r, car(r.count("carNumber", 0))));
        on("*AIDA060", this::holdChosen);
        on("*AIDA814", r -> hold(r, "3"));
        // The non-reserved confirm page's seat selection (NonReservedSeatConfirmScreen.buildConfirmAction): a reserved seat after all
        on("RSWP200A808 RSWP200AIDA054", r -> hold(r, "2"));
        on("RSWP240A808 RSWP240AIDA074", r -> hold(r, "2"));
        on("RSWP200A100 RSWP200AIDA221", r -> r.s.outward == null ? error(r, "WMUR0302E") : searchInput(r, "RSWP200A101", null));
        for (String key : List.of("*AIDA219", "*AIDA220", "*AIDA221", "RSWP240A100 RSWP240AIDA231")) {
            on(key, r -> r.s.hold != null ? confirmPage(r) : startChange(r));
        }
        for (String key : List.of("RSWP240AIDA228", "RSWP240AIDA229", "RSWP240AIDA230",
                "RSWP230A101 RSWP230AIDA011", "RSWP230A101 RSWP230AIDA012")) {
            on(key, this::startChange);
        }
        on("RSWP230A101 RSWP230AIDA010", this::changeHolding);
        // A reservation booked with a discount product asks first how its change goes on: the special-discount page
        // (A815 from the detail, A816 from the change's hold page); its choice, or going on with the hold
        on("RSWP230A101 RSWP230AIDA011", r -> discounted(r.s.current) ? specialDiscount(r, "RSWP240A815") : startChange(r));
        for (String key : List.of("RSWP240AIDA228", "RSWP240AIDA229", "RSWP240AIDA230")) {
            on(key, r -> discounted(r.s.current) ? specialDiscount(r, "RSWP240A816") : startChange(r));
        }
        on("RSWP240A815 RSWP240AIDA831", this::specialDiscountChange);
        on("RSWP240A816 RSWP240AIDA841", this::specialDiscountChange);
        on("RSWP240A815 RSWP240AIDA832", this::changeHolding);
        on("RSWP240A816 RSWP240AIDA842", this::changeHolding);
        on("RSWP200A105 RSWP200AIDA931", this::complete);
        on("RSWP240A205 RSWP240AIDA931", this::complete);
        for (String key : List.of("*AIDA018", "*AIDA020", "*AIDA032", "*AIDA034")) {
            on(key, this::registerToken);
        }
        on("RSWP230A101 RSWP230AIDA049", r -> refundPage(r, r.s.current != null && refundWays(r.s.current).size() > 1 ? "RSWP250A104" : "RSWP250A101"));
        on("RSWP230A103 RSWP230AIDA049", r -> refundPage(r, "RSWP250A101"));
        on("RSWP250A101 RSWP250AIDA101", r -> refundPage(r, "RSWP250A102"));
        on("RSWP250A102 RSWP250AIDA102", this::refundAll);
        on("RSWP250A101 RSWP250AIDA110", r -> refundPage(r, "RSWP250A110"));
        on("RSWP250A110 RSWP250AIDA111", this::choosePartRefund);
        on("RSWP250A111 RSWP250AIDA112", this::refundPart);
    }

    /** Holds seats of {@code equipmentCode} on the chosen train ("3": non-reserved, no seats). */
    private JsonObject hold(Req r, String equipmentCode) {
        Search search = r.s.search;
        if (search == null || r.s.selected == null) return error(r, "WMUR0302E");
        if ("0".equals(r.f("reservedSeatSelected")) && !"3".equals(equipmentCode)) {
            JsonObject json = page(r, flowPage(r, "RSWP200A808", "RSWP240A808"));
            JsonObject warning = new JsonObject();
            warning.addProperty("freeSeatWarningFlg", 1);
            warning.addProperty("freeSeatWarningMsg", "MSG0001");
            json.add("freeSeatWarning", warning);
            return json;
        }
        // The class of the product chosen on the product page (its value's equipment code)
        if (r.page.matches("RSWP2[04]0A[12]04") && !r.f("equipmentCode").isEmpty()) equipmentCode = r.f("equipmentCode");
        releaseHold(r.s);
        Reservation hold = new Reservation(null, r.s.member.loginId);
        hold.date = search.date;
        hold.train = r.s.selected;
        hold.dep = search.dep;
        hold.arv = search.arv;
        hold.equipmentCode = equipmentCode;
        hold.adults = search.adults;
        hold.children = search.children;
        List<Product> products = productsFor(search);
        Product product = products.get(search.early ? products.size() - 1 : 0);
        hold.ticketCd = product.ticketCd;
        hold.adultFare = fare(product, search, equipmentCode);
        hold.childFare = childFare(hold.adultFare);
        if (!"3".equals(equipmentCode)) {
            String columns = data.rules.seatPositions.stream().filter(p -> p.code.equals(r.f("seatPosition")))
                    .map(p -> p.columns).findFirst().orElse("ABCDE");
            List<String> seats = freeSeats(hold.date, hold.train.number, equipmentCode, columns);
            if (seats.size() < hold.passengers()) seats = freeSeats(hold.date, hold.train.number, equipmentCode, "ABCDE");
            if (r.f.containsKey("seatCondition")) seats = chosenSeats(r, seats);
            if (seats.size() < hold.passengers()) return noVacancy(r);
            hold.seats = new ArrayList<>(seats.subList(0, hold.passengers()));
            taken.computeIfAbsent(hold.date + "/" + hold.train.number, k -> new HashSet<>()).addAll(hold.seats);
        }
        hold.status = isPreOrder(search) ? "preorder" : "reserved";
        r.s.hold = hold;
        return search.roundTrip ? outwardHeld(r) : confirmPage(r);
    }

    /** A round trip's outward way is held (page A100, way flag 2) while the member searches its return. */
    private JsonObject outwardHeld(Req r) {
        if (r.s.outward != null) {
            taken.getOrDefault(r.s.outward.date + "/" + r.s.outward.train.number, new HashSet<>()).removeAll(r.s.outward.seats);
        }
        r.s.outward = r.s.hold;
        r.s.hold = null;
        JsonObject json = page(r, "RSWP200A100");
        JsonObject total = totals(List.of(reservedInfo(r.s.outward, 2)), prices(r.s.outward, 1, null), null);
        total.addProperty("roundTripCautionMessage", "MSG0001");
        total.addProperty("nextBtnDispFlg", 0);
        json.add("totalInformation", total);
        return json;
    }

    /** A round trip's confirm or complete page: the outward way (flag 1, wayType 1) and the return (flag 3, wayType 2). */
    private JsonObject roundTripPage(Req r, String pageId, Reservation out, Reservation back) {
        JsonObject json = page(r, pageId);
        JsonObject prices = prices(out, 1, null);
        JsonObject second = prices(back, 2, null);
        prices.getAsJsonArray("priceList").addAll(second.getAsJsonArray("priceList"));
        for (String key : List.of("totalFare", "totalAdultFare", "totalChildFare")) {
            prices.addProperty(key, prices.get(key).getAsInt() + second.get(key).getAsInt());
        }
        JsonObject total = totals(List.of(reservedInfo(out, 1), reservedInfo(back, 3)), prices, null);
        total.addProperty("receiptAmount", out.fare() + back.fare());
        json.add("totalInformation", total);
        return json;
    }

    /** Books a round trip's held outward way beside its return (null when none is held). */
    private Reservation bookOutward(Req r) {
        Reservation held = r.s.outward;
        if (held == null) return null;
        Reservation x = new Reservation(String.valueOf(nextNumber++), held.memberId);
        x.date = held.date;
        x.train = held.train;
        x.dep = held.dep;
        x.arv = held.arv;
        x.equipmentCode = held.equipmentCode;
        x.ticketCd = held.ticketCd;
        x.adults = held.adults;
        x.children = held.children;
        x.adultFare = held.adultFare;
        x.childFare = held.childFare;
        x.seats = held.seats;
        x.status = held.status;
        for (int i = 0; i < x.passengers(); i++) x.icCards.add("");
        reservations.put(x.number, x);
        r.s.member.purchases.add(new Purchase(x.number, LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                route(x), x.fare()));
        r.s.outward = null;
        return x;
    }

    /** A reservation's route as its purchase is described: "東京 → 新大阪". */
    private String route(Reservation x) {
        return data.stations.get(x.dep).name + " → " + data.stations.get(x.arv).name;
    }

    /** No seats left for the passengers: the no-vacancy page (A809), its message on the product information. */
    private JsonObject noVacancy(Req r) {
        JsonObject json = page(r, flowPage(r, "RSWP200A809", "RSWP240A809"));
        JsonObject info = new JsonObject();
        info.addProperty("onHoldMessage", "MSG0001");
        json.add("productInformation", info);
        return json;
    }

    private Car car(int number) {
        return data.rules.cars.stream().filter(c -> c.car == number).findFirst().orElse(null);
    }

    private Car firstCar(String equipmentCode) {
        return data.rules.cars.stream().filter(c -> c.equipmentCode.equals(equipmentCode)).findFirst().orElse(null);
    }

    /** The seat map (A106, change A206) of one car of the chosen train: its rows, seat numbers "1A", free or not. */
    private JsonObject seatMap(Req r, Car car) {
        if (r.s.search == null || r.s.selected == null || car == null || car.rows == 0) return error(r, "WMUR0302E");
        Set<String> free = new HashSet<>(freeSeats(r.s.search.date, r.s.selected.number, car.equipmentCode, "ABCDE"));
        JsonObject info = new JsonObject();
        info.addProperty("carNumber", String.valueOf(car.car));
        JsonArray cars = new JsonArray();
        data.rules.cars.stream().filter(c -> c.equipmentCode.equals(car.equipmentCode)).forEach(c -> cars.add(String.valueOf(c.car)));
        info.add("carNumberList", cars);
        JsonArray rows = new JsonArray();
        for (int row = 1; row <= car.rows; row++) {
            JsonArray seats = new JsonArray();
            for (char column : car.columns.toCharArray()) {
                JsonObject seat = new JsonObject();
                seat.addProperty("seatNumber", row + "" + column);
                seat.addProperty("seatKind", "1");
                seat.addProperty("vacantFlg", free.contains(String.format("%02d%02d%c", car.car, row, column)) ? 1 : 0);
                seats.add(seat);
            }
            JsonObject line = new JsonObject();
            line.add("seatList", seats);
            rows.add(line);
        }
        info.add("rowList", rows);
        info.addProperty("twoThreeLayoutFlg", car.columns.length() == 5 ? 1 : 0);
        JsonObject json = page(r, flowPage(r, "RSWP200A106", "RSWP240A206"));
        json.add("seatMapInfo", info);
        return json;
    }

    /** Holds the seats chosen on the seat map (seatCondition: the car and a seat number "1A" a passenger). */
    private JsonObject holdChosen(Req r) {
        Car car = car(JsonParser.parseString(r.f("seatCondition")).getAsJsonObject().get("carNumber").getAsInt());
        return car == null ? error(r, "WMUR0302E") : hold(r, car.equipmentCode);
    }

    /** Of the {@code free} seats, those chosen on the seat map; fewer than asked when one is gone. */
    private List<String> chosenSeats(Req r, List<String> free) {
        JsonObject condition = JsonParser.parseString(r.f("seatCondition")).getAsJsonObject();
        int car = condition.get("carNumber").getAsInt();
        List<String> chosen = new ArrayList<>();
        for (JsonElement number : condition.getAsJsonArray("seatNumbers")) {
            String n = number.getAsString();
            String seat = String.format("%02d%02d%s", car, Integer.parseInt(n.substring(0, n.length() - 1)), n.substring(n.length() - 1));
            if (free.contains(seat)) chosen.add(seat);
        }
        return chosen;
    }

    private List<String> freeSeats(String date, int train, String equipmentCode, String columns) {
        Set<String> used = taken.getOrDefault(date + "/" + train, Set.of());
        List<String> seats = new ArrayList<>();
        for (Car car : data.rules.cars) {
            if (!car.equipmentCode.equals(equipmentCode)) continue;
            for (int row = 1; row <= car.rows; row++) {
                for (char column : car.columns.toCharArray()) {
                    String seat = String.format("%02d%02d%c", car.car, row, column);
                    if (columns.indexOf(column) >= 0 && !used.contains(seat)) seats.add(seat);
                }
            }
        }
        return seats;
    }

    private void releaseHold(Session s) {
        if (s.hold != null) {
            taken.getOrDefault(s.hold.date + "/" + s.hold.train.number, new HashSet<>()).removeAll(s.hold.seats);
            s.hold = null;
        }
    }

    /** The confirmation page of a hold; in the change flow, beside the reservation it replaces. */
    private JsonObject confirmPage(Req r) {
        Reservation hold = r.s.hold;
        boolean change = changeFlow(r) && r.s.current != null;
        if (!change && r.s.outward != null) return roundTripPage(r, "RSWP200A105", r.s.outward, hold);
        JsonObject json = page(r, change ? "RSWP240A205" : "RSWP200A105");
        JsonObject total = totals(List.of(reservedInfo(hold, change ? 2 : 1)), prices(hold, 1, null),
                change ? prices(r.s.current, 1, 0) : null);
        total.addProperty("receiptAmount", change ? hold.fare() - r.s.current.fare() : hold.fare());
        json.add("totalInformation", total);
        return json;
    }

    /** The change flow's hold page: the reservation being changed (flag 2) and its prices. */
    private JsonObject changeHolding(Req r) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        r.s.changeFlow = true;
        JsonObject json = page(r, "RSWP240A100");
        JsonObject total = totals(List.of(reservedInfo(x, 2)), prices(x, 1, null), prices(x, 1, 0));
        total.addProperty("nextBtnDispFlg", 1);
        json.add("totalInformation", total);
        return json;
    }

    private JsonObject startChange(Req r) {
        if (r.s.current == null) return error(r, "WMUR0201E");
        return searchInput(r, "RSWP240A201", r.s.current);
    }

    /** The product of a reservation: a discount one asks its day to be some days ahead (products.json's minDaysAhead). */
    private Product product(Reservation x) {
        return data.rules.products.stream().filter(p -> p.ticketCd.equals(x.ticketCd)).findFirst().orElse(null);
    }

    private boolean discounted(Reservation x) {
        return x != null && product(x) != null && product(x).minDaysAhead > 0;
    }

    /** The discount can be taken over while the reservation's day is still as far ahead as its product asks. */
    private boolean keepsDiscount(Reservation x) {
        return ChronoUnit.DAYS.between(today(), LocalDate.parse(x.date, YMD)) >= product(x).minDaysAhead;
    }

    /** The special-discount page: the ways the change of a discount reservation may go on. */
    private JsonObject specialDiscount(Req r, String pageId) {
        JsonObject json = page(r, pageId);
        JsonObject info = new JsonObject();
        info.addProperty("specialDiscountMessage", "MSG0001");
        info.addProperty("specialDiscountDisplayFlg", keepsDiscount(r.s.current) ? 1 : 0);
        info.addProperty("seatChangeDisplayFlg", 1);
        info.addProperty("trainChangeDisplayFlg", 1);
        info.addProperty("generalChangeDisplayFlg", 1);
        info.add("equipmentDisplayList", new JsonArray());
        json.add("specialDiscountInfo", info);
        return json;
    }

    /**
     * The way chosen on the special-discount page (specialDiscountChangeType): a seat change ("1") or the discount
     * taken over ("4") stays on the reservation's train and day, its product page, the discount held while it can be;
     * another train ("2") or a normal change ("3") searches anew.
     */
    private JsonObject specialDiscountChange(Req r) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        String type = r.f("specialDiscountChangeType");
        if (!"1".equals(type) && !"4".equals(type)) return startChange(r);
        Search search = new Search();
        search.date = x.date;
        search.time = x.train.stops.get(x.dep);
        search.dep = x.dep;
        search.arv = x.arv;
        search.adults = x.adults;
        search.children = x.children;
        search.results = List.of(x.train);
        search.early = keepsDiscount(x);
        r.s.search = search;
        r.s.selected = x.train;
        r.s.changeFlow = true;
        return productPage(r);
    }

    /** Books the hold: the card's security code is checked; a change replaces the old seats. */
    private JsonObject complete(Req r) {
        Reservation hold = r.s.hold;
        Member m = r.s.member;
        if (hold == null) return error(r, "WMUR0302E");
        if (m.card == null) return error(r, "WMUR0882E");
        if (!m.card.securityCode.equals(r.f("securityCode"))) return error(r, "WMUR0702E");
        boolean change = changeFlow(r) && r.s.current != null;
        Reservation outward = change ? null : bookOutward(r);
        Reservation x = change ? r.s.current : new Reservation(String.valueOf(nextNumber++), m.loginId);
        int before = change ? x.fare() : 0;
        // The change's completion page shows the replaced reservation's prices beside the new ones.
        JsonObject old = change ? prices(x, 1, 0) : null;
        if (change) {
            taken.getOrDefault(x.date + "/" + x.train.number, new HashSet<>()).removeAll(x.seats);
        }
        x.date = hold.date;
        x.train = hold.train;
        x.dep = hold.dep;
        x.arv = hold.arv;
        x.equipmentCode = hold.equipmentCode;
        x.ticketCd = hold.ticketCd;
        x.adults = hold.adults;
        x.children = hold.children;
        x.adultFare = hold.adultFare;
        x.childFare = hold.childFare;
        x.seats = hold.seats;
        x.status = hold.status;
        x.icCards = new ArrayList<>();
        for (int i = 0; i < x.passengers(); i++) x.icCards.add("");
        reservations.put(x.number, x);
        r.s.hold = null;
        int amount = x.fare() - before;
        m.purchases.add(new Purchase(x.number, LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                change ? "change" : route(x), amount));
        JsonObject json = page(r, change ? "RSWP240A210" : "RSWP200A109");
        JsonObject total = totals(List.of(reservedInfo(x, change ? 2 : 1)), prices(x, 1, null), old);
        total.add("reservedCompleteInfoList", completeInfo(x));
        total.addProperty("receiptAmount", amount);
        total.addProperty("rideICBtnDispFlg", 1);
        json.add("totalInformation", total);
        if (outward != null) {
            linkRoundTrip(outward, x);
            json = roundTripPage(r, "RSWP200A109", outward, x);
            JsonObject info = completeInfo(outward);
            info.addProperty("_2ndReservedNum", x.number);
            json.getAsJsonObject("totalInformation").add("reservedCompleteInfoList", info);
        }
        r.s.current = x;
        r.s.changeFlow = false;
        return json;
    }

    private JsonObject registerToken(Req r) {
        if (r.f("token").isEmpty() || r.s.member == null) return error(r, "WMUR0901E");
        deviceTokens.computeIfAbsent(r.s.member.loginId, k -> new ArrayList<>()).add(r.f("token"));
        return r.s.history.isEmpty() ? menu(r) : r.s.history.pop().deepCopy();
    }

    /** The refund pages of the opened reservation: its price, the fee and what comes back. */
    private JsonObject refundPage(Req r, String pageId) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        int fee = data.rules.refundFeePerTicket * x.passengers();
        JsonObject json = page(r, pageId);
        JsonObject total = totals(List.of(reservedInfo(x, 1)), null, prices(x, 1, fee));
        total.addProperty("cancelFee", fee);
        total.addProperty("receiptAmount", -(x.fare() - fee));
        json.add("totalInformation", total);
        if (refundWays(x).size() > 1) json.add("totalInformation", roundTripRefundTotals(refundWays(x)));
        json.add("kosatsuInfoList", kosatsu(x));
        return json;
    }

    /** The ways a refund of {@code x} takes: both ways of a round trip, outward first; else {@code x} alone. */
    private List<Reservation> refundWays(Reservation x) {
        Reservation other = x.roundTrip == null ? null : reservations.get(x.roundTrip);
        if (other == null || "refunded".equals(other.status)) return List.of(x);
        boolean first = (x.date + x.train.stops.get(x.dep)).compareTo(other.date + other.train.stops.get(other.dep)) <= 0;
        return first ? List.of(x, other) : List.of(other, x);
    }

    /** A round trip's refund totals: both ways (flags 1 and 3), their prices with each way's fee, and the caution. */
    private JsonObject roundTripRefundTotals(List<Reservation> ways) {
        int fee = 0;
        int back = 0;
        JsonObject old = null;
        for (Reservation x : ways) {
            int wayFee = data.rules.refundFeePerTicket * x.passengers();
            JsonObject price = prices(x, old == null ? 1 : 2, wayFee);
            if (old == null) {
                old = price;
            } else {
                old.getAsJsonArray("priceList").addAll(price.getAsJsonArray("priceList"));
                for (String key : List.of("totalFare", "totalAdultFare", "totalChildFare")) {
                    old.addProperty(key, old.get(key).getAsInt() + price.get(key).getAsInt());
                }
            }
            fee += wayFee;
            back += x.fare() - wayFee;
        }
        JsonObject total = totals(List.of(reservedInfo(ways.get(0), 1), reservedInfo(ways.get(1), 3)), null, old);
        total.addProperty("cancelFee", fee);
        total.addProperty("receiptAmount", -back);
        total.addProperty("roundTripCautionMessage", "MSG0001");
        return total;
    }

    /** Refunds both ways of a round trip, as the round-trip confirm said: their seats free again. */
    private JsonObject refundRoundTrip(Req r, List<Reservation> ways) {
        JsonObject total = roundTripRefundTotals(ways);
        for (Reservation x : ways) {
            taken.getOrDefault(x.date + "/" + x.train.number, new HashSet<>()).removeAll(x.seats);
            x.status = "refunded";
            r.s.member.purchases.add(new Purchase(x.number, LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                    "refund", -(x.fare() - data.rules.refundFeePerTicket * x.passengers())));
        }
        JsonObject json = page(r, "RSWP250A103");
        json.add("totalInformation", total);
        return json;
    }

    private JsonObject refundAll(Req r) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        if (refundWays(x).size() > 1) return refundRoundTrip(r, refundWays(x));
        int fee = data.rules.refundFeePerTicket * x.passengers();
        int back = x.fare() - fee;
        taken.getOrDefault(x.date + "/" + x.train.number, new HashSet<>()).removeAll(x.seats);
        x.status = "refunded";
        r.s.member.purchases.add(new Purchase(x.number, LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                "refund", -back));
        JsonObject json = page(r, "RSWP250A103");
        JsonObject total = totals(List.of(reservedInfo(x, 1)), null, prices(x, 1, fee));
        total.addProperty("cancelFee", fee);
        total.addProperty("receiptAmount", -back);
        json.add("totalInformation", total);
        return json;
    }

    /**
     * The tickets to refund: a JSON list of ticket indexes (adults first) or seat codes, or of the
     * app's refund entries: the seat number, or without one (a non-reserved seat) whether a child.
     */
    private JsonObject choosePartRefund(Req r) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        List<Integer> chosen = new ArrayList<>();
        for (JsonElement item : JsonParser.parseString(r.f("refundList").isEmpty() ? "[]" : r.f("refundList")).getAsJsonArray()) {
            JsonObject entry = item.isJsonObject() ? item.getAsJsonObject() : null;
            String value = entry == null ? item.getAsString() : entry.has("seatNumber") ? entry.get("seatNumber").getAsString() : "";
            int index = x.seats.indexOf(value);
            if (index < 0 && value.matches("\\d+")) index = Integer.parseInt(value);
            if (entry != null && value.isEmpty()) index = nextPassenger(x, chosen, entry.has("isChild") && entry.get("isChild").getAsBoolean());
            if (index < 0 || index >= x.passengers() || chosen.contains(index)) return error(r, "WMUR0205E");
            chosen.add(index);
        }
        if (chosen.isEmpty() || chosen.size() >= x.passengers()) return error(r, "WMUR0205E");
        r.s.pendingEdit = Map.of("refund", chosen.stream().map(String::valueOf).collect(Collectors.joining(",")));
        // The confirmation shows the chosen tickets' fee and what comes back for them.
        int fee = data.rules.refundFeePerTicket * chosen.size();
        int back = chosen.stream().mapToInt(i -> i < x.adults ? x.adultFare : x.childFare).sum() - fee;
        JsonObject json = page(r, "RSWP250A111");
        JsonObject total = totals(List.of(reservedInfo(x, 1)), null, prices(x, 1, fee));
        total.addProperty("cancelFee", fee);
        total.addProperty("receiptAmount", -back);
        json.add("totalInformation", total);
        return json;
    }

    /** The first passenger of the kind (adults first, then children) not chosen yet, else -1. */
    private static int nextPassenger(Reservation x, List<Integer> chosen, boolean child) {
        for (int i = child ? x.adults : 0; i < (child ? x.passengers() : x.adults); i++) {
            if (!chosen.contains(i)) return i;
        }
        return -1;
    }

    /** Refunds the chosen tickets once the member's password is given again. */
    private JsonObject refundPart(Req r) {
        Reservation x = r.s.current;
        Member m = r.s.member;
        if (x == null || r.s.pendingEdit == null || !r.s.pendingEdit.containsKey("refund")) return error(r, "WMUR0205E");
        if (!m.loginId.equals(r.f("loginId")) || !m.password.equals(r.f("password"))) return error(r, "WMUR0101E");
        List<Integer> chosen = new ArrayList<>();
        for (String index : r.s.pendingEdit.get("refund").split(",")) chosen.add(Integer.parseInt(index));
        chosen.sort(Comparator.reverseOrder());
        int back = 0;
        for (int index : chosen) {
            boolean adult = index < x.adults;
            back += (adult ? x.adultFare : x.childFare) - data.rules.refundFeePerTicket;
            if (adult) x.adults--; else x.children--;
            if (index < x.seats.size()) {
                taken.getOrDefault(x.date + "/" + x.train.number, new HashSet<>()).remove(x.seats.get(index));
                x.seats.remove(index);
            }
            if (index < x.icCards.size()) x.icCards.remove(index);
        }
        r.s.pendingEdit = null;
        m.purchases.add(new Purchase(x.number, LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")),
                "refund", -back));
        JsonObject json = page(r, "RSWP250A112");
        JsonObject total = totals(List.of(reservedInfo(x, 1)), prices(x, 1, null), null);
        total.addProperty("cancelFee", data.rules.refundFeePerTicket * chosen.size());
        total.addProperty("receiptAmount", -back);
        json.add("totalInformation", total);
        return json;
    }

    private JsonObject totals(List<JsonObject> reserved, JsonObject priceNew, JsonObject priceOld) {
        JsonObject total = new JsonObject();
        JsonArray list = new JsonArray();
        reserved.forEach(list::add);
        total.add("reservedInfoList", list);
        if (priceNew != null) total.add("priceNewList", priceNew);
        if (priceOld != null) total.add("priceOldList", priceOld);
        total.addProperty("receiptAmount", 0);
        total.addProperty("travelFlg", 0);
        return total;
    }

    /** One reserved train as the confirm and complete pages read it (flag 1 new, 2 changed). */
    private JsonObject reservedInfo(Reservation x, int flag) {
        JsonObject info = new JsonObject();
        info.addProperty("reservedInfoFlg", flag);
        info.addProperty("trainNum", 1);
        info.addProperty("ticketCd", x.ticketCd);
        info.addProperty("changeBtnDisplayFlg", "refunded".equals(x.status) ? 0 : 1);
        info.addProperty("go1stTrainCode", x.train.code);
        info.addProperty("go1stRailstarFlg", 0);
        info.addProperty("go1stDepStCode", x.dep);
        info.addProperty("go1stArvStCode", x.arv);
        info.addProperty("go1stDepTime", x.train.stops.get(x.dep));
        info.addProperty("go1stArvTime", x.train.stops.get(x.arv));
        info.addProperty("go1stTrainNum", String.valueOf(x.train.number));
        info.addProperty("go1stSeatNumCount", x.seats.size());
        JsonArray seats = new JsonArray();
        for (String seat : x.seats) {
            JsonObject item = new JsonObject();
            item.addProperty("goSeatNum", seat);
            item.addProperty("narrowSeatDispFlg", 0);
            seats.add(item);
        }
        info.add("go1stSeatNumList", seats);
        info.addProperty("go1stSmokingClass", "MSG0001");
        info.addProperty("go1stEquipmentClassCode", x.equipmentCode);
        info.addProperty("go1stFormation", x.train.formation);
        for (String leg : List.of("go2nd", "go3rd")) {
            info.addProperty(leg + "DepTime", "");
            info.addProperty(leg + "ArvTime", "");
        }
        return info;
    }

    /** The price list of one way; {@code cancelFee} non-null makes it the old (refunded) side. */
    private JsonObject prices(Reservation x, int wayType, Integer cancelFee) {
        JsonObject price = new JsonObject();
        price.addProperty("wayType", wayType);
        price.addProperty("depDate", x.date);
        price.addProperty("adultNum", x.adults);
        price.addProperty("childNum", x.children);
        Member m = data.members.get(x.memberId);
        boolean card = m != null && m.card != null;
        price.addProperty("creditCompanyDisplayFlg", card ? 1 : 0);
        if (card) {
            price.addProperty("creditCompany", cardCompany(m.card.number));
            price.addProperty("creditNo", "************" + m.card.number.substring(m.card.number.length() - 4));
        }
        price.addProperty("adultFare", x.adultFare);
        price.addProperty("childFare", x.childFare);
        price.addProperty("wayFare", x.fare());
        if (cancelFee != null) price.addProperty("cancelFee", cancelFee);
        JsonObject list = new JsonObject();
        list.add("priceList", array(price));
        list.addProperty("totalFare", x.fare());
        list.addProperty("totalAdultFare", x.adults * x.adultFare);
        list.addProperty("totalChildFare", x.children * x.childFare);
        return list;
    }

    private static JsonObject completeInfo(Reservation x) {
        JsonObject info = new JsonObject();
        boolean ic = x.icCards.stream().anyMatch(c -> !c.isEmpty());
        info.addProperty("_1stIcFlg", ic ? 1 : 0);
        info.addProperty("_1stReservedNum", x.number);
        info.addProperty("_2ndIcFlg", 0);
        info.addProperty("_2ndReservedNum", "0");
        info.addProperty("portalLinkDispFlg", 0);
        info.addProperty("maasLinkDispFlg", 1);
        return info;
    }

    private static String cardCompany(String number) {
        return number.startsWith("4") ? "VISA" : number.startsWith("5") ? "MASTER" : "JCB";
    }

    //============================================================
    // Ride QR, ticketing QR, riding with IC cards (RSWP230A103, RSWP270)
    //============================================================

    private void rideRoutes() {
        on("RSWP230A103 RSWP230AIDA025", r -> r.s.current == null ? error(r, "WMUR0201E")
                : r.s.member.twoFactor ? challenge(r, "RSWP230A820", null, this::rideQr) : rideQr(r));
        on("RSWP230A103 RSWP230AIDA009", r -> {
            if (r.s.current == null) return error(r, "WMUR0201E");
            r.s.current.qrToken = null;
            return rideQr(r);
        });
        on("RSWP230A103 RSWP230AIDA008", r -> r.s.current == null ? error(r, "WMUR0201E")
                : challenge(r, "RSWP230A825", null, this::ticketingQr));
        for (String key : List.of("RSWP230A101 RSWP230AIDA013", "RSWP200AIDA027", "RSWP200AIDA028")) {
            on(key, r -> {
                if (r.s.current == null) return error(r, "WMUR0201E");
                JsonObject json = icCardPage(r, "RSWP270A101");
                json.addProperty("resultCode", 1);
                return json;
            });
        }
        // The account menu's ticketing QR, asked on the reservation list: for the member's next train
        on("RSWP120A102 RSWP120AIDA602", r -> {
            r.s.current = memberReservations(r.s.member).stream()
                    .min(Comparator.comparing((Reservation x) -> x.date + x.train.stops.get(x.dep))).orElse(null);
            return r.s.current == null ? error(r, "WMUR0201E")
                    : challenge(r, "RSWP230A825", "1".equals(r.f("noticeType")) ? "sms" : null, this::ticketingQr);
        });
        on("RSWP270A101 RSWP270AIDA004", this::rideWithIcCards);
        on("RSWP270A101 RSWP270AIDA201", this::changeIcCards);
        on("RSWP270A110 RSWP270AIDA202", this::changeIcCards);
    }

    private JsonObject rideQr(Req r) {
        Reservation x = r.s.current;
        if (x.qrToken == null) x.qrToken = UUID.randomUUID().toString().replace("-", "");
        JsonObject json = page(r, "RSWP230A103");
        JsonObject info = new JsonObject();
        info.add("kosatsuInfoList", kosatsu(x));
        info.addProperty("reservedNum", x.number);
        info.addProperty("depTime", x.train.stops.get(x.dep));
        info.addProperty("arvTime", x.train.stops.get(x.arv));
        info.addProperty("depDate", x.date);
        info.addProperty("trainCode", x.train.code);
        info.addProperty("trainNum", String.valueOf(x.train.number));
        info.addProperty("depStCode", x.dep);
        info.addProperty("arvStCode", x.arv);
        json.add("rideQrSpecifiedInfo", info);
        return json;
    }

    /** One entry per ticket: its IC card, its seat and its ride QR. */
    private JsonArray kosatsu(Reservation x) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < x.passengers(); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("ticketNum", x.number + "-" + (i + 1));
            item.addProperty("iDi", i < x.icCards.size() ? x.icCards.get(i) : "");
            item.addProperty("kosatsuIssueFlg", x.acceptCode == null ? 0 : 1);
            item.addProperty("seatCode", i < x.seats.size() ? x.seats.get(i) : "");
            if (x.qrToken != null) {
                item.addProperty("qrCode", rideQrCode(x, i));
                item.addProperty("qrToken", x.qrToken);
                item.addProperty("qrImageUrl", "https://main.example/qr/" + x.number + "/" + (i + 1) + "/" + x.qrToken + ".png");
            }
            list.add(item);
        }
        return list;
    }

    private static String rideQrCode(Reservation x, int i) {
        return "EXQR:" + x.number + ":" + (i + 1) + ":" + x.qrToken;
    }

    /** A ticket's qrImageUrl (/qr/number/ticket/token.png): a PNG of its ride QR code while the token is current. */
    private void rideQrImage(HttpExchange exchange, String[] parts) throws IOException {
        String code = null;
        synchronized (this) {
            Reservation x = reservations.get(parts[3]);
            int i = parts[4].matches("\\d{1,2}") ? Integer.parseInt(parts[4]) - 1 : -1;
            if (x != null && x.qrToken != null && parts[5].equals(x.qrToken + ".png") && i >= 0 && i < x.passengers()) code = rideQrCode(x, i);
        }
        if (code == null) {
            StandInServers.send(exchange, 404, "text/plain", "no such QR code");
            return;
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServers.send(exchange, 200, "image/png", png.toByteArray());
    }

    private JsonObject ticketingQr(Req r) {
        Reservation x = r.s.current;
        if (x.acceptCode == null) x.acceptCode = String.format("%08d", random.nextInt(100_000_000));
        JsonObject json = page(r, "RSWP230A104");
        JsonObject info = new JsonObject();
        info.addProperty("ticketingQrCodeUrl", "https://main.example/qr/" + x.number + "/" + x.acceptCode);
        info.addProperty("acceptCode", x.acceptCode);
        info.addProperty("acceptCodeLimit", LocalDate.parse(x.date, YMD).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        info.addProperty("hakkouDateAndTime", LocalDateTime.now(clock).format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm")));
        info.addProperty("comUserId", r.s.member.loginId);
        info.addProperty("comUserIdWest", "");
        json.add("ticketingQrCodeInfo", info);
        return json;
    }

    /** The IC page: the opened reservation's tickets and the member's cards. */
    private JsonObject icCardPage(Req r, String pageId) {
        JsonObject json = page(r, pageId);
        JsonObject history = new JsonObject();
        JsonArray cards = new JsonArray();
        for (IcCard card : r.s.member.icCards) {
            JsonObject item = new JsonObject();
            item.addProperty("cardNo", card.number);
            item.addProperty("cardName", card.name);
            cards.add(item);
        }
        history.add("rideIcHistoryList", cards);
        json.add("rideIcHistoryInfo", history);
        if (r.s.current != null) {
            JsonObject specified = new JsonObject();
            specified.addProperty("rideICRegisterDispFlg", r.s.member.icCards.size() < 5 ? 1 : 0);
            specified.add("kosatsuInfoList", kosatsu(r.s.current));
            json.add("rideICSpecifiedInfo", specified);
        }
        return json;
    }

    /** Rides each ticket with the card chosen for it; a flagged card is also kept on the member. */
    private JsonObject rideWithIcCards(Req r) {
        Reservation x = r.s.current;
        if (x == null) return error(r, "WMUR0201E");
        for (int i = 0; i < x.passengers() && i < 6; i++) {
            String number = r.f("rideIcCardNo" + (i + 1));
            if (!number.isEmpty() && !number.matches("[0-9A-Z]{17}|0{16}")) return error(r, "WMUR0703E");
            if (number.matches("0{16}") && i < x.icCards.size()) continue;
            while (x.icCards.size() <= i) x.icCards.add("");
            x.icCards.set(i, number);
            boolean known = r.s.member.icCards.stream().anyMatch(c -> c.number.equals(number));
            if ("1".equals(r.f("rideIcRegistFlag" + (i + 1))) && !known && !number.isEmpty()) {
                r.s.member.icCards.add(new IcCard(number, ""));
            }
        }
        JsonObject json = icCardPage(r, "RSWP270A101");
        json.addProperty("resultCode", 1);
        return json;
    }

    /** The member's list of IC cards, changed once a one-time code confirms it. */
    private JsonObject changeIcCards(Req r) {
        List<IcCard> cards = new ArrayList<>();
        for (int i = 1; i <= 5; i++) {
            String number = r.f("icCardNo" + i);
            if (number.isEmpty()) continue;
            if (!number.matches("[0-9A-Z]{17}")) return error(r, "WMUR0703E");
            cards.add(new IcCard(number, r.f("icCardName" + i)));
        }
        r.s.pendingIcCards = cards;
        String listPage = r.page; // the reservation's IC page (A101) or the menu's card list (A110)
        return challenge(r, "RSWP270A820", null, next -> {
            next.s.member.icCards = next.s.pendingIcCards;
            next.s.pendingIcCards = null;
            JsonObject json = icCardPage(next, listPage);
            json.addProperty("resultCode", listPage.equals("RSWP270A110") ? 3 : 1);
            return json;
        });
    }

    //============================================================
    // Member profile, password check, unsubscribing (RSWP350)
    //============================================================

    private void customerRoutes() {
        for (String action : List.of("RSWP350AIDA101", "RSWP350AIDA103", "RSWP350AIDA105")) {
            on("RSWP350A101 " + action, r -> r.s.member.password.equals(r.f("password")) || r.s.challenge != null && r.f("password").equals(r.s.challenge.code)
                    ? userInformation(r) : error(r, "WMUR0101E"));
        }
        on("RSWP350A104 RSWP350AIDA201", this::userInformation);
        on("RSWP350A104 RSWP350AIDA210", r -> page(r, "RSWP350A107")); // the card input page (A104 / AIDA216 sends the card)
        on("RSWP350A104 RSWP350AIDA213", this::checkEdit);
        on("RSWP350A104 RSWP350AIDA223", this::checkEdit);
        on("RSWP350A105 RSWP350AIDA013", this::checkEdit);
        on("RSWP350A104 RSWP350AIDA230", r -> {
            String phone = r.f("phoneNumber");
            if (!phone.matches("[0-9-]{10,13}")) return error(r, "WMUR0502E");
            return challengePhone(r, "RSWP350A820", phone, next -> {
                next.s.member.phone = phone;
                return userInformation(next);
            });
        });
        on("RSWP350A102 RSWP350AIDA102", r -> r.s.member.password.equals(r.f("password")) ? applyEdit(r) : error(r, "WMUR0101E"));
        on("RSWP350A102 RSWP350AIDA004", this::applyEdit);
        on("RSWP350A112 RSWP350AIDA024", this::applyEdit);
        on("RSWP350A104 RSWP350AIDA216", r -> {
            String fault = cardFault(r.f("cardNumber"), r.f("cardExpirationYear"), r.f("cardExpirationMonth"), r.f("cardholderName"));
            if (fault != null) return error(r, fault);
            r.s.member.card = card(r);
            return userInformation(r);
        });
        on("RSWP350A104 RSWP350AIDA217", r -> {
            if (!r.f("icCardNumber").matches("[0-9A-Z]{16}")) return error(r, "WMUR0703E");
            r.s.member.exIcCard = r.f("icCardNumber");
            return userInformation(r);
        });
        // The EX IC card list saved: whether its card shows first; the profile follows, as after AIDA217
        on("RSWP350A104 RSWP350AIDA218", r -> {
            r.s.member.exIcCardFirst = "1".equals(r.f("icDefaultDisplayFlg"));
            return userInformation(r);
        });
        // Leaving asks the password first (the password page A825), then shows the confirmation.
        on("RSWP350A201 RSWP350AIDA201", r -> page(r, "RSWP350A825"));
        on("RSWP350A211 RSWP350AIDA211", r -> page(r, "RSWP350A825"));
        for (String[] ids : new String[][] {{"A201", "AIDA202"}, {"A211", "AIDA212"}}) {
            on("RSWP350" + ids[0] + " RSWP350" + ids[1], r -> unsubscribePage(r, "RSWP350" + ids[0]));
        }
        for (String[] ids : new String[][] {{"A201", "AIDA203"}, {"A211", "AIDA213"}}) {
            on("RSWP350" + ids[0] + " RSWP350" + ids[1], r -> {
                if (!r.s.member.password.equals(r.f("password"))) return error(r, "WMUR0101E");
                r.s.pendingEdit = Map.of("unsubscribe", "1");
                return userInformation(r);
            });
        }
        // The password page's own action (RSWP350A825 / AIDA810) checks it the same way
        on("RSWP350A825 RSWP350AIDA810", routes.get("RSWP350A201 RSWP350AIDA203"));
        // ... and its SMS button (the one-time screen's resend, RSWP350A825 / AIDA814) sends a code by SMS: the code
        // page, whose code also allows the leaving
        on("RSWP350A825 RSWP350AIDA814", r -> challenge(r, "RSWP350A820", "sms", next -> {
            next.s.pendingEdit = Map.of("unsubscribe", "1");
            return userInformation(next);
        }));
        on("RSWP350A201 RSWP350AIDA017", this::unsubscribe);
        on("RSWP350A211 RSWP350AIDA027", this::unsubscribe);
    }

    private JsonObject userInformation(Req r) {
        Member m = r.s.member;
        JsonObject json = page(r, "RSWP350A104");
        JsonObject info = new JsonObject();
        info.add("mailAddressList", gson.toJsonTree(m.mails.stream().map(x -> x.address).collect(Collectors.toList())));
        info.addProperty("userName", m.name);
        info.addProperty("genderCode", m.gender);
        info.addProperty("birthday", m.birthday);
        info.addProperty("nearestStationCode", m.nearestStation);
        info.addProperty("cardNumber", m.card == null ? "" : "************" + m.card.number.substring(m.card.number.length() - 4));
        info.addProperty("cardExpirationDate", m.card == null ? "" : m.card.expiration);
        info.addProperty("cardHolderName", m.card == null ? "" : m.card.holder);
        info.addProperty("phoneNumberType", "2");
        info.addProperty("mobilePhoneNumber", m.phone);
        info.addProperty("confirmNumberNoticeType", m.noticeType);
        info.addProperty("trainDelayFlg", m.trainDelay);
        info.addProperty("trainDelayNoticeFlg", m.trainDelayNotice);
        info.addProperty("trainDelayMinTime", m.trainDelayMinTime);
        info.addProperty("trainDelayMinTimeList", "0010,0030,0100");
        info.addProperty("trainDelayNoticeTiming", m.trainDelayNoticeTiming);
        info.addProperty("trainDelayNoticeTimingList", "0030,0100,0200");
        info.addProperty("icCardNumber", m.exIcCard == null ? "" : m.exIcCard);
        info.addProperty("icDefaultDisplayFlg", m.exIcCardFirst ? "1" : "0");
        json.add("userInformation", info);
        return json;
    }

    /** Checks an edit of the profile; it is kept until the confirmation page commits it. */
    private JsonObject checkEdit(Req r) {
        List<Mail> mails = listMails(r.f("mailList"));
        if (mails.isEmpty() || mails.stream().anyMatch(m -> !m.address.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))) {
            return error(r, "WMUR0501E");
        }
        String name = !r.f("userName").isEmpty() ? r.f("userName") : r.f("name");
        if (name.isEmpty()) return error(r, "WMUR0503E");
        Map<String, String> edit = new HashMap<>();
        edit.put("mailList", r.f("mailList"));
        edit.put("name", name);
        // The profile page sends whether the member is male; the settings page the gender's code
        edit.put("gender", r.f.containsKey("isMale") ? ("1".equals(r.f("isMale")) ? "1" : "2") : r.f("gender"));
        edit.put("nearestStation", r.f("nearestStation"));
        edit.put("noticeType", r.f("confirmNumberNoticeType"));
        // The settings page sends the train-delay notices with the profile (the profile page does not)
        for (String key : List.of("delayEnabled", "delayNotice", "delayMinutes", "delayNoticeTime")) {
            if (r.f.containsKey(key)) edit.put(key, r.f(key));
        }
        r.s.pendingEdit = edit;
        JsonObject json = page(r, r.s.member.isSmartEx() ? "RSWP350A112" : "RSWP350A102");
        json.addProperty("note", "MSG0001");
        return json;
    }

    private JsonObject applyEdit(Req r) {
        Map<String, String> edit = r.s.pendingEdit;
        if (edit == null || !edit.containsKey("mailList")) return error(r, "WMUR0504E");
        Member m = r.s.member;
        List<Mail> mails = listMails(edit.get("mailList"));
        m.mails = mails;
        m.name = edit.get("name");
        m.gender = edit.get("gender");
        if (data.stations.containsKey(edit.get("nearestStation"))) m.nearestStation = edit.get("nearestStation");
        if (edit.get("noticeType").matches("[01]")) m.noticeType = edit.get("noticeType");
        if (edit.containsKey("delayEnabled")) {
            m.trainDelay = edit.get("delayEnabled");
            m.trainDelayNotice = edit.get("delayNotice");
            m.trainDelayMinTime = edit.get("delayMinutes");
            m.trainDelayNoticeTiming = edit.get("delayNoticeTime");
        }
        r.s.pendingEdit = null;
        if (!r.f("token").isEmpty()) deviceTokens.computeIfAbsent(m.loginId, k -> new ArrayList<>()).add(r.f("token"));
        return page(r, "RSWP350A103");
    }

    private JsonObject unsubscribePage(Req r, String pageId) {
        JsonObject json = page(r, pageId);
        json.addProperty("note", memberReservations(r.s.member).isEmpty() ? "MSG0001" : "WMUR0801E");
        return json;
    }

    /** Leaves the service: only after the password, and with no reservation left. */
    private JsonObject unsubscribe(Req r) {
        Member m = r.s.member;
        if (r.s.pendingEdit == null || !r.s.pendingEdit.containsKey("unsubscribe")) return error(r, "WMUR0101E");
        if (!memberReservations(m).isEmpty()) return error(r, "WMUR0801E");
        data.members.remove(m.loginId);
        r.s.member = null;
        r.s.pendingEdit = null;
        // The member is gone and the session logged out: the login page follows.
        return page(r, "RSWP100A201");
    }

    private String cardFault(String number, String year, String month, String holder) {
        if (!number.matches("\\d{14,16}") || !luhn(number)) return "WMUR0701E";
        try {
            int y = Integer.parseInt(year.length() == 2 ? "20" + year : year);
            int mm = Integer.parseInt(month);
            if (mm < 1 || mm > 12 || LocalDate.of(y, mm, 1).plusMonths(1).isBefore(today())) return "WMUR0882E";
        } catch (RuntimeException e) {
            return "WMUR0701E";
        }
        return holder.matches("[A-Za-z ]+") ? null : "WMUR0959E";
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static ReservationData.Card card(Req r) {
        ReservationData.Card card = new ReservationData.Card();
        card.number = r.f("cardNumber");
        card.expiration = pad(r.f("cardExpirationMonth")) + r.f("cardExpirationYear").substring(Math.max(0, r.f("cardExpirationYear").length() - 2));
        card.holder = r.f("cardholderName");
        card.securityCode = r.f.getOrDefault("securityCode", "000");
        return card;
    }

    private static String digits(String value) {
        return value == null ? "" : value.replaceAll("\\D", "");
    }

    //============================================================
    // Sign-up, activation, password reminder (RSWP110)
    //============================================================

    private void signUpRoutes() {
        // A smartEX sign-up: the member being registered gives the card and IC card, then the form (AIDA201)
        on("RSWP110A101 RSWP110AIDA001", r -> {
            r.s.registering = new Member();
            r.s.registering.type = "SMART_EX";
            r.s.registering.active = false;
            return page(r, "RSWP110A101");
        });
        on("RSWP110A101 RSWP110AIDA101", this::identify);
        on("RSWP110A102 RSWP110AIDA102", r -> r.s.registering == null ? error(r, "WMUR0101E") : page(r, "RSWP110A201"));
        on("RSWP110A201 RSWP110AIDA201", this::register);
        on("RSWP110A202 RSWP110AIDA202", this::register);
        for (String key : List.of("RSWP110AIDA210", "RSWP110A245 RSWP110AIDA245", "RSWP110A212 RSWP110AIDA211")) {
            on(key, r -> page(r, "RSWP110A211"));
        }
        on("RSWP110A211 RSWP110AIDA212", r -> page(r, "RSWP110A212"));
        for (String key : List.of("RSWP110A211 RSWP110AIDA236", "RSWP110A211 RSWP110AIDA246")) {
            on(key, r -> {
                Member m = r.s.registering;
                String fault = cardFault(r.f("cardNumber"), r.f("cardExpirationYear"), r.f("cardExpirationMonth"), r.f("cardholderName"));
                if (m == null) return error(r, "WMUR0101E");
                if (fault != null) return error(r, fault);
                m.card = card(r);
                // The first card goes on to the IC card; another from the confirm page (AIDA246) back to the form
                return page(r, r.action.endsWith("246") ? "RSWP110A201" : "RSWP110A212");
            });
        }
        on("RSWP110A212 RSWP110AIDA213", r -> {
            Member m = r.s.registering;
            if (m == null) return error(r, "WMUR0101E");
            if (!r.f("icCardNumber").matches("[0-9A-Z]{16}")) {
                JsonObject json = error(r, "WMUR0703E");
                json.addProperty("resultCode", 30);
                return json;
            }
            m.icCards.add(new IcCard(r.f("icCardNumber"), ""));
            return page(r, "RSWP110A201");
        });
        on("RSWP110A301 RSWP110AIDA301", r -> {
            Member m = data.members.values().stream().filter(x -> r.f("encParam").equals(x.activationKey)).findFirst().orElse(null);
            if (m == null || r.f("encParam").isEmpty()) return error(r, "WMUR0102E");
            m.active = true;
            m.activationKey = null;
            return page(r, "RSWP110A302");
        });
        for (String key : List.of("RSWP110A302 RSWP110AIDA202", "RSWP110A302 RSWP110AIDA204",
                "RSWP110A304 RSWP110AIDA802", "RSWP110A304 RSWP110AIDA804")) {
            on(key, this::remindPassword);
        }
        on("RSWP110A310 RSWP110AIDA310", r -> {
            Member m = r.s.registering;
            if (m == null) return error(r, "WMUR0101E");
            String fault = passwordFault(r.f("password"), r.f("passwordConfirmation"));
            if (fault != null) return error(r, fault);
            m.password = r.f("password");
            r.s.registering = null;
            return afterLogin(r, m);
        });
    }

    /** The first sign-up step: who is signing up (a new mail address, or a new card number). */
    private JsonObject identify(Req r) {
        Member m = new Member();
        m.type = "SMART_EX".equals(r.f("memberType")) ? "SMART_EX" : "EXPRESS_RESERVE";
        if (m.isSmartEx()) {
            if (!r.f("mailAddress").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(r, "WMUR0501E");
            if (data.members.containsKey(r.f("mailAddress"))) return error(r, "WMUR0505E");
            m.loginId = r.f("mailAddress");
            m.mails.add(mail(r.f("mailAddress"), "0"));
        } else {
            if (!r.f("cardNumber").matches("\\d{14,16}") || !luhn(r.f("cardNumber"))) return error(r, "WMUR0701E");
            m.card = card(r);
            String id;
            do {
                id = String.format("%010d", (long) (random.nextDouble() * 1e10));
            } while (data.members.containsKey(id));
            m.loginId = id;
        }
        m.birthday = r.f("birthYear") + pad(r.f("birthMonth")) + pad(r.f("birthDay"));
        m.phone = r.f("telephoneNumber");
        m.active = false;
        r.s.registering = m;
        JsonObject json = page(r, "RSWP110A102");
        JsonObject agreement = new JsonObject();
        JsonObject terms = new JsonObject();
        terms.addProperty("agreementLinkName", "MSG0001");
        terms.addProperty("agreementLink", "https://main.example/terms");
        agreement.add("agreementLinkList", array(terms));
        agreement.addProperty("agreementGuideMessage", "MSG0001");
        json.add("agreementInfo", agreement);
        return json;
    }

    /** The member's details and password; a code sent to the new address (a smartEX member's phone) then makes the member. */
    private JsonObject register(Req r) {
        Member m = r.s.registering;
        if (m == null) return error(r, "WMUR0101E");
        if (!"1".equals(r.f("agreed"))) return error(r, "WMUR0506E");
        String fault = passwordFault(r.f("password"), r.f("passwordConfirmation"));
        if (fault != null) return error(r, fault);
        List<Mail> mails = listMails(r.f("mailList"));
        if (!mails.isEmpty()) m.mails = mails;
        if (m.mails.isEmpty()) return error(r, "WMUR0501E");
        if (r.f("name").isEmpty()) return error(r, "WMUR0503E");
        m.name = r.f("name");
        m.gender = r.f("gender");
        m.password = r.f("password");
        if (!r.f("phoneNumber").replace("-", "").isEmpty()) m.phone = r.f("phoneNumber");
        if (data.stations.containsKey(r.f("nearestStation"))) m.nearestStation = r.f("nearestStation");
        if ("1".equals(r.f("confirmNumberNoticeType"))) m.noticeType = "1";
        if (m.isSmartEx()) {
            // A smartEX member logs in with the first mail address, and confirms the phone by SMS (A822)
            if (data.members.containsKey(m.mails.get(0).address)) return error(r, "WMUR0505E");
            m.loginId = m.mails.get(0).address;
        }
        return challenge(r, m.isSmartEx() ? "RSWP110A822" : "RSWP110A825", m.isSmartEx() ? "sms" : null, next -> {
            m.activationKey = UUID.randomUUID().toString();
            // The activation key is only added to the outbox for tests to read. No mail is sent
            // here, unlike a real sign-up, which mails the activation link to the new member's
            // first address.
            outbox.add(new SentCode(m.mails.get(0).address, "mail", m.activationKey));
            m.active = true;
            data.members.put(m.loginId, m);
            next.s.registering = null;
            next.s.member = m;
            return page(next, "RSWP110A203");
        });
    }

    private static String passwordFault(String password, String confirmation) {
        if (!password.equals(confirmation)) return "WMUR0103E";
        return password.matches("(?=.*[A-Za-z])(?=.*\\d)[!-~]{8,32}") ? null : "WMUR0104E";
    }

    /** Finds the member by ID and birthday (and phone or card), then sends a code to reset the password. */
    private JsonObject remindPassword(Req r) {
        Member m = data.members.get(!r.f("memberId").isEmpty() ? r.f("memberId") : r.f("jWestMemberId"));
        String birthday = r.f("birthYear") + pad(r.f("birthMonth")) + pad(r.f("birthDay"));
        boolean phoneOk = r.f("telephoneNumber").isEmpty() || m != null && digits(m.phone).equals(digits(r.f("telephoneNumber")));
        boolean cardOk = r.f("cardNumber").isEmpty() || m != null && m.card != null && m.card.number.equals(r.f("cardNumber"));
        if (m == null || !birthday.equals(m.birthday) || !phoneOk || !cardOk) return error(r, "WMUR0105E");
        r.s.registering = m;
        return challenge(r, "RSWP110A820", null, next -> page(next, "RSWP110A310"));
    }

    //============================================================
    // External-ID links (RSWP380)
    //============================================================

    /** The services a member can link: code and name. */
    private static final Map<String, String> LINK_SERVICES = Map.of("PP01", "Partner Points");

    private void linkRoutes() {
        on("RSWP100A201 RSWP100AIDA050", this::partnerSignIn);
        on("RSWP380A101 RSWP380AIDA101", r -> pendingLink(r, "RSWP380A102"));
        on("RSWP380A101 RSWP380AIDA111", r -> pendingLink(r, "RSWP380A112"));
        on("RSWP380A102 RSWP380AIDA102", r -> {
            String service = r.s.pendingEdit == null ? null : r.s.pendingEdit.get("link");
            if (service == null) return error(r, "WMUR0110E");
            if (!r.s.member.linkedServices.contains(service)) r.s.member.linkedServices.add(service);
            r.s.pendingEdit = null;
            JsonObject json = linkList(r);
            json.addProperty("pageId", "RSWP380A103");
            return json;
        });
        on("RSWP380A102 RSWP380AIDA103", r -> {
            r.s.pendingEdit = null;
            return linkList(r);
        });
        on("RSWP380A112 RSWP380AIDA112", r -> {
            String service = r.s.pendingEdit == null ? null : r.s.pendingEdit.get("link");
            if (service == null || !r.s.member.linkedServices.remove(service)) return error(r, "WMUR0110E");
            r.s.pendingEdit = null;
            return linkList(r);
        });
    }

    /**
     * The sign-in on a linked service's site (a plain stand-in for that site): the browser names the site's
     * account, which is the member's login ID there; only a member who linked one of the services gets in.
     */
    private JsonObject partnerSignIn(Req r) {
        Member m = data.members.get(r.f("partnerAccount"));
        if (m == null || m.linkedServices.stream().noneMatch(LINK_SERVICES::containsKey)) return error(r, "WMUR0101E");
        JsonObject json = afterLogin(r, m);
        JsonObject user = new JsonObject();
        user.addProperty("userFlg", m.isSmartEx() ? "1" : "0");
        JsonObject result = new JsonObject();
        result.add("userData", user);
        json.add("authResultInfo", result);
        return json;
    }

    private JsonObject linkList(Req r) {
        JsonObject json = page(r, "RSWP380A101");
        JsonArray services = new JsonArray();
        LINK_SERVICES.forEach((code, name) -> {
            JsonObject service = new JsonObject();
            service.addProperty("serviceCode", code);
            service.addProperty("serviceName", name);
            service.addProperty("linkStatusFlg", r.s.member.linkedServices.contains(code) ? "1" : "0");
            services.add(service);
        });
        json.add("externalServiceList", services);
        return json;
    }

    private JsonObject pendingLink(Req r, String pageId) {
        // The app sends the service as its JSON (ExternalServiceLinkItem)
        JsonElement item = r.f("service").isEmpty() ? null : gson.fromJson(r.f("service"), JsonElement.class);
        String service = item != null && item.isJsonObject() && item.getAsJsonObject().has("serviceCode")
                ? item.getAsJsonObject().get("serviceCode").getAsString() : "";
        if (!LINK_SERVICES.containsKey(service)) return error(r, "WMUR0110E");
        r.s.pendingEdit = Map.of("link", service);
        JsonObject json = page(r, pageId);
        json.addProperty("note", "MSG0001");
        // The terms to agree to before linking; the name of the service before unlinking
        JsonObject terms = new JsonObject();
        terms.addProperty("agreementLinkName", LINK_SERVICES.get(service));
        terms.addProperty("agreementLink", data.links.get("externalSite").getAsString() + "terms");
        JsonObject agreement = new JsonObject();
        agreement.add("agreementLinkList", array(terms));
        agreement.addProperty("agreementGuideMessage", "MSG0001");
        json.add("agreementInfo", agreement);
        json.addProperty("serviceName", LINK_SERVICES.get(service));
        return json;
    }

    private static JsonArray array(JsonElement... items) {
        JsonArray array = new JsonArray();
        for (JsonElement item : items) array.add(item);
        return array;
    }

    //============================================================
    // State, for tests
    //============================================================

    public synchronized Member member(String loginId) {
        return data.members.get(loginId);
    }

    public synchronized Collection<Reservation> reservations() {
        return new ArrayList<>(reservations.values());
    }

    public synchronized Reservation reservation(String number) {
        return reservations.get(number);
    }

    /**
     * Books ordinary seats for {@code loginId} on a train of the day {@code date} (yyyyMMdd), with the
     * first product and the first free seats, as a reservation made earlier; for tests.
     */
    public synchronized Reservation book(String loginId, String date, int trainNumber, String dep, String arv, int adults, int children) {
        Search search = new Search();
        search.date = date;
        search.dep = dep;
        search.arv = arv;
        Reservation x = new Reservation(String.valueOf(nextNumber++), loginId);
        x.date = date;
        x.train = data.timetable.stream().filter(t -> t.number == trainNumber).findFirst().orElseThrow();
        x.dep = dep;
        x.arv = arv;
        x.equipmentCode = "2";
        x.adults = adults;
        x.children = children;
        Product product = productsFor(search).get(0);
        x.ticketCd = product.ticketCd;
        x.adultFare = fare(product, search, "2");
        x.childFare = childFare(x.adultFare);
        x.seats = new ArrayList<>(freeSeats(date, trainNumber, "2", "ABCDE").subList(0, x.passengers()));
        taken.computeIfAbsent(date + "/" + trainNumber, k -> new HashSet<>()).addAll(x.seats);
        for (int i = 0; i < x.passengers(); i++) x.icCards.add("");
        reservations.put(x.number, x);
        return x;
    }

    /** Links two booked ways as one round trip, refunded together (page RSWP250A104 first). */
    public synchronized void linkRoundTrip(Reservation outward, Reservation back) {
        outward.roundTrip = back.number;
        back.roundTrip = outward.number;
    }

    /** Every code and activation key sent, in order. */
    public synchronized List<SentCode> outbox() {
        return new ArrayList<>(outbox);
    }

    /** The newest code sent to {@code address} (a mail address or a phone number), or null. */
    public synchronized String lastCodeSentTo(String address) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i).to.equals(address)) return outbox.get(i).code;
        }
        return null;
    }

    /** Seats of {@code equipmentCode} ("1" green, "2" ordinary) still free on a train and day. */
    public synchronized int vacantSeats(String date, int trainNumber, String equipmentCode) {
        return freeSeats(date, trainNumber, equipmentCode, "ABCDE").size();
    }

    public synchronized List<String> deviceTokens(String loginId) {
        return new ArrayList<>(deviceTokens.getOrDefault(loginId, List.of()));
    }

    public synchronized Collection<Session> sessions() {
        return new ArrayList<>(sessions.values());
    }

    /** The server's clock (today's date, the time of day), for tests that need a fixed day. */
    public synchronized void setClock(Clock clock) {
        this.clock = clock;
    }

    /** Asks the member for the travel recommendation choice at the next login. */
    public synchronized void askRecommendation(String loginId) {
        recommendationAsked.add(loginId);
    }

    /** Announces a service suspension (null ends it): train lists then link to {@code url}. */
    public synchronized void setSuspension(String url) {
        suspensionUrl = url;
    }

    /** Answers logins with the busy counter for {@code seconds} from now. */
    public synchronized void setBusy(int seconds) {
        busyUntil = LocalDateTime.now(clock).plusSeconds(seconds);
    }
}
