package com.obdetia.SmartEQ;

import android.widget.TextView;

import com.obdetia.SmartEQ.common.CommonValue;
import com.obdetia.SmartEQ.stubs.SmartEQBox;
import com.obdetia.SmartEQ.stubs.SmartEQLauncher;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** The app started by the launcher's phone part, with or without a linked stand-in box. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The Rock curve as band bytes. */
    static final byte[] ROCK = {0x13, 0x11, 0x2F, 0x2E, 0x2F, 0x31, 0x13};
    /** Main 0x44 (offset -2), balance 18, fader 13, woofer 11. */
    static final byte[] FRAME = {0x44, 0x0D, 0x0B, 0x10, 0x0E, 0x0B};

    SmartEQBox box;
    ActivityController<MainActivity> controller;
    MainActivity main;
    EqualizerFragment eq;
    VolumeFragment vol;

    void launch() throws Exception {
        controller = SmartEQLauncher.launch();
        main = controller.get();
        eq = CommonValue.getInstance().equalizerFragment;
        vol = CommonValue.getInstance().volumeFragment;
    }

    /** Pairs a box with this state, starts the app, and waits until the box's report shows. */
    void connect(byte[] bands, byte[] frame, int source) throws Exception {
        box = SmartEQLauncher.pairBox(bands, frame, (byte) source);
        launch();
        assertTrue(idle(() -> vol.mainVolumeData == frame[0]));
    }

    void connect() throws Exception {
        connect(ROCK, FRAME, 0);
    }

    static boolean idle(BooleanSupplier condition) throws Exception {
        return SmartEQLauncher.idleUntil(condition, 5000);
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @After
    public void shutDown() {
        SmartEQLauncher.shutDown();
    }
}
