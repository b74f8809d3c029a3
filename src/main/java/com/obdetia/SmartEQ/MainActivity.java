/*
 * Runs the main screen: a two-page pager with equalizer and volume pages switched by two tab
 * buttons, a Bluetooth broadcast receiver, and the connection animations. Connect and disconnect
 * events from devices whose name matches the pattern start or stop the GPS provider service
 * through intents. A disconnect also stops the hole and title animations. The activity stores
 * itself in the CommonValue singleton, and onResume reaches its audio manager through that entry.
 * It shares the discovered flag and the static gpsManager with the service, and sends a one-byte
 * mute state with command 0x54 on volume key releases and on resume when a manager exists.
 */
package com.obdetia.SmartEQ;

import android.app.ActivityManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonValue;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 메인 화면
 *
 */
public class MainActivity extends FragmentActivity {

    /**
     * Static, so it holds the display metrics from the most recent onCreate for any class to read.
     */
    public static DisplayMetrics metrics;

    public AudioManager audioManager;

    SectionsPagerAdapter mSectionsPagerAdapter;

    ViewPager mViewPager;

    public ImageButton volButton;
    public ImageButton equalButton;
    public TextView volTextView;
    public TextView equalTextView;

    public ImageView leftHoleImageView;
    public ImageView rightHoleImageView;
    public TextView connectedStatusTextView;

    public ImageView titleImageView;

    public Animation  titleShowAnimation;
    public Animation  titleHideAnimation;

    public AnimationDrawable leftFrameAnimation;
    public AnimationDrawable rightFrameAnimation;

    Timer title_timer = null;

    /**
     * Remembers that the last volume key release saw level 0, so the unmute value is sent only on
     * the first release above 0.
     */
    boolean isPrevVolumeLevelZero = false;

