/*
 * Backend stand-in: the Wi-Fi module routes (see BackendServer). A module that has joined a network checks in on
 * standin/device/report (its side of the cloud link, not an ApiService path); the app binds it by MAC (device/bind) and asks
 * for its name and whether it is online (device/info). These replies carry an int code, 200 on success.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.Request;

final class DeviceRoutes {

    /** A module known to the server: from its check-ins, and the account it is bound to (uid 0: none). */
    private static final class Module {
        int deviceId;
        String mac;
        String name;
        boolean online;
        long uid;
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // Kept per server, so each start() begins with no modules.
        Map<String, Module> byMac = new ConcurrentHashMap<>();
        Map<Integer, Module> byId = new ConcurrentHashMap<>();

        // The module reports itself: form fields mac, name, online (1 on the network, 0 when it leaves).
        server.route("standin/device/report", r -> {
            String mac = mac(r);
            if (mac.isEmpty()) return reply(400, "缺少设备MAC", null);
            synchronized (byMac) {
                Module module = byMac.get(mac);
                if (module == null) {
                    module = new Module();
                    module.deviceId = byId.size() + 1;
                    module.mac = mac;
                    byMac.put(mac, module);
                    byId.put(module.deviceId, module);
                }
                if (r.has("name") && !r.string("name").isEmpty()) module.name = r.string("name");
                module.online = r.number("online") == 1;
                return reply(200, "success", null);
            }
        });
        server.route("device/bind", r -> {
            long uid = r.number("uid");
            String user = null;
            for (Map.Entry<String, JsonObject> e : store.users.entrySet()) {
                if (e.getValue().has("uid") && e.getValue().get("uid").getAsLong() == uid) user = e.getKey();
            }
            if (user == null) return reply(400, "用户不存在", null);
            Module module = byMac.get(mac(r));
            // Only a module that has reached the server (it joined a network) can be bound.
            if (module == null) return reply(404, "设备不存在或未联网", null);
            module.uid = uid;
            // The account keeps the bound device, so a later login returns it.
            store.users.get(user).addProperty("deviceId", String.valueOf(module.deviceId));
            Map<String, Object> data = new HashMap<>();
            data.put("deviceName", nameOf(module));
            data.put("deviceId", module.deviceId);
            return reply(200, "绑定成功", data);
        });
        server.route("device/info", r -> {
            Module module = byId.get((int) r.number("deviceId"));
            if (module == null || module.uid == 0) return reply(404, "当前没有绑定设备", null);
            Map<String, Object> data = new HashMap<>();
            data.put("devicename", nameOf(module));
            data.put("networkstatus", module.online ? 1 : 0);
            return reply(200, "success", data);
        });
    }

    /** The MAC in one spelling: upper case hex digits without separators. */
    private static String mac(Request r) {
        String mac = r.has("deviceCode") ? r.string("deviceCode") : r.string("mac");
        return mac.replaceAll("[:\\-\\s]", "").toUpperCase();
    }

    private static String nameOf(Module module) {
        return module.name != null ? module.name : "WiFi设备" + module.mac.substring(Math.max(0, module.mac.length() - 4));
    }

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }
}
