/*
 * Reassembles command frames that arrive one byte at a time and acts on the decoded commands.
 * seqReceiveByte runs a state machine (sync byte 0x55, then length, then payload and checksum)
 * that fills a static buffer. It checks the checksum with calc_checksum and hands valid frames to
 * seqProcessCommand. The buffer and length are static and shared by all instances, while the frame
 * position rcvIdx belongs to each instance.
 */
package com.obdetia.SmartEQ.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.obdetia.SmartEQ.R;

/**
 * Collects framed bytes (0x55, length, payload, checksum) received from the
 * device and dispatches the decoded commands to the UI.
 */
public class NmeaParser {
    private static byte[] rcvBuf;
    private static byte rcvLen;
    private static int rcvBufSize = 16;
    public static int receiveLogData = 0;

    static {
        rcvBuf = new byte[rcvBufSize];
    }

    /**
     * Position within the current frame: 0 waits for the 0x55 sync byte, 1 expects the length, and
     * from 2 on each byte is stored at rcvIdx - 2.
     */
    public byte rcvIdx = 0;

    public NmeaParser(Context _context, float minDistanceTrack) {
    }

    public NmeaParser(Context _context) {
        this(_context, 5.0f);
    }

    public void seqReceiveByte(char rcvByte) {
        switch (rcvIdx) {
            case 0:
                if ((byte) rcvByte != 0x55) {
                    return;
                }
                break;
            case 1:
                // A zero length is rejected and the parser goes back to waiting for a sync byte.
                if ((byte) rcvByte == 0) {
                    rcvIdx = 0;
                    return;
                }
                rcvLen = (byte) rcvByte;
                break;
            default:
                rcvBuf[rcvIdx - 2] = (byte) rcvByte;
                // The frame ends after rcvLen + 1 stored bytes, so rcvBuf[0..rcvLen-1] holds the
                // command and its data and rcvBuf[rcvLen] the checksum; for example 55 03 52 01 02
                // ck completes at rcvIdx 5 with ck in rcvBuf[3].
                if (rcvIdx == (rcvLen + 2)) {
                    //checksum
                    if (rcvBuf[rcvLen] == calc_checksum(rcvBuf, rcvLen)) {
                        // buf[0] is the command byte itself, and the pre-decrement passes rcvLen -
                        // 1, the count of bytes after it; the static rcvLen changes too, but the
                        // next length byte overwrites it.
                        seqProcessCommand(rcvBuf[0], rcvBuf, --rcvLen);
                    }
                    rcvIdx = 0;
                    return;
                } else if ((rcvIdx > (rcvBufSize))) {
                    rcvIdx = 0;
                    return;
                }

                break;
        }

        rcvIdx++;
    }

    /**
     * Adds the first len bytes with byte arithmetic, so the sum wraps modulo 256; for example 0x80
     * + 0x90 gives 0x10.
     */
    static byte calc_checksum(byte[] pnmsg, byte len) {
        byte sum = 0;
        for (byte i = 0; i < len; i++) {
            sum += pnmsg[i];
        }
        return sum;
    }

    public void seqProcessCommand(byte cmd, byte[] buf, byte len) {
        switch (cmd) {
            case 0:
                break;
            case 82:
            {
                Log.i("", "cmd_get_ver");
                // The three bytes are joined as decimal digits, so 3, 0, 6 become 306; any result
                // below 307 hides the offset button.
                if (Integer.parseInt(String.format("%d%d%d", buf[4], buf[5], buf[6])) < 307){
                    // The view change is posted to the main looper so it runs on the UI thread,
                    // whatever thread delivers the bytes.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            CommonValue.getInstance().volumeFragment.offsetBtn.setVisibility(View.INVISIBLE);
                        }
                    });
                }

                break;
            }

            // commands acknowledged without action
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 15:
                break;
            case 32:
                break;
            case 33:
                break;
            case 34:
                break;
            case 35:
                break;
            case 36:
                break;
            case 37:
                break;
            case 47:
                break;
            case 48:
                break;
            case 64:
                break;

            case 80:
            {
                Log.i("", "cmd_get_eq");
                CommonValue.getInstance().equalizerFragment.setEQSet(buf);
                break;
            }

            case 83:
            {
                Log.i("", "cmd_get_src");
                // 'S' marks the left (head unit) button selected and 'T' the right (streaming)
                // one, in both fragments; any other value changes nothing.
                if (buf[2] == 'S') {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            CommonValue.getInstance().equalizerFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                            CommonValue.getInstance().equalizerFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                            CommonValue.getInstance().volumeFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                            CommonValue.getInstance().volumeFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                        }
                    });
                } else if (buf[2] == 'T') {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run()
                        {
                            CommonValue.getInstance().equalizerFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                            CommonValue.getInstance().equalizerFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);

                            CommonValue.getInstance().volumeFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                            CommonValue.getInstance().volumeFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);
                        }
                    });
                }
                break;
            }
            case 81:
            {
                // Logs the byte after the command in hexadecimal; setMainVolume receives the whole
                // buffer including the command byte.
                Log.i("", String.format("cmd_get_vol: %x", buf[1]));
                CommonValue.getInstance().volumeFragment.setMainVolume(buf);
                break;
            }

        }
    }

    /**
     * Only logs the sentence and always returns an empty string.
     */
    public String parseNmeaSentence(String gpsSentence) throws SecurityException {

        Log.i("", "gpsSentence:  "+gpsSentence);

        return "";
    }
}
