/*
 * Each flow runs in its own Session, which goes through scanning, GATT connection, service
 * discovery, enabling notifications, writing the command and waiting for replies, and arms a fresh
 * timeout for each step. Callbacks from the Bluetooth stack and all timeouts run on a main-looper
 * handler. The finished flag lets the first failure or closing reply end the session and silences
 * later callbacks. openDoor, readCard, writeCard and handleStandaloneCard each build a payload and
 * give start a ReplyListener that turns the reply status into a QDAccessResult. openDoor reports
 * through OpenDoorCallback; the card calls report through adapters that also receive progress.
 */
package com.welvetec.opendoor.core;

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
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvetec.opendoor.Logdeal;
import com.welvetec.opendoor.bean.ProtocolVersion;
import com.welvetec.opendoor.bean.QDAccessResult;
import com.welvetec.opendoor.bundle.StandaloneCardBundle;
import com.welvetec.opendoor.callback.adapter.ReadCardCallbackAdapter;
import com.welvetec.opendoor.callback.adapter.StandaloneCardCallbackAdapter;
import com.welvetec.opendoor.callback.adapter.WriteCardCallbackAdapter;
import com.welvetec.opendoor.core.callback.IProcessStateCallback;
import com.welvetec.qdaccess.ProtocolHelper;

import java.nio.ByteBuffer;
import java.util.UUID;

/**
 * Talks to the access devices over Bluetooth LE: scans for a device named "QD…", connects, enables
 * notifications, writes one encrypted command frame and hands the device's encrypted reply frames
 * on. Progress and failures go to an IProcessStateCallback with the node codes that the callback
 * adapters map (0 found, 2 connected, 3 services, 4 sent, 5 ack; failures 1 bluetooth/scan,
 * 3 connect, 4 services, 5 send, 6 receive).
 */
public class AccessEngine {

    /**
     * The device must offer this service with both the write and the notify characteristics, or
     * the flow fails at the services step.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fee0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000fee1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000fee2-0000-1000-8000-00805f9b34fb");
    /**
     * The standard client characteristic configuration descriptor. Writing
     * ENABLE_NOTIFICATION_VALUE to it asks the device to send notifications.
     */
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * The command is the first byte of the outgoing frame and must come back as the first byte of
     * every reply.
     */
    public static final byte CMD_OPEN_DOOR = 0x01;
    public static final byte CMD_READ_CARD = 0x02;
    public static final byte CMD_WRITE_CARD = 0x03;
    public static final byte CMD_STANDALONE_CARD = 0x04;

    /**
     * The second byte of a reply. REQUEST_CARD keeps the session waiting, and any status other
     * than OK or REQUEST_CARD is reported as that operation's failure.
     */
    public static final byte STATUS_OK = 0x00;
    public static final byte STATUS_FAIL = 0x01;
    public static final byte STATUS_REQUEST_CARD = 0x10;

    /**
     * The scan, connecting, service discovery and sending each get 5 s. Each wait for a reply gets
     * 15 s, and that wait restarts after every non-final reply.
     */
    private static final long SCAN_TIMEOUT_MS = 5000;
    private static final long STEP_TIMEOUT_MS = 5000;
    private static final long RESULT_TIMEOUT_MS = 15000;

    /**
     * A reply frame of the device: its status byte and data. Returns true when the flow is done.
     */
    public interface ReplyListener {
        /**
         * Returning false keeps the connection open and restarts the 15 s reply timeout; returning
         * true closes the session.
         */
        boolean onReply(String ssid, byte status, byte[] data);
    }

