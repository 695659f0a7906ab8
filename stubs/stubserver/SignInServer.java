/*
 * STAND-IN for the app's sign-in servers, which can't be had here:
 * - the web sign-in server (app.config.Environment): the authorize page
 *   /v5/auth/realms/<realm>/protocol/openid-connect/auth (an e-mail + password form that redirects
 *   to the redirect_uri with the code in the fragment), the token API /v5/token (POST create, PUT refresh, DELETE);
 * - the passport server of the e-mail sign-in (com.pelvivio.passport.env.Environment): /signin,
 *   /passport/signin, /signup, /forgotPassword, /waivers, /waiver (the page), /facebook/signin
 *   (always refused: Facebook can't be had), /oauth/refresh, /oauth/revoke, /kids/getKids, saveKid,
 *   deleteKid;
 * - the user profile of both: /fitness/getLoggedInUser and /fitness/getPrimaryUser, signed in by
 *   "Authorization: Bearer <access token>" or by the passport session's cookies.
 *
 * Part of stubserver.StubServer (registered from its constructor), working on the "users" and
 * "waivers" of its data file. Sign-ups, kids, accepted waivers, codes and tokens are kept in memory
 * while the server runs. Errors are {"error","error_description"} (passport) and
 * {"success":false,"errorString"} (profile and kids calls).
 */
package stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

final class SignInServer {
    private static final ObjectMapper JSON = new ObjectMapper();
    private static final long ACCESS_SECONDS = 3600;
    private static final long REFRESH_SECONDS = 30L * 24 * 3600;

    /** A signed-in user's tokens; the passport id and cookie are the session's cookies. */
    private static final class Grant {
        final String email;
        final String access = UUID.randomUUID().toString();
        final String refresh = UUID.randomUUID().toString();
        final String passportId = UUID.randomUUID().toString();
        final String cookie = UUID.randomUUID().toString();
        final long accessUntil = System.currentTimeMillis() + ACCESS_SECONDS * 1000;
        final long refreshUntil = System.currentTimeMillis() + REFRESH_SECONDS * 1000;

        Grant(String email) {
            this.email = email;
        }
    }

    /** By lower-case e-mail. */
    private final Map<String, ObjectNode> users = new LinkedHashMap<>();
    private final JsonNode waivers;
    /** Auth code -> e-mail; each code is taken once. */
    private final Map<String, String> codes = new HashMap<>();
    private final List<Grant> grants = new ArrayList<>();
    private long lastKidId;
    private long lastUserId;

    SignInServer(HttpServer server, JsonNode data) {
        for (JsonNode user : data.path("users")) {
            users.put(user.path("email").asText().toLowerCase(Locale.US), user.deepCopy());
            lastUserId = Math.max(lastUserId, user.path("userId").asLong());
            for (JsonNode kid : user.path("kids")) lastKidId = Math.max(lastKidId, kid.path("id").asLong());
        }
        waivers = data.path("waivers");
        server.createContext("/v5/auth/realms/", this::authorize);
        server.createContext("/v5/token", this::token);
        for (String path : new String[]{"/signin", "/passport/signin", "/signup", "/forgotPassword", "/waivers", "/waiver",
                "/facebook/signin", "/oauth/refresh", "/oauth/revoke", "/fitness/getLoggedInUser", "/fitness/getPrimaryUser",
                "/kids/getKids", "/kids/saveKid", "/kids/deleteKid"}) {
            server.createContext(path, this::passport);
        }
    }

    // ---- web sign-in: the authorize page, GET shows the form, POST checks it and redirects with a code