    /**
     * 블루투스 이벤트 체크
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Only devices whose name contains "SmartEQ" start or stop the GPS provider service; other
        // Bluetooth devices, and those whose name is not known, are ignored, except for the
        // connect flags below.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {// 블루투스 연결 체크
                // Once discovered is set, a repeated connect event returns here, before both the
                // service start and the flag changes below.
                if (CommonValue.getInstance().discovered == true) return;

                if(device.getName() != null && device.getName().matches(".*SmartEQ.*")){
                    Log.e("", "main블루투스 페어링 됨");
                    Intent locationChangeIntent = new Intent(BluetoothGpsProviderService.ACTION_START_GPS_PROVIDER);
                    locationChangeIntent.setPackage("com.obdetia.SmartEQ");
                    startService(locationChangeIntent);
                }

                // These two flags are set for any device whose connect event passes the discovered
                // check, whatever its name.
                CommonValue.getInstance().equalizerFragment.headUnitClicked = true;
                CommonValue.getInstance().equalizerFragment.btStreamClicked = false;
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) { // 블루투스 연결 끊김 체크
                if(device.getName() != null && device.getName().matches(".*SmartEQ.*")){
                    Log.e("", "main블루투스 페어링 끊김");
                    // Clearing discovered lets the next connect event pass the check above and
                    // makes onResume ask the service to start again.
                    CommonValue.getInstance().discovered = false;
                    Intent locationChangeIntent = new Intent(BluetoothGpsProviderService.ACTION_STOP_GPS_PROVIDER);
                    locationChangeIntent.setPackage("com.obdetia.SmartEQ");
                    startService(locationChangeIntent);
                    // Stops the frame animations and switches the status area to the red
                    // not-connected text.
                    stopAnimation();
                    stopTitleAnimation();
                }
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            }
        }
    };

    /**
     * 최초 화면 설정
     *
     * - 애니메이션 설정
     * - 클릭 이벤트 리스너 설정
     * - 브로드캐스트 리시버 설정
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // onResume reads audioManager through this singleton entry rather than through the field
        // directly.
        CommonValue.getInstance().mainActivity = this;

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Toast.makeText(getApplicationContext(), "...connecting SmartEQ", Toast.LENGTH_LONG).show();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        IntentFilter connectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        IntentFilter disconnectedFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        // The same receiver is registered under three filters; the single unregisterReceiver in
        // onDestroy removes all of them.
        registerReceiver(mReceiver, connectedFilter);
        registerReceiver(mReceiver, foundFilter);
        registerReceiver(mReceiver, disconnectedFilter);

        Intent locationChangeIntent = new Intent(BluetoothGpsProviderService.ACTION_START_GPS_PROVIDER);
        locationChangeIntent.setPackage("com.obdetia.SmartEQ");
        // The service start is requested on every create, whether or not a device is connected.
        startService(locationChangeIntent);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.i("", "dpi: " + metrics.densityDpi);
        Log.i("", "높이: " + metrics.heightPixels + ", 넓이: " + metrics.widthPixels);

        volButton = findViewById(R.id.VolumeBtn);
        equalButton = findViewById(R.id.EqualizerBtn);
        volTextView = findViewById(R.id.volumeTextview);
        equalTextView = findViewById(R.id.equalTextView);
        leftHoleImageView = findViewById(R.id.holeLeft);
        rightHoleImageView = findViewById(R.id.holeRight);
        connectedStatusTextView = findViewById(R.id.connectedStatusTextView);
        titleImageView = findViewById(R.id.imageView1);

        // The hole backgrounds must be frame-animation resources, since the next two lines cast
        // them to AnimationDrawable, and stopAnimation uses these references.
        leftHoleImageView.setBackgroundResource(R.drawable.frame_animation_lefthole);
        rightHoleImageView.setBackgroundResource(R.drawable.frame_animation_righthole);
        leftFrameAnimation = (AnimationDrawable) leftHoleImageView.getBackground();
        rightFrameAnimation = (AnimationDrawable) rightHoleImageView.getBackground();

        titleShowAnimation = AnimationUtils.loadAnimation(this, R.anim.title_show);
        titleHideAnimation = AnimationUtils.loadAnimation(this, R.anim.title_hidden);

        mViewPager = findViewById(R.id.pager);

        // The status text stays hidden until the title timer first swaps it in, or a disconnect
        // shows the red message.
        connectedStatusTextView.setVisibility(View.INVISIBLE);

        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);

        // ViewPager 터치 스크롤 방향 체크
        final GestureDetector gd = new GestureDetector(new GestureDetector.SimpleOnGestureListener());
        // Returning true reports each touch as handled by this listener, so the pager's own
        // onTouchEvent is not called for it; move events are also passed to the gesture detector.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    gd.onTouchEvent(event);
                }
                return true;
            }
        });

        // The starting state marks the equalizer tab selected, matching page 0; gold is the
        // selected text color and grey the normal one.
        equalButton.setBackgroundResource(R.drawable.tab_bar_button_selected);
        volButton.setBackgroundResource(R.drawable.tab_bar_button_normal);
        equalTextView.setTextColor(Color.parseColor("#FFe8be2e"));
        volTextView.setTextColor(Color.parseColor("#FFbdbdbd"));


        // Page changes update nothing here, so the tab highlight changes only through the two
        // buttons below.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        equalButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Page 0 is the EqualizerFragment and page 1 the VolumeFragment, by the order
                // SectionsPagerAdapter fills its array; the indexes here and in volButton must
                // follow that order.
                mViewPager.setCurrentItem(0, true);
                equalButton.setBackgroundResource(R.drawable.tab_bar_button_selected);
                volButton.setBackgroundResource(R.drawable.tab_bar_button_normal);
                equalTextView.setTextColor(Color.parseColor("#FFe8be2e"));
                volTextView.setTextColor(Color.parseColor("#FFbdbdbd"));
            }
        });

        volButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1, true);
                equalButton.setBackgroundResource(R.drawable.tab_bar_button_normal);
                volButton.setBackgroundResource(R.drawable.tab_bar_button_selected);
                equalTextView.setTextColor(Color.parseColor("#FFbdbdbd"));
                volTextView.setTextColor(Color.parseColor("#FFe8be2e"));
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // The music stream level is read on every key release, but only the two volume keys use
        // it; other keys go straight to super.
        int curVolLevel = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        byte[] usingVol = new byte[1];
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            //볼륨이 0일때 MUTE 기능 추가
            if (curVolLevel == 0) {
                // While the level is 0, every volume key release sends the mute value again, once
                // there is a manager to send it.
                usingVol[0] = 0x01;
                if (BluetoothGpsProviderService.gpsManager != null)
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x54, usingVol, (byte) 1);

                // Set even when no manager exists, so a later rise above 0 still tries to send the
                // unmute value.
                isPrevVolumeLevelZero = true;
            } else {
                // Example: a release at level 0 sends 0x01 and sets the flag; the next release at
                // level 1 sends 0x00 and clears it; a release at level 2 then sends nothing.
                if (isPrevVolumeLevelZero) {
                    usingVol[0] = 0x00;
                    if (BluetoothGpsProviderService.gpsManager != null)
                        BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x54, usingVol, (byte) 1);

                    isPrevVolumeLevelZero = false;
                }
            }
        }
        // Passing the event on keeps the default key handling and returns its result.
        return super.onKeyUp(keyCode, event);
    }

    //애니메이션
    public void startAnimation() {
        // The backgrounds are set again and the drawables fetched again because stopAnimation
        // replaces them with still images, so the old AnimationDrawable references are no longer
        // the shown backgrounds.
        leftHoleImageView.setBackgroundResource(R.drawable.frame_animation_lefthole);
        rightHoleImageView.setBackgroundResource(R.drawable.frame_animation_righthole);
        leftFrameAnimation = (AnimationDrawable) leftHoleImageView.getBackground();
        rightFrameAnimation = (AnimationDrawable) rightHoleImageView.getBackground();
        leftFrameAnimation.start();
        rightFrameAnimation.start();
        startTitleAnimation();
    }

    public void stopAnimation() {
        // Stops the frames before swapping in the still images; the two animation fields keep
        // pointing at drawables that startAnimation later replaces.
        leftFrameAnimation.stop();
        rightFrameAnimation.stop();
        leftHoleImageView.setBackgroundResource(R.drawable.navigation_hole00_left);
        rightHoleImageView.setBackgroundResource(R.drawable.navigation_hole00_right);
    }

    public void startTitleAnimation() {
        // Black text, undoing the red set by stopTitleAnimation; the text itself is not changed
        // here.
        connectedStatusTextView.setTextColor(Color.parseColor("#000000"));
        // The first swap runs after 3000 ms, then every 4000 ms. A new Timer is made on each call
        // and replaces the old one, which is cancelled first.
        if (title_timer != null) title_timer.cancel();
        title_timer = new Timer();

        TimerTask tt = new TimerTask() {
            boolean toggle = true;
            @Override
            public void run() {
                // TimerTask.run executes on the timer's background thread, so the view changes are
                // posted to the main looper.
                Handler repeatUpdateHandler = new Handler(Looper.getMainLooper());
                repeatUpdateHandler.post(new Runnable() {
                    public void run() {
                        // toggle is a field of this TimerTask and is read and written only inside
                        // the posted runnable, so it flips once per tick: the first tick hides the
                        // title image and shows the status text, the next reverses it.
                        if (toggle) {
                            titleImageView.startAnimation(titleHideAnimation);
                            connectedStatusTextView.startAnimation(titleShowAnimation);
                            titleImageView.setVisibility(View.INVISIBLE);
                            connectedStatusTextView.setVisibility(View.VISIBLE);
                            toggle = false;
                        } else {
                            titleImageView.startAnimation(titleShowAnimation);
                            connectedStatusTextView.startAnimation(titleHideAnimation);
                            titleImageView.setVisibility(View.VISIBLE);
                            connectedStatusTextView.setVisibility(View.INVISIBLE);
                            toggle = true;
                        }
                    }
                });
            }
        };
        title_timer.schedule(tt, 3000, 4000);
    }

    public void stopTitleAnimation() {
        // Stops any fade still running on either view before the fixed not-connected state is set
        // below.
        connectedStatusTextView.clearAnimation();
        titleImageView.clearAnimation();
        connectedStatusTextView.setText("Not connected box");
        connectedStatusTextView.setTextColor(Color.parseColor("#ff0000"));
        connectedStatusTextView.setVisibility(View.VISIBLE);
        titleImageView.setVisibility(View.INVISIBLE);
        // purge drops the cancelled task from the queue, and null lets startTitleAnimation skip
        // its cancel on the next start.
        if(title_timer != null) {
            title_timer.cancel();
            title_timer.purge();
            title_timer = null;
        }
    }

    /**
     * 화면 복귀시 볼륨 MUTE 여부 체크
     */
    @Override
    public void onResume() {
        super.onResume();

        // When no device is marked discovered, the shared manager is dropped and the service is
        // asked to start again.
        if (CommonValue.getInstance().discovered == false) {
            BluetoothGpsProviderService.gpsManager = null;
            Intent locationChangeIntent = new Intent(BluetoothGpsProviderService.ACTION_START_GPS_PROVIDER);
            locationChangeIntent.setPackage("com.obdetia.SmartEQ");
            startService(locationChangeIntent);
        } else {
            // Without a manager there is nothing to send, so the resume ends here.
            if (BluetoothGpsProviderService.gpsManager == null) return;

            // The current level decides the byte: 0 sends 0x01 and any other level sends 0x00,
            // both with command 0x54 as in onKeyUp.
            if (appForeground()) {
                int curVolLevel = CommonValue.getInstance().mainActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                byte[] usingVol = new byte[1];
                if (curVolLevel == 0) {
                    usingVol[0] = 0x01;
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x54, usingVol, (byte) 1);
                } else {
                    usingVol[0] = 0x00;
                    BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 0x54, usingVol, (byte) 1);
                }
            }
        }
    }


    /**
     * 액션바 생성
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        Log.i("", "menu button");
        return true;
    }

    /**
     * 화면 ViewPager 클래스
     *
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * Both fragments are built once in the constructor and getItem hands out those same
         * instances, so each page keeps one fragment object for the adapter's life.
         */
        Fragment[] fragmentList = new Fragment[2];

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);

            // EqualizerFragment,VolumeFragment 전역 변수
            for (int i = 0; i < 2; i++) {
                switch (i) {
                    case 0:
                        fragmentList[i] = new EqualizerFragment();
                        break;
                    case 1:
                        fragmentList[i] = new VolumeFragment();
                        break;
                }
            }
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Returns the prepared fragment with the page number as its argument.
            Fragment fragment = fragmentList[position];
            Bundle args = new Bundle();
            // The section number is one-based, so page 0 gets 1 and page 1 gets 2; the arguments
            // are replaced on every call.
            args.putInt(MainActivity.ARG_SECTION_NUMBER, position + 1);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Must match the fragmentList length, since getItem indexes that array directly by
         * position.
         */
        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

    }

    /**
     * Public entry to the private foreground check, used by onResume.
     */
    public boolean appForeground(){
        return isAppForeground();
    }

    public static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * 앱이 포그라운드에서 실행 중인지 체크
     */
    @SuppressWarnings("deprecation")
    private boolean isAppForeground(){
        //Return whether an app is foreground
        ActivityManager mActivityManager = (ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = mActivityManager.getRunningAppProcesses();
        // Matches by the app's uid, so any process of this app at foreground importance counts; a
        // process at any other importance does not.
        final int appUid = getApplicationInfo().uid;
        for(ActivityManager.RunningAppProcessInfo process :processes){
            if(process.uid == appUid && process.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                return true;
            }
        }
        return false;
    }

    /**
     * Back 버튼 클릭 이벤트 리스너
     */
    @Override
    public void onBackPressed() {
        // Back opens the home screen and does not finish the activity, so it stays alive with its
        // receiver and timer until onDestroy releases them.
        new Thread(new Runnable() {
            public void run() {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP
                        |Intent.FLAG_ACTIVITY_FORWARD_RESULT|Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP
                        |Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                startActivity(intent);
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        // One call releases all three filters; the title timer is also cancelled so its task stops
        // posting to this activity's views.
        unregisterReceiver(mReceiver);
        if (title_timer != null) title_timer.cancel();
        super.onDestroy();
    }

}
