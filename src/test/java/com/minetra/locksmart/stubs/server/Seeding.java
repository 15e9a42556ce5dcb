package com.minetra.locksmart.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Test-side access to the stand-in server's state: what the landlord portal would add for a test,
 * and what a test reads back. Times are seconds relative to server start, as in the seed.
 */
public final class Seeding {
    private Seeding() {
    }

    public static void property(Backend b, String id, String title, String landlord, String... serials) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("title", title);
        p.addProperty("address1", "1 Test Street");
        p.addProperty("city", "Springfield");
        p.addProperty("state", "NSW");
        p.addProperty("zip", "2000");
        p.addProperty("landlord", landlord);
        JsonArray locks = new JsonArray();
        for (String s : serials) locks.add(s);
        p.add("locks", locks);
        synchronized (b) {
            b.properties.put(id, p);
        }
    }

    public static void rent(Backend b, String id, String property, String tenant) {
        JsonObject r = new JsonObject();
        r.addProperty("id", id);
        r.addProperty("property", property);
        r.addProperty("tenant", tenant);
        r.addProperty("access_from", -3600);
        r.addProperty("access_to", 86400);
        r.addProperty("created_at", -7200);
        synchronized (b) {
            b.rents.put(id, r);
        }
    }

    public static void job(Backend b, String id, String property, String tradePerson, String tenant, String description, String status) {
        JsonObject j = new JsonObject();
        j.addProperty("id", id);
        j.addProperty("job_id", "JOB-" + id);
        j.addProperty("property", property);
        j.addProperty("trade_person", tradePerson);
        j.addProperty("tenant", tenant);
        j.addProperty("description", description);
        j.addProperty("status", status);
        j.addProperty("access_from", -3600);
        j.addProperty("access_to", 86400);
        synchronized (b) {
            b.jobs.put(id, j);
        }
    }

    public static JsonObject job(Backend b, String id) {
        synchronized (b) {
            return b.jobs.get(id).deepCopy();
        }
    }

    public static byte[] file(Backend b, String url) {
        return b.file(url.substring(url.indexOf("/files/") + "/files/".length()));
    }

    public static List<JsonObject> renewRequests(Backend b) {
        synchronized (b) {
            return new ArrayList<>(b.renewRequests);
        }
    }

    public static List<JsonObject> propertyShares(Backend b) {
        synchronized (b) {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject ps : b.propertyShares.values()) list.add(ps.deepCopy());
            return list;
        }
    }

    /** The e-mail of the user who accepted the lock invite with this token, or null. */
    public static String acceptedBy(Backend b, String inviteToken) {
        synchronized (b) {
            for (Backend.Share s : b.shares) {
                if (inviteToken.equals(s.token)) return Boolean.TRUE.equals(s.accepted) ? s.user : null;
            }
            return null;
        }
    }

    /** Calls an endpoint as the given user (signed in through users/login.json). */
    public static JsonObject callAs(Backend b, String apikey, String email, String password, String endpoint, String... fields) {
        Map<String, String> login = new HashMap<>();
        login.put("apikey", apikey);
        login.put("email", email);
        login.put("password", password);
        Backend.Reply session = b.call("users/login.json", login, new HashMap<>());
        Map<String, String> f = new HashMap<>();
        f.put("apikey", apikey);
        f.put("token", session.body.get("token").getAsString());
        for (int i = 0; i < fields.length; i += 2) f.put(fields[i], fields[i + 1]);
        Backend.Reply reply = b.call(endpoint, f, new HashMap<>());
        if (reply.status != 200) throw new AssertionError(endpoint + ": " + reply.status + " " + reply.body);
        return reply.body;
    }
}
