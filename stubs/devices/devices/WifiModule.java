/*
 * Device stand-in: a Wi-Fi module (the bed's network part) in smartlink provisioning mode, played on the smartlink
 * stand-in's air (AbstractSmartLinker.sAir). It is told which network it may join (SSID and password); when a phone
 * sends those very credentials it joins, checks in with the backend stand-in (standin/device/report) and answers with its
 * MAC and IP. Credentials of any other network, or a wrong password, get no answer. Powered off, it leaves the
 * network and the backend learns it is offline.
 */
package devices;

import com.hiflying.smartlink.AbstractSmartLinker;

import java.io.IOException;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class WifiModule implements AbstractSmartLinker.Air {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final String name;
    private final String mac;
    private final String ssid;
    private final String password;
    private volatile boolean online;
    /** The phone's current run; an answer is given only while it lasts. */
    private volatile Object listening;

    /** A module named name with MAC mac that may join the network ssid with password. */
    public WifiModule(String name, String mac, String ssid, String password) {
        this.name = name;
        this.mac = mac;
        this.ssid = ssid;
        this.password = password;
    }

    /** Switched on in provisioning mode: within reach of the phone's linker. */
    public void powerOn() {
        AbstractSmartLinker.sAir = this;
    }

    /** Out of reach; a module on the network leaves it. */
    public void powerOff() throws IOException {
        if (AbstractSmartLinker.sAir == this) AbstractSmartLinker.sAir = null;
        listening = null;
        if (online) {
            online = false;
            report();
        }
    }

    public boolean isOnline() {
        return online;
    }

    @Override
    public void send(int version, int mixType, String ssid, String password, String others,
                     AbstractSmartLinker.Answer answer) {
        if (!this.ssid.equals(ssid) || !this.password.equals(password)) {
            return; // the credentials do not open the network: nothing to answer
        }
        Object run = new Object();
        listening = run;
        new Thread(() -> {
            try {
                online = true;
                report();
                if (listening == run) answer.linked(mac, ip());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "wifi-module-" + mac).start();
    }

    @Override
    public void stop() {
        listening = null;
    }

    /** The address the network gave it: the AP's 192.168.1.0/24, host part from the MAC's last byte. */
    private String ip() {
        String hex = mac.replaceAll("[^0-9A-Fa-f]", "");
        return "192.168.1." + (2 + Integer.parseInt(hex.substring(hex.length() - 2), 16) % 250);
    }

    /** The module's check-in with the backend: whether it is on the network. */
    private void report() throws IOException {
        FormBody form = new FormBody.Builder()
                .add("mac", mac).add("name", name).add("online", online ? "1" : "0").build();
        Request request = new Request.Builder()
                .url("http://127.0.0.1:" + BackendServer.PORT + "/standin/device/report").post(form).build();
        try (Response response = HTTP.newCall(request).execute()) {
            if (!response.isSuccessful()) throw new IOException("report: HTTP " + response.code());
        }
    }
}
