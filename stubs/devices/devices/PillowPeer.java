/*
 * Test stand-in: the smart pillow "Bluetrum" (a BLE module with a music player and the pillow's heating,
 * drag heat, massage, shake, timer and auto programs), played on Robolectric's Bluetooth through BlePeer.
 * It offers service 0000ff12 with the write characteristic ff13 and the notify characteristic ff14, keeps the
 * pillow's state and its song list, carries out each command frame the app writes and answers as the pillow
 * does, one frame per notification:
 *   05 system   -> mode / volume set, answered with the system frame (play mode, max volume, volume)
 *   09 music    -> 00 song names (fragments of at most 10 name bytes; ASCII or UTF-16LE), 02 play info
 *                  (song count, current song, play state), 03 play a song, answered with its serial (09/06)
 *   20 pillow   -> the setting is applied and the state frame 20 is sent; a value out of range, or any
 *                  setting but power while the pillow is off, is refused with a 21 frame
 * Frame: A5, length, type, sub-command, payload (16-bit numbers low byte first), sum of the bytes before & 0xFF.
 * The state fields are public: a test sets the pillow's starting state and reads what the app made of it.
 */
package devices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PillowPeer extends BlePeer {

    public static final String NAME = "Bluetrum";
    public static final String MAC = "C0:14:00:00:00:14";

    private static final int HEADER = 0xA5;
    private static final int NAME_BYTES_PER_FRAME = 10;
    private static final int ROOM_TEMPERATURE = 24;

    // pillow
    public int power = 1;
    public int heating;
    public int drag;
    public int auto;
    public int timer = 5;
    public int massage;
    public int massageLevel = 1;
    public int shake;
    public int shakeLevel = 1;
    public int setpoint = 36;
    /** The last music command: 1 play, 2 music sync on, 3 stop. */
    public int music = 3;
    /** The app's settings byte of the last pillow command. */
    public int data2;

    // player
    public final List<String> songs = new ArrayList<>();
    /** Current song, 1-based. */
    public int current = 1;
    public int mode;
    public int maxVolume = 32;
    public int volume = 16;

    public PillowPeer(String... songNames) {
        super("0000ff12-0000-1000-8000-00805f9b34fb", "0000ff14-0000-1000-8000-00805f9b34fb",
                "0000ff13-0000-1000-8000-00805f9b34fb");
        songs.addAll(Arrays.asList(songNames));
    }

    /** Starts advertising as "Bluetrum". */
    public PillowPeer advertise() {
        advertise(NAME, MAC);
        return this;
    }

    public boolean isPlaying() {
        return music != 3;
    }

    /** The pillow's own temperature: the setpoint while it heats, the room's otherwise. */
    public int temperature() {
        return power == 1 && heating == 1 ? setpoint : ROOM_TEMPERATURE;
    }

    @Override
    protected void onWrite(byte[] cmd) {
        int len = cmd.length;
        if (len < 5 || (cmd[0] & 0xFF) != HEADER || (cmd[1] & 0xFF) != len
                || checksum(cmd, len - 1) != (cmd[len - 1] & 0xFF)) {
            return; // not a frame: the module ignores it
        }
        int sub = cmd[3] & 0xFF;
        switch (cmd[2] & 0xFF) {
            case 0x05:
                system(sub, cmd);
                break;
            case 0x09:
                music(sub, cmd);
                break;
            case 0x20:
                pillow(sub, cmd);
                break;
        }
    }

    private void system(int sub, byte[] cmd) {
        if (sub == 0x01 && cmd.length > 5) {
            int m = cmd[4] & 0xFF;
            if (m == 0 || m == 4) mode = m;
        } else if (sub == 0x02 && cmd.length > 5) {
            volume = Math.min(cmd[4] & 0xFF, maxVolume);
        } else if (sub != 0x00) {
            return;
        }
        notify(frame(0x05, 0x00, 0, 0, 0, mode, maxVolume, volume));
    }

    private void music(int sub, byte[] cmd) {
        if (sub == 0x00 && cmd.length >= 9) {
            int start = u16(cmd, 4);
            int end = u16(cmd, 6);
            if (start == 0xFFFF) start = 1;
            if (end == 0xFFFF) end = songs.size();
            for (int num = Math.max(1, start); num <= Math.min(end, songs.size()); num++) {
                sendName(num, songs.get(num - 1));
            }
        } else if (sub == 0x02) {
            notify(frame(0x09, 0x02, lo(songs.size()), hi(songs.size()), lo(current), hi(current),
                    0, 0, 0, 0, isPlaying() ? 2 : 1));
        } else if (sub == 0x03 && cmd.length >= 7) {
            int index = u16(cmd, 4);
            if (index >= 1 && index <= songs.size()) current = index;
            notify(frame(0x09, 0x06, 0, 0, 0, 0, lo(current), hi(current)));
        }
    }

    private void sendName(int num, String name) {
        boolean ascii = name.chars().allMatch(c -> c < 0x80);
        byte[] bytes = name.getBytes(ascii ? StandardCharsets.US_ASCII : StandardCharsets.UTF_16LE);
        for (int from = 0; from < bytes.length || from == 0; from += NAME_BYTES_PER_FRAME) {
            int to = Math.min(bytes.length, from + NAME_BYTES_PER_FRAME);
            int flag = to == bytes.length ? 0x04 : from == 0 ? 0x01 : 0x02;
            int[] payload = new int[4 + to - from];
            payload[0] = flag;
            payload[1] = ascii ? 0 : 1;
            payload[2] = lo(num);
            payload[3] = hi(num);
            for (int i = from; i < to; i++) payload[4 + i - from] = bytes[i] & 0xFF;
            notify(frame(0x09, 0x00, payload));
        }
    }

    private void pillow(int sub, byte[] cmd) {
        if (cmd.length < 7) {
            refuse(sub);
            return;
        }
        data2 = cmd[4] & 0xFF;
        int v = cmd[5] & 0xFF;
        boolean onOff = v == 0 || v == 1;
        boolean level = v >= 1 && v <= 3;
        if (power == 0 && sub != 0x00 && sub != 0x01) {
            refuse(sub);
            return;
        }
        switch (sub) {
            case 0x00:
                break;
            case 0x01:
                if (!onOff) { refuse(sub); return; }
                power = v;
                break;
            case 0x02:
                if (v < 5 || v > 30) { refuse(sub); return; }
                timer = v;
                break;
            case 0x03:
                if (!level) { refuse(sub); return; }
                auto = v;
                break;
            case 0x04:
                if (!level) { refuse(sub); return; }
                music = v;
                break;
            case 0x05:
                if (!onOff) { refuse(sub); return; }
                heating = v;
                break;
            case 0x06:
                if (!onOff) { refuse(sub); return; }
                drag = v;
                break;
            case 0x07:
                if (!onOff) { refuse(sub); return; }
                massage = v;
                break;
            case 0x08:
                if (!level) { refuse(sub); return; }
                massageLevel = v;
                break;
            case 0x09:
                if (!onOff) { refuse(sub); return; }
                shake = v;
                break;
            case 0x0A:
                if (!level) { refuse(sub); return; }
                shakeLevel = v;
                break;
            case 0x0B:
                if (v < 26 || v > 48) { refuse(sub); return; }
                setpoint = v;
                break;
            default:
                refuse(sub);
                return;
        }
        notify(frame(0x20, 0x00, data2, power, drag, auto, timer, massage, heating, shake,
                massageLevel, setpoint, shakeLevel, music, temperature()));
    }

    private void refuse(int sub) {
        notify(frame(0x21, sub));
    }

    private static byte[] frame(int type, int sub, int... payload) {
        byte[] f = new byte[5 + payload.length];
        f[0] = (byte) HEADER;
        f[1] = (byte) f.length;
        f[2] = (byte) type;
        f[3] = (byte) sub;
        for (int i = 0; i < payload.length; i++) f[4 + i] = (byte) payload[i];
        f[f.length - 1] = (byte) checksum(f, f.length - 1);
        return f;
    }

    private static int checksum(byte[] data, int count) {
        int sum = 0;
        for (int i = 0; i < count; i++) sum += data[i] & 0xFF;
        return sum & 0xFF;
    }

    private static int u16(byte[] data, int at) {
        return (data[at] & 0xFF) | (data[at + 1] & 0xFF) << 8;
    }

    private static int lo(int v) {
        return v & 0xFF;
    }

    private static int hi(int v) {
        return (v >> 8) & 0xFF;
    }
}
