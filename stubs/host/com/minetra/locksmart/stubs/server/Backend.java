/*
 * Stand-in for the app's backend logic (accounts, locks, sharing, rentals, jobs, logs, location):
 * the state and endpoint handlers behind StubServer. What only the landlord portal or the factory
 * would create comes from the seed file (see stubs/host/seed.json).
 */
package com.minetra.locksmart.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every endpoint works on this object's own state, under one lock. Replies: 200 with a JSON object,
 * 403 for a missing/ended token, 418 with {code, message} for a refused request (the app shows
 * string errorCode&lt;code&gt;), 401 for a wrong apikey, 404 for an unknown path. Reply keys are the
 * field names of the app's classes Gson fills: LsiLockTable, ShareUserTable, UserData, Firmware and
 * the com.minetra.locksmart.bluetooth.ProtocolData types (plain Gson, so camelCase there).
 */
public class Backend {

    /** Error codes sent with 418 (the app's errorCode&lt;N&gt; strings). */
    public static final int LOGIN_FAILED = 1003, EMAIL_TAKEN = 1004, FIELD_MISSING = 1009, NO_SUCH_EMAIL = 1010,
            OLD_PASSWORD_WRONG = 1011, FACEBOOK_REFUSED = 1012,
            NO_SUCH_LOCK = 2000, LOCK_TAKEN = 2001, LOCK_PASSWORD_WRONG = 2002, NOT_LOCK_OWNER = 2003,
            NO_SUCH_INVITE = 5001, INVITE_USED = 5002, ACCESS_UNAVAILABLE = 5003, NO_SUCH_SHARE = 5004,
            NO_SUCH_RENTAL = 5005, JOB_NOT_OPEN = 5006, NO_SUCH_PASSCODE = 5007;

    static final Gson GSON = new GsonBuilder().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A refused request; status 418 carries code, others only message. */
    static class ApiError extends RuntimeException {
        final int status, code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    public static class Reply {
        public final int status;
        public final JsonObject body;

        Reply(int status, JsonObject body) {
            this.status = status;
            this.body = body;
        }
    }

    static class User {
        String email, first, last, mobile, android_token, role = "user", register_source = "default";
        boolean opt_out, notify_shared_lock_status = true, crowd_sourced_locations, asked_crowd_sourced_locations;
        boolean tt_user;
        int tt_openid;
        String tt_access_token, tt_refresh_token;
        transient String password;
    }

    /** Field names are LsiLockTable's; transient fields are server-side only. */
    static class Lock {
        String serial, name, password, access = "tap", photo_url, passcode;
        Integer lock_type;
        Boolean push_unlock_enabled = false, location_enabled = true, tracking_enabled = false, power_save = true,
                notify_battery = true, notify_share_unlock = true, notify_invite_accepted = true,
                found_notification_requested = false, is_ttlock = false, is_landlord_access_denied = false;
        Double location_lat, location_lon;
        Integer location_created_at, location_accuracy, location_signal_strength;
        String location_reported_by;
        JsonObject ttlock;
        transient String owner, factoryPassword, pendingPassword;
        transient List<JsonObject> passcodes = new ArrayList<>(), icCards = new ArrayList<>();
    }

    /** Field names are ShareUserTable's (token = invite token). */
    static class Share {
        String id, first_name, last_name, mobile_number, contact_id, token, access_type, access_type_data,
                invite_status = "sent", serial;
        Boolean accepted = false;
        Integer unlocks_remaining;
        transient String user, propertyShareId;
    }

