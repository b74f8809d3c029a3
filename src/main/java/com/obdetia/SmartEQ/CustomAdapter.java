/*
 * Shows a list of strings as rows that each hold a text label and a check image, and marks the one
 * row whose position equals the selectedPopupListPosition kept in the shared CommonValue instance.
 * Rows are reused through convertView, so each call must fully reset the parts it changes.
 */
package com.obdetia.SmartEQ;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdetia.SmartEQ.common.CommonValue;

import java.util.ArrayList;

/**
 * 저장해 둔 EQ 목록을 사용자에게 보여주기 위한 목적으로 사용되는 클래스<br>
 *
 */
public class CustomAdapter extends ArrayAdapter<String> {

    private Context mContext;

    private int mResource;

    private ArrayList<String> mList;

    private LayoutInflater mInflater;

    // 생성자
    public CustomAdapter(Context context, int textViewResourceId, ArrayList<String> objects) {
        super(context, textViewResourceId, objects);

        // initialize
        mContext = context;
        mResource = textViewResourceId;
        mList = objects;

        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 각 항목을 보여주기 위해 호출되는 메소드
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;
        // A null entry skips all binding, so the row keeps whatever text and check image a
        // recycled view last had.
        String p = mList.get(position);

        if (v == null) {
            // Inflate only when no recycled row is passed in.
            v = mInflater.inflate(mResource, null);
        }

        if (p != null) {

            TextView textView = v.findViewById(R.id.textView1);
            ImageView checkImageView = v.findViewById(R.id.imageView_List_Item);

            textView.setText(p);

            // 팝업리스트 현재 선택값인 위치를 보여주기 위한 처리
            if (CommonValue.getInstance().selectedPopupListPosition == position){
                checkImageView.setBackgroundResource(R.drawable.button_check_on);
            } else {
                checkImageView.setBackgroundResource(R.drawable.button_check_off);
            }
        }

        return v;

    }

}
