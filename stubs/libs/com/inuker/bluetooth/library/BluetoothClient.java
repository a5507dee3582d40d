/*
 * Stand-in for the unavailable BluetoothKit library (com.inuker.bluetooth.library): a BLE client on
 * plain android.bluetooth, addressed by MAC.
 * - search: one LE scan (BluetoothLeScanner.startScan) for the requested time, each device reported
 *   once; stopSearch cancels it.
 * - connect: device.connectGatt(context, false, callback), then discoverServices, each step with the
 *   options' timeout and retries; answers 0 with the services, -1 on failure, -7 on timeout.
 * - notify: setCharacteristicNotification + ENABLE_NOTIFICATION_VALUE written to the characteristic's
 *   client configuration descriptor (0x2902); then every change of the characteristic is handed on.
 * - write: characteristic.setValue + writeCharacteristic, answered from onCharacteristicWrite.
 * GATT operations of one device run one at a time, in call order. Connection state listeners get 16
 * (connected, services ready) and 32 (disconnected); bond listeners get every
 * ACTION_BOND_STATE_CHANGED. GATT and scan callbacks, which come on binder threads on a phone, are
 * moved to the main thread, and every response and listener is called there.
 */
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A scan lives in one Search object and each device in one Connection object kept in mConnections
 * by MAC, and a Search or Connection that has been replaced or closed ignores late callbacks by
 * checking whether it, or its BluetoothGatt, is still the current one. Every deadline (scan end,
 * connect, service discovery, each notify or write) is a Runnable posted on the main-thread
 * Handler and removed when the matching callback arrives. Connect and discovery retries count
 * attempts against the options' retry numbers, so a retry of 1 allows two attempts. Only one
 * notify or write per device is outstanding; the queue moves on when its GATT callback arrives,
 * its timeout fires, or it cannot be issued.
 */
public class BluetoothClient {

    /** Client Characteristic Configuration descriptor. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Time a notify or write waits for its GATT callback. */
    private static final int REQUEST_TIMEOUT_MS = 10000;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Connection> mConnections = new ConcurrentHashMap<>();
    private final Map<String, List<BleConnectStatusListener>> mStatusListeners = new HashMap<>();
    private final List<BluetoothBondListener> mBondListeners = new ArrayList<>();
    private BroadcastReceiver mBondReceiver;
    private Search mSearch;

    public BluetoothClient(Context context) {
        Context app = context.getApplicationContext();
        mContext = app != null ? app : context;
    }

    // ------------------------------------------------------------------------------------ search

