/*
 * Backend stand-in: the routes of the pages fed by the smart bed's readings (heart rate and breathing, sleep,
 * snoring, the snore record list); see BackendServer. The app never uploads these: everything here is worked out
 * from the readings of the simulated bed, records of kind "bed" (BedRoutes' feed route keeps them under the user
 * who bound the bed: l_heart_rate, l_respiratory_rate, l_snoring, l_bodymove, outorin_bed, timestamp), simply:
 * - A reading stands for the time until the next reading, one minute at most (the newest one: one minute).
 * - Its stage: out of bed (outorin_bed 0) -> awake; in bed and still (l_bodymove 0) -> deep sleep; in bed and
 *   moving -> light sleep. Sleep time = deep + light time. All times and counts go to the bucket (hour, day, ...)
 *   where the reading starts.
 * - The night of day D runs from noon of D-1 to noon of D. Go to bed = its first in-bed reading; fall asleep = its
 *   first deep-sleep reading; get up = the end of its last in-bed reading; quality = deep share of the sleep time
 *   (%); body movements = in-bed readings with movement; score = 60 x min(sleep time, 8 h) / 8 h + 40 x quality
 *   / 100 (0 without sleep). The detail's comparisons are against night D-1 (-1 less, 0 equal, 1 more).
 * - A snore is a run of readings with l_snoring != 0, counted at its first reading.
 * - Heart rate and breathing: means over the in-bed readings that measured a heart rate, together with the
 *   records that hb/insert keeps.
 * - The history lists have one record per clock hour with readings: sleep with its status (which stages were
 *   seen, 0..6 as the app names them) and sleep time; snoring (hours with snores only) with the number of snores.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import backend.BackendServer.Reply;
import backend.BackendServer.Request;

import static backend.MeterRoutes.values;

final class BedHistoryRoutes {

    private static final long MINUTE = 60_000L;
    private static final long HOUR = 3_600_000L;
    private static final long EIGHT_HOURS = 8 * HOUR;
    private static final int AWAKE = 0, LIGHT = 1, DEEP = 2;
    /** The app's sleep status by the stages seen (bit 1 awake, 2 light, 4 deep). */
    private static final int[] STATUS = {-1, 0, 1, 5, 2, 6, 3, 4};

    private BedHistoryRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;
        // heart rate and breathing
        server.route("hb/insert", r -> {
            Records.insert(store, "hb", r, "heart", "breathe");
            return "success";
        });
        server.route("hb/avg", r -> Reply.ok(Records.buckets(heartBreathe(store, r), r, in -> values(
                "heart", Records.average(in, "heart", 0), "breathe", Records.average(in, "breathe", 0)))));
        server.route("hb/recent", r -> {
            JsonObject newest = Records.newest(heartBreathe(store, r));
            List<JsonObject> list = new ArrayList<>();
            if (newest != null) list.add(newest);
            return Reply.ok(list);
        });
        server.route("hb/page", r -> Reply.ok(Records.page(heartBreathe(store, r), r)));
        // sleep
        server.route("sleep/detail", r -> {
            List<JsonObject> readings = readings(store, r);
            long noon = noon(r.number("timestamp"));
            Night night = new Night(readings, noon);
            Night before = new Night(readings, dayBefore(noon));
            Map<String, Object> data = values(
                    "gotoBedFormatTime", clock(night.goToBed),
                    "fallASleepFormatTime", clock(night.fallAsleep),
                    "getupFormatTime", clock(night.getUp),
                    "sleepFormatTime", night.sleep() == 0 ? "" : String.format(Locale.US, "%d小时%d分",
                            minutes(night.sleep()) / 60, minutes(night.sleep()) % 60),
                    "sleepQualityPercent", night.sleep() == 0 ? "" : night.quality() + "%",
                    "sleepQualityScore", night.score(),
                    "bodyMoveCount", night.moves,
                    "sleepFormatTimeComp", Long.compare(minutes(night.sleep()), minutes(before.sleep())),
                    "sleepQualityComp", Integer.compare(night.quality(), before.quality()),
                    "bodyMoveCountComp", Integer.compare(night.moves, before.moves));
            return Reply.ok(data);
        });
        server.route("sleep/oneDay", r -> {
            // the night's 24 hours, from noon to noon
            List<JsonObject> readings = readings(store, r);
            long to = noon(r.number("timestamp"));
            List<Map<String, Object>> hours = new ArrayList<>();
            for (long hour = dayBefore(to); hour < to; hour += HOUR) {
                final long start = hour;
                List<JsonObject> in = readings.stream().filter(o -> Records.time(o) >= start && Records.time(o) < start + HOUR)
                        .collect(Collectors.toList());
                hours.add(values("date", new SimpleDateFormat("HH", Locale.US).format(new Date(start)),
                        "deepSleep", minutes(time(in, DEEP)), "lightSleep", minutes(time(in, LIGHT))));
            }
            return Reply.ok(hours);
        });
        server.route("sleep/weekScore", r -> {
            // the scores of the nights of the last seven days, today's included
            List<JsonObject> readings = readings(store, r);
            Calendar day = midnight(System.currentTimeMillis());
            day.add(Calendar.DAY_OF_MONTH, -6);
            List<Map<String, Object>> days = new ArrayList<>();
            for (int i = 0; i < 7; i++, day.add(Calendar.DAY_OF_MONTH, 1)) {
                long midnight = day.getTimeInMillis();
                days.add(values("date", String.valueOf(midnight),
                        "avgData", String.valueOf(new Night(readings, noon(midnight)).score())));
            }
            return Reply.ok(days);
        });
        server.route("sleep/sum", r -> Reply.ok(Records.buckets(readings(store, r), r, in -> values(
                "lightSleep", minutes(time(in, LIGHT)), "deepSleep", minutes(time(in, DEEP))))));
        server.route("sleep/page", r -> Reply.ok(Records.page(sleepHours(readings(store, r)), r)));
        server.route("sleep/recent", r -> Reply.ok(Records.newest(sleepHours(readings(store, r)))));
        // snoring
        server.route("snore/sum", r -> Reply.ok(Records.buckets(readings(store, r), r,
                in -> values("avgData", String.valueOf(snores(in))))));
        server.route("snore/page", r -> Reply.ok(Records.page(snoreHours(readings(store, r)), r)));
        server.route("snore/recent", r -> Reply.ok(Records.newest(snoreHours(readings(store, r)))));
        server.route("bed/snoreStates", r -> {
            // the user's readings before endTime, newest first, pageSize of them; nextTime continues below the last
            long end = r.number("endTime") > 0 ? r.number("endTime") : Long.MAX_VALUE;
            int size = r.number("pageSize") > 0 ? (int) r.number("pageSize") : 30;
            List<JsonObject> before = store.records.getOrDefault("bed", new ArrayList<>()).stream()
                    .filter(o -> o.get("userno").getAsString().equals(r.userno()) && Records.time(o) < end)
                    .sorted(Comparator.comparingLong(Records::time).reversed()).collect(Collectors.toList());
            List<Map<String, Object>> page = new ArrayList<>();
            for (JsonObject o : before.subList(0, Math.min(size, before.size()))) {
                page.add(values("time", String.valueOf(Records.time(o)),
                        "l_snoring", String.valueOf(value(o, "l_snoring")), "l_bodymove", String.valueOf(value(o, "l_bodymove"))));
            }
            long nextTime = page.isEmpty() ? 0 : Records.time(before.get(page.size() - 1));
            Map<String, Object> states = values("data", page, "nextTime", nextTime,
                    "nextValid", before.size() > page.size(), "success", true);
            return Reply.ok(Reply.ok(states));
        });
    }

    /** The bed readings of the request's user and role, oldest first, each with its "millis" and "stage". */
    private static List<JsonObject> readings(Store store, Request r) {
        List<JsonObject> bed = Records.of(store, "bed", r);
        List<JsonObject> readings = new ArrayList<>();
        for (int i = 0; i < bed.size(); i++) {
            JsonObject o = bed.get(i).deepCopy();
            long next = i + 1 < bed.size() ? Records.time(bed.get(i + 1)) : Long.MAX_VALUE;
            o.addProperty("millis", Math.min(MINUTE, next - Records.time(o)));
            o.addProperty("stage", value(o, "outorin_bed") == 0 ? AWAKE : value(o, "l_bodymove") == 0 ? DEEP : LIGHT);
            o.addProperty("snoreStart", value(o, "l_snoring") != 0 && (i == 0 || value(bed.get(i - 1), "l_snoring") == 0));
            readings.add(o);
        }
        return readings;
    }

    /** Heart and breathe records: the in-bed readings with a heart rate and the hb/insert records, oldest first. */
    private static List<JsonObject> heartBreathe(Store store, Request r) {
        List<JsonObject> records = new ArrayList<>(Records.of(store, "hb", r));
        for (JsonObject o : Records.of(store, "bed", r)) {
            if (value(o, "outorin_bed") == 0 || value(o, "l_heart_rate") <= 0) continue;
            JsonObject record = new JsonObject();
            record.add("id", o.get("id"));
            record.add("userno", o.get("userno"));
            record.add("roleid", o.get("roleid"));
            record.add("timestamp", o.get("timestamp"));
            record.addProperty("heart", String.valueOf(value(o, "l_heart_rate")));
            record.addProperty("breathe", String.valueOf(value(o, "l_respiratory_rate")));
            records.add(record);
        }
        records.sort(Comparator.comparingLong(Records::time));
        return records;
    }

    /** One sleep record per clock hour with readings, oldest first. */
    private static List<JsonObject> sleepHours(List<JsonObject> readings) {
        List<JsonObject> records = new ArrayList<>();
        for (Map.Entry<Long, List<JsonObject>> hour : byHour(readings).entrySet()) {
            int seen = 0;
            for (JsonObject o : hour.getValue()) seen |= 1 << o.get("stage").getAsInt();
            long light = minutes(time(hour.getValue(), LIGHT)), deep = minutes(time(hour.getValue(), DEEP));
            JsonObject record = hourRecord(hour);
            record.addProperty("status", STATUS[seen]);
            record.addProperty("lightSleep", light);
            record.addProperty("deepSleep", deep);
            record.addProperty("sleepTimeFormat", light + deep == 0 ? "" : (light + deep) + "分钟");
            records.add(record);
        }
        return records;
    }

    /** One snore record per clock hour with snores, oldest first. */
    private static List<JsonObject> snoreHours(List<JsonObject> readings) {
        List<JsonObject> records = new ArrayList<>();
        for (Map.Entry<Long, List<JsonObject>> hour : byHour(readings).entrySet()) {
            int snores = snores(hour.getValue());
            if (snores == 0) continue;
            JsonObject record = hourRecord(hour);
            record.addProperty("snoring", String.valueOf(snores));
            records.add(record);
        }
        return records;
    }

    private static TreeMap<Long, List<JsonObject>> byHour(List<JsonObject> readings) {
        TreeMap<Long, List<JsonObject>> hours = new TreeMap<>();
        for (JsonObject o : readings) {
            Calendar hour = Calendar.getInstance();
            hour.setTimeInMillis(Records.time(o));
            hour.set(Calendar.MINUTE, 0);
            hour.set(Calendar.SECOND, 0);
            hour.set(Calendar.MILLISECOND, 0);
            hours.computeIfAbsent(hour.getTimeInMillis(), k -> new ArrayList<>()).add(o);
        }
        return hours;
    }

    private static JsonObject hourRecord(Map.Entry<Long, List<JsonObject>> hour) {
        JsonObject first = hour.getValue().get(0);
        JsonObject record = new JsonObject();
        record.add("id", first.get("id"));
        record.add("userno", first.get("userno"));
        record.add("roleid", first.get("roleid"));
        record.addProperty("timestamp", hour.getKey());
        return record;
    }

    /** One night: the readings from noon of the day before to the given noon. */
    private static final class Night {
        long goToBed = -1, fallAsleep = -1, getUp = -1, deep, light;
        int moves;

        Night(List<JsonObject> readings, long noon) {
            long from = dayBefore(noon);
            for (JsonObject o : readings) {
                long t = Records.time(o);
                if (t < from || t >= noon) continue;
                int stage = o.get("stage").getAsInt();
                if (stage == AWAKE) continue;
                if (goToBed < 0) goToBed = t;
                if (fallAsleep < 0 && stage == DEEP) fallAsleep = t;
                getUp = t + o.get("millis").getAsLong();
                if (stage == DEEP) deep += o.get("millis").getAsLong();
                else light += o.get("millis").getAsLong();
                if (stage == LIGHT) moves++;
            }
        }

        long sleep() {
            return deep + light;
        }

        int quality() {
            return sleep() == 0 ? 0 : Math.round(100f * deep / sleep());
        }

        int score() {
            return sleep() == 0 ? 0 : Math.round(60f * Math.min(sleep(), EIGHT_HOURS) / EIGHT_HOURS + 0.4f * quality());
        }
    }

    /** Time spent in the stage by the readings. */
    private static long time(List<JsonObject> readings, int stage) {
        return readings.stream().filter(o -> o.get("stage").getAsInt() == stage).mapToLong(o -> o.get("millis").getAsLong()).sum();
    }

    private static int snores(List<JsonObject> readings) {
        return (int) readings.stream().filter(o -> o.get("snoreStart").getAsBoolean()).count();
    }

    private static long minutes(long millis) {
        return Math.round(millis / (double) MINUTE);
    }

    private static int value(JsonObject o, String field) {
        JsonElement e = o.get(field);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : (int) Double.parseDouble(e.getAsString());
    }

    private static String clock(long time) {
        return time < 0 ? "" : new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    private static Calendar midnight(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /** Noon of the time's day, where that day's night ends. */
    private static long noon(long time) {
        Calendar noon = midnight(time);
        noon.set(Calendar.HOUR_OF_DAY, 12);
        return noon.getTimeInMillis();
    }

    private static long dayBefore(long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        day.add(Calendar.DAY_OF_MONTH, -1);
        return day.getTimeInMillis();
    }
}
