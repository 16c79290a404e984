/*
 * Stands in for the store web service the app calls, which can't be reached here:
 * api.keyboardstore.example (store/services/v3, store_v2, acc_v2, storepastel/services/v3), the
 * ad-loop service (/services/v1) and pack.keyboardstore.example/ios/<folder>.zip.
 * A small local server (com.sun.net.httpserver) on a free localhost port, with real state held in
 * memory while it runs: accounts (email and Facebook), sessions and tokens, profiles, quick texts,
 * downloads, redeemed codes. The catalogue, chart, features, banners, segments, news, events, VIP
 * items and house ads are read from data/store.json, redeem codes from data/redeem.json, and each
 * pack zip is built on request from packs/<folder>/. Encrypted fields and the Authorization header
 * use RNCryptor v3 (jncryptor) under the app's own master key. Nothing is ever paid here: every
 * purchase, receipt and subscription check refuses.
 * The app reaches it through its one server setting, the system property
 * com.veldaro.manager.Setting.SERVER_HOST ("pastelkeyboard.serverHost") set to getBaseUrl().
 */
package storeserver;

import com.veldaro.manager.StoreManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.imageio.ImageIO;

public class StoreServer {

    /** Where data/ and packs/ are, from the project folder (the working directory of runs and tests). */
    static final File HOME = new File("stubs/storeserver");
    /** The date format of every date the server sends or reads. */
    static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    /** An access token lasts this long; then the app swaps its refresh token for new ones. */
    static final long ACCESS_TOKEN_LIFE = 60 * 60 * 1000L;
    /** Sessions one account may hold at once; one more needs forceLogin, which ends the oldest. */
    static final int MAX_SESSIONS = 3;

    /**
     * FOR TESTS: how far the server's clock is from the host's, in milliseconds (negative: behind),
     * so that a time-limited pack can be claimed "days ago". Pack claims use this clock.
     */
    public long clockOffset;

    private HttpServer server;
    private final JsonObject store;
    private final Map<String, String> redeemCodes = new HashMap<>();
    private final Map<String, String> usedCodes = new HashMap<>();
    private final AES256JNCryptor cryptor = new AES256JNCryptor();
    private char[] key;
    private final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<>();
    private final Map<String, Session> sessions = new HashMap<>();   // by access token
    private final Map<String, Session> refreshes = new HashMap<>();  // by refresh token
    private final Map<String, Session> apiKeys = new HashMap<>();    // by legacy token (api_key)
    private final Map<String, String> endedSessions = new HashMap<>(); // access token -> why
    private final Map<String, Integer> downloadCounts = new HashMap<>();
    private final Map<String, Integer> adViews = new HashMap<>();
    private final Map<String, Integer> adClicks = new HashMap<>();
    private final Map<String, byte[]> uploadedImages = new HashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();

    static class User {
        int id;
        String email, passwordHash, passwordSalt;
        boolean verified;
        String verifyCode;
        String facebookId, facebookName, biography, displayName, modifiedDate, imageName;
        final List<String> downloads = new ArrayList<>();
        final List<String> redeems = new ArrayList<>();
        final List<String> purchases = new ArrayList<>(); // stays empty: nothing is paid here
        final Map<String, JsonObject> lifeTimePacks = new LinkedHashMap<>();
        final Map<String, JsonObject> limitedDatePacks = new LinkedHashMap<>();
        Map<String, JsonObject> quickTexts; // null until the first upload
        final List<JsonElement> keyboardUsage = new ArrayList<>();
    }

    static class Session {
        User user;
        String accessToken, refreshToken, apiKey;
        long accessExpires;
    }

    /** An answer other than success, thrown from deep inside a handler. */
    static class Refusal extends RuntimeException {
        final int status;
        final JsonObject body;

        Refusal(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = body;
        }
    }

    /** One request: its path parts after the service base, form fields, raw body and headers. */
    class Call {
        String method;
        String[] parts;
        Map<String, String> form = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        String body;
        HttpExchange exchange;

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String field(String name) {
            String value = form.get(name);
            if (value == null) {
                throw refuse("Missing " + name, 0);
            }
            return value;
        }

        String encryptedField(String name) {
            return dec(field(name));
        }

        String optional(String name) {
            String value = form.get(name);
            return value == null ? null : dec(value);
        }
    }

    public StoreServer() throws IOException {
        try (Reader reader = Files.newBufferedReader(new File(HOME, "data/store.json").toPath(), StandardCharsets.UTF_8)) {
            store = new JsonParser().parse(reader).getAsJsonObject();
        }
        try (Reader reader = Files.newBufferedReader(new File(HOME, "data/redeem.json").toPath(), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, JsonElement> code : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                redeemCodes.put(code.getKey(), code.getValue().getAsString());
            }
        }
    }

