/*
 * Runs the volume screen for a SmartEQ device reached through
 * BluetoothGpsProviderService.gpsManager: a woofer bar, balance and fader bars with step buttons,
 * a pointer showing the balance/fader position, head-unit and streaming source buttons, and an
 * offset popup launcher. User changes become command bytes (37 woofer, 47 six-byte volume packet,
 * 48 source, 84 mute), sent only while CommonValue reports the device discovered and gpsManager is
 * set. setMainVolume works in reverse: it takes an incoming byte array, finds the woofer index and
 * the balance/fader pair whose computed channel codes match it, and moves the controls there.
 * updateSubVol, reduceByIdx and getVal turn bal and fad into per-channel codes, and balNfadSetting
 * redraws the pointer from the same two fields.
 */
package com.obdetia.SmartEQ;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonValue;
import com.obdetia.SmartEQ.common.VerticalSeekBar;

import java.util.Timer;
import java.util.TimerTask;

public class VolumeFragment extends Fragment {
    //bal ... 좌우밸런스조정 fad ... 앞뒤페이더조정 vol ... 메인볼륨 swp ... 우퍼
    byte bal, fad, vol, swp;
    RelativeLayout ppLayout = null;
    TextView volTextView = null, wooferTextView = null, balTextView = null, faderTextView = null;
    VerticalSeekBar balSeekBar = null, faderSeekBar = null;
    SeekBar volSeekBar = null, wooferSeekBar = null;

    ImageView positionPointerBGImg = null;
    public ImageView positionPointerImg = null;

    float ppWidth, ppHeight;
    byte FL = 0, FR = 0, RL = 0, RR = 0;//프론트 좌우볼륨, 리어 좌우볼륨
    /**
     * Payload of command 47: [0] main volume, [1]..[4] FL, FR, RL, RR codes from updateSubVol, [5]
     * woofer code from wooferVol[swp].
     */
    byte[] vols = new byte[6];
    /**
     * Set from data[1] in setMainVolume and copied into vols[0] each time a balance or fader
     * packet is built.
     */
    public byte mainVolumeData = 0;
    public boolean isOpenOffsetPopup = false;

