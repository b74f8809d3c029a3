/*
 * Opens a popup list of twenty EQ presets, checks the one that the equalizer fragment's text view
 * currently shows, and applies the tapped preset to that fragment before closing. The checked
 * position is computed from that text and stored in CommonValue before the adapter is created,
 * because CustomAdapter reads it when drawing rows. The equalizerFragment stored in CommonValue
 * and its text view are used directly, so they must be set before this activity opens.
 */
package com.obdetia.SmartEQ;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.obdetia.SmartEQ.common.CommonUtil;
import com.obdetia.SmartEQ.common.CommonValue;

import java.util.ArrayList;

/**
 * EQ프리셋 선택을 위해 만들었던 팝업리스트<br>
 *
 */
public class EQPopupList extends FragmentActivity {

    private CustomAdapter arrayAdapter = null;

    // 리스트 뷰
    ListView listView = null;

    Button closeButton = null;

    /**
     * Rebuilt on every onCreate and shared by the adapter and the click handler, so a tapped
     * position always indexes the same order that was shown.
     */
    static ArrayList<String> eqList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eq_popuplist);

        listView = findViewById(R.id.eqListView);

        eqList = new ArrayList<>();

        closeButton = findViewById(R.id.closeButton);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close button just leaves the popup, like the back key, without changing any
                // EQ state.
                onBackPressed();
            }
        });

        // 현재 팝업이 선택되는 위치를 사전에 구해둔다.
        int position = CommonUtil.getKindOfEQThemeInteger(CommonValue.getInstance().equalizerFragment.eqListTextView.getText().toString());
        // The index comes from the displayed theme name mapped by
        // CommonUtil.getKindOfEQThemeInteger.
        CommonValue.getInstance().selectedPopupListPosition = position;

        // The index of each entry is meaningful: the click handler passes the tapped position
        // straight to getKindOfEQTheme and sendMsg_EQTheme, so reordering these entries changes
        // which preset a row sends.
        eqList.add(0, CommonValue.getInstance().Acoustic);
        eqList.add(1, CommonValue.getInstance().Bass_Booster);
        eqList.add(2, CommonValue.getInstance().Bass_Reducer);
        eqList.add(3, CommonValue.getInstance().Classical);
        eqList.add(4, CommonValue.getInstance().Dance);
        eqList.add(5, CommonValue.getInstance().Electronic);
        eqList.add(6, CommonValue.getInstance().Flat);
        eqList.add(7, CommonValue.getInstance().Hip_Hop);
        eqList.add(8, CommonValue.getInstance().Jazz);
        eqList.add(9, CommonValue.getInstance().Latin);
        eqList.add(10, CommonValue.getInstance().Loudness);
        eqList.add(11, CommonValue.getInstance().Pop);
        eqList.add(12, CommonValue.getInstance().RNB);
        eqList.add(13, CommonValue.getInstance().Rock);
        eqList.add(14, CommonValue.getInstance().Treble_Booster);
        eqList.add(15, CommonValue.getInstance().Treble_Reducer);
        eqList.add(16, CommonValue.getInstance().Voice_Booster);
        eqList.add(17, CommonValue.getInstance().User1);
        eqList.add(18, CommonValue.getInstance().User2);
        eqList.add(19, CommonValue.getInstance().User3);

        // The adapter gets the application context and uses it for its layout inflater.
        arrayAdapter = new CustomAdapter(getApplication(), R.layout.listview_item, eqList);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            // For a tap on row 6 (the Flat entry), the fragment's text is set from
            // getKindOfEQTheme(6), the sliders from the index of the name in row 6, the device
            // message from index 6, and the resulting text is saved as the last selected theme.
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int selectedPosition, long id)
            {
                // Update the UI: the check mark of the tapped row
                itemView.findViewById(R.id.imageView_List_Item).setBackgroundResource(R.drawable.button_check_on);
                // EQ Theme 종류 텍스트를 설정
                CommonValue.getInstance().equalizerFragment.eqListTextView.setText(CommonUtil.getKindOfEQTheme(selectedPosition));

                // 선택한 테마에 맞게 슬라이더를 설정
                CommonValue.getInstance().equalizerFragment.eqThemeSliderSetting(CommonUtil.getKindOfEQThemeInteger(eqList.get(selectedPosition)));

                //FW에 API 호출
                CommonValue.getInstance().equalizerFragment.sendMsg_EQTheme(selectedPosition);

                // EQ Theme 선택값을 저장해 둠
                CommonValue.getInstance().equalizerFragment.lastSelectedEQThemeString = CommonValue.getInstance().equalizerFragment.eqListTextView.getText().toString();
                // Only the tapped row's image was switched on; the stored position keeps the next
                // opening of the popup consistent, since this activity closes right after.
                CommonValue.getInstance().selectedPopupListPosition = selectedPosition;

                onBackPressed();
            }
        });
    }

}
