/*
 * Starts and stops the box link on two intent actions. START looks through the bonded devices for
 * the first whose name contains SmartEQ and enables a BluetoothGpsManager for it. The manager is
 * kept in the static gpsManager so that a later STOP can reach it. STOP disables and clears it,
 * then stops the service.
 */
package com.obdetia.SmartEQ.common;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * SmartEQ 연결 서비스<br>
 * START finds the paired SmartEQ box and opens the link to it; STOP closes the link.
 */
public class BluetoothGpsProviderService extends Service {

    public static final String ACTION_START_GPS_PROVIDER = "com.obdetia.SmartEQ.nmea.intent.action.START_GPS_PROVIDER";
    public static final String ACTION_STOP_GPS_PROVIDER = "com.obdetia.SmartEQ.nmea.intent.action.STOP_GPS_PROVIDER";

    /** The link to the box; null while there is none. */
    public static BluetoothGpsManager gpsManager = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_START_GPS_PROVIDER.equals(intent.getAction())) {
            // A repeated START while a manager exists does nothing, so it does not open a second
            // link.
            if (gpsManager == null) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                for (BluetoothDevice device : adapter.getBondedDevices()) {
                    // Devices with no name are skipped; when none matches, gpsManager stays null
                    // and the next START searches again.
                    if (device.getName() != null && device.getName().matches(".*SmartEQ.*")) {
                        Log.i("", "SmartEQ paired: " + device.getAddress());
                        gpsManager = new BluetoothGpsManager(this, device);
                        gpsManager.enable();
                        break;
                    }
                }
            }
        } else if (ACTION_STOP_GPS_PROVIDER.equals(intent.getAction())) {
            if (gpsManager != null) {
                gpsManager.disable();
                gpsManager = null;
            }
            stopSelf();
        }
        // Without a pending intent the system does not recreate this service after killing it, so
        // the link comes back on a new START.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