    private synchronized void authorize(HttpExchange exchange) throws IOException {
        Map<String, String> q = StubServer.query(exchange);
        String redirect = q.get("redirect_uri");
        if (!exchange.getRequestURI().getPath().endsWith("/protocol/openid-connect/auth") || redirect == null
                || q.get("client_id") == null || !"code".equals(q.get("response_type"))) {
            page(exchange, 400, "Bad request", "<p>client_id, redirect_uri and response_type=code are needed.</p>");
            return;
        }
        Map<String, String> form = exchange.getRequestMethod().equals("POST") ? StubServer.params(body(exchange)) : new HashMap<>();
        String error = "";
        if (exchange.getRequestMethod().equals("POST")) {
            ObjectNode user = user(form.get("email"), form.get("password"));
            if (user != null) {
                String code = UUID.randomUUID().toString();
                codes.put(code, user.path("email").asText());
                exchange.getResponseHeaders().set("Location", redirect + "#code=" + code);
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            error = "<p style='color:red'>Wrong e-mail or password.</p>";
        }
        page(exchange, 200, "Sign in", error + "<form method='post'>"
                + "<p><label>E-mail <input name='email' type='email' value='" + html(form.getOrDefault("email", "")) + "'></label></p>"
                + "<p><label>Password <input name='password' type='password'></label></p>"
                + "<p><button type='submit'>Sign in</button></p></form>");
    }

    // ---- token API: {clientId, authCode} or {clientId, refreshToken} -> Token

    private synchronized void token(HttpExchange exchange) throws IOException {
        JsonNode request = json(exchange);
        String method = exchange.getRequestMethod();
        if (request.path("clientId").asText().isEmpty()) {
            error(exchange, 400, "invalid_client", "clientId is missing");
        } else if (method.equals("POST")) {
            String email = codes.remove(request.path("authCode").asText());
            if (email == null) {
                error(exchange, 400, "invalid_grant", "Unknown auth code");
            } else {
                sendToken(exchange, newGrant(email));
            }
        } else if (method.equals("PUT") || method.equals("DELETE")) {
            Grant grant = take(g -> g.refresh.equals(request.path("refreshToken").asText()));
            if (grant == null) {
                error(exchange, 401, "invalid_grant", "Unknown refresh token");
            } else if (method.equals("PUT")) {
                sendToken(exchange, newGrant(grant.email));
            } else {
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        } else {
            error(exchange, 405, "invalid_request", method + " is not allowed");
        }
    }

    private void sendToken(HttpExchange exchange, Grant grant) throws IOException {
        ObjectNode token = JSON.createObjectNode();
        token.put("accessToken", grant.access);
        token.put("expires", ACCESS_SECONDS);
        token.put("tokenType", "Bearer");
        token.put("refreshToken", grant.refresh);
        token.put("refreshExpires", REFRESH_SECONDS);
        token.put("userName", grant.email);
        StubServer.send(exchange, 200, token);
    }

    // ---- passport server, profile and kids

    private synchronized void passport(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonNode request = exchange.getRequestMethod().equals("GET") ? JSON.createObjectNode() : json(exchange);
        switch (path) {
            case "/signin":
            case "/passport/signin":
                signIn(exchange, request);
                return;
            case "/signup":
                signUp(exchange, request);
                return;
            case "/forgotPassword":
                if (!users.containsKey(request.path("email").asText().toLowerCase(Locale.US))) {
                    error(exchange, 404, "EMAIL_ADDRESS_NOT_FOUND", "No account for " + request.path("email").asText());
                } else {
                    StubServer.send(exchange, 200, JSON.createObjectNode().put("message",
                            "A password reset link was sent to " + request.path("email").asText()));
                }
                return;
            case "/waivers": {
                ObjectNode reply = JSON.createObjectNode();
                ArrayNode list = reply.putArray("waivers");
                for (JsonNode waiver : waivers) {
                    list.addObject().put("waiverType", waiver.path("waiverType").asText())
                            .put("waiverId", waiver.path("waiverId").asLong()).put("waiverLocale", waiver.path("waiverLocale").asText());
                }
                StubServer.send(exchange, 200, reply);
                return;
            }
            case "/waiver": {
                Map<String, String> q = StubServer.query(exchange);
                for (JsonNode waiver : waivers) {
                    if (waiver.path("waiverId").asText().equals(q.get("waiverId")) && waiver.path("waiverLocale").asText().equals(q.get("waiverLocale"))) {
                        page(exchange, 200, html(waiver.path("title").asText()), "<p>" + html(waiver.path("text").asText()) + "</p>");
                        return;
                    }
                }
                page(exchange, 404, "No such waiver", "<p>No waiver " + html(q.get("waiverId")) + " in " + html(q.get("waiverLocale")) + ".</p>");
                return;
            }
            case "/facebook/signin":
                error(exchange, 501, "FAILURE", "Facebook sign-in is not available on this server");
                return;
            case "/oauth/refresh":
            case "/oauth/revoke": {
                Grant grant = take(g -> g.refresh.equals(request.path("refresh_token").asText()));
                if (grant == null) {
                    error(exchange, 401, "invalid_refresh_token", "Unknown refresh token");
                } else if (path.equals("/oauth/refresh")) {
                    StubServer.send(exchange, 200, session(newGrant(grant.email), request.path("application_id").asText(null)));
                } else {
                    StubServer.send(exchange, 200, JSON.createObjectNode().put("message", "Token revoked"));
                }
                return;
            }
            default:
                account(exchange, path, request);
        }
    }

    private void signIn(HttpExchange exchange, JsonNode request) throws IOException {
        ObjectNode user = user(request.path("email").asText(), request.path("password").asText());
        if (user == null) {
            error(exchange, 401, "Login", "Wrong e-mail or password");
            return;
        }
        if (!user.path("waiverAccepted").asBoolean()) {
            if (!request.path("waiverAccepted").asBoolean()) {
                error(exchange, 403, "WAIVER_EXPIRED", "Accept the current waivers to sign in");
                return;
            }
            user.put("waiverAccepted", true);
        }
        StubServer.send(exchange, 200, session(newGrant(user.path("email").asText()), request.path("application_id").asText(null)));
    }

    /** Birth date as the join screen's picker writes it, M/d/yyyy. */
    private void signUp(HttpExchange exchange, JsonNode request) throws IOException {
        for (String field : new String[]{"firstName", "lastName", "email", "password", "birthDate"}) {
            if (request.path(field).asText().trim().isEmpty()) {
                error(exchange, 400, "FAILURE", field + " is missing");
                return;
            }
        }
        String email = request.path("email").asText().trim();
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy", Locale.US);
        format.setLenient(false);
        try {
            format.parse(request.path("birthDate").asText());
        } catch (ParseException e) {
            error(exchange, 400, "DATE_IS_INVALID", "Birth date " + request.path("birthDate").asText() + " is not M/d/yyyy");
            return;
        }
        if (users.containsKey(email.toLowerCase(Locale.US))) {
            error(exchange, 409, "FAILURE", "An account for " + email + " already exists");
        } else if (!request.path("waiverAccepted").asBoolean()) {
            error(exchange, 403, "WAIVER_EXPIRED", "Accept the current waivers to join");
        } else {
            ObjectNode user = JSON.createObjectNode().put("email", email).put("password", request.path("password").asText())
                    .put("firstName", request.path("firstName").asText()).put("lastName", request.path("lastName").asText())
                    .put("displayName", request.path("firstName").asText() + " " + request.path("lastName").asText())
                    .put("birthDate", request.path("birthDate").asText()).put("userId", ++lastUserId)
                    .put("enterprisePersonUuid", UUID.randomUUID().toString()).put("waiverAccepted", true);
            user.putArray("kids");
            users.put(email.toLowerCase(Locale.US), user);
            StubServer.send(exchange, 200, JSON.createObjectNode().put("userId", lastUserId).put("email", email));
        }
    }

    /** The calls of a signed-in user: Bearer access token or the passport session's cookies. */
    private void account(HttpExchange exchange, String path, JsonNode request) throws IOException {
        Grant grant = signedIn(exchange);
        if (grant == null) {
            StubServer.send(exchange, 401, JSON.createObjectNode().put("success", false).put("errorString", "Not signed in")
                    .put("error", "invalid_token").put("error_description", "Not signed in"));
            return;
        }
        ObjectNode user = users.get(grant.email.toLowerCase(Locale.US));
        ObjectNode results = JSON.createObjectNode();
        ArrayNode kids = user.withArray("kids");
        if (path.equals("/fitness/getLoggedInUser")) {
            ObjectNode mobileUser = results.putObject("mobileUser");
            mobileUser.put("displayName", user.path("displayName").asText()).put("firstName", user.path("firstName").asText())
                    .put("lastName", user.path("lastName").asText()).put("pictureUrl", user.path("pictureUrl").asText(""))
                    .put("public", user.path("public").asBoolean(true)).put("userId", user.path("userId").asLong())
                    .put("friendSharing", user.path("friendSharing").asInt()).put("userSharing", user.path("userSharing").asInt())
                    .put("userType", user.path("userType").asText(""));
        } else if (path.equals("/fitness/getPrimaryUser")) {
            results.putObject("mobileUser").put("firstName", user.path("firstName").asText()).put("lastName", user.path("lastName").asText())
                    .put("emailAddress", user.path("email").asText()).put("enterprisePersonUuid", user.path("enterprisePersonUuid").asText());
        } else if (path.equals("/kids/getKids")) {
            results.putObject("kidsList").set("kids", kids);
        } else if (path.equals("/kids/saveKid")) {
            ObjectNode kid = request.deepCopy();
            if (kid.path("nickname").asText().trim().isEmpty()) {
                StubServer.send(exchange, 200, StubServer.failure("A kid needs a nickname"));
                return;
            }
            if (!kid.hasNonNull("id")) {
                kid.put("id", ++lastKidId);
                kids.add(kid);
            } else if (!replace(kids, kid.path("id").asLong(), kid)) {
                StubServer.send(exchange, 200, StubServer.failure("No kid " + kid.path("id").asText() + " in this account"));
                return;
            }
            results.set("Kid", kid);
        } else if (path.equals("/kids/deleteKid")) {
            if (!replace(kids, request.path("id").asLong(), null)) {
                StubServer.send(exchange, 200, StubServer.failure("No kid " + request.path("id").asText() + " in this account"));
                return;
            }
        } else {
            StubServer.send(exchange, 404, StubServer.failure("Unknown call " + path));
            return;
        }
        StubServer.send(exchange, 200, JSON.createObjectNode().put("errorString", "").put("success", true).set("results", results));
    }

    /** Replaces (or with null removes) the kid of that id; false when there is none. */
    private static boolean replace(ArrayNode kids, long id, ObjectNode kid) {
        for (int i = 0; i < kids.size(); i++) {
            if (kids.get(i).path("id").asLong() == id) {
                if (kid == null) {
                    kids.remove(i);
                } else {
                    kids.set(i, kid);
                }
                return true;
            }
        }
        return false;
    }

    // ---- sessions

    /** The session JSON PassportSession reads; its two dates in "EEE MMM dd HH:mm:ss 'UTC' yyyy". */
    private ObjectNode session(Grant grant, String applicationId) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss 'UTC' yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        ObjectNode session = JSON.createObjectNode();
        session.put("ACTIVEPASSPORTID", grant.passportId).put("ACTIVEWORKSCOOKIE", grant.cookie)
                .put("access_token", grant.access).put("token_type", "Bearer").put("refresh_token", grant.refresh)
                .put("active_eid", users.get(grant.email.toLowerCase(Locale.US)).path("enterprisePersonUuid").asText())
                .put("active_username", grant.email).put("active_expired_datetime", format.format(new Date(grant.accessUntil)))
                .put("AUTH_EXPIRE", format.format(new Date(grant.refreshUntil))).put("LOGIN_BY", 0);
        if (applicationId != null) session.put("application_id", applicationId);
        return session;
    }

    private Grant newGrant(String email) {
        Grant grant = new Grant(email);
        grants.add(grant);
        return grant;
    }

    /** Removes and returns the first grant that matches. */
    private Grant take(Predicate<Grant> match) {
        for (Iterator<Grant> it = grants.iterator(); it.hasNext(); ) {
            Grant grant = it.next();
            if (match.test(grant)) {
                it.remove();
                return grant;
            }
        }
        return null;
    }

    /** The grant of "Authorization: Bearer <access token>" or of the session cookies. */
    private Grant signedIn(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        Map<String, String> cookies = new HashMap<>();
        String header = exchange.getRequestHeaders().getFirst("Cookie");
        for (String pair : header == null ? new String[0] : header.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        }
        for (Grant grant : grants) {
            if (authorization != null && authorization.equals("Bearer " + grant.access)
                    || grant.passportId.equals(cookies.get("ACTIVEPASSPORTID")) && grant.cookie.equals(cookies.get("ACTIVEWORKSCOOKIE"))) {
                return grant;
            }
        }
        return null;
    }

    /** The user of that e-mail (any case) and password, or null. */
    private ObjectNode user(String email, String password) {
        ObjectNode user = email == null ? null : users.get(email.trim().toLowerCase(Locale.US));
        return user != null && user.path("password").asText().equals(password) ? user : null;
    }

    // ---- helpers

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static JsonNode json(HttpExchange exchange) throws IOException {
        String body = body(exchange);
        try {
            JsonNode node = body.trim().isEmpty() ? null : JSON.readTree(body);
            return node != null && node.isObject() ? node : JSON.createObjectNode();
        } catch (IOException e) {
            return JSON.createObjectNode();
        }
    }

    private static void error(HttpExchange exchange, int status, String code, String description) throws IOException {
        StubServer.send(exchange, status, JSON.createObjectNode().put("error", code).put("error_description", description));
    }

    private static void page(HttpExchange exchange, int status, String title, String body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        StubServer.send(exchange, status, ("<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }
}
