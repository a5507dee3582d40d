/*
 * Test stand-in: the device side of a BLE peripheral, played on Robolectric's Bluetooth shadows, so that
 * the app's own plain android.bluetooth code (scan, connectGatt, discoverServices, notify, write) talks to it.
 * A subclass is one device: it names its service / notify / write characteristic UUIDs (notify and write may
 * be the same UUID: then one characteristic does both), answers the app's writes in onWrite(byte[]) and sends
 * its data with notify(byte[]).
 *
 * Use (in a Robolectric test, Bluetooth permissions granted):
 *   peer.advertise("NAME", "AA:BB:CC:DD:EE:01");  // enables the adapter; BEFORE the app starts a
 *                                                // BluetoothLeScanner scan: the scan then reports it
 *   peer.answerLeScan();      // for the legacy BluetoothAdapter.startLeScan: AFTER the app started scanning,
 *                             // hands the device to every registered LeScanCallback
 *   ...idle the main looper: the app's connectGatt reaches the peer, which offers its service (with a 0x2902
 *   descriptor on the notify characteristic, notifications allowed) and reports STATE_CONNECTED...
 *   peer.isConnected(); peer.notify(bytes); peer.writes() (all bytes the app wrote); peer.dropConnection();
 * Override onWrite(byte[]) to answer commands (called on the main looper, after the app has its write result).
 * Override extendService(service) to add more characteristics or descriptors to the offered service.
 */
package devices;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BlePeer {

    /** Client Characteristic Configuration descriptor, which the app writes to subscribe. */
    public static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final UUID mServiceUuid;
    private final UUID mNotifyUuid;
    private final UUID mWriteUuid;
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<byte[]> mWrites = new ArrayList<>();

    protected BluetoothDevice mDevice;
    protected BluetoothGattService mService;
    protected BluetoothGattCharacteristic mNotify;
    protected BluetoothGattCharacteristic mWrite;
    private BluetoothGatt mGatt;
    private BluetoothGattCallback mApp;
    private boolean mConnected;

    protected BlePeer(String serviceUuid, String notifyUuid, String writeUuid) {
        mServiceUuid = UUID.fromString(serviceUuid);
        mNotifyUuid = UUID.fromString(notifyUuid);
        mWriteUuid = UUID.fromString(writeUuid);
    }

    /** The app wrote these bytes to the write characteristic. Default: nothing is answered. */
    protected void onWrite(byte[] value) {
    }

    /** Hook to add characteristics/descriptors to the offered service before each connection. */
    protected void extendService(BluetoothGattService service) {
    }

    public static BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE);
        return manager.getAdapter();
    }

    /** Turns the adapter on, makes the device with this name and address, and puts it into the LE scanner's results. */
    public BluetoothDevice advertise(String name, String mac) {
        BluetoothAdapter adapter = adapter();
        shadowOf(adapter).setEnabled(true);
        mDevice = adapter.getRemoteDevice(mac);
        shadowOf(mDevice).setName(name);
        shadowOf(mDevice).setGattConnectionInterceptor(this::onConnectGatt);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(mDevice, null, -50, 0L));
        return mDevice;
    }

    /** Legacy scan: reports the device to every LeScanCallback the app registered with startLeScan. */
    public void answerLeScan() {
        for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter()).getLeScanCallbacks())) {
            callback.onLeScan(mDevice, -50, new byte[0]);
        }
    }

    public BluetoothDevice device() {
        return mDevice;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** Everything the app wrote to the write characteristic, in order. */
    public List<byte[]> writes() {
        return mWrites;
    }

    /** Sends one notification of the notify characteristic to the app (main thread). */
    public void notify(byte[] value) {
        if (!mConnected) {
            throw new IllegalStateException("peer not connected");
        }
        mNotify.setValue(value);
        mApp.onCharacteristicChanged(mGatt, mNotify);
    }

    /** The device goes away: the app gets STATE_DISCONNECTED. */
    public void dropConnection() {
        if (mConnected) {
            mConnected = false;
            shadowOf(mGatt).notifyDisconnection(mDevice.getAddress());
        }
    }

    // Runs inside the app's connectGatt.
    private void onConnectGatt(final BluetoothGatt gatt) {
        mService = buildService();
        mNotify = mService.getCharacteristic(mNotifyUuid);
        mWrite = mService.getCharacteristic(mWriteUuid);
        shadowOf(gatt).addDiscoverableService(mService);
        shadowOf(gatt).allowCharacteristicNotification(mNotify);
        mMain.post(() -> {
            if (shadowOf(gatt).isClosed()) {
                return;
            }
            mGatt = gatt;
            mApp = shadowOf(gatt).getGattCallback();
            shadowOf(gatt).setGattCallback(new Forward(mApp));
            mConnected = true;
            shadowOf(gatt).notifyConnection(mDevice.getAddress());
        });
    }

    private BluetoothGattService buildService() {
        BluetoothGattService service = new BluetoothGattService(mServiceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        int both = BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(mNotifyUuid,
                mNotifyUuid.equals(mWriteUuid) ? both : BluetoothGattCharacteristic.PROPERTY_NOTIFY
                        | BluetoothGattCharacteristic.PROPERTY_WRITE, // shadow writes need a write property
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        notify.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        if (!mNotifyUuid.equals(mWriteUuid)) {
            service.addCharacteristic(new BluetoothGattCharacteristic(mWriteUuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        extendService(service);
        return service;
    }

    /** Passes every GATT callback on to the app's; hands the app's writes to onWrite afterwards. */
    private class Forward extends BluetoothGattCallback {
        private final BluetoothGattCallback mTo;

        Forward(BluetoothGattCallback to) {
            mTo = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnected = false;
            }
            mTo.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mTo.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mTo.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mTo.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            mTo.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            mTo.onCharacteristicWrite(gatt, characteristic, status);
            if (mWriteUuid.equals(characteristic.getUuid())) {
                mWrites.add(value);
                mMain.post(() -> onWrite(value));
            }
        }
    }

    /** Joins byte arrays (handy for building frames). */
    protected static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
