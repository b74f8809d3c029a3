/*
 * Shows and edits a volume offset from -5 to 5 in a popup, kept as a one-byte value on the shared
 * volume fragment. On open, the stored byte is mapped to its offset through a fixed table. Each
 * left or right press moves the shown offset by one and turns it back into a byte as 0x40 minus
 * twice the offset. It writes that byte to the fragment and, when a manager exists and the
 * discovered flag is set, sends it with command 0x20. The popup registers itself in CommonValue,
 * and the close button clears that entry.
 */
package com.obdetia.SmartEQ;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonValue;

/** 볼륨 오프셋 팝업
 *
 */

public class OffsetPopup extends Activity {

    Button closeButton;
    Button leftButton;
    Button rightButton;
    /**
     * Static, so it refers to the text view of the most recently created popup.
     */
    public static TextView volumeTextView;

    boolean isbackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offset_popup);

        closeButton = findViewById(R.id.button1);
        leftButton = findViewById(R.id.button2);
        rightButton = findViewById(R.id.button3);
        volumeTextView = findViewById(R.id.textView1);

        CommonValue.getInstance().offsetPopupActivity = this;

        setTitle("Volume Offset");

        byte mainVolumeVal = CommonValue.getInstance().volumeFragment.mainVolumeData;

        String mainVolOffset;
        // The table is the inverse of the button formula, so 0x3c shows 2 because 0x40 - 2*2 =
        // 0x3c; any byte not listed, including 0x40, shows 0.
        switch (mainVolumeVal) {
            case 0x36:
                mainVolOffset = "5";
                break;
            case 0x38:
                mainVolOffset = "4";
                break;
            case 0x3a:
                mainVolOffset = "3";
                break;
            case 0x3c:
                mainVolOffset = "2";
                break;
            case 0x3e:
                mainVolOffset = "1";
                break;
            case 0x42:
                mainVolOffset = "-1";
                break;
            case 0x44:
                mainVolOffset = "-2";
                break;
            case 0x46:
                mainVolOffset = "-3";
                break;
            case 0x48:
                mainVolOffset = "-4";
                break;
            case 0x4a:
                mainVolOffset = "-5";
                break;
            default:
                mainVolOffset = "0";
                break;
        }

        volumeTextView.setText(mainVolOffset);

        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // For a plain Activity, onBackPressed finishes the popup; the CommonValue entry is
                // cleared right after.
                onBackPressed();
                CommonValue.getInstance().offsetPopupActivity = null;
            }
        });


        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text view is the only place the offset lives between presses, so it is
                // parsed back each time; the guard stops lowering at -5.
                if (Integer.parseInt(volumeTextView.getText().toString()) > -5) {
                    volumeTextView.setText((Integer.parseInt(volumeTextView.getText().toString())-1) + "");
                    byte[] usingVol = new byte[1];
                    // Example: lowering from -4 to -5 gives 0x40 - (-5*2) = 0x40 + 10 = 0x4a.
                    usingVol[0] = (byte) (0x40 - (Integer.parseInt(volumeTextView.getText().toString())*2));
                    Log.i("", String.format("%x", usingVol[0]));

                    // The byte is stored before the checks below, so the next popup shows the new
                    // offset even when nothing was sent.
                    CommonValue.getInstance().volumeFragment.mainVolumeData = usingVol[0];

                    // Returning here skips only the send; the text and the stored byte are already
                    // updated.
                    if (BluetoothGpsProviderService.gpsManager == null) return;
                    if (CommonValue.getInstance().discovered) {
                        BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x20, usingVol, (byte) 1);
                    }
                }
            }
        });


        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Raises the offset by one, stopping at 5. It uses the same mapping: -1 gives
                // 0x40 + 2 = 0x42.
                if (Integer.parseInt(volumeTextView.getText().toString()) < 5) {
                    volumeTextView.setText((Integer.parseInt(volumeTextView.getText().toString())+1) + "");
                    byte[] usingVol = new byte[1];
                    usingVol[0] = (byte) (0x40 + (Integer.parseInt(volumeTextView.getText().toString())*-2));
                    Log.i("", String.format("%x", usingVol[0]));

                    CommonValue.getInstance().volumeFragment.mainVolumeData = usingVol[0];

                    if (BluetoothGpsProviderService.gpsManager == null) return;
                    if (CommonValue.getInstance().discovered) {
                        BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x20, usingVol, (byte) 1);
                    }
                }
            }
        });
    }

    /**
     * 화면 복귀시 이벤트 체크
     */
    @Override
    public void onResume() {

        super.onResume();

        if (isbackground == true) {
            isbackground = false;
        }

        // offsetPopupclick makes the window visible again on resume; both onResume and onPause
        // reset it to false.
        if (CommonValue.getInstance().offsetPopupclick) {
            setVisible(true);
        }

        CommonValue.getInstance().offsetPopupclick = false;

    }

    /**
     * 화면 이벤트 체크
     */
    @Override
    public void onPause() {
        super.onPause();
        CommonValue.getInstance().offsetPopupclick = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishes the popup; unlike the close button it leaves the CommonValue entry set.
     */
    public void CloseOffsetPopup() {
        finish();
    }
}
