/* Backend stand-in: measurement records and the shared "type" (buckets) and paging rules (see BackendServer). */
package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import backend.BackendServer.Request;

final class Records {

    private Records() {
    }

    /** Keeps a record of the request's user and role; its own time is "timestamp" (now when absent). */
    static JsonObject insert(Store store, String kind, Request r, String... fields) {
        JsonObject record = new JsonObject();
        record.addProperty("userno", r.userno());
        record.addProperty("roleid", r.roleid());
        record.addProperty("timestamp", r.has("timestamp") ? r.number("timestamp") : System.currentTimeMillis());
        for (String field : fields) record.add(field, r.params.get(field));
        List<JsonObject> all = store.records.computeIfAbsent(kind, k -> new ArrayList<>());
        synchronized (all) {
            record.addProperty("id", all.size() + 1);
            all.add(record);
        }
        return record;
    }

    /** The records of the request's user and role, oldest first. */
    static List<JsonObject> of(Store store, String kind, Request r) {
        List<JsonObject> all = store.records.computeIfAbsent(kind, k -> new ArrayList<>());
        synchronized (all) {
            return all.stream()
                    .filter(o -> o.get("userno").getAsString().equals(r.userno()) && o.get("roleid").getAsInt() == r.roleid())
                    .sorted(Comparator.comparingLong(Records::time))
                    .collect(Collectors.toList());
        }
    }

    static long time(JsonObject record) {
        return record.get("timestamp").getAsLong();
    }

    static JsonObject newest(List<JsonObject> records) {
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }

    /**
     * Paging: records in [startTime, endTime], newest first, page pageIndex (from 1) of pageSize. Without endTime there
     * is no end; an endTime of 0 (a day-range list asked for before its chart reply gave the end) matches nothing.
     */
    static List<JsonObject> page(List<JsonObject> records, Request r) {
        long start = r.number("startTime"), end = r.has("endTime") ? r.number("endTime") : Long.MAX_VALUE;
        int size = r.has("pageSize") ? (int) r.number("pageSize") : 10;
        int index = Math.max(1, (int) r.number("pageIndex"));
        List<JsonObject> inRange = records.stream().filter(o -> time(o) >= start && time(o) <= end)
                .sorted(Comparator.comparingLong(Records::time).reversed()).collect(Collectors.toList());
        int from = Math.min(inRange.size(), (index - 1) * size);
        return inRange.subList(from, Math.min(inRange.size(), from + size));
    }

    /**
     * The buckets of the "type" rule, oldest first: 1 one per year, 2 one per month, 3 "day" days from startTime's
     * midnight (date = that midnight in epoch ms; without "day", the days up to endTime), 4 one per hour; the buckets
     * run from startTime's year / month / day / hour to the last one starting before endTime (now when 0). Buckets
     * without records are there too, with the values summarize gives for none (zeros); the app skips zero entries in
     * its averages. summarize turns each bucket's records into its values.
     */
    static List<Map<String, Object>> buckets(List<JsonObject> records, Request r, Function<List<JsonObject>, Map<String, Object>> summarize) {
        int type = (int) r.number("type");
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(r.number("startTime"));
        long end = r.number("endTime") > 0 ? r.number("endTime") : System.currentTimeMillis();
        int field;
        String label;
        if (type == 1) {
            field = Calendar.YEAR;
            label = "yyyy";
            from.set(Calendar.DAY_OF_YEAR, 1);
        } else if (type == 2) {
            field = Calendar.MONTH;
            label = "yyyy-MM";
            from.set(Calendar.DAY_OF_MONTH, 1);
        } else if (type == 3) {
            field = Calendar.DAY_OF_MONTH;
            label = null;
        } else {
            field = Calendar.HOUR_OF_DAY;
            label = "HH";
        }
        if (field != Calendar.HOUR_OF_DAY) from.set(Calendar.HOUR_OF_DAY, 0);
        from.set(Calendar.MINUTE, 0);
        from.set(Calendar.SECOND, 0);
        from.set(Calendar.MILLISECOND, 0);
        int days = (int) r.number("day");
        List<Map<String, Object>> buckets = new ArrayList<>();
        while (type == 3 && days > 0 ? buckets.size() < days : from.getTimeInMillis() < end) {
            long start = from.getTimeInMillis();
            from.add(field, 1);
            long stop = from.getTimeInMillis();
            List<JsonObject> in = records.stream().filter(o -> time(o) >= start && time(o) < stop).collect(Collectors.toList());
            Map<String, Object> bucket = summarize.apply(in);
            bucket.put("date", label == null ? String.valueOf(start) : new SimpleDateFormat(label, Locale.US).format(new Date(start)));
            buckets.add(bucket);
        }
        return buckets;
    }

    /** The mean of a field over records, "0" for none, with the given decimals. */
    static String average(List<JsonObject> records, String field, int decimals) {
        double mean = records.stream().mapToDouble(o -> o.get(field).getAsDouble()).average().orElse(0);
        return decimals == 0 ? String.valueOf(Math.round(mean)) : String.format(Locale.US, "%." + decimals + "f", mean);
    }
}
