/* Stand-in server's in-memory data (part of the backend stand-in, see BackendServer). */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Store {
    /** Accounts by phone: phone, password (md5), userno, uid, nickname, deviceId, productkey, devicename. */
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** SMS codes by key: {phone, code}. */
    public final Map<String, String[]> smsCodes = new ConcurrentHashMap<>();
    /** Family roles of each user, in roleid order: roleid, rolename, userno, age, gender, height, timestamp. */
    public final Map<String, List<JsonObject>> roles = new ConcurrentHashMap<>();
    public final List<JsonObject> feedback = new ArrayList<>();
    /** Measurement records by kind (bp, bo, tm, wt, ht, step, ...): userno, roleid, timestamp and the values. */
    public final Map<String, List<JsonObject>> records = new ConcurrentHashMap<>();
    /** Simulated smart beds by "productKey/deviceName": binding, online state and live state (see BedRoutes). */
    public final Map<String, JsonObject> beds = new ConcurrentHashMap<>();

    public List<JsonObject> rolesOf(String userno) {
        return roles.computeIfAbsent(userno, k -> new ArrayList<>());
    }

    public JsonObject userByNo(String userno) {
        for (JsonObject user : users.values()) {
            if (user.get("userno").getAsString().equals(userno)) return user;
        }
        return null;
    }
}