    public interface OpenDoorCallback {
        /**
         * deviceId is the matched device name, or null when the flow failed before any device was
         * found.
         */
        void onResult(String deviceId, QDAccessResult result);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AccessEngine(Context context) {
        // Uses the application context, or the given context if that is null, for system services
        // and connectGatt.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Opens the nearest door for the user; the result comes once, on the main thread.
     */
    public void openDoor(long innerUserId, final OpenDoorCallback callback) {
        // A one-element array gives the lambdas a mutable flag, so the callback runs at most once.
        final boolean[] done = {false};
        // The user id as 8 big-endian bytes, which makes a 9-byte frame.
        byte[] payload = ByteBuffer.allocate(8).putLong(innerUserId).array();
        start(CMD_OPEN_DOOR, payload, (errCode, errState, ssid, msg) -> {
            // Progress reports carry state 0 and are ignored; only failures are mapped through
            // openError.
            if (errState != 0 && !done[0]) {
                done[0] = true;
                callback.onResult(ssid, openError(errCode, errState));
            }
        }, (ssid, status, data) -> {
            if (!done[0]) {
                done[0] = true;
                // Any status other than OK counts as OPEN_DOOR_FAIL, and returning true ends the
                // session on the first reply.
                callback.onResult(ssid, status == STATUS_OK ? QDAccessResult.SUCCESS : QDAccessResult.OPEN_DOOR_FAIL);
            }
            return true;
        });
    }

    /**
     * Reads the card swiped on the device; the adapter reports the card number.
     */
    public void readCard(final ReadCardCallbackAdapter adapter) {
        start(CMD_READ_CARD, new byte[0], adapter, (ssid, status, data) -> {
            // The device is asking for a swipe: tell the adapter and keep waiting, which allows
            // another 15 s for the next reply.
            if (status == STATUS_REQUEST_CARD) {
                adapter.onRequestReadCard();
                return false;
            }
            boolean ok = status == STATUS_OK;
            // On success the card number is the decimal form of the first 8 data bytes; on failure
            // the message is empty.
            adapter.reportResult(ssid, ok ? QDAccessResult.SUCCESS : QDAccessResult.READ_CARD_FAIL, ok ? String.valueOf(cardId(data)) : "");
            return true;
        });
    }

    /**
     * Writes the user's access onto the card swiped on the device.
     */
    public void writeCard(long innerUserId, final WriteCardCallbackAdapter adapter) {
        byte[] payload = ByteBuffer.allocate(8).putLong(innerUserId).array();
        // Uses the same 9-byte frame as openDoor and handles request and result replies the same
        // way as readCard.
        start(CMD_WRITE_CARD, payload, adapter, (ssid, status, data) -> {
            if (status == STATUS_REQUEST_CARD) {
                adapter.onRequestReadCard();
                return false;
            }
            boolean ok = status == STATUS_OK;
            adapter.reportResult(ssid, ok ? QDAccessResult.SUCCESS : QDAccessResult.WRITE_CARD_FAIL, ok ? String.valueOf(cardId(data)) : "");
            return true;
        });
    }

    /**
     * Reads, writes or deletes a card kept by a standalone device.
     */
    public void handleStandaloneCard(final StandaloneCardBundle bundle, final StandaloneCardCallbackAdapter adapter) {
        // One operation byte, then the card id as 8 big-endian bytes, for a 10-byte frame.
        byte[] payload = ByteBuffer.allocate(9).put((byte) bundle.getOperation()).putLong(bundle.getCardId()).array();
        start(CMD_STANDALONE_CARD, payload, adapter, (ssid, status, data) -> {
            if (status == STATUS_REQUEST_CARD) {
                // Request-card replies only keep the session waiting; nothing about them is
                // reported to the adapter.
                return false;
            }
            // The failure result depends on the operation: 1 is read, 2 is write, and any other
            // value is delete.
            QDAccessResult fail = bundle.getOperation() == 1 ? QDAccessResult.READ_CARD_FAIL
                    : bundle.getOperation() == 2 ? QDAccessResult.WRITE_CARD_FAIL : QDAccessResult.DELETE_CARD_FAIL;
            boolean ok = status == STATUS_OK;
            adapter.onHandleCardAck(bundle.getOperation(), ok ? QDAccessResult.SUCCESS : fail, ok ? cardId(data) : 0);
            return true;
        });
    }

    private static long cardId(byte[] data) {
        // Reads the first 8 bytes big-endian, so data 00 00 00 00 00 00 01 02 gives 258. Shorter
        // data gives 0, even in a success reply.
        return data.length >= 8 ? ByteBuffer.wrap(data, 0, 8).getLong() : 0;
    }

    private static QDAccessResult openError(int code, int state) {
        // A disconnect (state 4) overrides the step code.
        if (state == 4) {
            return QDAccessResult.ERROR_DISCONNECT_DEVICE_FAILURE;
        }
        // State 2 is a timeout and any other state is a plain failure. For example, fail(1, 2) is
        // a scan that timed out and maps to ERROR_NO_FIND_DEVICE, while fail(3, 1) maps to
        // ERROR_CONNECT_BLE_FAILURE.
        boolean timeout = state == 2;
        switch (code) {
            case 1:
                return timeout ? QDAccessResult.ERROR_NO_FIND_DEVICE : QDAccessResult.ERROR_NO_BLUETOOTH_PERMISSION;
            case 3:
                return timeout ? QDAccessResult.ERROR_CONNECT_BLE_TIMEOUT : QDAccessResult.ERROR_CONNECT_BLE_FAILURE;
            case 4:
                // A services-step failure, such as missing characteristics, has no result of its
                // own and becomes OPEN_DOOR_FAIL.
                return timeout ? QDAccessResult.ERROR_FIND_BLE_SERVICE_TIMEOUT : QDAccessResult.OPEN_DOOR_FAIL;
            case 5:
                return timeout ? QDAccessResult.ERROR_SEND_DATA_TIMEOUT : QDAccessResult.ERROR_WRITE_BLE_DATA_EXCEPTION;
            case 6:
                return timeout ? QDAccessResult.ERROR_RECEIVE_DATA_TIMEOUT : QDAccessResult.ERROR_READ_BLE_DATA_EXCEPTION;
            default:
                return timeout ? QDAccessResult.OPEN_DOOR_TIMEOUT : QDAccessResult.OPEN_DOOR_FAIL;
        }
    }

    /**
     * Runs one flow: the command frame is [command][payload], each reply frame [command][status][data].
     */
    public void start(byte command, byte[] payload, IProcessStateCallback states, ReplyListener replies) {
        // One byte for the command plus the payload, so readCard's empty payload gives the single
        // byte 0x02.
        byte[] frame = new byte[payload.length + 1];
        frame[0] = command;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        new Session(frame, states, replies).begin();
    }

    private class Session extends BluetoothGattCallback {
        private final byte[] frame;
        private final IProcessStateCallback states;
        private final ReplyListener replies;
        private BluetoothLeScanner scanner;
        private BluetoothGatt gatt;
        private String ssid;
        /**
         * Set by close. Every posted callback, and fail, return early once it is true.
         */
        private boolean finished;
        /**
         * Ensures the ack progress report fires only once, even when several replies arrive.
         */
        private boolean acked;
        /**
         * The single pending timeout; arm replaces it and close removes it.
         */
        private Runnable timeout;

        private final ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                // Can fire for every advertisement. onDeviceFound filters them and takes only the
                // first match.
                handler.post(() -> onDeviceFound(result.getDevice()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Reported as code 1 with state 1, which openError maps to the
                // Bluetooth-permission result.
                handler.post(() -> fail(1, 1, "scan failed:" + errorCode));
            }
        };

        Session(byte[] frame, IProcessStateCallback states, ReplyListener replies) {
            this.frame = frame;
            this.states = states;
            this.replies = replies;
        }

        void begin() {
            BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            // If Bluetooth is off or absent, scanner stays null and the flow fails at once, on the
            // thread that called start and before start returns.
            scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (scanner == null) {
                fail(1, 1, "bluetooth unavailable");
                return;
            }
            // Armed before scanning, so a scan that never finds a match ends after 5 s as code 1
            // with state 2.
            arm(1, SCAN_TIMEOUT_MS);
            try {
                ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
                // No filters are set, so every nearby advertiser is reported and name matching
                // happens later. A missing scan permission raises SecurityException.
                scanner.startScan(null, settings, scanCallback);
            } catch (SecurityException e) {
                fail(1, 1, e.getMessage());
            }
        }

        private void onDeviceFound(BluetoothDevice device) {
            // Results posted before stopScan took effect may still arrive. After the first match
            // gatt exists, so they are ignored.
            if (finished || gatt != null) {
                return;
            }
            String name = device.getName();
            // Only names that ProtocolVersion.fromDeviceId accepts are taken, and the first one
            // reported wins.
            if (ProtocolVersion.fromDeviceId(name) == null) {
                return;
            }
            ssid = name;
            stopScan();
            state(0, "found " + device.getAddress());
            // With autoConnect false, connectGatt makes a direct connection attempt, limited by
            // the 5 s timeout armed just before.
            arm(3, STEP_TIMEOUT_MS);
            gatt = device.connectGatt(context, false, this);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            handler.post(() -> {
                if (finished) {
                    return;
                }
                // A non-success status fails as a connect error, whatever newState says.
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(3, 1, "connect status " + status);
                } else if (newState == BluetoothProfile.STATE_CONNECTED) {
                    state(2, "connected");
                    arm(4, STEP_TIMEOUT_MS);
                    // If the request is refused, the flow fails now instead of waiting for the
                    // timeout.
                    if (!g.discoverServices()) {
                        fail(4, 1, "discover services");
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    // A drop at any later step is code 6 with state 4, which openError turns into
                    // ERROR_DISCONNECT_DEVICE_FAILURE. The disconnect that close itself causes is
                    // ignored because finished is already set.
                    fail(6, 4, "disconnected");
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> {
                if (finished) {
                    return;
                }
                BluetoothGattService service = g.getService(SERVICE_UUID);
                if (status != BluetoothGatt.GATT_SUCCESS || service == null
                        || service.getCharacteristic(WRITE_UUID) == null || service.getCharacteristic(NOTIFY_UUID) == null) {
                    fail(4, 1, "no access service");
                    return;
                }
                state(3, "services");
                BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
                // This only turns on delivery on the phone side; the device side is switched on by
                // the CCC write below.
                g.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor ccc = notify.getDescriptor(CCC_UUID);
                // One timeout covers both the descriptor write and the command write.
                arm(5, STEP_TIMEOUT_MS);
                if (ccc == null) {
                    send(g);
                } else {
                    ccc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (!g.writeDescriptor(ccc)) {
                        fail(5, 1, "enable notification");
                    }
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                if (finished) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(5, 1, "enable notification status " + status);
                } else {
                    // The command is sent only after the descriptor write completes. Android GATT
                    // runs one operation at a time, and notifications must be on before the reply
                    // arrives.
                    send(g);
                }
            });
        }

        private void send(BluetoothGatt g) {
            BluetoothGattCharacteristic write = g.getService(SERVICE_UUID).getCharacteristic(WRITE_UUID);
            try {
                // The whole frame, command byte included, is encrypted, and any exception from
                // encrypt fails the send step.
                write.setValue(ProtocolHelper.encrypt(frame));
            } catch (Exception e) {
                fail(5, 1, e.toString());
                return;
            }
            if (!g.writeCharacteristic(write)) {
                fail(5, 1, "write");
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> {
                if (finished) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    fail(5, 1, "write status " + status);
                } else {
                    state(4, "sent");
                    // Once the command is out, the device has 15 s for its first reply; a timeout
                    // is reported as code 6.
                    arm(6, RESULT_TIMEOUT_MS);
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // The value is copied out before posting, because the next notification may replace
            // the characteristic's value before the runnable runs.
            final byte[] value = characteristic.getValue();
            handler.post(() -> {
                if (finished || !NOTIFY_UUID.equals(characteristic.getUuid())) {
                    return;
                }
                byte[] reply;
                try {
                    reply = ProtocolHelper.decrypt(value);
                } catch (Exception e) {
                    fail(6, 1, e.toString());
                    return;
                }
                // A reply needs at least the command and status bytes and must echo the command
                // that was sent.
                if (reply.length < 2 || reply[0] != frame[0]) {
                    fail(6, 1, "bad reply");
                    return;
                }
                if (!acked) {
                    acked = true;
                    state(5, "ack");
                }
                // The data is everything after the two header bytes, so a 10-byte card reply
                // leaves 8 bytes for cardId.
                byte[] data = new byte[reply.length - 2];
                System.arraycopy(reply, 2, data, 0, data.length);
                // true closes the session; false re-arms the reply timeout for the next frame.
                if (replies.onReply(ssid, reply[1], data)) {
                    close();
                } else {
                    arm(6, RESULT_TIMEOUT_MS);
                }
            });
        }

        private void state(int code, String msg) {
            // Progress always carries state 0, and openDoor relies on that to ignore it.
            states.handleState(code, 0, ssid, msg);
        }

        private void arm(final int code, long delayMs) {
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            // The step code is captured so that a timeout reports the step that was waiting, with
            // state 2.
            timeout = () -> fail(code, 2, "timeout");
            handler.postDelayed(timeout, delayMs);
        }

        private void fail(int code, int state, String msg) {
            // Only the first failure is reported.
            if (finished) {
                return;
            }
            Logdeal.D("AccessEngine", "fail...code:" + code + ", state:" + state + ", msg:" + msg);
            // The session is closed before reporting, so the callback sees it finished and nothing
            // more from this flow follows.
            close();
            states.handleState(code, state, ssid, msg);
        }

        private void stopScan() {
            if (scanner == null) {
                return;
            }
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                Logdeal.D("AccessEngine", "stopScan..." + e.getMessage());
            }
        }

        private void close() {
            // Set first so that callbacks caused by the disconnect below are dropped.
            finished = true;
            if (timeout != null) {
                handler.removeCallbacks(timeout);
            }
            // Before a device is found, only the scan needs stopping; once gatt exists, the scan
            // has already been stopped.
            if (gatt == null) {
                stopScan();
                return;
            }
            try {
                // disconnect ends the link and close frees the GATT client.
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                Logdeal.D("AccessEngine", "close..." + e.getMessage());
            }
        }
    }
}