    public void search(final SearchRequest request, final SearchResponse response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mSearch != null) {
                    mSearch.end(false);
                }
                BluetoothAdapter adapter = adapter();
                BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
                if (scanner == null) {
                    response.onSearchCanceled();
                    return;
                }
                Search search = new Search(scanner, response);
                mSearch = search;
                response.onSearchStarted();
                try {
                    scanner.startScan(search);
                } catch (RuntimeException e) { // no scan permission, adapter turned off
                    search.end(false);
                    return;
                }
                if (mSearch == search) {
                    mHandler.postDelayed(search.mTimeUp, request.getBleDuration());
                }
            }
        });
    }

    public void stopSearch() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                if (mSearch != null) {
                    mSearch.end(false);
                }
            }
        });
    }

    /** One running scan; results, time-up and failure all come back here. */
    private class Search extends ScanCallback {
        final BluetoothLeScanner mScanner;
        final SearchResponse mResponse;
        final Set<String> mFound = new HashSet<>();
        final Runnable mTimeUp = new Runnable() {
            @Override
            public void run() {
                end(true);
            }
        };

        Search(BluetoothLeScanner scanner, SearchResponse response) {
            mScanner = scanner;
            mResponse = response;
        }

        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    found(result);
                }
            });
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    for (ScanResult result : results) {
                        found(result);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    end(false);
                }
            });
        }

        void found(ScanResult result) {
            BluetoothDevice device = result.getDevice();
            if (mSearch != this || device == null || !mFound.add(device.getAddress())) {
                return;
            }
            byte[] record = result.getScanRecord() != null ? result.getScanRecord().getBytes() : null;
            mResponse.onDeviceFounded(new SearchResult(device, result.getRssi(), record));
        }

        /** Stops the scan: onSearchStopped when its time is up, onSearchCanceled otherwise. */
        void end(boolean timeUp) {
            if (mSearch != this) {
                return;
            }
            mSearch = null;
            mHandler.removeCallbacks(mTimeUp);
            try {
                mScanner.stopScan(this);
            } catch (RuntimeException ignored) { // adapter already off
            }
            if (timeUp) {
                mResponse.onSearchStopped();
            } else {
                mResponse.onSearchCanceled();
            }
        }
    }

    // ------------------------------------------------------------------------------- connection

    public void connect(final String mac, final BleConnectOptions options, final BleConnectResponse response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                if (connection != null && connection.mServicesReady) {
                    response.onResponse(Constants.REQUEST_SUCCESS, connection.profile());
                    return;
                }
                if (connection != null) { // still connecting: gets the same answer
                    connection.mConnectResponses.add(response);
                    return;
                }
                BluetoothAdapter adapter = adapter();
                BluetoothDevice device;
                try {
                    device = adapter != null && adapter.isEnabled() ? adapter.getRemoteDevice(mac) : null;
                } catch (IllegalArgumentException e) { // not a MAC address
                    device = null;
                }
                if (device == null) {
                    response.onResponse(Constants.REQUEST_FAILED, null);
                    return;
                }
                connection = new Connection(mac, device, options);
                connection.mConnectResponses.add(response);
                mConnections.put(mac, connection);
                connection.openGatt();
            }
        });
    }

    public void disconnect(final String mac) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                if (connection == null) {
                    return;
                }
                // everything still pending for the device ends here without an answer
                boolean wasConnected = connection.mState == Constants.STATUS_DEVICE_CONNECTED;
                connection.mConnectResponses.clear();
                connection.mRequests.clear();
                connection.mCurrent = null;
                connection.closeGatt();
                mConnections.remove(mac);
                if (wasConnected) {
                    postStatus(mac, Constants.STATUS_DISCONNECTED);
                }
            }
        });
    }

    /** Constants.STATUS_DEVICE_CONNECTED (2) while the GATT connection is up, CONNECTING (1) or DISCONNECTED (0) otherwise. */
    public int getConnectStatus(String mac) {
        Connection connection = mac == null ? null : mConnections.get(mac);
        return connection == null ? Constants.STATUS_DEVICE_DISCONNECTED : connection.mState;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (mStatusListeners) {
            List<BleConnectStatusListener> list = mStatusListeners.get(mac);
            if (list == null) {
                list = new ArrayList<>();
                mStatusListeners.put(mac, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        synchronized (mStatusListeners) {
            List<BleConnectStatusListener> list = mStatusListeners.get(mac);
            if (list != null) {
                list.remove(listener);
            }
        }
    }

    /** Listeners are looked up when the status is delivered, so one unregistered meanwhile is not called. */
    private void postStatus(final String mac, final int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BleConnectStatusListener> list;
                synchronized (mStatusListeners) {
                    List<BleConnectStatusListener> registered = mStatusListeners.get(mac);
                    list = registered == null ? new ArrayList<BleConnectStatusListener>() : new ArrayList<>(registered);
                }
                for (BleConnectStatusListener listener : list) {
                    listener.onConnectStatusChanged(mac, status);
                }
            }
        });
    }

    // --------------------------------------------------------------------------- notify / write

    public void notify(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                if (connection == null || !connection.mServicesReady) {
                    response.onResponse(Constants.REQUEST_FAILED);
                    return;
                }
                connection.enqueue(new NotifyRequest(connection, service, character, response));
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value,
                      final BleWriteResponse response) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Connection connection = mConnections.get(mac);
                if (connection == null || !connection.mServicesReady || value == null) {
                    response.onResponse(Constants.REQUEST_FAILED);
                    return;
                }
                connection.enqueue(new WriteRequest(service, character, value, response));
            }
        });
    }

    /** One GATT operation waiting for its callback. */
    private abstract static class GattRequest {
        final UUID mService;
        final UUID mCharacter;

        GattRequest(UUID service, UUID character) {
            mService = service;
            mCharacter = character;
        }

        BluetoothGattCharacteristic characteristic(BluetoothGatt gatt) {
            BluetoothGattService service = gatt.getService(mService);
            return service == null ? null : service.getCharacteristic(mCharacter);
        }

        boolean isFor(BluetoothGattCharacteristic characteristic) {
            return characteristic != null && mCharacter.equals(characteristic.getUuid())
                    && characteristic.getService() != null && mService.equals(characteristic.getService().getUuid());
        }

        /** Issues the operation; false when it could not be issued. */
        abstract boolean start(BluetoothGatt gatt);

        abstract void finish(int code);
    }

    private static class NotifyRequest extends GattRequest {
        final Connection mConnection;
        final BleNotifyResponse mResponse;

        NotifyRequest(Connection connection, UUID service, UUID character, BleNotifyResponse response) {
            super(service, character);
            mConnection = connection;
            mResponse = response;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            BluetoothGattCharacteristic characteristic = characteristic(gatt);
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                return false;
            }
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
            if (descriptor == null) {
                return false;
            }
            int properties = characteristic.getProperties();
            boolean indicateOnly = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            descriptor.setValue(indicateOnly ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
                    : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // registered first, so that nothing the device sends right after the write is lost
            mConnection.mNotifications.put(key(mService, mCharacter), mResponse);
            return gatt.writeDescriptor(descriptor);
        }

        @Override
        void finish(int code) {
            if (code != Constants.REQUEST_SUCCESS) {
                mConnection.mNotifications.remove(key(mService, mCharacter));
            }
            mResponse.onResponse(code);
        }
    }

    private static class WriteRequest extends GattRequest {
        final byte[] mValue;
        final BleWriteResponse mResponse;

        WriteRequest(UUID service, UUID character, byte[] value, BleWriteResponse response) {
            super(service, character);
            mValue = value.clone();
            mResponse = response;
        }

        @Override
        boolean start(BluetoothGatt gatt) {
            BluetoothGattCharacteristic characteristic = characteristic(gatt);
            if (characteristic == null) {
                return false;
            }
            int properties = characteristic.getProperties();
            if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0
                    && (properties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            } else {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            }
            characteristic.setValue(mValue);
            return gatt.writeCharacteristic(characteristic);
        }

        @Override
        void finish(int code) {
            mResponse.onResponse(code);
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }

    /** One device: its GATT client, connect attempts, notifications and queued operations. Used on the main thread. */
    private class Connection extends BluetoothGattCallback {
        final String mMac;
        final BluetoothDevice mDevice;
        final BleConnectOptions mOptions;
        final List<BleConnectResponse> mConnectResponses = new ArrayList<>();
        final Map<String, BleNotifyResponse> mNotifications = new HashMap<>();
        final ArrayDeque<GattRequest> mRequests = new ArrayDeque<>();
        BluetoothGatt mGatt;
        volatile int mState = Constants.STATUS_DEVICE_DISCONNECTED;
        boolean mServicesReady;
        int mConnectAttempts;
        int mDiscoverAttempts;
        GattRequest mCurrent;

        final Runnable mConnectTimeout = new Runnable() {
            @Override
            public void run() {
                closeGatt();
                retryOrFail(Constants.REQUEST_TIMEDOUT);
            }
        };
        final Runnable mDiscoverTimeout = new Runnable() {
            @Override
            public void run() {
                discoverFailed(Constants.REQUEST_TIMEDOUT);
            }
        };
        final Runnable mRequestTimeout = new Runnable() {
            @Override
            public void run() {
                finishCurrent(Constants.REQUEST_TIMEDOUT);
            }
        };

        Connection(String mac, BluetoothDevice device, BleConnectOptions options) {
            mMac = mac;
            mDevice = device;
            mOptions = options != null ? options : new BleConnectOptions.Builder().build();
        }

        BleGattProfile profile() {
            return new BleGattProfile(mGatt != null ? mGatt.getServices() : new ArrayList<BluetoothGattService>());
        }

        void openGatt() {
            mConnectAttempts++;
            mDiscoverAttempts = 0;
            mServicesReady = false;
            mState = Constants.STATUS_DEVICE_CONNECTING;
            mHandler.postDelayed(mConnectTimeout, mOptions.getConnectTimeout());
            try {
                mGatt = mDevice.connectGatt(mContext, false, this);
            } catch (RuntimeException e) { // no connect permission, adapter off
                mGatt = null;
            }
            if (mGatt == null) {
                mHandler.removeCallbacks(mConnectTimeout);
                retryOrFail(Constants.REQUEST_FAILED);
            }
        }

        /** After a failed connect attempt: the next attempt, or the answer when none is left. */
        void retryOrFail(int code) {
            if (mConnectAttempts <= mOptions.getConnectRetry()) {
                openGatt();
                return;
            }
            mState = Constants.STATUS_DEVICE_DISCONNECTED;
            if (mConnections.get(mMac) == this) {
                mConnections.remove(mMac);
            }
            answerConnect(code, null);
        }

        void answerConnect(int code, BleGattProfile profile) {
            List<BleConnectResponse> responses = new ArrayList<>(mConnectResponses);
            mConnectResponses.clear();
            for (BleConnectResponse response : responses) {
                response.onResponse(code, profile);
            }
        }

        /** Ends the GATT client; queued operations fail and notifications are dropped. */
        void closeGatt() {
            mHandler.removeCallbacks(mConnectTimeout);
            mHandler.removeCallbacks(mDiscoverTimeout);
            mHandler.removeCallbacks(mRequestTimeout);
            BluetoothGatt gatt = mGatt;
            mGatt = null;
            mServicesReady = false;
            mState = Constants.STATUS_DEVICE_DISCONNECTED;
            mNotifications.clear();
            if (gatt != null) {
                try {
                    gatt.disconnect();
                    gatt.close();
                } catch (RuntimeException ignored) { // no connect permission any more
                }
            }
            List<GattRequest> pending = new ArrayList<>();
            if (mCurrent != null) {
                pending.add(mCurrent);
            }
            pending.addAll(mRequests);
            mCurrent = null;
            mRequests.clear();
            for (GattRequest request : pending) {
                request.finish(Constants.REQUEST_FAILED);
            }
        }

        void discover() {
            mDiscoverAttempts++;
            mHandler.postDelayed(mDiscoverTimeout, mOptions.getServiceDiscoverTimeout());
            boolean started;
            try {
                started = mGatt.discoverServices();
            } catch (RuntimeException e) {
                started = false;
            }
            if (!started) {
                mHandler.removeCallbacks(mDiscoverTimeout);
                discoverFailed(Constants.REQUEST_FAILED);
            }
        }

        void discoverFailed(int code) {
            if (mServicesReady || mGatt == null) {
                return;
            }
            if (mDiscoverAttempts <= mOptions.getServiceDiscoverRetry()) {
                discover();
                return;
            }
            closeGatt();
            mConnections.remove(mMac);
            answerConnect(code, null);
        }

        // GATT callbacks: moved to the main thread, and ignored once their client was closed

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt) {
                        return;
                    }
                    if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                        if (mState == Constants.STATUS_DEVICE_CONNECTING) {
                            mHandler.removeCallbacks(mConnectTimeout);
                            mState = Constants.STATUS_DEVICE_CONNECTED;
                            discover();
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                        boolean wasReady = mServicesReady;
                        closeGatt();
                        if (wasReady) {
                            mConnections.remove(mMac);
                            postStatus(mMac, Constants.STATUS_DISCONNECTED);
                        } else {
                            retryOrFail(Constants.REQUEST_FAILED);
                        }
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt != mGatt || mServicesReady || mState != Constants.STATUS_DEVICE_CONNECTED) {
                        return;
                    }
                    mHandler.removeCallbacks(mDiscoverTimeout);
                    if (status != BluetoothGatt.GATT_SUCCESS) {
                        discoverFailed(Constants.REQUEST_FAILED);
                        return;
                    }
                    mServicesReady = true;
                    answerConnect(Constants.REQUEST_SUCCESS, profile());
                    postStatus(mMac, Constants.STATUS_CONNECTED);
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt gatt, final BluetoothGattDescriptor descriptor, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt && mCurrent instanceof NotifyRequest && descriptor != null
                            && CLIENT_CONFIG.equals(descriptor.getUuid()) && mCurrent.isFor(descriptor.getCharacteristic())) {
                        finishCurrent(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (gatt == mGatt && mCurrent instanceof WriteRequest && mCurrent.isFor(characteristic)) {
                        finishCurrent(status == BluetoothGatt.GATT_SUCCESS ? Constants.REQUEST_SUCCESS : Constants.REQUEST_FAILED);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            changed(gatt, characteristic, value == null ? new byte[0] : value.clone());
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            changed(gatt, characteristic, value == null ? new byte[0] : value.clone());
        }

        private void changed(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final byte[] value) {
            final UUID character = characteristic.getUuid();
            final UUID service = characteristic.getService() != null ? characteristic.getService().getUuid() : null;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    BleNotifyResponse response = gatt == mGatt && service != null ? mNotifications.get(key(service, character)) : null;
                    if (response != null) {
                        response.onNotify(service, character, value);
                    }
                }
            });
        }

        // queued operations

        void enqueue(GattRequest request) {
            mRequests.add(request);
            if (mCurrent == null) {
                next();
            }
        }

        void next() {
            while (mCurrent == null && !mRequests.isEmpty() && mGatt != null) {
                GattRequest request = mRequests.poll();
                mCurrent = request;
                mHandler.postDelayed(mRequestTimeout, REQUEST_TIMEOUT_MS);
                boolean started;
                try {
                    started = request.start(mGatt);
                } catch (RuntimeException e) { // no connect permission any more
                    started = false;
                }
                if (!started && mCurrent == request) {
                    mHandler.removeCallbacks(mRequestTimeout);
                    mCurrent = null;
                    request.finish(Constants.REQUEST_FAILED);
                }
            }
        }

        void finishCurrent(int code) {
            GattRequest request = mCurrent;
            if (request == null) {
                return;
            }
            mHandler.removeCallbacks(mRequestTimeout);
            mCurrent = null;
            request.finish(code);
            next();
        }
    }

    // --------------------------------------------------------------------------------------- bond

    public void registerBluetoothBondListener(BluetoothBondListener listener) {
        synchronized (mBondListeners) {
            if (listener == null || mBondListeners.contains(listener)) {
                return;
            }
            mBondListeners.add(listener);
            if (mBondReceiver == null) {
                mBondReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        if (device == null) {
                            return;
                        }
                        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                        List<BluetoothBondListener> listeners;
                        synchronized (mBondListeners) {
                            listeners = new ArrayList<>(mBondListeners);
                        }
                        for (BluetoothBondListener l : listeners) {
                            l.onBondStateChanged(device.getAddress(), state);
                        }
                    }
                };
                mContext.registerReceiver(mBondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
            }
        }
    }

    public void unregisterBluetoothBondListener(BluetoothBondListener listener) {
        synchronized (mBondListeners) {
            mBondListeners.remove(listener);
            if (mBondListeners.isEmpty() && mBondReceiver != null) {
                mContext.unregisterReceiver(mBondReceiver);
                mBondReceiver = null;
            }
        }
    }

    // ------------------------------------------------------------------------------------ helpers

    private BluetoothAdapter adapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }
}
