/*
 * Test stand-in: the "QUATARO-ECG" heart-rate recorder (device id 0x24, frames FF FE, see QuataroPeer). It also
 * takes commands in the same frames (id 0x01 from the app); a command with a wrong checksum is ignored.
 *   app D0 mode yy MM dd HH mm ss  start a test (mode 0 continuous, 1 quick) -> 80 "start OK"; the start time
 *                                   (yyMMddHHmm) names the record the test makes
 *   app D1                          stop -> the running test ends as by finish()
 *   app E0                          offline records -> 90 with their names (10 ASCII digits each) joined by ':'
 *   app E2 d0..d9                   read that record -> 92 err rateHi rateLo
 *   app E3 d0..d9                   delete that record -> 93 (asks for confirmation); app E4 -> deleted, 94
 * The run gives the readings: measure(err, rate, wave...) while a test runs (84 wave + 85 err/rate), finish()
 * when the test is over (83; the test's last err/rate are kept as an offline record), addRecord(...) for
 * records made before.
 */
package devices;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EcgPeer extends QuataroPeer {

    public static final String NAME = "QUATARO-ECG";

    /** Offline records: name (yyMMddHHmm) -> {err, rate}, oldest first. */
    private final Map<String, int[]> mRecords = new LinkedHashMap<>();
    private final List<Integer> mCommands = new ArrayList<>();
    private String mTestName;
    private int mMode = -1;
    private int mErr;
    private int mRate;
    private String mDeleting;

    public EcgPeer() {
        super(0xFE, 0x24);
    }

    /** A record the device made before (name: 10 digits yyMMddHHmm). */
    public void addRecord(String name, int err, int rate) {
        mRecords.put(name, new int[]{err, rate});
    }

    public List<String> records() {
        return new ArrayList<>(mRecords.keySet());
    }

    /** The command ids of the valid frames the app wrote, in order. */
    public List<Integer> commands() {
        return mCommands;
    }

    /** -1 while no test runs, else the mode of the running one (0 continuous, 1 quick). */
    public int testMode() {
        return mMode;
    }

    /** One measurement of the running test: the wave samples (0..255) and the analysis so far. */
    public void measure(int err, int rate, int... wave) {
        if (mMode < 0) {
            throw new IllegalStateException("no test running");
        }
        mErr = err;
        mRate = rate;
        send(0x84, wave);
        send(0x85, err, rate >> 8, rate);
    }

    /** The running test is over: reports 83 and keeps the result as an offline record. */
    public void finish() {
        if (mMode < 0) {
            return;
        }
        mMode = -1;
        mRecords.put(mTestName, new int[]{mErr, mRate});
        send(0x83);
    }

    @Override
    protected void onWrite(byte[] v) {
        if (v.length < 6 || (v[0] & 0xFF) != 0xFF || (v[1] & 0xFF) != 0xFE) {
            return;
        }
        int ll = v[2] & 0xFF;
        if (v.length < ll + 2) {
            return;
        }
        int sum = 0;
        for (int i = 2; i < ll + 2; i++) {
            if (i != 3) {
                sum += v[i];
            }
        }
        if ((sum & 0xFF) != (v[3] & 0xFF)) {
            return; // bad checksum
        }
        int cmd = v[5] & 0xFF;
        byte[] data = Arrays.copyOfRange(v, 6, ll + 2);
        mCommands.add(cmd);
        switch (cmd) {
            case 0xD0:
                if (data.length >= 6) {
                    mMode = data[0];
                    mErr = 0;
                    mRate = 0;
                    mTestName = String.format("%02d%02d%02d%02d%02d", data[1], data[2], data[3], data[4], data[5]);
                    send(0x80);
                }
                break;
            case 0xD1:
                finish();
                break;
            case 0xE0:
                send(0x90, ascii(String.join(":", mRecords.keySet())));
                break;
            case 0xE2: {
                int[] record = mRecords.get(new String(data, StandardCharsets.ISO_8859_1));
                if (record != null) {
                    send(0x92, record[0], record[1] >> 8, record[1]);
                }
                break;
            }
            case 0xE3: {
                String name = new String(data, StandardCharsets.ISO_8859_1);
                if (mRecords.containsKey(name)) {
                    mDeleting = name;
                    send(0x93);
                }
                break;
            }
            case 0xE4:
                if (mDeleting != null) {
                    mRecords.remove(mDeleting);
                    mDeleting = null;
                    send(0x94);
                }
                break;
            default:
                break;
        }
    }

    private static int[] ascii(String text) {
        int[] chars = new int[text.length()];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = text.charAt(i);
        }
        return chars;
    }
}
