/*
 * Test stand-in: the "TempTrack" thermometer, played on Robolectric's Bluetooth through BlePeer. Text
 * protocol over service 00001803-494c-4f47-4943-544543480000 (notify ...1804..., write ...1805...):
 * once the app has subscribed to its notifications the device sends "passcode"; the app must write the
 * device's password and then the byte 0x01. With the right password the device starts measuring and each
 * reading the run gives (measure) goes out as "Measuring:<value>\n" in one notification; with a wrong one it
 * stays locked and sends nothing.
 */
package devices;

import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;

public class TempTrackPeer extends BlePeer {

    public static final String NAME = "TempTrack";
    private static final long POLL_MS = 20;
    private static final int POLLS = 500;

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final String mPassword;
    private String mEntered;
    private boolean mUnlocked;
    private boolean mMeasuring;
    private int mPolls;

    /** A thermometer whose connection password is password. */
    public TempTrackPeer(String password) {
        super("00001803-494c-4f47-4943-544543480000", "00001804-494c-4f47-4943-544543480000",
                "00001805-494c-4f47-4943-544543480000");
        mPassword = password;
    }

    /** True once the app gave the right password and started the measurement. */
    public boolean isMeasuring() {
        return mMeasuring;
    }

    /** The password the app wrote last (null before any). */
    public String enteredPassword() {
        return mEntered;
    }

    /** One reading of the body temperature; sent only while measuring. Returns whether it was sent. */
    public boolean measure(float celsius) {
        if (!mMeasuring || !isConnected()) {
            return false;
        }
        notify(String.format(Locale.US, "Measuring:%.1f\n", celsius).getBytes(StandardCharsets.US_ASCII));
        return true;
    }

    // A new connection: locked again; asks for the password once the app subscribed.
    @Override
    protected void extendService(BluetoothGattService service) {
        mEntered = null;
        mUnlocked = false;
        mMeasuring = false;
        mPolls = 0;
        mMain.removeCallbacks(mAskWhenSubscribed);
        mMain.postDelayed(mAskWhenSubscribed, POLL_MS);
    }

    private final Runnable mAskWhenSubscribed = new Runnable() {
        @Override
        public void run() {
            if (mNotify == null) {
                return;
            }
            BluetoothGattDescriptor config = mNotify.getDescriptor(CLIENT_CONFIG);
            boolean subscribed = config != null
                    && Arrays.equals(config.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (subscribed && isConnected()) {
                TempTrackPeer.this.notify("passcode".getBytes(StandardCharsets.US_ASCII));
            } else if (!subscribed && ++mPolls < POLLS) {
                mMain.postDelayed(this, POLL_MS);
            }
        }
    };

    @Override
    protected void onWrite(byte[] value) {
        if (value.length == 1 && value[0] == 0x01) {
            mMeasuring = mUnlocked;
            return;
        }
        mEntered = new String(value, StandardCharsets.US_ASCII);
        mUnlocked = mEntered.equals(mPassword);
    }
}