    /**
     * Reused for every pointer redraw; balNfadSetting resets it first so translations do not pile
     * up.
     */
    Matrix positionMatrix = new Matrix();
    public Button headUnitButton = null, btStreamButton = null, fadUpBtn = null, fadDownBtn = null, balUpBtn = null, balDownBtn = null, offsetBtn = null;
    public ImageView headUnitImageView = null, streamingImageView = null;
    public TextView versionTextView = null;
    Intent musicIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.volumefragment, container, false);
        // Registering in the singleton lets other code reach this fragment, for example to call
        // setMainVolume; the source buttons below reach equalizerFragment the same way, so that
        // fragment must already be registered when they are tapped.
        CommonValue.getInstance().volumeFragment = this;
        headUnitImageView = view.findViewById(R.id.headUnitImg);
        streamingImageView = view.findViewById(R.id.streamingImg);

        headUnitButton = view.findViewById(R.id.headUnitBtn);
        btStreamButton = view.findViewById(R.id.BTBtn);
        fadUpBtn = view.findViewById(R.id.fadUpBtn);
        fadDownBtn = view.findViewById(R.id.fadDownBtn);
        balUpBtn = view.findViewById(R.id.balUpBtn);
        balDownBtn = view.findViewById(R.id.balDownBtn);

        versionTextView = view.findViewById(R.id.version);
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            versionTextView.setText(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionTextView.setText("unknown version");
        }
        offsetBtn = view.findViewById(R.id.offsetButton);
        ppLayout = view.findViewById(R.id.ppLayout);
        positionPointerBGImg = view.findViewById(R.id.imageView7);
        positionPointerImg  = view.findViewById(R.id.positionPointerImg);
        wooferTextView = view.findViewById(R.id.wooferVolTextview);
        balTextView = view.findViewById(R.id.balanceTextView);
        faderTextView = view.findViewById(R.id.faderTextView);
        wooferSeekBar = view.findViewById(R.id.wooferBar);
        balSeekBar = view.findViewById(R.id.balBar);
        faderSeekBar = view.findViewById(R.id.faderBar);

        // Bars run 0..32 with 16 as centre, so these defaults mean no balance or fader offset and
        // woofer index 8.
        bal = 16;
        fad = 16;
        vol = 13;
        swp = 8;

        // The pointer fills the layout and draws through a matrix, so the translation built in
        // balNfadSetting places the image directly in layout coordinates.
        positionPointerImg.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        positionPointerImg.setScaleType(ImageView.ScaleType.MATRIX);

        // Delayed because view sizes read in balNfadSetting are 0 before layout; the result is
        // posted to the main looper because views may only be touched there, not on the Timer
        // thread. The task then cancels the Timer, which ends that thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run () {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run () {
                        balSeekBar.setProgressAndThumb(bal);
                        faderSeekBar.setProgressAndThumb(fad);
                        balNfadSetting();
                    }
                });
                timer.cancel();
            }
        }, 1000);


        headUnitButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                // Without a discovered device and a live gpsManager the tap does nothing, not even
                // the button highlight change.
                if(!CommonValue.getInstance().discovered || BluetoothGpsProviderService.gpsManager == null){
                    return;
                }
                // Asks any player listening for this broadcast to pause, since the head unit
                // becomes the audio source.
                musicIntent = new Intent("com.android.music.musicservicecommand");
                musicIntent.putExtra("command", "pause");
                getActivity().sendBroadcast(musicIntent);
                headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                // Both fragments show the same source state, so the selection is mirrored onto the
                // equalizer screen's images.
                CommonValue.getInstance().equalizerFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                CommonValue.getInstance().equalizerFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                // The source command goes out 100 ms later on a one-shot Timer thread, which
                // cancels itself after the single run.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        byte[] data = new byte[1];
                        data[0] = 0;//헤드유닛 소스

                        // gpsManager is read again here because it may have been cleared in the
                        // 100 ms since the guard above.
                        if (null != BluetoothGpsProviderService.gpsManager)
                            BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)48, data, (byte)data.length);
                        timer.cancel();
                    }
                }, 100);
            }
        });

        btStreamButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(!CommonValue.getInstance().discovered || BluetoothGpsProviderService.gpsManager == null){
                    return;
                }

                // Phone music volume at zero is mirrored to the device as mute (84 with 1); any
                // other level sends unmute (84 with 0).
                int currVol = CommonValue.getInstance().mainActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                byte[] data = new byte[1];
                if(currVol == 0){//무음이면
                    data[0] = 1;//뮤트
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)84, data, (byte)data.length);
                    Log.i("","뮤트");
                }else{//무음상태가 아니면
                    data[0] = 0;//뮤트 해제
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)84, data, (byte)data.length);
                    Log.i("","뮤트 해제");
                }

                AudioManager manager = (AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
                // togglepause is sent only when nothing is playing, so the toggle can start
                // playback but never pause a player that is already running.
                if(!manager.isMusicActive()){//음악이 재생 중이 아닐 때만
                musicIntent = new Intent("com.android.music.musicservicecommand");
                musicIntent.putExtra("command", "togglepause");
                getActivity().sendBroadcast(musicIntent);
                }
                headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);

                CommonValue.getInstance().equalizerFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                CommonValue.getInstance().equalizerFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        byte[] data = new byte[1];
                        data[0] = 1;//스트리밍 소스

                        if (null != BluetoothGpsProviderService.gpsManager)
                            BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)48, data, (byte)data.length);
                        timer.cancel();
                    }
                }, 100);
            }
        });
        offsetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raises the shared offsetPopupclick flag before OffsetPopup starts; the popup is
                // started with request code 0 and the EXIT extra set to true.
                CommonValue.getInstance().offsetPopupclick = true;
                Intent intent = new Intent(getActivity().getApplicationContext(), OffsetPopup.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                startActivityForResult(intent, 0);
            }
        });

        wooferSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                wooferTextView.setText(progress+"");
                // progress is used directly as an index into wooferVol, so the bar's maximum must
                // stay inside that table; setMainVolume assumes entries 0..15.
                swp = (byte) progress;
                byte[] data = new byte[1];
                data[0] = CommonValue.getInstance().wooferVol[progress];

                if(null != BluetoothGpsProviderService.gpsManager && CommonValue.getInstance().discovered){
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)37,data,(byte)1);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        balSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                balTextView.setText(progress-16+"");//-16~16
                // Order matters: bal is stored before balNfadSetting and updateSubVol read it, and
                // vols[1..4] must be recomputed before the six-byte packet is sent. vols[0] and
                // vols[5] are refreshed each time because setMainVolume may have changed them.
                bal = (byte) progress;
                balNfadSetting();
                updateSubVol(bal, fad);
                vols[0] = mainVolumeData;
                vols[5] = CommonValue.getInstance().wooferVol[swp];
                if(null != BluetoothGpsProviderService.gpsManager && CommonValue.getInstance().discovered){
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)47, vols, (byte)6);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        faderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                faderTextView.setText(progress-16+"");//-16~16
                // Same sequence as the balance bar, with fad as the changed value; both handlers
                // send the identical command 47 packet.
                fad = (byte) progress;
                balNfadSetting();
                updateSubVol(bal, fad);
                vols[0] = mainVolumeData;
                vols[5] = CommonValue.getInstance().wooferVol[swp];
                if(null != BluetoothGpsProviderService.gpsManager && CommonValue.getInstance().discovered){
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte)47, vols, (byte)6);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        balUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps from the bar's current progress rather than from bal, so the bar and the
                // field can only drift apart if something changes one without the other.
                balSeekBar.setProgressAndThumb(balSeekBar.getProgress()+1);
            }
        });
        balDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                balSeekBar.setProgressAndThumb(balSeekBar.getProgress()-1);
            }
        });
        fadUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faderSeekBar.setProgressAndThumb(faderSeekBar.getProgress()+1);
            }
        });
        fadDownBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                faderSeekBar.setProgressAndThumb(faderSeekBar.getProgress()-1);
            }
        });
        return view;
    }

    /**
     * FL..RR are attenuation indexes from 0 (none) to 16 (most), clamped by reduceByIdx. Example:
     * bal=20, fad=10 gives FR=RR=4 from balance, then fader adds 6 to FL and FR, so FL=6, FR=10,
     * RL=0, RR=4. These map to subVol[10], subVol[6], subVol[16] and subVol[12].
     */
    public void updateSubVol(byte bal, byte fad){//밸런스,페이더 값으로 각 채널 볼륨(vols[1]~vols[4])을 계산한다.
        FL = FR = RL = RR = 0;
        {
            if ( bal < 16 )
            {
                FL = reduceByIdx( FL, (byte)( 16 - bal ) );
                RL = reduceByIdx( RL, (byte)( 16 - bal ) );
            }
            else if ( bal > 16 )
            {
                FR = reduceByIdx( FR, (byte)( bal - 16 ) );
                RR = reduceByIdx( RR, (byte)( bal - 16 ) );
            }
        }

        {
            if ( fad < 16 )
            {
                FL = reduceByIdx( FL, (byte)( 16 - fad ) );
                FR = reduceByIdx( FR, (byte)( 16 - fad ) );
            }
            else if ( fad > 16 )
            {
                RL = reduceByIdx( RL, (byte)( fad - 16 ) );
                RR = reduceByIdx( RR, (byte)( fad - 16 ) );
            }
        }

        vols[1] = getVal( FL );//앞왼쪽
        vols[2] = getVal( FR );
        vols[3] = getVal( RL );
        vols[4] = getVal( RR );//뒤오른쪽

        // A channel code equal to 0x1A is sent as 0x10; setMainVolume's search also calls this
        // method, so it compares against the substituted codes.
        if ( vols[1] == 0x1A )vols[1] = 0x10;
        if ( vols[2] == 0x1A )vols[2] = 0x10;
        if ( vols[3] == 0x1A )vols[3] = 0x10;
        if ( vols[4] == 0x1A )vols[4] = 0x10;
    }

    public byte getVal(byte idx)
    {
        // Index 0 reads subVol[16] and index 16 reads subVol[0], so subVol needs at least 17
        // entries.
        return CommonValue.getInstance().subVol[16 - idx];
    }

    public byte reduceByIdx( byte idx, byte reduce )
    {
        // An index already at 16 is left unchanged; otherwise the sum is capped at 16. The largest
        // sum, 15 + 16 = 31, still fits in a byte.
        if ( idx < 16 )
        {
            idx += reduce;
            if ( idx > 16 )
                idx = 16;
        }
        return idx;
    }

    /**
     * data needs at least 7 bytes: [1] main volume, [2]..[5] FL, FR, RL, RR codes, [6] woofer
     * code. The work is posted to the main looper, so callers may be on any thread, but the array
     * is read only when the runnable runs.
     */
    public void setMainVolume( byte[] data ){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mainVolumeData = data[1];

                // There is no break, so if several wooferVol entries equal data[6] the last one
                // wins; if none match, the woofer bar and swp stay as they were.
                // SeekBar.setProgress notifies the woofer listener when the value changes, which
                // sends command 37 again.
                for(int i=0;i<=15;i++){
                    if(data[6] ==  CommonValue.getInstance().wooferVol[i]){
                        wooferSeekBar.setProgress(i);
                        wooferTextView.setText(i+"");
                        swp = (byte) i;
                    }
                }

                // Tries all 33 x 33 balance/fader pairs by recomputing vols each time; the first
                // match wins, in order of lowest bal and then lowest fad. This matters when
                // different pairs give the same four codes.
                for ( int i = 0; i <= 32; i++ ) //bal
                {
                    for ( int j = 0; j <= 32; j++ ) //fad
                    {
                        updateSubVol( (byte) i, (byte) j);
                        if (data[2] == vols[1]  //프론트 왼쪽
                                && data[3] == vols[2]//프론트 오른쪽
                                && data[4] == vols[3]//리어 왼쪽
                                && data[5] == vols[4])//리어 오른쪽
                        {

                            bal = (byte) i;
                            fad = (byte) j;
                            balSeekBar.setProgressAndThumb(bal);
                            faderSeekBar.setProgressAndThumb(fad);
                            balNfadSetting();
                            // On a match vols[1..4] already hold the matched codes, since
                            // updateSubVol has just run for that pair.
                            return;

                        }
                    }
                }
                // With no matching pair, bal and fad are unchanged, but vols[1..4] are left
                // holding the codes for bal=32, fad=32 from the final try.
                balNfadSetting();

            }
        });
    }


    public void balNfadSetting(){
        // The pointer is detached and re-added on each call because addView fails for a view that
        // still has a parent; every other child of ppLayout is removed too.
        ppLayout.removeAllViews();
        ppWidth = ppLayout.getWidth() - 50 - (ppLayout.getWidth()-50) / 33 * bal;
        ppHeight = ppLayout.getHeight() - 50 - (ppLayout.getHeight()-50) / 33 * fad;//현재 변경해야하는 버튼 높이값 구하기

        positionMatrix.reset();

        // getIntrinsicWidth is an int, so halving is integer division before the float is stored;
        // pointerY is derived from the width as well. getDrawable must not be null here.
        float pointerX = positionPointerImg.getDrawable().getIntrinsicWidth()/2;
        float pointerY = positionPointerImg.getDrawable().getIntrinsicWidth()/2;

            float ptrWidth =  4 * pointerX / 3;

        float bgImgWidth = positionPointerBGImg.getMeasuredWidth();
        float bgImgHeight = positionPointerBGImg.getMeasuredHeight();

        // bal 16 centres the pointer, and higher values move it left (higher fad moves it up).
        // Example: background width 330, intrinsic width 60 gives pointerX=30 and ptrWidth=40;
        // bal=26 gives x = 165 - 30 - 290/33*10, about 47.1. Measured sizes are 0 before layout,
        // so this only gives a useful position after the view has been laid out.
        float x = (bgImgWidth / 2) - pointerX - (bgImgWidth - ptrWidth) / 33 * (bal - 16);
        float y = (bgImgHeight / 2) - pointerY - (bgImgHeight - ptrWidth) / 33 * (fad - 16);


        positionMatrix.postTranslate(x,y);
        positionPointerImg.setImageMatrix(positionMatrix);
        ppLayout.addView(positionPointerImg);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
