/*
 * Test stand-in: the device side of a QUATARO health meter (blood-pressure cuff, pulse oximeter, body scale)
 * on Robolectric's Bluetooth (see BlePeer). These meters offer service 0000FFB0 with one characteristic
 * 0000FFB2 that both notifies and takes writes, and send their readings as frames:
 *   FF <FE|FA> LL CS deviceId command data...
 * LL = number of bytes after the two header bytes (4 + data length), CS = (LL + deviceId + command + data) & 0xFF.
 * The blood-pressure cuff uses header FF FA, the others FF FE. One frame goes out per notification, and, as
 * from a meter's serial line, one frame per FRAME_GAP_MS of main-looper time (let the looper run to send them).
 */
package devices;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public abstract class QuataroPeer extends BlePeer {

    public static final String SERVICE = "0000ffb0-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC = "0000ffb2-0000-1000-8000-00805f9b34fb";

    public static final long FRAME_GAP_MS = 250;

    private final int mHeader2;
    private final int mDeviceId;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mNextAt;

    protected QuataroPeer(int header2, int deviceId) {
        super(SERVICE, CHARACTERISTIC, CHARACTERISTIC);
        mHeader2 = header2;
        mDeviceId = deviceId;
    }

    /** One frame: header, length, checksum, device id, command and data (each data value taken as one byte). */
    public static byte[] frame(int header2, int deviceId, int command, int... data) {
        byte[] frame = new byte[6 + data.length];
        int length = 4 + data.length;
        int sum = length + deviceId + command;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) header2;
        frame[2] = (byte) length;
        frame[4] = (byte) deviceId;
        frame[5] = (byte) command;
        for (int i = 0; i < data.length; i++) {
            frame[6 + i] = (byte) data[i];
            sum += data[i] & 0xFF;
        }
        frame[3] = (byte) sum;
        return frame;
    }

    /** Queues one frame of this device with the command and data; it is sent in its turn if still connected. */
    protected void send(int command, int... data) {
        final byte[] frame = frame(mHeader2, mDeviceId, command, data);
        mNextAt = Math.max(SystemClock.uptimeMillis(), mNextAt + FRAME_GAP_MS);
        mHandler.postAtTime(() -> {
            if (isConnected()) {
                notify(frame);
            }
        }, mNextAt);
    }
}
