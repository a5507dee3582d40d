/*
 * Backend stand-in: smart bed routes (see BackendServer). The bed is a cloud device the app reaches only through the
 * backend, so the bed itself is simulated here: one per productKey/deviceName (Store.beds), with its binding, its
 * online state and its live state. controlDevice applies each parameter group to that state; bedState reports it,
 * moving the heating countdown and the real temperature on with the time passed since it was last looked at.
 * The stand-in's own routes (standin/bed/...) let a run feed the bed's sensor readings and switch it off line.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.UUID;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

final class BedRoutes {

    static final String UNBOUND = "设备已经解绑";
    /** The room temperature the bed cools back to, in °C. */
    static final double AMBIENT = 24;
    /** Heating warms the bed by one degree a minute, and it cools by half a degree a minute. */
    static final double HEAT_PER_MS = 1 / 60_000.0, COOL_PER_MS = 0.5 / 60_000.0;
    static final long HOUR = 3_600_000L;

    /** The state fields bedState reports (all ints). */
    static final String[] STATE = {"fg_primary_sw", "l_back", "l_bodymove", "l_desiccant", "l_heart_rate", "l_heat",
            "l_heat_time", "l_knead_sw", "l_knead_time", "l_legs", "l_mode", "l_prevent_bedsore", "l_remove_mites",
            "l_respiratory_rate", "l_snoring", "l_sync", "l_temperature", "l_tow", "l_waist", "l_warm", "ota_status",
            "outorin_bed", "set_l_temperatrue", "song"};
    /** Parameters controlDevice accepts, with their allowed range. */
    static final Map<String, int[]> PARAMETERS = new HashMap<>();
    /** The sensor readings the feed route takes; a "bed" record keeps them under these names. */
    static final String[] READINGS = {"l_heart_rate", "l_respiratory_rate", "l_snoring", "l_bodymove", "outorin_bed"};
    private static final String[] HEATING = {"l_remove_mites", "l_desiccant", "l_warm", "l_heat"};
    private static final Random RANDOM = new Random();

    static {
        for (String key : HEATING) PARAMETERS.put(key, new int[]{0, 1});
        for (String key : new String[]{"l_tow", "l_waist", "l_prevent_bedsore", "l_knead_sw", "fg_primary_sw", "song"}) {
            PARAMETERS.put(key, new int[]{0, 1});
        }
        for (String key : new String[]{"l_back", "l_legs", "l_sync", "song_control"}) PARAMETERS.put(key, new int[]{0, 2});
        PARAMETERS.put("set_l_temperatrue", new int[]{0, 70});
        PARAMETERS.put("l_heat_time", new int[]{0, 24});
        PARAMETERS.put("l_knead_time", new int[]{0, 120});
        PARAMETERS.put("l_mode", new int[]{0, 3});
    }

    private BedRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        server.route("bed/devices", r -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject bed : store.beds.values()) {
                if (boundTo(bed, r.userno())) mine.add(bed);
            }
            mine.sort(Comparator.comparingLong((JsonObject b) -> b.get("boundAt").getAsLong()).thenComparingInt(b -> b.get("id").getAsInt()));
            JsonObject user = store.userByNo(r.userno());
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject bed : mine) {
                Map<String, Object> item = new HashMap<>();
                item.put("id", bed.get("id").getAsInt());
                item.put("productkey", bed.get("productKey").getAsString());
                item.put("devicename", bed.get("deviceName").getAsString());
                item.put("nickname", bed.get("nickname").getAsString());
                item.put("userid", user == null ? 0 : user.get("uid").getAsInt());
                item.put("sensoriumId", 0);
                list.add(item);
            }
            return Reply.ok(list);
        });
        server.route("bed/bind", r -> {
            if (r.string("productKey").isEmpty() || r.string("deviceName").isEmpty() || r.userno().isEmpty()) {
                return result(false, "参数错误");
            }
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), true);
            synchronized (bed) {
                if (bed.get("bound").getAsBoolean() && !boundTo(bed, r.userno())) return result(false, "设备已被其他用户绑定");
                if (!boundTo(bed, r.userno())) {
                    long now = System.currentTimeMillis();
                    bed.addProperty("bound", true);
                    bed.addProperty("userno", r.userno());
                    bed.addProperty("boundAt", now);
                    if (bed.get("activated").getAsLong() == 0) bed.addProperty("activated", now);
                }
                bed.addProperty("roleid", r.roleid());
            }
            JsonObject user = store.userByNo(r.userno());
            if (user != null) {
                user.addProperty("productkey", r.string("productKey"));
                user.addProperty("devicename", r.string("deviceName"));
            }
            return result(true, "绑定成功");
        });
        server.route("bed/unbind", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), false);
            if (bed == null || !boundTo(bed, r.userno())) return result(false, "设备未绑定");
            synchronized (bed) {
                bed.addProperty("bound", false);
            }
            JsonObject user = store.userByNo(r.userno());
            if (user != null && r.string("deviceName").equals(str(user, "devicename"))) {
                user.addProperty("productkey", "");
                user.addProperty("devicename", "");
            }
            return result(true, "解绑成功");
        });
        server.route("bed/detail", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), false);
            if (bed == null) return fail500("设备不存在");
            if (!bed.get("bound").getAsBoolean()) return fail500(UNBOUND);
            return Reply.ok(detail(bed));
        });
        server.route("bed/state", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), false);
            if (bed == null) return result(false, "设备不存在");
            if (!boundTo(bed, r.userno())) return result(false, UNBOUND);
            if (!bed.get("online").getAsBoolean()) return result(false, "设备离线");
            Map<String, Object> data = new HashMap<>();
            synchronized (bed) {
                advance(bed, System.currentTimeMillis());
                for (String field : STATE) data.put(field, bed.get(field).getAsInt());
                data.put("update_version", bed.get("update_version").getAsString());
            }
            data.put("result", true);
            data.put("content", "操作成功");
            return Reply.ok(data);
        });
        server.route("bed/control", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), false);
            if (bed == null) return result(false, "设备不存在");
            if (!boundTo(bed, r.userno())) return result(false, UNBOUND);
            if (!bed.get("online").getAsBoolean()) return result(false, "设备离线");
            JsonElement raw = r.params.get("parameter");
            JsonObject parameter = raw == null || raw.isJsonNull() ? new JsonObject()
                    : raw.isJsonObject() ? raw.getAsJsonObject() : new JsonParser().parse(raw.getAsString()).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : parameter.entrySet()) {
                int[] range = PARAMETERS.get(e.getKey());
                if (range == null) return result(false, "未知参数 " + e.getKey());
                int value = e.getValue().getAsInt();
                if (value < range[0] || value > range[1]) return result(false, "参数超出范围 " + e.getKey());
            }
            synchronized (bed) {
                advance(bed, System.currentTimeMillis());
                boolean powerCommand = parameter.has("fg_primary_sw");
                if (!powerCommand && bed.get("fg_primary_sw").getAsInt() == 0) return result(false, "设备已经关闭");
                apply(bed, parameter);
            }
            return result(true, "操作成功");
        });

        // The stand-in's own routes: the bed's sensors (a run feeds them) and its link to the cloud.
        server.route("standin/bed/reading", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), false);
            if (bed == null || !bed.get("bound").getAsBoolean()) return Reply.fail("设备未绑定");
            JsonObject record = new JsonObject();
            long time = r.has("timestamp") ? r.number("timestamp") : System.currentTimeMillis();
            synchronized (bed) {
                record.addProperty("userno", bed.get("userno").getAsString());
                record.addProperty("roleid", bed.get("roleid").getAsInt());
                record.addProperty("timestamp", time);
                // A field left out keeps the bed's current value.
                for (String field : READINGS) record.addProperty(field, r.has(field) ? (int) r.number(field) : bed.get(field).getAsInt());
                // The live state follows the newest reading; an older one fed later only goes into the history.
                if (time >= bed.get("readingAt").getAsLong()) {
                    bed.addProperty("readingAt", time);
                    for (String field : READINGS) bed.addProperty(field, record.get(field).getAsInt());
                }
            }
            List<JsonObject> all = store.records.computeIfAbsent("bed", k -> new ArrayList<>());
            synchronized (all) {
                record.addProperty("id", all.size() + 1);
                all.add(record);
            }
            return Reply.ok(record);
        });
        server.route("standin/bed/online", r -> {
            JsonObject bed = bed(store, r.string("productKey"), r.string("deviceName"), true);
            synchronized (bed) {
                boolean online = !"false".equals(r.string("online"));
                if (online && !bed.get("online").getAsBoolean()) bed.addProperty("onlineSince", System.currentTimeMillis());
                bed.addProperty("online", online);
            }
            return Reply.ok(true);
        });
    }

    /** The bed with that identity; a new one (powered on, on line, not bound) when create is set. */
    static JsonObject bed(Store store, String productKey, String deviceName, boolean create) {
        String key = productKey + "/" + deviceName;
        if (!create) return store.beds.get(key);
        return store.beds.computeIfAbsent(key, k -> {
            long now = System.currentTimeMillis();
            JsonObject bed = new JsonObject();
            bed.addProperty("id", store.beds.size() + 1);
            bed.addProperty("productKey", productKey);
            bed.addProperty("deviceName", deviceName);
            bed.addProperty("nickname", "智能床 " + deviceName);
            bed.addProperty("deviceSecret", UUID.randomUUID().toString().replace("-", ""));
            bed.addProperty("iotId", UUID.randomUUID().toString().replace("-", "").substring(0, 20));
            bed.addProperty("ipAddress", "10.0." + RANDOM.nextInt(256) + "." + (1 + RANDOM.nextInt(254)));
            bed.addProperty("created", now);
            bed.addProperty("activated", 0L);
            bed.addProperty("onlineSince", now);
            bed.addProperty("online", true);
            bed.addProperty("bound", false);
            bed.addProperty("userno", "");
            bed.addProperty("roleid", 0);
            bed.addProperty("boundAt", 0L);
            for (String field : STATE) bed.addProperty(field, 0);
            bed.addProperty("fg_primary_sw", 1);
            bed.addProperty("update_version", "1.0.0");
            bed.addProperty("track", 1);
            bed.addProperty("temp", AMBIENT);
            bed.addProperty("heatLeft", 0L);
            bed.addProperty("clock", now);
            bed.addProperty("readingAt", 0L);
            advance(bed, now);
            return bed;
        });
    }

    /** Applies a controlDevice parameter object (values already checked) to the bed's state. */
    static void apply(JsonObject bed, JsonObject parameter) {
        for (Map.Entry<String, JsonElement> e : parameter.entrySet()) {
            int value = e.getValue().getAsInt();
            switch (e.getKey()) {
                case "l_heat_time":
                    bed.addProperty("heatLeft", value * HOUR);
                    break;
                case "song_control":
                    // 1 previous and 2 next track (of ten); the bed plays on.
                    int track = bed.get("track").getAsInt() + (value == 1 ? -1 : value == 2 ? 1 : 0);
                    bed.addProperty("track", (track + 9) % 10 + 1);
                    if (value != 0) bed.addProperty("song", 1);
                    break;
                default:
                    bed.addProperty(e.getKey(), value);
            }
        }
        // The four heating modes exclude each other: the last one switched on wins.
        for (String mode : HEATING) {
            if (parameter.has(mode) && parameter.get(mode).getAsInt() == 1) {
                for (String other : HEATING) {
                    if (!other.equals(mode)) bed.addProperty(other, 0);
                }
            }
        }
        // Switching the heating modes off ends the heating and drops its time.
        boolean modesSent = false;
        for (String mode : HEATING) modesSent |= parameter.has(mode);
        if (modesSent && !heating(bed)) bed.addProperty("heatLeft", 0L);
        report(bed);
    }

    private static boolean heating(JsonObject bed) {
        for (String mode : HEATING) {
            if (bed.get(mode).getAsInt() == 1) return true;
        }
        return false;
    }

    /**
     * Moves the bed on to time now: while powered and a heating mode is on with heating time left, the real
     * temperature approaches the set one and the time counts down (the mode ends with it); otherwise the bed cools
     * towards the room temperature.
     */
    static void advance(JsonObject bed, long now) {
        long elapsed = Math.max(0, now - bed.get("clock").getAsLong());
        double temp = bed.get("temp").getAsDouble();
        long heatLeft = bed.get("heatLeft").getAsLong();
        if (bed.get("fg_primary_sw").getAsInt() == 1 && heating(bed) && heatLeft > 0) {
            long heated = Math.min(elapsed, heatLeft);
            temp = approach(temp, bed.get("set_l_temperatrue").getAsInt(), heated * HEAT_PER_MS, heated * COOL_PER_MS);
            heatLeft -= heated;
            elapsed -= heated;
            if (heatLeft == 0) {
                for (String mode : HEATING) bed.addProperty(mode, 0);
            }
        }
        temp = approach(temp, AMBIENT, elapsed * COOL_PER_MS, elapsed * COOL_PER_MS);
        bed.addProperty("temp", temp);
        bed.addProperty("heatLeft", heatLeft);
        bed.addProperty("clock", now);
        report(bed);
    }

    /** The reported values: whole degrees, and the heating hours left rounded up. */
    private static void report(JsonObject bed) {
        bed.addProperty("l_temperature", (int) Math.round(bed.get("temp").getAsDouble()));
        bed.addProperty("l_heat_time", (int) ((bed.get("heatLeft").getAsLong() + HOUR - 1) / HOUR));
    }

    private static double approach(double from, double to, double up, double down) {
        return from < to ? Math.min(to, from + up) : Math.max(to, from - down);
    }

    private static boolean boundTo(JsonObject bed, String userno) {
        return bed.get("bound").getAsBoolean() && bed.get("userno").getAsString().equals(userno);
    }

    private static Map<String, Object> detail(JsonObject bed) {
        boolean online = bed.get("online").getAsBoolean();
        Map<String, Object> d = new HashMap<>();
        d.put("Owner", true);
        d.put("DeviceName", bed.get("deviceName").getAsString());
        d.put("ProductKey", bed.get("productKey").getAsString());
        d.put("DeviceSecret", bed.get("deviceSecret").getAsString());
        d.put("IotId", bed.get("iotId").getAsString());
        d.put("IpAddress", bed.get("ipAddress").getAsString());
        d.put("Nickname", bed.get("nickname").getAsString());
        d.put("ProductName", "智能床");
        d.put("Region", "cn-shanghai");
        d.put("NodeType", 0);
        d.put("Status", online ? "ONLINE" : "OFFLINE");
        long created = bed.get("created").getAsLong(), activated = bed.get("activated").getAsLong();
        long onlineSince = bed.get("onlineSince").getAsLong();
        d.put("GmtCreate", gmt(created));
        d.put("UtcCreate", utc(created));
        d.put("GmtActive", gmt(activated));
        d.put("UtcActive", utc(activated));
        d.put("GmtOnline", online ? gmt(onlineSince) : "");
        d.put("UtcOnline", online ? utc(onlineSince) : "");
        return d;
    }

    private static String gmt(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    private static String utc(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The bed routes' data {result, content} in a code "0" envelope. */
    private static Map<String, Object> result(boolean result, String content) {
        Map<String, Object> data = new HashMap<>();
        data.put("result", result);
        data.put("content", content);
        Map<String, Object> reply = Reply.ok(data);
        if (!result) reply.put("msg", content);
        return reply;
    }

    private static Map<String, Object> fail500(String msg) {
        Map<String, Object> reply = Reply.fail(msg);
        reply.put("code", "500");
        return reply;
    }
}
