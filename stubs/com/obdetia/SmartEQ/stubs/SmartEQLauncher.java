package com.obdetia.SmartEQ.stubs;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetia.SmartEQ.MainActivity;
import com.obdetia.SmartEQ.R;
import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonUtil;
import com.obdetia.SmartEQ.common.CommonValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the phone's part under Robolectric, the app's host here. It pairs a stand-in
 * SmartEQ box (SmartEQBox), starts the app as a new process, launches MainActivity and hands each
 * service intent that the app starts to the service that the manifest's filter names, as Android
 * would. Run it with `mvn -q test -Dtest=SmartEQLauncher`: it prints what the screen shows once the
 * box's state is there, and writes both pages to PNG files under target/.
 * The tests start the app through the static methods here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class SmartEQLauncher {

    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /** The running service: one instance, as Android keeps it. */
    private static ServiceController<? extends Service> service;
    private static int startId;
    private static SmartEQBox box;

    /** Pairs a box named SmartEQ with this curve, volume frame and source, and starts it. */
    public static SmartEQBox pairBox(byte[] bands, byte[] volumes, byte source) throws Exception {
        // Apps that target 30 hold BLUETOOTH_CONNECT through the legacy BLUETOOTH permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("SmartEQ");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device));
        box = new SmartEQBox(device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID), bands, volumes, source);
        return box.start();
    }

    /** Starts the app as a new process would, launches MainActivity and runs its services. */
    public static ActivityController<MainActivity> launch() throws Exception {
        Field instance = CommonValue.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        BluetoothGpsProviderService.gpsManager = null;
        service = null;
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runServices();
        return main;
    }

    /** Hands each service intent that the app started to the service that resolves it. */
    @SuppressWarnings("unchecked")
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
            if (service == null || shadowOf(service.get()).isStoppedBySelf()) {
                if (service != null) {
                    service.destroy();
                }
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(info.serviceInfo.name)).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** Runs the main looper, and the services, with the clock until the condition holds. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            runServices();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(10);
        }
    }

    /** Builds and shows the activity that the app started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T openStartedActivity() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Closes the link and stops the box, as the end of the app's process would. */
    public static void shutDown() {
        if (BluetoothGpsProviderService.gpsManager != null) {
            BluetoothGpsProviderService.gpsManager.disable();
        }
        if (box != null) {
            box.stop();
        }
    }

    @Test
    public void start() throws Exception {
        // The box holds the Rock curve, balance 2 (FR and RR down 2 steps), fader -3 (FL and FR
        // down 3 more), woofer 11 and Bluetooth streaming.
        pairBox(new byte[]{0x13, 0x11, 0x2F, 0x2E, 0x2F, 0x31, 0x13},
                new byte[]{0x40, 0x0D, 0x0B, 0x10, 0x0E, 0x0B}, (byte) 1);
        MainActivity main = launch().get();
        assertTrue("the box's state did not show", idleUntil(
                () -> text(main, R.id.wooferVolTextview).equals("11") && text(main, R.id.faderTextView).equals("-3"), 10000));

        CommonValue common = CommonValue.getInstance();
        System.out.println("Status:  " + text(main, R.id.connectedStatusTextView));
        System.out.println("Theme:   " + common.equalizerFragment.eqListTextView.getText());
        StringBuilder gains = new StringBuilder();
        for (int gain : CommonUtil.getEQPreset()) {
            gains.append(' ').append(gain);
        }
        System.out.println("Bands:  " + gains);
        System.out.println("Woofer:  " + text(main, R.id.wooferVolTextview));
        System.out.println("Balance: " + text(main, R.id.balanceTextView));
        System.out.println("Fader:   " + text(main, R.id.faderTextView));
        ImageView streaming = common.equalizerFragment.streamingImageView;
        System.out.println("Source:  " + (shadowOf(streaming.getBackground()).getCreatedFromResId()
                == R.drawable.source_button_right_selected ? "BT streaming" : "head unit"));
        System.out.println("Version: " + text(main, R.id.version));

        File dir = new File("target");
        writePng(main, new File(dir, "smarteq-equalizer.png"));
        main.findViewById(R.id.VolumeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        writePng(main, new File(dir, "smarteq-volume.png"));
        System.out.println("Screens: " + new File(dir, "smarteq-equalizer.png").getAbsolutePath()
                + ", " + new File(dir, "smarteq-volume.png").getAbsolutePath());
        shutDown();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void writePng(MainActivity main, File file) throws Exception {
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