    /** port 0 takes a free port. */
    public void start(int port) throws IOException {
        key = masterKey().toCharArray();
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** "http://localhost:<port>", the value for the app's server setting. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        StoreServer storeServer = new StoreServer();
        storeServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Store server at " + storeServer.getBaseUrl()
                + "  (app: -Dpastelkeyboard.serverHost=" + storeServer.getBaseUrl() + ")");
    }

    /**
     * The app's own master key, asked of the app's own code so both ends always use the same one.
     * StoreManager is not in the build yet, hence reflection; once it compiles this can be
     * new StoreManager(null).getMasterKey().
     */
    static String masterKey() {
        return new StoreManager(null).getMasterKey();
    }

    // ---------------------------------------------------------------------------------------
    // Transport

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call();
            call.exchange = exchange;
            call.method = exchange.getRequestMethod();
            call.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            call.query = decodeForm(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/ios/") && path.endsWith(".zip")) {
                sendPackZip(exchange, path.substring(5, path.length() - 4));
                return;
            }
            if (path.startsWith("/images/")) {
                sendImage(exchange, path.substring(8));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = route(call, path);
                } catch (Refusal refusal) {
                    send(exchange, refusal.status, refusal.body);
                    return;
                }
            }
            if (answer == null) {
                send(exchange, 404, fail("Not found: " + call.method + " " + path, 0));
            } else {
                send(exchange, 200, answer);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, fail("Server error", 0));
        } finally {
            exchange.close();
        }
    }

    private JsonObject route(Call call, String path) {
        if (path.startsWith("/store/services/v3/")) {
            call.parts = path.substring(19).split("/");
            if (!call.body.isEmpty() && !isRawBody(call.parts[0])) {
                call.form = decodeForm(call.body);
            }
            return storeV3(call);
        }
        if (path.equals("/store/services/store_v2/eventSchedule/2.5.0")) {
            return ok(eventSchedule());
        }
        if (path.equals("/store/services/acc_v2/resetPasswordLink")) {
            call.form = decodeForm(call.body);
            return resetPasswordLink(call);
        }
        if (path.startsWith("/storepastel/services/v3/themePackFooter/")) {
            return packFooter(Integer.parseInt(path.substring(41)));
        }
        if (path.startsWith("/services/v1/")) {
            call.parts = path.substring(13).split("/");
            return adLoop(call);
        }
        return null;
    }

    /** ownQuicktextItems and POST quicktextItems send one encrypted JSON text as the body. */
    private boolean isRawBody(String name) {
        return name.equals("ownQuicktextItems") || name.equals("quicktextItems");
    }

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> form = new HashMap<>();
        if (text != null && !text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                form.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The envelope: {"error": false, "message"?, "result"?} or {"error": true, "message", "error_code"}

    static JsonObject ok(JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        if (result != null) {
            answer.add("result", result);
        }
        return answer;
    }

    static JsonObject okMessage(JsonElement result, String title, String message) {
        JsonObject answer = ok(result);
        answer.add("message", dialog(title, message, "OK", 0));
        return answer;
    }

    static JsonObject fail(String message, int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.addProperty("message", message);
        if (code != 0) {
            answer.addProperty("error_code", code);
        }
        return answer;
    }

    /** The app reads an object message only with all of title, message, button and error_code. */
    static JsonObject dialog(String title, String message, String button, int code) {
        JsonObject dialog = new JsonObject();
        dialog.addProperty("title", title);
        dialog.addProperty("message", message);
        dialog.addProperty("button", button);
        dialog.addProperty("error_code", code);
        return dialog;
    }

    static Refusal refuse(String message, int code) {
        return new Refusal(200, fail(message, code));
    }

    static Refusal refuseDialog(String title, String message, String button, int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", true);
        answer.add("message", dialog(title, message, button, code));
        answer.addProperty("error_code", code);
        return new Refusal(200, answer);
    }

    // ---------------------------------------------------------------------------------------
    // RNCryptor v3 under the app's master key, base64 text

    String enc(String plain) {
        try {
            return Base64.getEncoder().encodeToString(cryptor.encryptData(plain.getBytes(StandardCharsets.UTF_8), key));
        } catch (CryptorException e) {
            throw new IllegalStateException(e);
        }
    }

    String dec(String text) {
        try {
            return new String(cryptor.decryptData(Base64.getMimeDecoder().decode(text), key), StandardCharsets.UTF_8);
        } catch (CryptorException | IllegalArgumentException e) {
            throw refuse("Could not read the request", 0);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Sessions: Authorization = ENC(32 random hex characters + token)

    private String tokenOf(Call call) {
        String header = call.header("Authorization");
        if (header == null) {
            return null;
        }
        String plain = dec(header);
        return plain.length() > 32 ? plain.substring(32) : null;
    }

    /** The signed-in user, or a refusal: 401 starts the app's token refresh, 508/509 sign it out. */
    private User user(Call call) {
        String token = tokenOf(call);
        if (token == null) {
            throw refuse("Please sign in first.", 0);
        }
        Session session = sessions.get(token);
        if (session == null) {
            String why = endedSessions.get(token);
            if (why != null) {
                throw new Refusal(403, fail(why, 508));
            }
            throw new Refusal(403, fail("Your session has ended. Please sign in again.", 509));
        }
        if (System.currentTimeMillis() > session.accessExpires) {
            throw new Refusal(401, fail("Your session has expired.", 401));
        }
        return session.user;
    }

    private JsonObject newSession(User user, boolean forceLogin) {
        List<Session> held = new ArrayList<>();
        for (Session session : sessions.values()) {
            if (session.user == user) {
                held.add(session);
            }
        }
        if (held.size() >= MAX_SESSIONS) {
            if (!forceLogin) {
                throw refuseDialog("Signed in elsewhere",
                        "This account is signed in on too many devices. Sign in here and sign out the oldest one?",
                        "Sign in", 507);
            }
            held.sort((a, b) -> Long.compare(a.accessExpires, b.accessExpires));
            for (int i = 0; i <= held.size() - MAX_SESSIONS; i++) {
                endSession(held.get(i), "This account was signed in on another device.");
            }
        }
        Session session = new Session();
        session.user = user;
        session.apiKey = newToken();
        apiKeys.put(session.apiKey, session);
        return issueTokens(session);
    }

    /** Gives the session a new access and refresh token; the old ones stop working. */
    private JsonObject issueTokens(Session session) {
        sessions.remove(session.accessToken);
        refreshes.remove(session.refreshToken);
        session.accessToken = newToken();
        session.refreshToken = newToken();
        session.accessExpires = System.currentTimeMillis() + ACCESS_TOKEN_LIFE;
        sessions.put(session.accessToken, session);
        refreshes.put(session.refreshToken, session);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", enc(session.accessToken));
        tokens.addProperty("refresh_token", enc(session.refreshToken));
        tokens.addProperty("api_key", enc(session.apiKey));
        return tokens;
    }

    private void endSession(Session session, String why) {
        sessions.remove(session.accessToken);
        refreshes.remove(session.refreshToken);
        apiKeys.remove(session.apiKey);
        endedSessions.put(session.accessToken, why);
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static String hash(String password, String salt) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), salt.getBytes(StandardCharsets.UTF_8), 10000, 256);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return Base64.getEncoder().encodeToString(hash);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User findUser(String email) {
        for (User user : users) {
            if (email != null && email.equalsIgnoreCase(user.email)) {
                return user;
            }
        }
        return null;
    }

    private User findFacebookUser(String facebookId) {
        for (User user : users) {
            if (facebookId.equals(user.facebookId)) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String email) {
        User user = new User();
        user.id = users.size() + 1;
        user.email = email;
        user.modifiedDate = now();
        users.add(user);
        return user;
    }

    /** There is no mail here: the link the mail would carry is printed. */
    private void mailVerifyLink(User user) {
        user.verified = false;
        user.verifyCode = newToken();
        System.out.println("[store server] mail to " + user.email + ": verify at "
                + getBaseUrl() + "/store/services/v3/verify/" + user.verifyCode);
    }

    // ---------------------------------------------------------------------------------------
    // store/services/v3

    private JsonObject storeV3(Call call) {
        String[] p = call.parts;
        String name = p[0];
        boolean get = call.method.equals("GET");
        boolean post = call.method.equals("POST");
        boolean put = call.method.equals("PUT");
        switch (name) {
            case "themePacks":
                return get ? ok(themePacks()) : null;
            case "allPackDetails":
                return get ? ok(allPackDetails()) : null;
            case "themePack":
                return get && p.length > 1 ? ok(packDetail(Integer.parseInt(p[1]))) : null;
            case "themeChart":
                return get ? ok(themeChart()) : null;
            case "featureBanners":
                return get ? ok(featureBanners()) : null;
            case "newsfeed":
                return get ? ok(store.getAsJsonArray("newsfeed")) : null;
            case "inapp":
                JsonArray items = store.getAsJsonArray("inapp").deepCopy();
                for (JsonElement item : items) {
                    absolute(item.getAsJsonObject(), "display_image_url", "button_purchased_image_url", "display_promotion_image_url");
                }
                return ok(items);
            case "login":
                return post ? login(call) : null;
            case "user":
                return post ? register(call) : null;
            case "userFB":
                return post ? facebookLogin(call) : null;
            case "link":
                return post ? facebookLink(call, user(call)) : null;
            case "linkWithEmail":
                return post ? facebookLink(call, null) : null;
            case "unlink":
                return post ? facebookUnlink(call) : null;
            case "refreshToken":
                return get ? refreshToken(call) : null;
            case "generateToken":
                return post ? generateToken(call) : null;
            case "profileWithReceipt":
                return post ? ok(profile(user(call))) : null;
            case "imageProfile":
                return put ? imageProfile(call) : null;
            case "verify":
                if (p.length > 1) {
                    return verifyEmail(p[1]);
                }
                return get ? isVerified(call) : put ? resendVerify(call) : null;
            case "profile":
                return put ? editProfile(call) : null;
            case "changePassword":
                return post ? changePassword(call) : null;
            case "feedback":
                return post ? feedback(call) : null;
            case "quicktextItems":
                return get ? loadQuickTexts(call) : post ? saveQuickTexts(call) : null;
            case "ownQuicktextItems":
                return post ? ownQuickTexts(call) : null;
            case "keyboardUsage":
                return post ? keyboardUsage(call) : null;
            case "addPackDownload":
                return post ? addPackDownload(call) : null;
            case "limitedLifeTimePack":
                return post ? limitedPack(call) : null;
            case "redeem":
                return post ? redeem(call) : null;
            case "getPurchasedList":
                return get ? ok(purchasedList(user(call))) : null;
            case "restorePurchased":
                return post ? restorePurchased(call) : null;
            case "validatePurchased":
                return post ? validatePurchased(call) : null;
            case "validateReceipt":
                return post ? validateReceipt(call) : null;
            default:
                return null;
        }
    }

    // Accounts

    private JsonObject register(Call call) {
        String email = call.encryptedField("email").trim().toLowerCase(Locale.ENGLISH);
        String password = call.encryptedField("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw refuse("Please enter a valid email address.", 0);
        }
        if (password.length() < 6) {
            throw refuse("The password needs at least 6 characters.", 0);
        }
        if (findUser(email) != null) {
            throw refuse("This email is already registered. Please sign in.", 201);
        }
        User user = newUser(email);
        user.passwordSalt = newToken();
        user.passwordHash = hash(password, user.passwordSalt);
        mailVerifyLink(user);
        return ok(newSession(user, false));
    }

    private JsonObject login(Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Basic ")) {
            throw refuse("Email or password is incorrect.", 204);
        }
        String pair = new String(Base64.getMimeDecoder().decode(header.substring(6)), StandardCharsets.US_ASCII);
        int colon = pair.indexOf(':');
        if (colon < 0) {
            throw refuse("Email or password is incorrect.", 204);
        }
        String email = dec(pair.substring(0, colon));
        String password = dec(pair.substring(colon + 1));
        User user = findUser(email);
        if (user == null || user.passwordHash == null || !user.passwordHash.equals(hash(password, user.passwordSalt))) {
            throw refuse("Email or password is incorrect.", 204);
        }
        return ok(newSession(user, "1".equals(call.form.get("forceLogin"))));
    }

    /** Form: userId, email, name, ... (each encrypted) from the Facebook profile, plain forceLogin. */
    private JsonObject facebookLogin(Call call) {
        String facebookId = call.encryptedField("userId");
        String email = call.optional("email");
        User user = findFacebookUser(facebookId);
        boolean created = false;
        if (user == null) {
            User sameEmail = findUser(email);
            if (sameEmail != null) {
                if (sameEmail.facebookId != null) {
                    throw refuse("This email belongs to an account linked to another Facebook account.", 202);
                }
                throw refuseDialog("Account found",
                        "An account with " + email + " already exists. Link your Facebook account to it?", "Link", 207);
            }
            user = newUser(email == null ? null : email.toLowerCase(Locale.ENGLISH));
            user.facebookId = facebookId;
            user.verified = email != null;
            created = true;
        }
        user.facebookName = call.optional("name");
        JsonObject result = newSession(user, "1".equals(call.form.get("forceLogin")));
        if (created) {
            result.addProperty("new_create", true);
        }
        return ok(result);
    }

    /** link (signed in) ties the Facebook account to this user; linkWithEmail to the user with its email. */
    private JsonObject facebookLink(Call call, User user) {
        String facebookId = call.encryptedField("userId");
        if (user == null) {
            user = findUser(call.optional("email"));
            if (user == null) {
                throw refuse("No account has this Facebook account's email.", 0);
            }
        }
        User holder = findFacebookUser(facebookId);
        if (holder != null && holder != user) {
            throw refuse("This Facebook account is linked to another account.", 202);
        }
        user.facebookId = facebookId;
        user.facebookName = call.optional("name");
        user.modifiedDate = now();
        return ok(null);
    }

    private JsonObject facebookUnlink(Call call) {
        User user = user(call);
        String facebookId = call.encryptedField("dataId");
        if (!facebookId.equals(user.facebookId)) {
            throw refuse("This Facebook account is not linked to your account.", 0);
        }
        if (user.passwordHash == null) {
            throw refuse("Your account signs in with Facebook only, so it stays linked.", 0);
        }
        user.facebookId = null;
        user.facebookName = null;
        user.modifiedDate = now();
        return ok(null);
    }

    /** Authorization carries the refresh token (or the access token when there is none). */
    private JsonObject refreshToken(Call call) {
        String token = tokenOf(call);
        Session session = token == null ? null : refreshes.get(token);
        if (session == null && token != null) {
            session = sessions.get(token);
        }
        if (session == null) {
            throw refuse("Please sign in again.", 0);
        }
        return ok(issueTokens(session));
    }

    /** Swaps the signed-in session's tokens for new ones (the app's migration from an old version). */
    private JsonObject generateToken(Call call) {
        user(call);
        return ok(issueTokens(sessions.get(tokenOf(call))));
    }

    // Profile

    private JsonObject profile(User user) {
        JsonObject profile = new JsonObject();
        profile.addProperty("email", enc(user.email == null ? "" : user.email));
        if (user.biography != null) {
            profile.addProperty("biography", enc(user.biography));
        }
        if (user.displayName != null) {
            profile.addProperty("display_name", enc(user.displayName));
        }
        if (user.facebookName != null) {
            profile.addProperty("name", enc(user.facebookName));
        }
        if (user.imageName != null) {
            profile.addProperty("image_profile", enc(Base64.getEncoder().encodeToString(uploadedImages.get(user.imageName))));
            profile.addProperty("image_profile_url", enc(getBaseUrl() + "/images/" + user.imageName));
        }
        profile.addProperty("modified_date", enc(user.modifiedDate));
        profile.addProperty("isFBLinked", enc(user.facebookId != null ? "1" : "0"));
        JsonArray redeem = new JsonArray();
        for (String id : user.redeems) {
            redeem.add(enc(id));
        }
        profile.add("redeem", redeem);
        JsonArray download = new JsonArray();
        for (String id : user.downloads) {
            download.add(enc(id));
        }
        profile.add("download", download);
        profile.add("inapp", strings(user.purchases));
        profile.add("subscription", noSubscription());
        profile.add("limited_life_time_pack", values(user.lifeTimePacks));
        profile.add("limited_date_pack", values(user.limitedDatePacks));
        return profile;
    }

    private JsonObject imageProfile(Call call) {
        User user = user(call);
        byte[] image = Base64.getMimeDecoder().decode(call.encryptedField("image"));
        user.imageName = "profile-" + user.id + "-" + UUID.randomUUID() + ".png";
        uploadedImages.put(user.imageName, image);
        user.modifiedDate = now();
        JsonObject result = new JsonObject();
        result.addProperty("image_profile_url", enc(getBaseUrl() + "/images/" + user.imageName));
        return ok(result);
    }

    private JsonObject isVerified(Call call) {
        JsonObject result = new JsonObject();
        result.addProperty("verified", user(call).verified);
        return ok(result);
    }

    /** Answered without result: the app reads the message object itself. */
    private JsonObject resendVerify(Call call) {
        User user = user(call);
        if (user.email == null) {
            throw refuse("Your account has no email address.", 0);
        }
        if (user.verified) {
            return okMessage(null, "Verified", user.email + " is already verified.");
        }
        mailVerifyLink(user);
        return okMessage(null, "Check your email", "We sent a verification link to " + user.email + ".");
    }

    /** The link of the verification mail. */
    private JsonObject verifyEmail(String code) {
        for (User user : users) {
            if (code.equals(user.verifyCode)) {
                user.verified = true;
                user.verifyCode = null;
                return okMessage(null, "Thank you", user.email + " is verified.");
            }
        }
        throw refuse("This link is no longer valid.", 0);
    }

    /** mode 1 status, 2 display name, 4 email. */
    private JsonObject editProfile(Call call) {
        User user = user(call);
        String data = call.encryptedField("data");
        switch (call.encryptedField("mode")) {
            case "1":
                user.biography = data;
                break;
            case "2":
                user.displayName = data;
                break;
            case "4":
                String email = data.trim().toLowerCase(Locale.ENGLISH);
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw refuse("Please enter a valid email address.", 0);
                }
                User holder = findUser(email);
                if (holder != null && holder != user) {
                    throw refuse("This email is already registered.", 201);
                }
                if (!email.equals(user.email)) {
                    user.email = email;
                    mailVerifyLink(user);
                }
                break;
            default:
                throw refuse("Unknown profile field.", 0);
        }
        user.modifiedDate = now();
        return ok(null);
    }

    private JsonObject changePassword(Call call) {
        User user = user(call);
        if (user.email == null) {
            throw refuse("Your account has no email address.", 0);
        }
        System.out.println("[store server] mail to " + user.email + ": change your password (link)");
        return okMessage(null, "Check your email", "We sent a link to change your password to " + user.email + ".");
    }

    private JsonObject resetPasswordLink(Call call) {
        String email = call.encryptedField("email");
        if (findUser(email) != null) {
            System.out.println("[store server] mail to " + email + ": reset your password (link)");
        }
        return okMessage(null, "Check your email", "If " + email + " has an account, a reset link is on its way.");
    }

    private JsonObject feedback(Call call) {
        JsonObject entry = new JsonObject();
        for (String field : new String[] {"deviceModel", "appVersion", "os", "appBundleId", "content", "email"}) {
            String value = call.optional(field);
            if (value != null) {
                entry.addProperty(field, value);
            }
        }
        feedback.add(entry);
        System.out.println("[store server] feedback: " + entry);
        return okMessage(null, "Thank you", "We got your feedback.");
    }

    // Quick texts: the body is ENC({"quicktext_data": ..., "platform_name", "app_bundle_id"})

    private JsonObject loadQuickTexts(Call call) {
        User user = user(call);
        if (user.quickTexts == null) {
            throw refuse("No quick texts saved yet.", 206);
        }
        List<JsonObject> items = new ArrayList<>(user.quickTexts.values());
        items.sort((a, b) -> Integer.compare(b.get("itemOrder").getAsInt(), a.get("itemOrder").getAsInt()));
        JsonArray result = new JsonArray();
        for (JsonObject item : items) {
            JsonObject quickText = new JsonObject();
            quickText.addProperty("quicktext_id", item.get("presetId").getAsString());
            for (String field : new String[] {"title", "content", "shortcut"}) {
                if (item.has(field) && !item.get(field).isJsonNull()) {
                    quickText.addProperty(field, enc(item.get(field).getAsString()));
                }
            }
            quickText.addProperty("have_shortcut", item.get("haveShortcut").getAsBoolean() ? 1 : 0);
            quickText.add("modified_date", item.get("modifiedDate"));
            result.add(quickText);
        }
        return ok(result);
    }

    /** Of the device's quick text ids, those that belong to another account: the app drops them. */
    private JsonObject ownQuickTexts(Call call) {
        User user = user(call);
        JsonObject data = new JsonParser().parse(dec(call.body)).getAsJsonObject();
        JsonArray others = new JsonArray();
        for (JsonElement id : data.getAsJsonArray("quicktext_data")) {
            for (User other : users) {
                if (other != user && other.quickTexts != null && other.quickTexts.containsKey(id.getAsString())) {
                    others.add(id);
                    break;
                }
            }
        }
        return ok(others);
    }

    /** The app sends every quick text it has: they replace what was saved. */
    private JsonObject saveQuickTexts(Call call) {
        User user = user(call);
        JsonObject data = new JsonParser().parse(dec(call.body)).getAsJsonObject();
        Map<String, JsonObject> quickTexts = new LinkedHashMap<>();
        for (JsonElement item : data.getAsJsonArray("quicktext_data")) {
            JsonObject quickText = item.getAsJsonObject();
            quickTexts.put(quickText.get("presetId").getAsString(), quickText);
        }
        user.quickTexts = quickTexts;
        return ok(null);
    }

    /** Legacy token; data = base64 of [{logId, packId, themeId, usageCount, timestamp}]. */
    private JsonObject keyboardUsage(Call call) {
        String token = tokenOf(call);
        Session session = token == null ? null : apiKeys.get(token);
        if (session == null) {
            throw new Refusal(403, fail("Your session has ended. Please sign in again.", 509));
        }
        String json = new String(Base64.getMimeDecoder().decode(call.field("data")), StandardCharsets.UTF_8);
        JsonArray rows = new JsonParser().parse(json).getAsJsonArray();
        for (JsonElement row : rows) {
            session.user.keyboardUsage.add(row);
        }
        return ok(null);
    }

    // Downloads, redeem codes, purchases

    private JsonObject addPackDownload(Call call) {
        User user = user(call);
        JsonObject pack = pack(call.encryptedField("packInappId"));
        String id = pack.get("pack_inapp_id").getAsString();
        switch (call.field("downloadType")) {
            case "free":
                if (pack.get("free_pack").getAsInt() != 1 || limited(pack)) {
                    throw refuse("This pack is not free.", 0);
                }
                break;
            case "limit_time":
                JsonObject entry = user.lifeTimePacks.containsKey(id) ? user.lifeTimePacks.get(id) : user.limitedDatePacks.get(id);
                if (entry == null) {
                    throw refuse("Get this pack first.", 0);
                }
                if (expired(entry)) {
                    throw refuse("Your time with this pack is over.", 0);
                }
                break;
            case "purchased":
                if (!user.purchases.contains(id) && !user.redeems.contains(id)) {
                    throw refuse("This pack has not been bought.", 0);
                }
                break;
            default: // "subscription": no subscription is ever active here
                throw refuse("A VIP subscription is needed for this pack.", 0);
        }
        if (!user.downloads.contains(id)) {
            user.downloads.add(id);
        }
        downloadCounts.merge(id, 1, Integer::sum);
        JsonObject result = new JsonObject();
        result.addProperty("insert_result", enc(id));
        return ok(result);
    }

    /** Free packs limited to some days after the first download, or up to a date. packInappId is plain. */
    private JsonObject limitedPack(Call call) {
        User user = user(call);
        JsonObject pack = pack(call.field("packInappId"));
        String id = pack.get("pack_inapp_id").getAsString();
        if (!limited(pack)) {
            throw refuse("This pack has no time limit.", 0);
        }
        boolean byDays = !pack.get("usage_life_time").isJsonNull();
        Map<String, JsonObject> held = byDays ? user.lifeTimePacks : user.limitedDatePacks;
        JsonObject entry = held.get(id);
        if (entry == null) {
            Calendar end = Calendar.getInstance();
            end.setTime(clock());
            int days;
            if (byDays) {
                days = pack.get("usage_life_time").getAsInt();
                end.add(Calendar.DAY_OF_MONTH, days);
            } else {
                // the app reads usage_limited_date as yyyy-MM-dd: the pack lasts to the end of that day
                end.setTime(parseDate(pack.get("usage_limited_date").getAsString() + " 23:59:59"));
                days = (int) Math.max(0, (end.getTimeInMillis() - clock().getTime()) / (24 * 60 * 60 * 1000L));
            }
            entry = new JsonObject();
            entry.addProperty("pack_inapp_id", id);
            entry.addProperty("downloaded_date", new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(clock()));
            entry.addProperty("expiration_date", new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(end.getTime()));
            entry.addProperty("pack_usage_life_time_in_days", days);
            held.put(id, entry);
        }
        if (expired(entry)) {
            throw refuse("Your time with this pack is over.", 0);
        }
        return ok(entry);
    }

    private JsonObject redeem(Call call) {
        User user = user(call);
        String code = call.encryptedField("code").trim().toUpperCase(Locale.ENGLISH);
        String id = redeemCodes.get(code);
        if (id == null) {
            throw refuse("This code is not valid.", 0);
        }
        if (usedCodes.containsKey(code)) {
            throw refuse("This code has already been used.", 0);
        }
        if (user.redeems.contains(id)) {
            throw refuse("You already have this pack.", 0);
        }
        usedCodes.put(code, user.email);
        user.redeems.add(id);
        JsonObject packDetail = new JsonObject();
        packDetail.addProperty("pack_name", pack(id).get("pack_name").getAsString());
        packDetail.addProperty("pack_inapp_id", id);
        JsonObject result = new JsonObject();
        result.addProperty("pack_detail", packDetail.toString());
        return ok(result);
    }

    /** The packs the user holds beyond free ones: redeemed (and bought, never here). Paths are relative. */
    private JsonArray purchasedList(User user) {
        JsonArray result = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("packs")) {
            JsonObject pack = element.getAsJsonObject();
            String id = pack.get("pack_inapp_id").getAsString();
            if (user.redeems.contains(id) || user.purchases.contains(id)) {
                JsonObject item = packFields(pack);
                item.remove("chart_order");
                item.remove("version");
                item.addProperty("pack_thumbnail_path", "images/pack-" + pack.get("pack_id").getAsInt() + ".png");
                item.add("thumbnail_file_name", thumbnailNames(pack));
                item.addProperty("theme_thumbnail_prefix_url", getBaseUrl() + "/images/");
                result.add(item);
            }
        }
        return result;
    }

    /** Play receipts can't be checked here, so only what the server itself knows comes back. */
    private JsonObject restorePurchased(Call call) {
        User user = user(call);
        JsonObject result = new JsonObject();
        result.add("inapp", strings(user.purchases));
        result.add("subscription", noSubscription());
        result.add("limited_life_time_pack", values(user.lifeTimePacks));
        result.add("limited_date_pack", values(user.limitedDatePacks));
        return ok(result);
    }

    /** The user's active pack ids: a receipt never adds one here, so a new purchase is refused. */
    private JsonObject validatePurchased(Call call) {
        return ok(strings(user(call).purchases));
    }

    private JsonObject validateReceipt(Call call) {
        user(call);
        JsonObject result = noSubscription();
        result.addProperty("can_subscribe", true);
        return ok(result);
    }

    private static JsonObject noSubscription() {
        JsonObject subscription = new JsonObject();
        subscription.addProperty("subscription_active", false);
        return subscription;
    }

    // Catalogue

    private JsonObject pack(String inAppId) {
        for (JsonElement element : store.getAsJsonArray("packs")) {
            if (element.getAsJsonObject().get("pack_inapp_id").getAsString().equals(inAppId)) {
                return element.getAsJsonObject();
            }
        }
        throw refuse("No such pack.", 0);
    }

    private JsonObject pack(int packId) {
        for (JsonElement element : store.getAsJsonArray("packs")) {
            if (element.getAsJsonObject().get("pack_id").getAsInt() == packId) {
                return element.getAsJsonObject();
            }
        }
        throw refuse("No such pack.", 0);
    }

    private static boolean limited(JsonObject pack) {
        return !pack.get("usage_life_time").isJsonNull() || !pack.get("usage_limited_date").isJsonNull();
    }

    private boolean expired(JsonObject limitedEntry) {
        return parseDate(limitedEntry.get("expiration_date").getAsString()).before(clock());
    }

    /** The list fields of a pack (themePacks, allPackDetails, getPurchasedList). */
    private JsonObject packFields(JsonObject pack) {
        JsonObject item = new JsonObject();
        for (String field : new String[] {"pack_id", "pack_inapp_id", "pack_name", "update_time", "user_display_name",
                "user_id", "pack_type", "chart_order", "feature_pack", "download_source", "free_pack", "need_download",
                "available", "version", "usage_life_time", "usage_limited_date", "keywords"}) {
            item.add(field, pack.get(field));
        }
        item.addProperty("pack_thumbnail_path", image("pack-" + pack.get("pack_id").getAsInt() + ".png"));
        item.addProperty("theme_amount", pack.getAsJsonArray("themes").size());
        item.addProperty("badge_image_path", "");
        JsonArray stars = pack.getAsJsonArray("stars");
        int count = 0;
        int sum = 0;
        for (int i = 0; i < 5; i++) {
            count += stars.get(i).getAsInt();
            sum += stars.get(i).getAsInt() * (5 - i);
        }
        item.addProperty("rate_count", count);
        item.addProperty("rating", count == 0 ? 0 : Math.round(sum * 10.0 / count) / 10.0);
        return item;
    }

    private JsonArray thumbnailNames(JsonObject pack) {
        JsonArray names = new JsonArray();
        for (JsonElement theme : pack.getAsJsonArray("themes")) {
            names.add("theme-" + theme.getAsJsonObject().get("theme_id").getAsInt() + ".png");
        }
        return names;
    }

    private JsonObject themePacks() {
        JsonObject result = new JsonObject();
        JsonArray packs = new JsonArray();
        for (JsonElement pack : store.getAsJsonArray("packs")) {
            packs.add(packFields(pack.getAsJsonObject()));
        }
        result.add("theme_packs", packs);
        JsonArray features = store.getAsJsonArray("features").deepCopy();
        for (JsonElement feature : features) {
            if (feature.getAsJsonObject().has("items")) {
                for (JsonElement item : feature.getAsJsonObject().getAsJsonArray("items")) {
                    absolute(item.getAsJsonObject(), "item_image_url", "banner_image_url", "pack_thumbnail_url");
                }
            }
        }
        result.add("features", features);
        result.add("segment", store.get("segment"));
        result.add("topchart_advertisement_details", store.get("topchart_advertisement_details"));
        return result;
    }

    private JsonArray allPackDetails() {
        JsonArray result = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("packs")) {
            JsonObject pack = element.getAsJsonObject();
            JsonObject item = packFields(pack);
            item.addProperty("theme_thumbnail_prefix_url", getBaseUrl() + "/images/");
            item.add("thumbnail_file_name", thumbnailNames(pack));
            JsonObject firstTheme = pack.getAsJsonArray("themes").get(0).getAsJsonObject();
            item.addProperty("top_chart_theme_thumbnail_url", image("theme-" + firstTheme.get("theme_id").getAsInt() + ".png"));
            item.add("top_chart_theme_name", firstTheme.get("theme_name"));
            item.add("expire_date", pack.get("expire_date"));
            item.add("release_date", pack.get("release_date"));
            result.add(item);
        }
        return result;
    }

    private JsonObject packDetail(int packId) {
        JsonObject pack = pack(packId);
        JsonObject list = packFields(pack);
        JsonObject detail = new JsonObject();
        JsonArray thumbnails = new JsonArray();
        for (JsonElement name : thumbnailNames(pack)) {
            thumbnails.add(image(name.getAsString()));
        }
        detail.add("themes_thumbnail_url", thumbnails);
        detail.add("inspiration_detail", pack.get("inspiration_detail"));
        detail.addProperty("inspiration_image_path", image("inspiration-" + packId + ".png"));
        detail.add("pack_copyright", pack.get("pack_copyright"));
        String[] starNames = {"fiveStar", "fourStar", "threeStar", "twoStar", "oneStar"};
        for (int i = 0; i < 5; i++) {
            detail.add(starNames[i], pack.getAsJsonArray("stars").get(i));
        }
        detail.add("rate_count", list.get("rate_count"));
        detail.add("rating", list.get("rating"));
        detail.add("usage_life_time", pack.get("usage_life_time"));
        detail.add("usage_limited_date", pack.get("usage_limited_date"));
        detail.add("release_date", pack.get("release_date"));
        JsonObject result = new JsonObject();
        result.add("pack_detail", detail);
        return result;
    }

    /** The chart of the data file, most downloaded packs first. */
    private JsonArray themeChart() {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : store.getAsJsonArray("chart")) {
            entries.add(element.getAsJsonObject());
        }
        entries.sort((a, b) -> Integer.compare(downloads(b), downloads(a)));
        JsonArray result = new JsonArray();
        for (JsonObject entry : entries) {
            int themeId = entry.get("theme_id").getAsInt();
            JsonObject item = new JsonObject();
            item.add("pack_id", entry.get("pack_id"));
            item.addProperty("theme_id", themeId);
            for (JsonElement theme : pack(entry.get("pack_id").getAsInt()).getAsJsonArray("themes")) {
                if (theme.getAsJsonObject().get("theme_id").getAsInt() == themeId) {
                    item.add("theme_name", theme.getAsJsonObject().get("theme_name"));
                }
            }
            item.addProperty("thumbnail_url", image("theme-" + themeId + ".png"));
            result.add(item);
        }
        return result;
    }

    private int downloads(JsonObject chartEntry) {
        String id = pack(chartEntry.get("pack_id").getAsInt()).get("pack_inapp_id").getAsString();
        return downloadCounts.getOrDefault(id, 0);
    }

    private JsonObject featureBanners() {
        JsonArray banners = store.getAsJsonArray("banners").deepCopy();
        for (JsonElement banner : banners) {
            absolute(banner.getAsJsonObject(), "image_url");
        }
        JsonObject result = new JsonObject();
        result.add("ad_links", banners);
        return result;
    }

    /** Sent without result: the app reads error and pack_footer from the top level. */
    private JsonObject packFooter(int packId) {
        JsonObject pack = pack(packId);
        JsonObject footer = new JsonObject();
        footer.add("pack_name", pack.get("pack_name"));
        footer.add("display_name", pack.get("user_display_name"));
        footer.addProperty("theme_amount", pack.getAsJsonArray("themes").size());
        footer.add("release_date", pack.get("release_date"));
        footer.add("usage_life_time", pack.get("usage_life_time"));
        footer.add("usage_limited_date", pack.get("usage_limited_date"));
        footer.add("pack_copyright", pack.get("pack_copyright"));
        footer.add("pack_inapp_id", pack.get("pack_inapp_id"));
        JsonObject answer = ok(null);
        answer.add("pack_footer", footer);
        return answer;
    }

    /**
     * FOR TESTS ONLY: the seasonal events the schedule answers with, as data/store.json holds them
     * ({event_name, event_status, start, end}, dates "yyyy-MM-dd HH:mm:ss"). A test may replace
     * them to have an event running, or over, today.
     */
    public JsonArray events() {
        return store.getAsJsonArray("events");
    }

    /**
     * The schedule of seasonal events, dated in the app's server format (yyyy-MM-dd HH:mm:ss). The
     * data file's events are of a past year, so runs don't depend on today's date; a test adds a
     * running one.
     */
    private JsonObject eventSchedule() {
        JsonArray events = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("event_start_date", event.get("start"));
            item.add("event_end_date", event.get("end"));
            item.add("countdown_end", event.get("end"));
            item.add("event_name", event.get("event_name"));
            item.add("event_status", event.get("event_status"));
            events.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("event", events);
        return result;
    }

    // Ad loop (/services/v1)

    private JsonObject adLoop(Call call) {
        JsonObject adLoop = store.getAsJsonObject("adloop");
        JsonObject result = new JsonObject();
        switch (call.parts[0]) {
            case "checkUpdate.php":
                result.add("timestamp", adLoop.get("timestamp"));
                return ok(result);
            case "adLoop":
                JsonArray ads = adLoop.getAsJsonArray("ad_links").deepCopy();
                for (JsonElement ad : ads) {
                    absolute(ad.getAsJsonObject(), "image_url");
                }
                result.add("ad_links", ads);
                result.add("timestamp", adLoop.get("timestamp"));
                return ok(result);
            case "clickCount.php":
                result.addProperty("click_count", adClicks.merge(call.query.get("adId"), 1, Integer::sum));
                return ok(result);
            case "viewCount.php":
                result.addProperty("view_count", adViews.merge(call.query.get("adId"), 1, Integer::sum));
                return ok(result);
            default:
                return null;
        }
    }

    // Files: pack zips and images

    /** The zip holds <folder>/..., as it is unpacked into downloaded_themepacks. */
    private void sendPackZip(HttpExchange exchange, String folder) throws IOException {
        File dir = new File(HOME, "packs/" + folder);
        if (!folder.matches("[A-Za-z0-9_]+") || !dir.isDirectory()) {
            send(exchange, 404, fail("No such pack", 0));
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(folder + "/"));
            zip.closeEntry();
            for (File file : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(folder + "/" + file.getName()));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    /** An uploaded profile image, or a plain placeholder of a colour taken from the name. */
    private void sendImage(HttpExchange exchange, String name) throws IOException {
        byte[] image;
        synchronized (this) {
            image = uploadedImages.get(name);
        }
        if (image == null) {
            BufferedImage placeholder = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.25f, 0.95f);
            for (int y = 0; y < 120; y++) {
                for (int x = 0; x < 120; x++) {
                    placeholder.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ImageIO.write(placeholder, "png", bytes);
            image = bytes.toByteArray();
        }
        send(exchange, 200, "image/png", image);
    }

    // Small helpers

    private String image(String name) {
        return getBaseUrl() + "/images/" + name;
    }

    /** Image names in the data file become URLs of this server. */
    private void absolute(JsonObject item, String... fields) {
        for (String field : fields) {
            if (item.has(field) && !item.get(field).isJsonNull() && !item.get(field).getAsString().isEmpty()
                    && !item.get(field).getAsString().contains(":")) {
                item.addProperty(field, image(item.get(field).getAsString()));
            }
        }
    }

    private static JsonArray strings(List<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray array = new JsonArray();
        for (JsonObject value : map.values()) {
            array.add(value);
        }
        return array;
    }

    private Date clock() {
        return new Date(System.currentTimeMillis() + clockOffset);
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }

    private static Date parseDate(String text) {
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(text);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
