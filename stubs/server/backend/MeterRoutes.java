/* Backend stand-in: routes of the measurements the app uploads (blood pressure, SpO2, temperature, weight, height) and steps. */
package backend;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import backend.BackendServer.Reply;

final class MeterRoutes {

    /** What the Call<String> uploads read. */
    private static final String UPLOADED = "success";

    static void register(BackendServer server) {
        Store store = server.store;
        // blood pressure: bloodPressure = systolic, lowPressure = diastolic; the averages call systolic highPressure
        server.route("bp/insert", r -> {
            Records.insert(store, "bp", r, "bloodPressure", "lowPressure", "pulse");
            return UPLOADED;
        });
        server.route("bp/recent", r -> Reply.ok(Records.newest(Records.of(store, "bp", r))));
        server.route("bp/page", r -> Reply.ok(Records.page(Records.of(store, "bp", r), r)));
        server.route("bp/avg", r -> Reply.ok(Records.buckets(Records.of(store, "bp", r), r, in -> values(
                "highPressure", Records.average(in, "bloodPressure", 0),
                "lowPressure", Records.average(in, "lowPressure", 0),
                "pulse", Records.average(in, "pulse", 0)))));
        // SpO2: the pulse's key is "plus"
        server.route("bo/insert", r -> {
            Records.insert(store, "bo", r, "bloodOxygen", "plus", "temperature");
            return UPLOADED;
        });
        server.route("bo/recent", r -> Reply.ok(Records.newest(Records.of(store, "bo", r))));
        server.route("bo/page", r -> Reply.ok(Records.page(Records.of(store, "bo", r), r)));
        server.route("bo/avg", r -> Reply.ok(Records.buckets(Records.of(store, "bo", r), r,
                in -> values("avgData", Records.average(in, "bloodOxygen", 0)))));
        // body temperature
        server.route("tm/insert", r -> {
            Records.insert(store, "tm", r, "temperature");
            return UPLOADED;
        });
        server.route("tm/recent", r -> Reply.ok(Records.newest(Records.of(store, "tm", r))));
        server.route("tm/hour", r -> {
            // the readings of the clock hour of the newest reading
            List<JsonObject> all = Records.of(store, "tm", r);
            JsonObject newest = Records.newest(all);
            long hour = newest == null ? 0 : Records.time(newest) - Records.time(newest) % 3_600_000L;
            return Reply.ok(all.stream().filter(o -> Records.time(o) >= hour && Records.time(o) < hour + 3_600_000L).collect(Collectors.toList()));
        });
        server.route("tm/hourByTs", r -> Reply.ok(Records.of(store, "tm", r).stream()
                .filter(o -> Records.time(o) >= r.number("startTime") && Records.time(o) <= r.number("endTime")).collect(Collectors.toList())));
        server.route("tm/page", r -> Reply.ok(Records.page(Records.of(store, "tm", r), r)));
        server.route("tm/avg", r -> Reply.ok(Records.buckets(Records.of(store, "tm", r), r,
                in -> values("avgData", Records.average(in, "temperature", 1)))));
        // weight: the latest record says timeStamp and how it compares with the one before
        server.route("wt/insert", r -> {
            Records.insert(store, "wt", r, "weight");
            return UPLOADED;
        });
        server.route("wt/recent", r -> {
            List<JsonObject> all = Records.of(store, "wt", r);
            JsonObject newest = Records.newest(all);
            if (newest == null) return Reply.ok(null);
            float weight = newest.get("weight").getAsFloat();
            float before = all.size() > 1 ? all.get(all.size() - 2).get("weight").getAsFloat() : weight;
            return Reply.ok(values("weight", weight, "compare", weight - before, "timeStamp", Records.time(newest)));
        });
        server.route("wt/page", r -> Reply.ok(Records.page(Records.of(store, "wt", r), r)));
        server.route("wt/avg", r -> Reply.ok(Records.buckets(Records.of(store, "wt", r), r,
                in -> values("avgData", Records.average(in, "weight", 1)))));
        // height: the app reads success from msg "操作成功"
        server.route("height/insert", r -> {
            Records.insert(store, "ht", r, "height");
            return Reply.ok(null);
        });
        server.route("height/recent", r -> {
            JsonObject newest = Records.newest(Records.of(store, "ht", r));
            return Reply.ok(newest == null ? null : values("height", newest.get("height").getAsString(), "timestamp", Records.time(newest)));
        });
        server.route("height/avg", r -> Reply.ok(Records.buckets(Records.of(store, "ht", r), r,
                in -> values("avgData", Records.average(in, "height", 1)))));
        // steps: counted on the phone and never uploaded by the app; the stand-in's own route takes them
        server.route("standin/steps", r -> {
            Records.insert(store, "step", r, "step");
            return Reply.ok(null);
        });
        server.route("step/recent", r -> {
            JsonObject newest = Records.newest(Records.of(store, "step", r));
            return Reply.ok(newest == null ? null : values("step", newest.get("step").getAsString(), "timestamp", Records.time(newest)));
        });
        server.route("step/avg", r -> Reply.ok(Records.buckets(Records.of(store, "step", r), r,
                in -> values("avgData", Records.average(in, "step", 0)))));
    }

    static Map<String, Object> values(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((String) pairs[i], pairs[i + 1]);
        return map;
    }
}
