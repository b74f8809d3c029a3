package com.obdetia.SmartEQ.stubs;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the SmartEQ car-audio box on the far end of the app's RFCOMM socket, under
 * Robolectric: it reads what the app writes to the socket and writes its answers back.
 * Frames both ways are 0x55, L, cmd, payload (L-1 bytes), checksum (byte sum of cmd and payload).
 * A frame with a bad checksum is dropped. Set commands change the box's state and are acked with
 * an empty frame of the same cmd; 80-83 are answered from the state.
 */
public class SmartEQBox implements Runnable {

    /** Seven band bytes, as command 15 and 1-7 set them. */
    public final byte[] bands;
    /** Main, FL, FR, RL, RR, woofer, as command 47 sets them. */
    public final byte[] volumes;
    /** Three hardware digits, then three firmware digits. */
    public final byte[] version = {1, 0, 0, 3, 0, 7};
    /** Source: 0 head unit, 1 Bluetooth streaming. */
    public volatile byte source;
    public volatile byte mute;

    /** Every good frame received, as cmd then payload. */
    private final List<byte[]> received = new ArrayList<>();

    private final BluetoothSocket socket;
    private final InputStream fromApp;
    private final OutputStream toApp;
    private volatile boolean running = true;

    public SmartEQBox(BluetoothSocket socket, byte[] bands, byte[] volumes, byte source) {
        this.socket = socket;
        this.bands = bands.clone();
        this.volumes = volumes.clone();
        this.source = source;
        fromApp = shadowOf(socket).getOutputStreamSink();
        toApp = shadowOf(socket).getInputStreamFeeder();
    }

    public SmartEQBox start() {
        Thread thread = new Thread(this, "SmartEQ box");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    public void stop() {
        running = false;
    }

    /** The frames received so far with this command, each as its payload. */
    public synchronized List<byte[]> received(int cmd) {
        List<byte[]> payloads = new ArrayList<>();
        for (byte[] frame : received) {
            if (frame[0] == (byte) cmd) {
                payloads.add(Arrays.copyOfRange(frame, 1, frame.length));
            }
        }
        return payloads;
    }

    @Override
    public void run() {
        boolean wasConnected = false;
        try {
            while (running) {
                // available() is polled: a blocking read fails once the thread that wrote last
                // has ended, and the app writes from threads that end.
                if (fromApp.available() > 0) {
                    readFrame();
                } else if (socket.isConnected()) {
                    wasConnected = true;
                    Thread.sleep(2);
                } else if (wasConnected) {
                    break;
                } else {
                    Thread.sleep(2);
                }
            }
            // The link is gone: the app's reader sees the end of its stream.
            toApp.close();
        } catch (IOException | InterruptedException e) {
            running = false;
        }
    }

    private void readFrame() throws IOException {
        if (fromApp.read() != 0x55) {
            return;
        }
        int length = fromApp.read();
        if (length <= 0) {
            return;
        }
        byte[] frame = new byte[length];
        byte sum = 0;
        for (int i = 0; i < length; i++) {
            frame[i] = (byte) fromApp.read();
            sum += frame[i];
        }
        if ((byte) fromApp.read() != sum) {
            return;
        }
        synchronized (this) {
            received.add(frame);
        }
        handle(frame[0], Arrays.copyOfRange(frame, 1, length));
    }

    private void handle(byte cmd, byte[] payload) throws IOException {
        switch (cmd) {
            case 1: case 2: case 3: case 4: case 5: case 6: case 7:
                bands[cmd - 1] = payload[0];
                break;
            case 15:
                System.arraycopy(payload, 0, bands, 0, 7);
                break;
            case 0x20:
                volumes[0] = payload[0];
                break;
            case 37:
                volumes[5] = payload[0];
                break;
            case 47:
                System.arraycopy(payload, 0, volumes, 0, 6);
                break;
            case 48:
                source = payload[0];
                break;
            case 0x54:
                mute = payload[0];
                break;
            case 80:
                send(cmd, bands);
                return;
            case 81:
                send(cmd, volumes);
                return;
            case 82:
                send(cmd, version);
                return;
            case 83:
                send(cmd, new byte[]{mute, (byte) (source == 0 ? 'S' : 'T')});
                return;
            default:
                return;
        }
        send(cmd, new byte[0]);
    }

    private void send(byte cmd, byte[] payload) throws IOException {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x55;
        frame[1] = (byte) (payload.length + 1);
        frame[2] = cmd;
        byte sum = cmd;
        for (int i = 0; i < payload.length; i++) {
            frame[3 + i] = payload[i];
            sum += payload[i];
        }
        frame[frame.length - 1] = sum;
        toApp.write(frame);
        toApp.flush();
    }
}