    private final JsonObject seed;
    private final File seedDir;
    private final String apiKey;
    private String baseUrl = "";
    private final long startSeconds = System.currentTimeMillis() / 1000;
    private int nextId = 1;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String> facebookTokens = new LinkedHashMap<>();
    final Map<String, Lock> locks = new LinkedHashMap<>();
    final List<Share> shares = new ArrayList<>();
    final Map<String, JsonObject> properties = new LinkedHashMap<>(), rents = new LinkedHashMap<>(),
            jobs = new LinkedHashMap<>(), propertyShares = new LinkedHashMap<>();
    final List<JsonObject> firmware = new ArrayList<>(), logs = new ArrayList<>(), passwordResets = new ArrayList<>(),
            locationReports = new ArrayList<>(), renewRequests = new ArrayList<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Backend(File seedFile) throws IOException {
        seedDir = seedFile != null ? seedFile.getAbsoluteFile().getParentFile() : new File(".");
        seed = seedFile != null
                ? JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        apiKey = str(seed, "apikey");
        for (JsonElement e : arr(seed, "users")) {
            JsonObject u = e.getAsJsonObject();
            User user = GSON.fromJson(u, User.class);
            user.password = str(u, "password");
            users.put(user.email.toLowerCase(), user);
        }
        for (JsonElement e : arr(seed, "facebook_tokens")) {
            JsonObject f = e.getAsJsonObject();
            facebookTokens.put(str(f, "access_token"), str(f, "email"));
            String email = str(f, "email").toLowerCase();
            if (!users.containsKey(email)) {
                User user = GSON.fromJson(f, User.class);
                user.register_source = "facebook";
                users.put(email, user);
            }
        }
        for (JsonElement e : arr(seed, "factory_locks")) {
            JsonObject l = e.getAsJsonObject();
            Lock lock = new Lock();
            lock.serial = str(l, "serial").toUpperCase();
            lock.factoryPassword = str(l, "password");
            lock.password = lock.factoryPassword;
            lock.lock_type = l.has("lock_type") ? l.get("lock_type").getAsInt() : 1;
            lock.owner = l.has("owner") ? str(l, "owner").toLowerCase() : null;
            lock.name = l.has("name") ? str(l, "name") : null;
            locks.put(lock.serial, lock);
        }
        for (JsonElement e : arr(seed, "firmware")) {
            JsonObject f = e.getAsJsonObject().deepCopy();
            byte[] data = Files.readAllBytes(new File(seedDir, str(f, "file")).toPath());
            String name = new File(str(f, "file")).getName();
            files.put("firmware/" + name, data);
            f.addProperty("sha1_checksum", sha1(data));
            f.addProperty("release_time", time(f, "release_time"));
            f.addProperty("path", "files/firmware/" + name);
            firmware.add(f);
        }
        for (JsonElement e : arr(seed, "properties")) {
            properties.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : arr(seed, "rents")) {
            rents.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
        for (JsonElement e : arr(seed, "jobs")) {
            jobs.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject().deepCopy());
        }
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized byte[] file(String name) {
        return files.get(name);
    }

    /** One request: endpoint path without the API prefix, all fields, multipart files by field name. */
    public synchronized Reply call(String endpoint, Map<String, String> f, Map<String, List<byte[]>> upload) {
        try {
            if (apiKey != null && !apiKey.equals(f.get("apikey"))) {
                throw new ApiError(401, 0, "invalid apikey");
            }
            return new Reply(200, dispatch(endpoint, f, upload));
        } catch (ApiError e) {
            JsonObject body = new JsonObject();
            if (e.status == 418) {
                body.addProperty("code", e.code);
            }
            body.addProperty("message", e.getMessage());
            return new Reply(e.status, body);
        }
    }

    private JsonObject dispatch(String endpoint, Map<String, String> f, Map<String, List<byte[]>> upload) {
        switch (endpoint) {
            case "users/new.json": return signUp(f);
            case "users/login.json": return login(f);
            case "users/login_facebook.json": return loginFacebook(f);
            case "users/logout.json": return logout(f);
            case "users/forgotpassword.json": return forgotPassword(f);
            case "users/update.json": return updateUser(f);
            case "users/ttregister.json": return ttRegister(f);
            case "locks/get.json": return getLocks(f);
            case "locks.json": return propertyLocks(f);
            case "locks/requestpair.json": return requestPair(f);
            case "locks/new.json": return newLock(f, false);
            case "locks/ttnew.json": return newLock(f, true);
            case "locks/delete.json": return deleteLock(f);
            case "locks/update.json": return updateLock(f);
            case "locks/updatephoto.json": return updatePhoto(f, upload);
            case "locks/unlocklog":
            case "locks/unlocklog.json": return unlockLog(f);
            case "locks/addPasscode.json": return addCode(f, false);
            case "locks/addIcCard": return addCode(f, true);
            case "locks/removePasscode.json": return removeCode(f, false);
            case "locks/removeIcCard": return removeCode(f, true);
            case "locks/listPasscodes.json":
            case "locks/listIcCards": return codes(ownedLock(f));
            case "share/invite.json": return invite(f, null);
            case "share/update.json": return updateShare(f);
            case "share/delete.json": return deleteShare(f);
            case "share/accept_invite.json": return acceptInvite(f);
            case "share/password.json": return sharePassword(f);
            case "share/lock_unlocked.json": return lockUnlocked(f);
            case "share/get_onetime_lock.json": return oneTimeLock(f, false, false);
            case "share/onetime_lock_password.json": return oneTimeLock(f, true, false);
            case "share/onetime_lock_unlocked.json": return oneTimeLock(f, false, true);
            case "shareLockByTenant.json": return tenantShare(f, true);
            case "sharePropertyByTenant.json": return tenantShare(f, false);
            case "propertyShareList.json": return propertyShareList(f);
            case "revokePropertyShare.json": return revokePropertyShare(f);
            case "logs/get.json": return getLogs(f);
            case "logs/getPropertyLogs.json": return propertyLogs(f);
            case "rents.json": return rentList(f);
            case "rents/renewRequest": return renewRequest(f);
            case "jobs.json": return jobList(f);
            case "jobs/complete.json": return completeJob(f, upload);
            case "location/report.json": return locationReport(f);
            case "location/request_notification.json": return requestNotification(f);
            default: throw new ApiError(404, 0, "no such endpoint: " + endpoint);
        }
    }

    // ---------------------------------------------------------------- users

    private JsonObject signUp(Map<String, String> f) {
        String email = required(f, "email").toLowerCase();
        if (users.containsKey(email)) {
            throw refuse(EMAIL_TAKEN, "email already registered");
        }
        User user = new User();
        user.email = email;
        user.password = required(f, "password");
        user.first = f.get("first");
        user.last = f.get("last");
        user.mobile = f.get("mobile");
        user.opt_out = "true".equals(f.get("opt_out"));
        users.put(email, user);
        return session(user);
    }

    private JsonObject login(Map<String, String> f) {
        User user = users.get(required(f, "email").trim().toLowerCase());
        if (user == null || user.password == null || !user.password.equals(f.get("password"))) {
            throw refuse(LOGIN_FAILED, "wrong email or password");
        }
        return session(user);
    }

    private JsonObject loginFacebook(Map<String, String> f) {
        String email = facebookTokens.get(required(f, "access_token"));
        if (email == null) {
            throw refuse(FACEBOOK_REFUSED, "facebook access token not accepted");
        }
        JsonObject reply = session(users.get(email.toLowerCase()));
        reply.addProperty("access_token", f.get("access_token"));
        return reply;
    }

    private JsonObject session(User user) {
        String token = newToken();
        tokens.put(token, user.email);
        JsonObject reply = new JsonObject();
        reply.addProperty("token", token);
        reply.add("user", userJson(user, token));
        return reply;
    }

    private JsonObject logout(Map<String, String> f) {
        user(f);
        tokens.remove(f.get("token"));
        return new JsonObject();
    }

    private JsonObject forgotPassword(Map<String, String> f) {
        String email = required(f, "email").trim().toLowerCase();
        if (!users.containsKey(email)) {
            throw refuse(NO_SUCH_EMAIL, "no account with this email");
        }
        JsonObject reset = new JsonObject();
        reset.addProperty("email", email);
        reset.addProperty("reset_token", newToken());
        reset.addProperty("created_at", now());
        passwordResets.add(reset);
        return message("password reset sent");
    }

    /** One endpoint for details, password (with old-password check), android_token and crowd sourcing. */
    private JsonObject updateUser(Map<String, String> f) {
        User user = user(f);
        if (f.containsKey("new_password")) {
            if (user.password != null && !user.password.equals(f.get("old_password"))) {
                throw refuse(OLD_PASSWORD_WRONG, "current password is wrong");
            }
            user.password = required(f, "new_password");
        }
        if (f.containsKey("email") && !f.get("email").isEmpty() && !f.get("email").equalsIgnoreCase(user.email)) {
            String email = f.get("email").toLowerCase();
            if (users.containsKey(email)) {
                throw refuse(EMAIL_TAKEN, "email already registered");
            }
            users.remove(user.email);
            renameUser(user.email, email);
            user.email = email;
            users.put(email, user);
        }
        if (f.containsKey("first")) user.first = f.get("first");
        if (f.containsKey("last")) user.last = f.get("last");
        if (f.containsKey("mobile")) user.mobile = f.get("mobile");
        if (f.containsKey("android_token")) user.android_token = f.get("android_token");
        if (f.containsKey("opt_out")) user.opt_out = "true".equals(f.get("opt_out"));
        if (f.containsKey("notify_shared_lock_status")) user.notify_shared_lock_status = "true".equals(f.get("notify_shared_lock_status"));
        if (f.containsKey("crowd_sourced_locations")) {
            user.crowd_sourced_locations = "true".equals(f.get("crowd_sourced_locations"));
            user.asked_crowd_sourced_locations = true;
        }
        JsonObject reply = new JsonObject();
        reply.add("user", userJson(user, f.get("token")));
        return reply;
    }

    private void renameUser(String from, String to) {
        tokens.replaceAll((t, e) -> e.equals(from) ? to : e);
        locks.values().forEach(l -> { if (from.equals(l.owner)) l.owner = to; });
        shares.forEach(s -> { if (from.equals(s.user)) s.user = to; });
    }

    private JsonObject ttRegister(Map<String, String> f) {
        User user = user(f);
        user.tt_user = true;
        if (user.tt_openid == 0) {
            user.tt_openid = nextId++;
            user.tt_access_token = newToken();
            user.tt_refresh_token = newToken();
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("token", f.get("token"));
        reply.addProperty("access_token", user.tt_access_token);
        reply.addProperty("open_id", user.tt_openid);
        reply.add("user", userJson(user, f.get("token")));
        return reply;
    }

    private JsonObject userJson(User user, String token) {
        JsonObject json = GSON.toJsonTree(user).getAsJsonObject();
        json.addProperty("token", token);
        return json;
    }

    // ---------------------------------------------------------------- locks

    private JsonObject getLocks(Map<String, String> f) {
        User user = user(f);
        JsonArray owned = new JsonArray(), shared = new JsonArray();
        for (Lock lock : locks.values()) {
            if (user.email.equals(lock.owner)) {
                owned.add(ownerView(lock));
            }
        }
        for (Share share : shares) {
            if (user.email.equals(share.user) && locks.containsKey(share.serial)) {
                shared.add(sharedView(locks.get(share.serial), share));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("locks", owned);
        reply.add("shared_locks", shared);
        reply.add("latest_firmware", latestFirmware(1));
        reply.add("latest_firmware_door_lock", latestFirmware(2));
        return reply;
    }

    private JsonObject latestFirmware(int lockType) {
        JsonObject latest = null;
        for (JsonObject fw : firmware) {
            int type = fw.has("lock_type") ? fw.get("lock_type").getAsInt() : 1;
            if (type == lockType && (latest == null || versionCompare(str(fw, "version"), str(latest, "version")) > 0)) {
                latest = fw;
            }
        }
        if (latest == null) {
            return new JsonObject();
        }
        JsonObject json = new JsonObject();
        json.addProperty("url", baseUrl + "/" + str(latest, "path"));
        for (String key : new String[]{"version", "sha1_checksum", "public_notes", "release_time", "supported_upgrade_from"}) {
            if (latest.has(key)) json.add(key, latest.get(key));
        }
        return json;
    }

    private JsonObject ownerView(Lock lock) {
        JsonObject json = GSON.toJsonTree(lock).getAsJsonObject();
        json.addProperty("shared", false);
        json.addProperty("access_type", "");
        JsonArray users = new JsonArray();
        for (Share share : shares) {
            if (lock.serial.equals(share.serial)) {
                JsonObject user = GSON.toJsonTree(share).getAsJsonObject();
                // the app reads every guest's count as a number: 0 where the share has no limit
                if (share.unlocks_remaining == null) user.addProperty("unlocks_remaining", 0);
                users.add(user);
            }
        }
        json.add("shared_users", users);
        return json;
    }

    /** A shared user's view: no password, passcode or other users; access fields from the share. */
    private JsonObject sharedView(Lock lock, Share share) {
        JsonObject json = GSON.toJsonTree(lock).getAsJsonObject();
        json.remove("password");
        json.remove("passcode");
        json.addProperty("shared", true);
        json.addProperty("access_type", accessAllowed(share) || !"time".equals(share.access_type) ? share.access_type : "unavailable");
        json.addProperty("access_type_data", share.access_type_data);
        if (share.unlocks_remaining != null) json.addProperty("unlocks_remaining", share.unlocks_remaining);
        json.add("shared_users", new JsonArray());
        return json;
    }

    /** A lock of a tenant's or trade person's property: a shared lock with unlimited access. */
    private JsonObject propertyLockView(Lock lock) {
        JsonObject json = GSON.toJsonTree(lock).getAsJsonObject();
        json.remove("password");
        json.remove("passcode");
        json.addProperty("shared", true);
        json.addProperty("access_type", "always");
        return json;
    }

    /** Lock list of a rental (rentId) or a job (jobId): the locks of its property, as shared locks. */
    private JsonObject propertyLocks(Map<String, String> f) {
        User user = user(f);
        JsonObject property = f.get("jobId") != null && !f.get("jobId").isEmpty()
                ? properties.get(str(assignedJob(user, f.get("jobId")), "property"))
                : properties.get(str(tenantRent(user, required(f, "rentId")), "property"));
        JsonArray list = new JsonArray();
        if (property != null) {
            for (JsonElement serial : arr(property, "locks")) {
                Lock lock = locks.get(serial.getAsString());
                if (lock == null) continue;
                list.add(propertyLockView(lock));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("locks", new JsonArray());
        reply.add("shared_locks", list);
        reply.addProperty("total", list.size());
        return reply;
    }

    /** Hands out the lock's current password and a new one to write; locks/new.json then claims it. */
    private JsonObject requestPair(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        if (lock.owner != null && !lock.owner.equals(user.email)) {
            throw refuse(LOCK_TAKEN, "lock belongs to another user");
        }
        lock.pendingPassword = newPassword();
        JsonObject reply = new JsonObject();
        reply.addProperty("currentpassword", lock.password);
        reply.addProperty("newpassword", lock.pendingPassword);
        return reply;
    }

    private JsonObject newLock(Map<String, String> f, boolean ttlock) {
        User user = user(f);
        String serial = required(f, "serial").toUpperCase();
        Lock lock = locks.get(serial);
        if (lock == null && ttlock) {
            lock = new Lock();
            lock.serial = serial;
            lock.password = f.get("currentpassword");
            lock.lock_type = 2;
            locks.put(serial, lock);
        }
        if (lock == null) {
            throw refuse(NO_SUCH_LOCK, "unknown lock serial");
        }
        if (lock.owner != null && !lock.owner.equals(user.email)) {
            throw refuse(LOCK_TAKEN, "lock belongs to another user");
        }
        if (lock.password != null && !lock.password.equalsIgnoreCase(f.get("currentpassword"))) {
            throw refuse(LOCK_PASSWORD_WRONG, "current lock password does not match");
        }
        lock.password = required(f, "newpassword");
        lock.pendingPassword = null;
        if (lock.owner == null) {
            shares.removeIf(s -> s.serial.equals(serial));
        }
        lock.owner = user.email;
        if (f.containsKey("lock_type") && !f.get("lock_type").isEmpty()) {
            lock.lock_type = Integer.valueOf(f.get("lock_type"));
        }
        // The app pairs without a name: the lock keeps the name of its type, as a factory record gives it.
        if (lock.name == null) lock.name = Integer.valueOf(2).equals(lock.lock_type) ? "Door lock" : "Padlock";
        if (ttlock) {
            lock.is_ttlock = true;
            lock.ttlock = f.get("ttLockData") != null && f.get("ttLockData").startsWith("{")
                    ? JsonParser.parseString(f.get("ttLockData")).getAsJsonObject() : new JsonObject();
            lock.ttlock.addProperty("lockId", f.get("lockId"));
            lock.ttlock.addProperty("keyId", f.get("keyId"));
        }
        JsonObject reply = new JsonObject();
        reply.add("lock", ownerView(lock));
        reply.addProperty("currentpassword", f.get("currentpassword"));
        reply.addProperty("newpassword", lock.password);
        return reply;
    }

    /** The owner gives the lock up: it keeps its password (a later owner pairs with it), shares end. */
    private JsonObject deleteLock(Map<String, String> f) {
        Lock lock = ownedLock(f);
        lock.owner = null;
        lock.name = null;
        lock.photo_url = null;
        lock.passcodes.clear();
        lock.icCards.clear();
        shares.removeIf(s -> s.serial.equals(lock.serial));
        return message("lock deleted");
    }

    private JsonObject updateLock(Map<String, String> f) {
        Lock lock = ownedLock(f);
        if (f.containsKey("name")) lock.name = f.get("name");
        if (f.containsKey("access") && !f.get("access").isEmpty()) lock.access = f.get("access");
        if (f.containsKey("passcode")) lock.passcode = f.get("passcode");
        if (f.containsKey("push_unlock_enabled")) lock.push_unlock_enabled = bool(f, "push_unlock_enabled");
        if (f.containsKey("location_enabled")) lock.location_enabled = bool(f, "location_enabled");
        if (f.containsKey("tracking_enabled")) lock.tracking_enabled = bool(f, "tracking_enabled");
        if (f.containsKey("power_save")) lock.power_save = bool(f, "power_save");
        if (f.containsKey("notify_battery")) lock.notify_battery = bool(f, "notify_battery");
        if (f.containsKey("notify_share_unlock")) lock.notify_share_unlock = bool(f, "notify_share_unlock");
        if (f.containsKey("notify_invite_accepted")) lock.notify_invite_accepted = bool(f, "notify_invite_accepted");
        JsonObject reply = new JsonObject();
        reply.add("lock", ownerView(lock));
        return reply;
    }

    private JsonObject updatePhoto(Map<String, String> f, Map<String, List<byte[]>> upload) {
        Lock lock = ownedLock(f);
        List<byte[]> photo = upload.get("photo");
        if (photo == null || photo.isEmpty()) {
            throw refuse(FIELD_MISSING, "photo missing");
        }
        String name = "photos/" + lock.serial + "-" + (nextId++) + ".jpg";
        files.put(name, photo.get(0));
        lock.photo_url = baseUrl + "/files/" + name;
        JsonObject reply = new JsonObject();
        reply.addProperty("photo_url", lock.photo_url);
        return reply;
    }

    /** An unlock by the owner or a shared user; TTLock calls send their records along. */
    private JsonObject unlockLog(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        Share share = shareOf(user, lock);
        if (!user.email.equals(lock.owner) && share == null && !rentalOrJobAccess(user, lock)) {
            throw refuse(NOT_LOCK_OWNER, "no access to this lock");
        }
        JsonObject log = addLog(lock, user, share);
        if (f.containsKey("records")) log.addProperty("records", f.get("records"));
        return message("logged");
    }

    private JsonObject addLog(Lock lock, User user, Share share) {
        JsonObject log = new JsonObject();
        log.addProperty("serial", lock.serial);
        log.addProperty("email", user != null ? user.email : null);
        log.addProperty("username", user != null ? fullName(user.first, user.last)
                : share != null ? fullName(share.first_name, share.last_name) : null);
        log.addProperty("mobile_number", user != null ? user.mobile : share != null ? share.mobile_number : null);
        log.addProperty("shared_user_id", share != null ? share.id : null);
        log.addProperty("created_at", now());
        logs.add(log);
        return log;
    }

    private JsonObject addCode(Map<String, String> f, boolean card) {
        Lock lock = ownedLock(f);
        JsonObject code = new JsonObject();
        code.addProperty("index", f.get("index"));
        code.addProperty("name", f.get("name"));
        if (card) {
            code.addProperty("number", required(f, "number"));
            lock.icCards.removeIf(c -> str(c, "number").equals(f.get("number")));
            lock.icCards.add(code);
        } else {
            code.addProperty("code", required(f, "passcode"));
            lock.passcodes.removeIf(c -> str(c, "code").equals(f.get("passcode")));
            lock.passcodes.add(code);
        }
        return codes(lock);
    }

    private JsonObject removeCode(Map<String, String> f, boolean card) {
        Lock lock = ownedLock(f);
        boolean removed = card
                ? lock.icCards.removeIf(c -> str(c, "number").equals(f.get("number")))
                : lock.passcodes.removeIf(c -> str(c, "code").equals(f.get("passcode")));
        if (!removed) {
            throw refuse(NO_SUCH_PASSCODE, "no such passcode or card");
        }
        return codes(lock);
    }

    private JsonObject codes(Lock lock) {
        JsonObject reply = new JsonObject();
        reply.add("passcodes", GSON.toJsonTree(lock.passcodes));
        reply.add("icCards", GSON.toJsonTree(lock.icCards));
        return reply;
    }

    // ---------------------------------------------------------------- sharing

    /** Owner invites someone; a single ("time") share is a one-time link that needs no account. */
    private JsonObject invite(Map<String, String> f, String propertyShareId) {
        Lock lock = propertyShareId == null ? ownedLock(f) : lock(f);
        Share share = new Share();
        share.id = String.valueOf(nextId++);
        share.serial = lock.serial;
        share.token = newToken();
        share.propertyShareId = propertyShareId;
        share.first_name = required(f, "first_name");
        share.last_name = f.get("last_name");
        share.mobile_number = required(f, "mobile_number");
        share.contact_id = f.get("contact_id");
        setAccess(share, f);
        shares.add(share);
        JsonObject reply = new JsonObject();
        reply.addProperty("invite_url", inviteUrl(share.token, "time".equals(share.access_type) ? "access" : "accept", share));
        reply.addProperty("invite_token", share.token);
        reply.add("shared_user", GSON.toJsonTree(share));
        return reply;
    }

    private String inviteUrl(String token, String host, Share share) {
        return "locksmart://" + host + "/" + token + "?f=" + enc(share.first_name) + "&l=" + enc(share.last_name)
                + "&m=" + enc(share.mobile_number);
    }

    private void setAccess(Share share, Map<String, String> f) {
        share.access_type = required(f, "access_type");
        if (f.containsKey("access_type_data")) {
            String data = f.get("access_type_data");
            share.access_type_data = "null".equals(data) ? null : data;
        }
        if ("limit".equals(share.access_type)) {
            share.unlocks_remaining = Integer.valueOf(required(f, "unlocks_remaining"));
        } else if ("time".equals(share.access_type)) {
            share.unlocks_remaining = share.unlocks_remaining == null ? 1 : share.unlocks_remaining;
        } else {
            share.unlocks_remaining = null;
        }
    }

    private JsonObject updateShare(Map<String, String> f) {
        User user = user(f);
        Share share = ownShare(user, required(f, "id"));
        String remaining = f.get("unlocks_remaining");
        setAccess(share, remainingFix(f, remaining));
        JsonObject reply = new JsonObject();
        reply.add("shared_user", GSON.toJsonTree(share));
        return reply;
    }

    /** share/update.json always sends unlocks_remaining (maybe empty); only a limited share needs it. */
    private Map<String, String> remainingFix(Map<String, String> f, String remaining) {
        if ("limit".equals(f.get("access_type")) && (remaining == null || remaining.isEmpty())) {
            throw refuse(FIELD_MISSING, "unlocks_remaining missing");
        }
        return f;
    }

    private JsonObject deleteShare(Map<String, String> f) {
        User user = user(f);
        shares.remove(ownShare(user, required(f, "id")));
        return message("access removed");
    }

    /** share_type 1: a lock invite; 2: a tenant's property/lock share (all its lock shares). */
    private JsonObject acceptInvite(Map<String, String> f) {
        User user = user(f);
        String token = required(f, "invite_token");
        List<Share> matched = new ArrayList<>();
        if ("2".equals(f.get("share_type"))) {
            for (JsonObject ps : propertyShares.values()) {
                if (token.equals(str(ps, "token"))) {
                    if (!"sent".equals(str(ps, "invite_status"))) {
                        throw refuse(INVITE_USED, "invite already used");
                    }
                    ps.addProperty("invite_status", "accepted");
                    for (Share s : shares) if (str(ps, "id").equals(s.propertyShareId)) matched.add(s);
                }
            }
        } else {
            for (Share s : shares) if (token.equals(s.token)) matched.add(s);
        }
        if (matched.isEmpty()) {
            throw refuse(NO_SUCH_INVITE, "invite not found");
        }
        JsonObject reply = new JsonObject();
        for (Share share : matched) {
            if (share.user != null && !share.user.equals(user.email)) {
                throw refuse(INVITE_USED, "invite already used");
            }
            share.user = user.email;
            share.accepted = true;
            share.invite_status = "accepted";
            reply.add("shared_lock", sharedView(locks.get(share.serial), share));
        }
        return reply;
    }

    /** The lock password for its owner, a shared user while the access allows, a tenant or a trade person. */
    private JsonObject sharePassword(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        boolean allowed = user.email.equals(lock.owner);
        if (!allowed && notEmpty(f.get("rentId"))) {
            allowed = propertyHas(str(tenantRent(user, f.get("rentId")), "property"), lock)
                    && inWindow(rents.get(f.get("rentId")));
        }
        if (!allowed && notEmpty(f.get("jobId"))) {
            JsonObject job = assignedJob(user, f.get("jobId"));
            if (!"OPEN".equalsIgnoreCase(str(job, "status"))) {
                throw refuse(JOB_NOT_OPEN, "job is not open");
            }
            allowed = propertyHas(str(job, "property"), lock) && inWindow(job);
        }
        if (!allowed) {
            Share share = shareOf(user, lock);
            if (share == null) {
                throw refuse(NOT_LOCK_OWNER, "no access to this lock");
            }
            allowed = accessAllowed(share);
        }
        if (!allowed) {
            throw refuse(ACCESS_UNAVAILABLE, "access not available now");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("password", lock.password);
        return reply;
    }

    /** A shared user, a tenant or a trade person opened the lock: counts a limited/single share down and logs it. */
    private JsonObject lockUnlocked(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        Share share = shareOf(user, lock);
        if (share == null && !rentalOrJobAccess(user, lock)) {
            throw refuse(NO_SUCH_SHARE, "lock is not shared with this user");
        }
        if (share != null) countDown(share);
        addLog(lock, user, share);
        JsonObject reply = new JsonObject();
        reply.add("shared_lock", share != null ? sharedView(lock, share) : propertyLockView(lock));
        return reply;
    }

    private void countDown(Share share) {
        if (share.unlocks_remaining != null && share.unlocks_remaining > 0
                && ("limit".equals(share.access_type) || "time".equals(share.access_type))) {
            share.unlocks_remaining--;
            if ("time".equals(share.access_type) && share.unlocks_remaining == 0) {
                share.invite_status = "used";
            }
        }
    }

    /** One-time (single) shares by invite token alone: the lock, its password while unused, and the unlock. */
    private JsonObject oneTimeLock(Map<String, String> f, boolean password, boolean unlocked) {
        String token = required(f, "invite_token");
        Share share = null;
        for (Share s : shares) if (token.equals(s.token)) share = s;
        if (share == null) {
            throw refuse(NO_SUCH_INVITE, "invite not found");
        }
        Lock lock = locks.get(share.serial);
        JsonObject reply = new JsonObject();
        if (password || unlocked) {
            if (!accessAllowed(share)) {
                throw refuse(INVITE_USED, "one-time access already used");
            }
            if (password) {
                reply.addProperty("password", lock.password);
            } else {
                countDown(share);
                addLog(lock, null, share);
            }
        } else if ("sent".equals(share.invite_status)) {
            share.invite_status = "viewed";
        }
        reply.add("shared_lock", sharedView(lock, share));
        return reply;
    }

    /** A tenant shares one lock (serial) or the whole property with someone else. */
    private JsonObject tenantShare(Map<String, String> f, boolean oneLock) {
        User user = user(f);
        String propertyId = required(f, "propertyId");
        JsonObject property = properties.get(propertyId);
        if (property == null || !tenantOf(user, propertyId)) {
            throw refuse(NO_SUCH_RENTAL, "not a tenant of this property");
        }
        JsonObject ps = new JsonObject();
        String id = String.valueOf(nextId++);
        ps.addProperty("id", id);
        ps.addProperty("token", newToken());
        ps.addProperty("property", propertyId);
        ps.addProperty("owner", user.email);
        ps.addProperty("share_type", oneLock ? "1" : "2");
        ps.addProperty("invite_status", "sent");
        ps.addProperty("created_at", now());
        ps.addProperty("user_name", fullName(f.get("first_name"), f.get("last_name")));
        JsonArray lockList = new JsonArray();
        for (JsonElement serial : arr(property, "locks")) {
            if (oneLock && !serial.getAsString().equalsIgnoreCase(required(f, "serial"))) continue;
            Map<String, String> inv = new LinkedHashMap<>(f);
            inv.put("serial", serial.getAsString());
            invite(inv, id);
            JsonObject item = new JsonObject();
            item.addProperty("serial", serial.getAsString());
            item.addProperty("name", locks.containsKey(serial.getAsString()) ? locks.get(serial.getAsString()).name : null);
            lockList.add(item);
        }
        if (lockList.size() == 0) {
            throw refuse(NO_SUCH_LOCK, "lock is not in this property");
        }
        ps.add("locks", lockList);
        propertyShares.put(id, ps);
        Share any = new Share();
        any.first_name = f.get("first_name");
        any.last_name = f.get("last_name");
        any.mobile_number = f.get("mobile_number");
        JsonObject reply = new JsonObject();
        reply.addProperty("invite_url", inviteUrl(str(ps, "token"), "property_accept", any));
        reply.addProperty("invite_token", str(ps, "token"));
        return reply;
    }

    private JsonObject propertyShareList(Map<String, String> f) {
        User user = user(f);
        String propertyId = f.get("propertyId"), type = f.get("shareType");
        JsonArray list = new JsonArray();
        for (JsonObject ps : propertyShares.values()) {
            if (user.email.equals(str(ps, "owner")) && (!notEmpty(propertyId) || propertyId.equals(str(ps, "property")))
                    && (!notEmpty(type) || type.equals(str(ps, "share_type")))) {
                JsonObject item = new JsonObject();
                item.add("id", ps.get("id"));
                item.add("userName", ps.get("user_name"));
                item.add("inviteStatus", ps.get("invite_status"));
                item.add("createdAt", ps.get("created_at"));
                item.add("locks", ps.get("locks"));
                list.add(item);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("shares", page(list, f));
        reply.addProperty("total", list.size());
        return reply;
    }

    private JsonObject revokePropertyShare(Map<String, String> f) {
        User user = user(f);
        JsonObject ps = propertyShares.get(required(f, "propertyShareId"));
        if (ps == null || !user.email.equals(str(ps, "owner"))) {
            throw refuse(NO_SUCH_SHARE, "no such share");
        }
        ps.addProperty("invite_status", "revoked");
        shares.removeIf(s -> str(ps, "id").equals(s.propertyShareId));
        return message("share revoked");
    }

    // ---------------------------------------------------------------- logs, rentals, jobs

    private JsonObject getLogs(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        Share own = shareOf(user, lock);
        if (!user.email.equals(lock.owner) && own == null) {
            throw refuse(NOT_LOCK_OWNER, "no access to this lock");
        }
        JsonArray list = new JsonArray();
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i);
            if (lock.serial.equals(str(log, "serial"))
                    && (user.email.equals(lock.owner) || user.email.equals(str(log, "email")))) {
                list.add(log);
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("logs", list);
        return reply;
    }

    /** Unlocks on a property's locks, for its landlord or tenant. */
    private JsonObject propertyLogs(Map<String, String> f) {
        User user = user(f);
        String propertyId = required(f, "propertyId");
        JsonObject property = properties.get(propertyId);
        if (property == null || !(user.email.equalsIgnoreCase(str(property, "landlord")) || tenantOf(user, propertyId))) {
            throw refuse(NO_SUCH_RENTAL, "not your property");
        }
        JsonArray list = new JsonArray();
        for (int i = logs.size() - 1; i >= 0; i--) {
            JsonObject log = logs.get(i);
            Lock lock = locks.get(str(log, "serial"));
            if (lock == null || !propertyHas(propertyId, lock)) continue;
            JsonObject item = new JsonObject();
            item.add("createdAt", log.get("created_at"));
            item.addProperty("lockName", lock.name);
            item.add("username", log.get("username"));
            item.addProperty("userType", userType(str(log, "email"), propertyId));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("logs", page(list, f));
        reply.addProperty("total", list.size());
        return reply;
    }

    private String userType(String email, String propertyId) {
        if (email == null) return "guest";
        if (email.equalsIgnoreCase(str(properties.get(propertyId), "landlord"))) return "landlord";
        for (JsonObject job : jobs.values()) {
            if (email.equalsIgnoreCase(str(job, "trade_person")) && propertyId.equals(str(job, "property"))) return "trade_person";
        }
        return tenantOf(users.get(email), propertyId) ? "tenant" : "user";
    }

    private JsonObject rentList(Map<String, String> f) {
        User user = user(f);
        String status = f.get("status");
        JsonArray list = new JsonArray();
        for (JsonObject rent : rents.values()) {
            if (!user.email.equalsIgnoreCase(str(rent, "tenant"))) continue;
            String st = inWindow(rent) ? "OPEN" : "CLOSED";
            if (notEmpty(status) && !status.equalsIgnoreCase(st)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("id", str(rent, "id"));
            item.addProperty("status", st);
            item.addProperty("accessFrom", time(rent, "access_from"));
            item.addProperty("accessTo", time(rent, "access_to"));
            item.addProperty("createdAt", time(rent, "created_at"));
            int jobCount = 0;
            for (JsonObject job : jobs.values()) if (str(rent, "property").equals(str(job, "property"))) jobCount++;
            item.addProperty("jobCount", jobCount);
            item.add("property", propertyJson(str(rent, "property")));
            item.add("landlord", person(str(properties.get(str(rent, "property")), "landlord")));
            list.add(item);
        }
        JsonObject reply = new JsonObject();
        JsonArray page = page(list, f);
        reply.add("rents", page);
        reply.addProperty("total", list.size());
        reply.addProperty("isNext", pageNo(f) * limit(f, list.size()) < list.size());
        return reply;
    }

    private JsonObject renewRequest(Map<String, String> f) {
        User user = user(f);
        JsonObject rent = tenantRent(user, required(f, "rentId"));
        JsonObject request = new JsonObject();
        request.addProperty("rentId", str(rent, "id"));
        request.addProperty("tenant", user.email);
        request.addProperty("note", f.get("note"));
        request.addProperty("created_at", now());
        renewRequests.add(request);
        return message("renew request sent");
    }

    /** Jobs assigned to the caller (trade person) or on the caller's rented properties, by status. */
    private JsonObject jobList(Map<String, String> f) {
        User user = user(f);
        String status = f.get("status"), property = f.get("property");
        JsonArray list = new JsonArray();
        for (JsonObject job : jobs.values()) {
            boolean mine = user.email.equalsIgnoreCase(str(job, "trade_person"))
                    || user.email.equalsIgnoreCase(str(job, "tenant"));
            if (!mine || (notEmpty(status) && !status.equalsIgnoreCase(str(job, "status")))
                    || (notEmpty(property) && !property.equals(str(job, "property")))) continue;
            list.add(jobJson(job));
        }
        JsonObject reply = new JsonObject();
        reply.add("jobs", page(list, f));
        reply.addProperty("total", list.size());
        return reply;
    }

    private JsonObject jobJson(JsonObject job) {
        JsonObject item = new JsonObject();
        item.addProperty("id", str(job, "id"));
        item.addProperty("jobId", job.has("job_id") ? str(job, "job_id") : str(job, "id"));
        item.addProperty("description", str(job, "description"));
        item.addProperty("status", str(job, "status"));
        item.addProperty("accessFrom", time(job, "access_from"));
        item.addProperty("accessTo", time(job, "access_to"));
        item.add("property", propertyJson(str(job, "property")));
        String landlord = str(properties.get(str(job, "property")), "landlord");
        item.add("landlord", person(landlord));
        item.addProperty("landlordContact", users.containsKey(String.valueOf(landlord).toLowerCase())
                ? users.get(landlord.toLowerCase()).mobile : null);
        item.add("tenant", person(str(job, "tenant")));
        item.add("tradePerson", person(str(job, "trade_person")));
        if (job.has("comment")) item.add("comment", job.get("comment"));
        if (job.has("photos")) item.add("photos", job.get("photos"));
        return item;
    }

    private JsonObject completeJob(Map<String, String> f, Map<String, List<byte[]>> upload) {
        User user = user(f);
        JsonObject job = assignedJob(user, required(f, "jobId"));
        if (!"OPEN".equalsIgnoreCase(str(job, "status"))) {
            throw refuse(JOB_NOT_OPEN, "job is not open");
        }
        JsonArray photos = new JsonArray();
        for (byte[] photo : upload.getOrDefault("photo[]", new ArrayList<>())) {
            String name = "jobs/" + str(job, "id") + "-" + (nextId++) + ".jpg";
            files.put(name, photo);
            photos.add(baseUrl + "/files/" + name);
        }
        job.addProperty("status", "COMPLETED");
        job.addProperty("comment", f.get("comment"));
        job.add("photos", photos);
        job.addProperty("completed_at", now());
        return message("job completed");
    }

    // ---------------------------------------------------------------- location

    /** A crowd-sourced or owner's sighting of a lock (Volley JSON post). */
    private JsonObject locationReport(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        JsonObject report = new JsonObject();
        f.forEach((k, v) -> { if (!"apikey".equals(k) && !"token".equals(k)) report.addProperty(k, v); });
        report.addProperty("reported_by", user.email);
        report.addProperty("created_at", now());
        locationReports.add(report);
        lock.location_lat = Double.valueOf(required(f, "lat"));
        lock.location_lon = Double.valueOf(required(f, "lon"));
        lock.location_accuracy = f.get("accuracy") != null ? Integer.valueOf(f.get("accuracy")) : null;
        lock.location_signal_strength = f.get("signal_strength") != null ? Integer.valueOf(f.get("signal_strength")) : null;
        lock.location_created_at = (int) now();
        lock.location_reported_by = user.email.equals(lock.owner) ? "owner" : "crowd";
        if (!user.email.equals(lock.owner)) lock.found_notification_requested = false;
        return message("location recorded");
    }

    private JsonObject requestNotification(Map<String, String> f) {
        Lock lock = ownedLock(f);
        lock.found_notification_requested = "true".equals(f.get("notification_requested"));
        JsonObject reply = new JsonObject();
        reply.addProperty("notification_requested", lock.found_notification_requested);
        return reply;
    }

    // ---------------------------------------------------------------- helpers

    private User user(Map<String, String> f) {
        String email = f.get("token") == null ? null : tokens.get(f.get("token"));
        if (email == null || !users.containsKey(email)) {
            throw new ApiError(403, 0, "invalid or expired token");
        }
        return users.get(email);
    }

    private Lock lock(Map<String, String> f) {
        Lock lock = locks.get(required(f, "serial").toUpperCase());
        if (lock == null) {
            throw refuse(NO_SUCH_LOCK, "unknown lock serial");
        }
        return lock;
    }

    private Lock ownedLock(Map<String, String> f) {
        User user = user(f);
        Lock lock = lock(f);
        if (!user.email.equals(lock.owner)) {
            throw refuse(NOT_LOCK_OWNER, "not the owner of this lock");
        }
        return lock;
    }

    private Share shareOf(User user, Lock lock) {
        for (Share s : shares) if (user.email.equals(s.user) && lock.serial.equals(s.serial)) return s;
        return null;
    }

    private Share ownShare(User user, String id) {
        for (Share s : shares) {
            if (s.id.equals(id) && locks.containsKey(s.serial) && user.email.equals(locks.get(s.serial).owner)) return s;
        }
        throw refuse(NO_SUCH_SHARE, "no such shared user");
    }

    private boolean rentalOrJobAccess(User user, Lock lock) {
        for (JsonObject rent : rents.values()) {
            if (user.email.equalsIgnoreCase(str(rent, "tenant")) && propertyHas(str(rent, "property"), lock)) return true;
        }
        for (JsonObject job : jobs.values()) {
            if (user.email.equalsIgnoreCase(str(job, "trade_person")) && propertyHas(str(job, "property"), lock)) return true;
        }
        return false;
    }

    private JsonObject tenantRent(User user, String rentId) {
        JsonObject rent = rents.get(rentId);
        if (rent == null || !user.email.equalsIgnoreCase(str(rent, "tenant"))) {
            throw refuse(NO_SUCH_RENTAL, "no such rental");
        }
        return rent;
    }

    private JsonObject assignedJob(User user, String jobId) {
        JsonObject job = jobs.get(jobId);
        if (job == null || !(user.email.equalsIgnoreCase(str(job, "trade_person")) || user.email.equalsIgnoreCase(str(job, "tenant")))) {
            throw refuse(NO_SUCH_RENTAL, "no such job");
        }
        return job;
    }

    private boolean tenantOf(User user, String propertyId) {
        if (user == null) return false;
        for (JsonObject rent : rents.values()) {
            if (user.email.equalsIgnoreCase(str(rent, "tenant")) && propertyId.equals(str(rent, "property")) && inWindow(rent)) return true;
        }
        return false;
    }

    private boolean propertyHas(String propertyId, Lock lock) {
        JsonObject property = properties.get(propertyId);
        if (property == null) return false;
        for (JsonElement serial : arr(property, "locks")) if (serial.getAsString().equalsIgnoreCase(lock.serial)) return true;
        return false;
    }

    private JsonObject propertyJson(String propertyId) {
        JsonObject property = properties.get(propertyId);
        if (property == null) return null;
        JsonObject json = property.deepCopy();
        json.remove("landlord");
        json.remove("locks");
        return json;
    }

    private JsonObject person(String email) {
        if (email == null) return null;
        User user = users.get(email.toLowerCase());
        JsonObject json = new JsonObject();
        json.addProperty("email", email);
        if (user != null) {
            json.addProperty("first", user.first);
            json.addProperty("last", user.last);
            json.addProperty("name", fullName(user.first, user.last));
            json.addProperty("mobile", user.mobile);
        }
        return json;
    }

    /** Whether a share may open its lock now: unlimited, limited/single with unlocks left, or inside its schedule. */
    boolean accessAllowed(Share share) {
        switch (String.valueOf(share.access_type)) {
            case "always": return true;
            case "limit":
            case "time": return share.unlocks_remaining != null && share.unlocks_remaining > 0;
            case "schedule": return inSchedule(share.access_type_data);
            default: return false;
        }
    }

    /** access_type_data = {"timezone": id, "schedule": [{start, end, expiry, repeat: none|weekly|weeklyexpire}]}. */
    static boolean inSchedule(String data) {
        if (data == null || !data.trim().startsWith("{")) return false;
        JsonObject json = JsonParser.parseString(data).getAsJsonObject();
        ZoneId zone;
        try {
            zone = json.has("timezone") && !json.get("timezone").isJsonNull()
                    ? ZoneId.of(json.get("timezone").getAsString()) : ZoneId.systemDefault();
        } catch (RuntimeException e) {
            zone = ZoneId.systemDefault();
        }
        LocalDateTime now = LocalDateTime.now(zone);
        for (JsonElement e : arr(json, "schedule")) {
            JsonObject item = e.getAsJsonObject();
            LocalDateTime start = LocalDateTime.parse(str(item, "start")), end = LocalDateTime.parse(str(item, "end"));
            String repeat = item.has("repeat") ? str(item, "repeat") : "none";
            if ("none".equalsIgnoreCase(repeat)) {
                if (!now.isBefore(start) && !now.isAfter(end)) return true;
                continue;
            }
            if ("weeklyexpire".equalsIgnoreCase(repeat) && item.has("expiry") && now.isAfter(LocalDateTime.parse(str(item, "expiry")))) {
                continue;
            }
            if (now.isBefore(start)) continue;
            // shift the window to the week that holds now (and the week before, for windows over the week end)
            long weeks = java.time.temporal.ChronoUnit.WEEKS.between(start, now);
            for (long w = weeks - 1; w <= weeks; w++) {
                LocalDateTime s = start.plusWeeks(w), en = end.plusWeeks(w);
                if (!now.isBefore(s) && !now.isAfter(en)) return true;
            }
        }
        return false;
    }

    private boolean inWindow(JsonObject item) {
        long now = now();
        return (!item.has("access_from") || time(item, "access_from") <= now)
                && (!item.has("access_to") || time(item, "access_to") >= now);
    }

    /** A time in the seed: epoch seconds, or (below 10^9) seconds relative to server start. */
    private long time(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return startSeconds;
        long t = o.get(key).getAsLong();
        return Math.abs(t) < 1_000_000_000L ? startSeconds + t : t;
    }

    private JsonArray page(JsonArray list, Map<String, String> f) {
        int limit = limit(f, list.size()), from = (pageNo(f) - 1) * limit;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(list.size(), from + limit); i++) page.add(list.get(i));
        return page;
    }

    private static int pageNo(Map<String, String> f) {
        return notEmpty(f.get("pageNo")) ? Math.max(1, Integer.parseInt(f.get("pageNo"))) : 1;
    }

    private static int limit(Map<String, String> f, int dflt) {
        return notEmpty(f.get("limit")) ? Math.max(1, Integer.parseInt(f.get("limit"))) : Math.max(1, dflt);
    }

    private static ApiError refuse(int code, String message) {
        return new ApiError(418, code, message);
    }

    private static String required(Map<String, String> f, String key) {
        String value = f.get(key);
        if (value == null || value.isEmpty()) {
            throw refuse(FIELD_MISSING, key + " missing");
        }
        return value;
    }

    private static boolean bool(Map<String, String> f, String key) {
        return "true".equalsIgnoreCase(f.get(key)) || "1".equals(f.get(key));
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.isEmpty() && !"null".equals(s);
    }

    private static JsonObject message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return reply;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonArray arr(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }

    private static String fullName(String first, String last) {
        return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
    }

    private static String enc(String s) {
        try {
            return s == null ? "" : java.net.URLEncoder.encode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newToken() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    /** Lock passwords are 32 bytes as 64 hex digits, like the factory password. */
    private static String newPassword() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return hex(b).toUpperCase();
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static String sha1(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("SHA-1").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int versionCompare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }
}
