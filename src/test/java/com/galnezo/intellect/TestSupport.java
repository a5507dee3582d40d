package com.galnezo.intellect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galnezo.intellect.model.IntellectDao;
import com.galnezo.intellect.model.domain.LoginInfo;
import com.galnezo.intellect.util.ToolsUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the main looper's clock, accounts on the server stand-in, following started activities. */
public final class TestSupport {

    public static final String PASSWORD = "123456";
    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Lets the main looper run, its clock moving with the wall clock, until done (10 s at most). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idleFor(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            // The app's own timers advance with the wall clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Sends a request to the server stand-in (a JSON body, or a GET when body is null) and returns its reply. */
    public static JsonObject call(String path, JsonObject body) throws IOException {
        Request.Builder request = new Request.Builder().url("http://127.0.0.1:18080/" + path);
        if (body != null) request.post(RequestBody.create(MediaType.parse("application/json"), body.toString()));
        try (okhttp3.Response response = HTTP.newCall(request.build()).execute()) {
            return new Gson().fromJson(response.body().string(), JsonObject.class);
        }
    }

    /** Registers phone on the server stand-in with PASSWORD. */
    public static JsonObject register(String phone) throws IOException {
        JsonObject sms = call("user/smsCode?phone=" + phone, null).getAsJsonObject("data");
        JsonObject body = new JsonObject();
        body.addProperty("registerPhone", phone);
        body.addProperty("key", sms.get("key").getAsString());
        body.addProperty("smsCode", sms.get("content").getAsString().replaceAll("\\D", ""));
        body.addProperty("registerPassword", ToolsUtils.md5(PASSWORD));
        return call("user/register", body).getAsJsonObject("data");
    }

    /** A new account, signed in as the app keeps a login, so that the start goes straight to the main screen. */
    public static LoginInfo signIn(String phone) throws IOException {
        LoginInfo info = new Gson().fromJson(register(phone), LoginInfo.class);
        IntellectDao.saveLastUserInfo(info);
        IntellectDao.setAutoLogin(true);
        IntellectDao.setLastUsername(phone);
        return info;
    }

    /** Starts the activity that from started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        try {
            return (T) Robolectric.buildActivity((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
