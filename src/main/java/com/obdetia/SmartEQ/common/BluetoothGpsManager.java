/*
 * Holds one RFCOMM link to a SmartEQ box. enable opens the socket on its own thread, publishes the
 * output stream, sets CommonValue.discovered and posts the connected state to MainActivity on the
 * main looper. It then sends four status queries and hands each received byte to the NmeaParser
 * until the stream ends or throws. sendToSmartEQCmd can be called from any thread and drops
 * commands until the stream is published. disable closes the socket, which also ends the blocking
 * read.
 */
package com.obdetia.SmartEQ.common;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdetia.SmartEQ.MainActivity;
import com.obdetia.SmartEQ.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * SmartEQ 박스와의 RFCOMM 링크<br>
 * Frames go out as 0x55, length, cmd, payload, checksum; the box's bytes go to a NmeaParser.
 */
public class BluetoothGpsManager {

    /**
     * Service record UUID for createRfcommSocketToServiceRecord; connect succeeds only if the box
     * offers a record with this UUID.
     */
    private static final UUID SERIAL_PORT_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final BluetoothDevice device;
    private final NmeaParser parser;
    private BluetoothSocket socket;
    /**
     * Written on the link thread and read by callers on other threads, hence volatile; null until
     * connect succeeds.
     */
    private volatile OutputStream out;

    public BluetoothGpsManager(Context context, BluetoothDevice device) {
        this.device = device;
        this.parser = new NmeaParser(context);
    }

    /** Connects on a thread of its own, asks the box for its state, then reads until it closes. */
    public void enable() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_UUID);
                    socket.connect();
                    InputStream in = socket.getInputStream();
                    out = socket.getOutputStream();
                    CommonValue.getInstance().discovered = true;

                    // Views may only be touched on the main thread, so the status text and
                    // animation are posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MainActivity main = CommonValue.getInstance().mainActivity;
                            main.connectedStatusTextView.setText(R.string.connected_status);
                            main.startAnimation();
                        }
                    });

                    // 81 goes last: its answer is read from the parser's buffer later, on the
                    // main thread.
                    sendToSmartEQCmd((byte) 82, new byte[0], (byte) 0);
                    sendToSmartEQCmd((byte) 83, new byte[0], (byte) 0);
                    sendToSmartEQCmd((byte) 80, new byte[0], (byte) 0);
                    sendToSmartEQCmd((byte) 81, new byte[0], (byte) 0);

                    int b;
                    // read blocks for each byte and returns -1 at end of stream; bytes reach the
                    // parser in arrival order.
                    while ((b = in.read()) != -1) {
                        parser.seqReceiveByte((char) b);
                    }
                } catch (IOException e) {
                    Log.e("", "SmartEQ link", e);
                }
            }
        }, "SmartEQ link").start();
    }

    /** Writes one frame of cmd and data[0..len-1]. */
    public synchronized void sendToSmartEQCmd(byte cmd, byte[] data, byte len) {
        if (out == null) {
            return;
        }
        // A frame is the payload plus four bytes: for cmd 82 with len 0 it is {0x55, 0x01, 82,
        // checksum}, since the length byte counts cmd and payload. data must hold at least len
        // bytes, or arraycopy throws.
        byte[] frame = new byte[len + 4];
        frame[0] = 0x55;
        frame[1] = (byte) (len + 1);
        frame[2] = cmd;
        System.arraycopy(data, 0, frame, 3, len);
        // The checksum covers cmd and payload, frame[2..len+2], together with the length byte.
        frame[len + 3] = NmeaParser.calc_checksum(Arrays.copyOfRange(frame, 2, len + 3), frame[1]);
        try {
            out.write(frame);
            out.flush();
        } catch (IOException e) {
            Log.e("", "SmartEQ send " + cmd, e);
        }
    }

    public void disable() {
        try {
            // socket is still null if disable runs before the link thread has created it.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e("", "SmartEQ close", e);
        }
    }
}
