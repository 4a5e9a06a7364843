/*
 * install registers a named device with Robolectric's Bluetooth adapter and LE scanner and sets a
 * connection interceptor on it. When the app connects, attach adds the access service to the GATT
 * shadow and wraps the app's GATT callback. Each characteristic write the app makes is then
 * decrypted and answered on the main looper, and the replies go back to the app as encrypted
 * characteristic-change notifications. The public fields let a test choose the answers and inspect
 * the commands received.
 */
package com.calsalia.wii.door;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welvetec.opendoor.core.AccessEngine;
import com.welvetec.qdaccess.ProtocolHelper;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a door access device under Robolectric: a BLE peripheral that the scan finds, that
 * accepts a GATT connection with the access service and answers each encrypted command frame
 * (open: granted or not; read/write card: asks for a card, then returns its number).
 */
public class DoorDeviceStandIn {

    public final String name;
    public final String mac;
    /**
     * Only open-door replies read this; true answers STATUS_OK, false STATUS_FAIL.
     */
    public boolean granted = true;
    /**
     * Card number returned by the read/write path. The standalone path echoes the number from the
     * command instead.
     */
    public long cardId = 20240001L;
    /** Decrypted command frames received. */
    public final List<byte[]> commands = new ArrayList<>();

    private DoorDeviceStandIn(String name, String mac) {
        this.name = name;
        this.mac = mac;
    }

    /**
     * Enables the adapter, names the device at mac, routes GATT connections to that address
     * through attach, and adds a scan result with RSSI -50 so LE scans find it. The instance is
     * returned so tests can change its answers and read its commands.
     */
    public static DoorDeviceStandIn install(Context context, String name, String mac) {
        DoorDeviceStandIn device = new DoorDeviceStandIn(name, mac);
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice bt = adapter.getRemoteDevice(mac);
        shadowOf(bt).setName(name);
        shadowOf(bt).setGattConnectionInterceptor(device::attach);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(bt, null, -50, 0));
        return device;
    }

    private void attach(BluetoothGatt gatt) {
        // Primary access service with a write characteristic for commands and a notify
        // characteristic carrying the CCC descriptor, which the app writes when it enables
        // notifications.
        BluetoothGattService service = new BluetoothGattService(AccessEngine.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(AccessEngine.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(AccessEngine.NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(AccessEngine.CCC_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        // Keeps the app's own callback and installs a wrapper that forwards each event. Only
        // onCharacteristicWrite adds anything: it answers the frame.
        BluetoothGattCallback app = shadow.getGattCallback();
        Handler main = new Handler(Looper.getMainLooper());
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                app.onCharacteristicWrite(g, c, status);
                byte[] frame = c.getValue();
                // The answer is posted to the main looper, so the app's write callback has
                // returned before any reply notification reaches it.
                main.post(() -> answer(g, frame, notify, app));
            }
        });
        // Connection is reported through the main looper rather than inside the interceptor, so it
        // arrives after the app's connect call has returned.
        main.post(() -> shadow.notifyConnection(mac));
    }

    /**
     * Dispatches on the first decrypted byte. Open door gets one two-byte reply. The standalone
     * card command gets cmd, OK and the echoed card number. Any other command gets two
     * notifications back to back: request-card, then cmd, OK and cardId as a 10-byte frame (1 + 1
     * + 8 bytes for the long).
     */
    private void answer(BluetoothGatt gatt, byte[] encrypted, BluetoothGattCharacteristic notify, BluetoothGattCallback app) {
        try {
            byte[] frame = ProtocolHelper.decrypt(encrypted);
            commands.add(frame);
            byte cmd = frame[0];
            if (cmd == AccessEngine.CMD_OPEN_DOOR) {
                notify(gatt, notify, app, new byte[]{cmd, granted ? AccessEngine.STATUS_OK : AccessEngine.STATUS_FAIL});
            } else if (cmd == AccessEngine.CMD_STANDALONE_CARD) {
                // Bytes 2 to 9 of the frame hold the card number, read in ByteBuffer's default
                // big-endian order; byte 1 is not read here.
                long card = ByteBuffer.wrap(frame, 2, 8).getLong();
                notify(gatt, notify, app, ByteBuffer.allocate(10).put(cmd).put(AccessEngine.STATUS_OK).putLong(card).array());
            } else {
                notify(gatt, notify, app, new byte[]{cmd, AccessEngine.STATUS_REQUEST_CARD});
                notify(gatt, notify, app, ByteBuffer.allocate(10).put(cmd).put(AccessEngine.STATUS_OK).putLong(cardId).array());
            }
        } catch (Exception e) {
            // Checked exceptions from decrypt or encrypt are rethrown unchecked, so they surface
            // from the runnable posted on the main looper.
            throw new RuntimeException(e);
        }
    }

    /**
     * Encrypts the reply into the notify characteristic's value and calls the app's
     * onCharacteristicChanged directly, as a device notification would.
     */
    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic notify, BluetoothGattCallback app, byte[] reply) throws Exception {
        notify.setValue(ProtocolHelper.encrypt(reply));
        app.onCharacteristicChanged(gatt, notify);
    }
}
