/*
 * Lets the user store the current equalizer settings in one of three user slots. Each slot button
 * calls CommonUtil.saveFile with its own key, then writes CommonUtil.getEQPreset() into the
 * equalizer fragment's eqThemeValue list at index 17, 18 or 19. It then clears its CommonValue
 * entry and closes; cancel only clears and closes.
 */
package com.obdetia.SmartEQ;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.obdetia.SmartEQ.common.CommonUtil;
import com.obdetia.SmartEQ.common.CommonValue;

public class SavePopup extends FragmentActivity {

    Button user1;
    Button user2;
    Button user3;
    Button cancelButton;

    boolean isbackground = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_popup);

        CommonValue.getInstance().savePopupActivity = this;

        Log.i("", "SavePopup   onCreate");
        user1 = findViewById(R.id.button2);
        user2 = findViewById(R.id.button3);
        user3 = findViewById(R.id.button4);
        cancelButton = findViewById(R.id.button5);


        user1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CommonUtil.saveFile("USER1FILENAME");

                // List.set needs index 17 to exist, so eqThemeValue must already hold at least 20
                // entries for all three slots; slot order maps user1 to 17, user2 to 18 and user3
                // to 19.
                CommonValue.getInstance().equalizerFragment.eqThemeValue.set(17, CommonUtil.getEQPreset());

                // Cleared before onBackPressed so the shared entry no longer points at a closing
                // popup.
                CommonValue.getInstance().savePopupActivity = null;
                onBackPressed();
            }
        });


        user2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.saveFile("USER2FILENAME");

                CommonValue.getInstance().equalizerFragment.eqThemeValue.set(18, CommonUtil.getEQPreset());

                CommonValue.getInstance().savePopupActivity = null;
                onBackPressed();
            }
        });


        user3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonUtil.saveFile("USER3FILENAME");

                CommonValue.getInstance().equalizerFragment.eqThemeValue.set(19, CommonUtil.getEQPreset());

                CommonValue.getInstance().savePopupActivity = null;
                onBackPressed();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CommonValue.getInstance().savePopupActivity = null;
                onBackPressed();
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isbackground == true) {
            isbackground = false;
        }

        // savePopupclick makes the window visible again on resume; both onResume and onPause reset
        // it to false.
        if (CommonValue.getInstance().savePopupclick) {
            setVisible(true);
        }
        CommonValue.getInstance().savePopupclick = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        CommonValue.getInstance().savePopupclick = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Finishes the popup; unlike the buttons it leaves the CommonValue entry set.
     */
    public void CloseSavePopup() {
        finish();
    }
}
