/*
 * Runs a seven-band equalizer screen and sends its settings as commands through
 * BluetoothGpsProviderService.gpsManager. onCreateView binds the views, builds a 21-entry theme
 * table and wires every listener: slots 0–16 hold fixed presets, 17–19 hold user sets loaded from
 * files, and 20 holds a temporary set. A single bar change goes through eqSeekbarMove, which
 * relabels the screen as EQ_TEMP, stores the current bar values in slot 20 and sends one band
 * command. Picking a whole theme, whether by the arrows, Reset or device data in setEQSet, goes
 * through eqThemeSliderSetting to move the bars and sendMsg_EQTheme to send all seven bands.
 * Shared state lives in the CommonValue singleton, including the discovered connection flag and
 * the eqPreSetSevenMove flag, which can make eqSeekbarMove drop one change.
 */
package com.obdetia.SmartEQ;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonUtil;
import com.obdetia.SmartEQ.common.CommonValue;
import com.obdetia.SmartEQ.common.VerticalSeekBar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Other code reaches this instance through CommonValue.getInstance().equalizerFragment, which
 * onCreateView sets. Every view field stays null until onCreateView has run.
 */
public class EqualizerFragment extends Fragment {

    /* Equalizer Control */
    public VerticalSeekBar eqBar1 = null;
    /**
     * The seven bars are bands 1 to 7 in order. A bar's progress minus EQCENTER_VALUE is the band
     * value shown and stored, and the band number is also the command byte that eqSeekbarMove
     * sends for that bar.
     */
    public VerticalSeekBar eqBar2 = null;
    public VerticalSeekBar eqBar3 = null;
    public VerticalSeekBar eqBar4 = null;
    public VerticalSeekBar eqBar5 = null;
    public VerticalSeekBar eqBar6 = null;
    public VerticalSeekBar eqBar7 = null;

    public Button eqListButton = null;
    public Button headUnitButton = null;
    public Button btStreamButton = null;
    public Button saveButton = null;
    public Button resetButton = null;
    public Button leftButton = null;
    public Button rightButton = null;

    /**
     * Each up button raises its bar's progress by one step. It sets eqUP_DownBtnClick first, so
     * the resulting move is not swallowed by the eqPreSetSevenMove guard.
     */
    public Button eqUPBtn1 = null;
    public Button eqUPBtn2 = null;
    public Button eqUPBtn3 = null;
    public Button eqUPBtn4 = null;
    public Button eqUPBtn5 = null;
    public Button eqUPBtn6 = null;
    public Button eqUPBtn7 = null;

    /**
     * Each down button lowers its bar's progress by one step. It sets the same click flag first.
     */
    public Button eqDownBtn1 = null;
    public Button eqDownBtn2 = null;
    public Button eqDownBtn3 = null;
    public Button eqDownBtn4 = null;
    public Button eqDownBtn5 = null;
    public Button eqDownBtn6 = null;
    public Button eqDownBtn7 = null;

    /**
     * These labels show each band's signed value, for example "-3" for a bar at progress 12.
     */
    public TextView eq1TextView = null;
    public TextView eq2TextView = null;
    public TextView eq3TextView = null;
    public TextView eq4TextView = null;
    public TextView eq5TextView = null;
    public TextView eq6TextView = null;
    public TextView eq7TextView = null;
    /**
     * The current theme is known only from this label's text. The arrows and Reset compare it
     * against the name strings in CommonValue, so any text that matches no name makes the arrows
     * fall back to index 0.
     */
    public TextView eqListTextView = null;

    /**
     * A new intent is built into this field on each source click, then broadcast to ask the music
     * player to pause or toggle.
     */
    Intent musicIntent;

    /**
     * The Timer tasks write these flags after sending the source command. After a completed source
     * click, exactly one of them is true.
     */
    boolean headUnitClicked = false;
    boolean btStreamClicked = false;

    /**
     * One-byte payload reused by every band command that eqSeekbarMove sends. It holds the mapped
     * value of the band that just moved.
     */
    byte[] sendEQData = new byte[1];

    /**
     * Name of the last theme picked or reported, which Reset restores once the label shows
     * EQ_TEMP. It stays null until an arrow or setEQSet assigns it.
     */
    public String lastSelectedEQThemeString;
    /**
     * Each entry holds seven signed band offsets, indexed in the order onCreateView inserts them:
     * 0–16 are presets, 17–19 are user sets and 20 is the temporary set.
     */
    public ArrayList<int[]> eqThemeValue = new ArrayList<int[]>();

    public ImageView headUnitImageView = null;
    public ImageView streamingImageView = null;

    /**
     * Index of the shown theme. The arrows, Reset and setEQSet set it to a table index, and
     * eqSeekbarMove sets it to 21 whenever a band is changed by hand.
     */
    int selectedEQTheme = 0;

    /**
     * Bar progress that stands for a band value of 0. For example, progress 15 shows as 0 and
     * progress 20 shows as +5, and a theme value of -4 puts its bar at progress 11.
     */
    public final int EQCENTER_VALUE = 15;

    /**
     * Scratch array that eqSeekbarMove refills from all seven bars on each accepted move and then
     * stores at theme index 20.
     */
    int[] eqTemporaryValue = new int[7];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before anything touches the views, because every view field is assigned here. It
     * also builds eqThemeValue, so theme lookups before this point find an empty list.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View v = inflater.inflate(R.layout.equalizerfragment, container, false);

        // Registers this fragment in the singleton before any listener can fire, so that code
        // outside this class, such as the caller of setEQSet, can find it.
        CommonValue.getInstance().equalizerFragment = this;

        // ImageView Center Control
        headUnitImageView = v.findViewById(R.id.headUnitImg);
        streamingImageView = v.findViewById(R.id.streamingImg);

        // Equalizer Object Contrl
        eqBar1 = v.findViewById(R.id.eqBar1);
        eqBar2 = v.findViewById(R.id.eqBar2);
        eqBar3 = v.findViewById(R.id.eqBar3);
        eqBar4 = v.findViewById(R.id.eqBar4);
        eqBar5 = v.findViewById(R.id.eqBar5);
        eqBar6 = v.findViewById(R.id.eqBar6);
        eqBar7 = v.findViewById(R.id.eqBar7);

        eq1TextView = v.findViewById(R.id.eq1TextView);
        eq2TextView = v.findViewById(R.id.eq2TextView);
        eq3TextView = v.findViewById(R.id.eq3TextView);
        eq4TextView = v.findViewById(R.id.eq4TextView);
        eq5TextView = v.findViewById(R.id.eq5TextView);
        eq6TextView = v.findViewById(R.id.eq6TextView);
        eq7TextView = v.findViewById(R.id.eq7TextView);

        eqListButton = v.findViewById(R.id.eqListBtn);
        headUnitButton = v.findViewById(R.id.headUnitBtn);
        btStreamButton = v.findViewById(R.id.BTBtn);
        saveButton = v.findViewById(R.id.saveBtn);
        resetButton = v.findViewById(R.id.resetBtn);
        eqListTextView = v.findViewById(R.id.eqListTextview);

        leftButton = v.findViewById(R.id.leftBtn);
        rightButton = v.findViewById(R.id.rightBtn);

        eqUPBtn1 = v.findViewById(R.id.eqUPBtn1);
        eqUPBtn2 = v.findViewById(R.id.eqUPBtn2);
        eqUPBtn3 = v.findViewById(R.id.eqUPBtn3);
        eqUPBtn4 = v.findViewById(R.id.eqUPBtn4);
        eqUPBtn5 = v.findViewById(R.id.eqUPBtn5);
        eqUPBtn6 = v.findViewById(R.id.eqUPBtn6);
        eqUPBtn7 = v.findViewById(R.id.eqUPBtn7);

        eqDownBtn1 = v.findViewById(R.id.eqDownBtn1);
        eqDownBtn2 = v.findViewById(R.id.eqDownBtn2);
        eqDownBtn3 = v.findViewById(R.id.eqDownBtn3);
        eqDownBtn4 = v.findViewById(R.id.eqDownBtn4);
        eqDownBtn5 = v.findViewById(R.id.eqDownBtn5);
        eqDownBtn6 = v.findViewById(R.id.eqDownBtn6);
        eqDownBtn7 = v.findViewById(R.id.eqDownBtn7);

        // Each preset lists seven signed offsets, one per band from band 1 to band 7. Their
        // position in eqThemeValue is set by the add calls below, not by their order here.
        int acoustic[] = {5, 4, 3, 2, 3, 4, 2};
        int BassBoost[] = {6, 4, 2, 0, 0, 0, 0};
        int BassReducing[] = {-6, -4, -2, 0, 0, 0, 0};
        int Classical[] = {4, 2, 0, -2, 0, 2, 4};
        int Dance[] = {6, 5, 1, 3, 5, 3, 0};
        int Electronic[] = {3, 1, -1, 2, 1, 3, 5};
        int Flat[] = {0, 0, 0, 0, 0, 0, 0};
        int HipHop[] = {4, 2, 0, -1, 1, 0, 3};
        int Jazz[] = {3, 2, 0, -1, 0, 2, 3};
        int Latin[] = {3, 0, -1, -1, -1, 0, 3};
        int Loudness[] = {4, 0, 1, 0, -1, 4, 0};
        int Pop[] = {-2, 0, 2, 4, 2, 0, -2};
        int RNB[] = {6, 4, 0, -2, 2, 2, 4};
        int Rock[] = {4, 2, 0, -1, 0, 2, 4};
        int TrebleBooster[] = {0, 0, 0, 1, 3, 4, 5};
        int TrebleReducing[] = {0, 0, 0, -1, -3, -4, -5};
        int VoiceBoost[] = {-3, -3, 1, 3, 4, 2, -1};

        int user1[];
        int user2[];
        int user3[];

        // If loadFile returns null, the user slot falls back to a flat all-zero set. This
        // guarantees that indices 17–19 always hold an array.
        user1 = CommonUtil.loadFile("USER1FILENAME");
        if (user1 == null) {
            user1 = new int[]{0, 0, 0, 0, 0, 0, 0};
        }

        user2 = CommonUtil.loadFile("USER2FILENAME");
        if (user2 == null) {
            user2 = new int[]{0, 0, 0, 0, 0, 0, 0};
        }

        user3 = CommonUtil.loadFile("USER3FILENAME");
        if (user3 == null) {
            user3 = new int[]{0, 0, 0, 0, 0, 0, 0};
        }

        // Each add uses an explicit index equal to the list's current size, so the presets land at
        // 0–16 in the order written.
        eqThemeValue.add(0, acoustic);

        eqThemeValue.add(1, BassBoost);

        eqThemeValue.add(2, BassReducing);

        eqThemeValue.add(3, Classical);

        eqThemeValue.add(4, Dance);

        eqThemeValue.add(5, Electronic);

        eqThemeValue.add(6, Flat);

        eqThemeValue.add(7, HipHop);

        eqThemeValue.add(8, Jazz);

        eqThemeValue.add(9, Latin);

        eqThemeValue.add(10, Loudness);

        eqThemeValue.add(11, Pop);

        eqThemeValue.add(12, RNB);

        eqThemeValue.add(13, Rock);

        eqThemeValue.add(14, TrebleBooster);

        eqThemeValue.add(15, TrebleReducing);

        eqThemeValue.add(16, VoiceBoost);

        eqThemeValue.add(17, user1);

        eqThemeValue.add(18, user2);

        eqThemeValue.add(19, user3);

        // The temporary slot starts flat, so showing index 20 before any bar moves displays all
        // zeros.
        int eqTempValue[] = {0, 0, 0, 0, 0, 0, 0};
        eqThemeValue.add(20, eqTempValue);

        // Selects the head unit as the audio source. It does nothing unless the device has been
        // discovered and gpsManager exists.
        headUnitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                if (!CommonValue.getInstance().discovered)
                    return;

                // With no gpsManager the click has no effect at all; even the source images stay
                // unchanged.
                if ( BluetoothGpsProviderService.gpsManager != null ) {
                    // Media Play Exception Control
                    musicIntent = new Intent("com.android.music.musicservicecommand");
                    // Asks the music player to pause, so local playback stops when the head unit
                    // becomes the source.
                    musicIntent.putExtra("command", "pause");
                    getActivity().sendBroadcast(musicIntent);

                    // Button switching
                    headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                    streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                    // Mirrors the source choice on the volume screen.
                    // CommonValue.getInstance().volumeFragment must already be set here, or this
                    // line throws a NullPointerException.
                    CommonValue.getInstance().volumeFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_selected);
                    CommonValue.getInstance().volumeFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_normal);

                    // The source command goes out 100 ms after the click, on the Timer's
                    // background thread, not on the UI thread. The task then cancels the Timer,
                    // which ends that thread.
                    Timer timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            byte[] data = new byte[1];
                            data[0] = 0;

                            // Select the head unit as source
                            if ( BluetoothGpsProviderService.gpsManager !=  null) {
                                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 48, data, (byte)1);
                            }

                            // These flags are written on the Timer's thread, not on the UI thread.
                            headUnitClicked = true;
                            btStreamClicked = false;
                            timer.cancel();
                        }
                    }, 100);
                }
            }
        });

        // Selects Bluetooth streaming as the source. It has the same discovered and gpsManager
        // guards as the head unit button.
        btStreamButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (!CommonValue.getInstance().discovered)
                    return;

                if ( BluetoothGpsProviderService.gpsManager != null ) {

                    // Reads the music stream volume through mainActivity.audioManager. A volume of
                    // 0 sends command 84 with payload 1, and any other volume sends payload 0; the
                    // command goes out at once, before the delayed source command.
                    int currentVolume = CommonValue.getInstance().mainActivity.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    byte[] data = new byte[1];
                    if (currentVolume == 0) {
                        data[0] = 1;
                        BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 84, data, (byte) 1);
                    } else {
                        data[0] = 0;
                        BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 84, data, (byte) 1);
                    }

                    AudioManager manager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
                    boolean isPlaying = manager.isMusicActive();
                    // togglepause is broadcast only when no music is active, so it cannot pause a
                    // stream that is already playing.
                    if ( isPlaying == false ) {

                        // Media Play Exception Control
                        musicIntent = new Intent("com.android.music.musicservicecommand");
                        musicIntent.putExtra("command", "togglepause");
                        getActivity().sendBroadcast(musicIntent);
                    }
                    // Button switching
                    headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                    streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);

                    // Volume Button set
                    CommonValue.getInstance().volumeFragment.headUnitImageView.setBackgroundResource(R.drawable.source_button_left_normal);
                    CommonValue.getInstance().volumeFragment.streamingImageView.setBackgroundResource(R.drawable.source_button_right_selected);

                    // Uses the same 100 ms delayed send as the head unit button, but with payload
                    // 1. The Timer cancels itself after its single run.
                    Timer timer = new Timer();

                    timer.schedule(new TimerTask() {
                        @Override
                        public void run()
                        {
                            byte[] data = new byte[1];
                            data[0] = 1;

                            // Select Bluetooth streaming as source
                            if ( BluetoothGpsProviderService.gpsManager !=  null ) {
                                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 48, data, (byte)1);
                            }

                            headUnitClicked = false;
                            btStreamClicked = true;
                            timer.cancel();
                        }
                    }, 100);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is raised before the popup opens, so it is already set when SavePopup
                // starts.
                CommonValue.getInstance().savePopupclick = true;

                Intent intent = new Intent(getActivity()
                        .getBaseContext(), SavePopup.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);
                // Request code 0 is shared with the theme list popup.
                startActivityForResult(intent, 0);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset acts only while the label reads EQ_TEMP. If a named theme is shown, the
                // click does nothing.
                if (eqListTextView.getText().toString().equals(CommonValue.getInstance().EQ_TEMP)) {
                    eqListTextView.setText(lastSelectedEQThemeString);
                    // The same stored name is converted to an index three times: once for
                    // selectedEQTheme, once to move the bars and once to send the theme.
                    selectedEQTheme = CommonUtil.getKindOfEQThemeInteger(lastSelectedEQThemeString);
                    eqThemeSliderSetting(CommonUtil.getKindOfEQThemeInteger(lastSelectedEQThemeString));
                    sendMsg_EQTheme(CommonUtil.getKindOfEQThemeInteger(lastSelectedEQThemeString));
                }
            }
        });

        eqListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the theme list as a separate activity. Its result code is 0, the same as
                // the save popup's.
                Intent intent = new Intent(getActivity()
                        .getApplicationContext(), EQPopupList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXIT", true);

                startActivityForResult(intent, 0);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Previous theme index; Acoustic wraps around to the temporary theme
                int theme = 0;
                // Maps the shown name to the index before it. For example, Jazz (8) gives 7 (Hip
                // Hop), and EQ_TEMP gives 19 (User3). A label that matches no name keeps the
                // default 0, which is Acoustic.
                if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Bass_Booster)) {
                    theme = 0;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Bass_Reducer)) {
                    theme = 1;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Classical)) {
                    theme = 2;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Dance)) {
                    theme = 3;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Electronic)) {
                    theme = 4;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Flat)) {
                    theme = 5;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Hip_Hop)) {
                    theme = 6;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Jazz)) {
                    theme = 7;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Latin)) {
                    theme = 8;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Loudness)) {
                    theme = 9;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Pop)) {
                    theme = 10;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().RNB)) {
                    theme = 11;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Rock)) {
                    theme = 12;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Treble_Booster)) {
                    theme = 13;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Treble_Reducer)) {
                    theme = 14;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Voice_Booster)) {
                    theme = 15;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User1)) {
                    theme = 16;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User2)) {
                    theme = 17;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User3)) {
                    theme = 18;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().EQ_TEMP)) {
                    theme = 19;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Acoustic)) {
                    theme = 20;
                }
            // The order is index, label, bars, send. lastSelectedEQThemeString is read back from
            // the label only after setText, so it holds the name that CommonUtil.getKindOfEQTheme
            // produced.
            selectedEQTheme = theme;
            eqListTextView.setText(CommonUtil.getKindOfEQTheme(theme));
            eqThemeSliderSetting(theme);
            sendMsg_EQTheme(theme);
            lastSelectedEQThemeString = eqListTextView.getText().toString();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Next theme index; anything after User3 wraps around to Acoustic
                int theme = 0;
                // Maps the shown name to the index after it. For example, Rock (13) gives 14
                // (Treble Booster), and User3 gives 20, the temporary set. EQ_TEMP and unmatched
                // labels are not listed, so they keep the default 0.
                if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Acoustic)) {
                    theme = 1;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Bass_Booster)) {
                    theme = 2;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Bass_Reducer)) {
                    theme = 3;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Classical)) {
                    theme = 4;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Dance)) {
                    theme = 5;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Electronic)) {
                    theme = 6;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Flat)) {
                    theme = 7;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Hip_Hop)) {
                    theme = 8;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Jazz)) {
                    theme = 9;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Latin)) {
                    theme = 10;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Loudness)) {
                    theme = 11;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Pop)) {
                    theme = 12;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().RNB)) {
                    theme = 13;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Rock)) {
                    theme = 14;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Treble_Booster)) {
                    theme = 15;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Treble_Reducer)) {
                    theme = 16;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().Voice_Booster)) {
                    theme = 17;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User1)) {
                    theme = 18;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User2)) {
                    theme = 19;
                } else if (eqListTextView.getText().toString().equals(CommonValue.getInstance().User3)) {
                    theme = 20;
                }
                // Follows the same order as the left arrow. The send is guarded inside
                // sendMsg_EQTheme, so the UI still updates when no device is connected.
                selectedEQTheme = theme;
                eqListTextView.setText(CommonUtil.getKindOfEQTheme(theme));
                eqThemeSliderSetting(theme);
                sendMsg_EQTheme(theme);
                lastSelectedEQThemeString = eqListTextView.getText().toString();
            }
        });

        // EQ Slider
        eqBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // fromUser is not checked, so any progress change the bar reports, whether from a drag
            // or from code, reaches eqSeekbarMove with its band number and raw progress.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(1, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Band 2 follows the same path as band 1.
        eqBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(2, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eqBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(3, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eqBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(4, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eqBar5.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(5, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        eqBar6.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(6, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Band 7 uses the non-EX mapping in eqSeekbarMove, as bands 1 and 2 do.
        eqBar7.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {

                eqSeekbarMove(7, progressValue);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Equalizer Button UP Control
        eqUPBtn1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                // The new progress is the current progress plus one. The click flag is set just
                // before, so the move that setProgressAndThumb causes is handled as a user change.
                eqBar1.setProgressAndThumb(eqBar1.getProgress() + 1);
            }
        });

        eqUPBtn2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar2.setProgressAndThumb(eqBar2.getProgress() + 1);
            }
        });

        eqUPBtn3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar3.setProgressAndThumb(eqBar3.getProgress() + 1);
            }
        });

        eqUPBtn4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar4.setProgressAndThumb(eqBar4.getProgress() + 1);
            }
        });

        eqUPBtn5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar5.setProgressAndThumb(eqBar5.getProgress() + 1);
            }
        });

        eqUPBtn6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar6.setProgressAndThumb(eqBar6.getProgress() + 1);
            }
        });

        eqUPBtn7.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar7.setProgressAndThumb(eqBar7.getProgress() + 1);
            }
        });

        // Equalizer Button Down Control
        eqDownBtn1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                // Lowers band 1 by one step, with the click flag set first for the same reason as
                // on the up buttons.
                eqBar1.setProgressAndThumb(eqBar1.getProgress() - 1);
            }
        });

        eqDownBtn2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar2.setProgressAndThumb(eqBar2.getProgress() - 1);
            }
        });

        eqDownBtn3.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar3.setProgressAndThumb(eqBar3.getProgress() - 1);
            }
        });

        eqDownBtn4.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar4.setProgressAndThumb(eqBar4.getProgress() - 1);
            }
        });

        eqDownBtn5.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar5.setProgressAndThumb(eqBar5.getProgress() - 1);
            }
        });

        eqDownBtn6.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar6.setProgressAndThumb(eqBar6.getProgress() - 1);
            }
        });

        eqDownBtn7.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                eqUP_DownBtnClick = true;
                eqBar7.setProgressAndThumb(eqBar7.getProgress() - 1);
            }
        });

        return v;
    }

    /**
     * True from an up/down button click until its move has gone through or a theme is shown. While
     * true, eqSeekbarMove ignores the eqPreSetSevenMove flag.
     */
    boolean eqUP_DownBtnClick = false;

    /**
     * seekBar is the band number from 1 to 7, and i is that bar's raw progress. Apart from the
     * first guard, every call relabels the screen as EQ_TEMP, refreshes slot 20 from all seven
     * bars and sends one band command when connected.
     */
    public void eqSeekbarMove(int seekBar, int i) {

        // If eqPreSetSevenMove is set and no up/down click is pending, this single change only
        // clears the flag and returns. Nothing is shown, stored or sent.
        if (CommonValue.getInstance().eqPreSetSevenMove && eqUP_DownBtnClick == false) {
            CommonValue.getInstance().eqPreSetSevenMove = false;
            eqUP_DownBtnClick = false;
            return;
        }
        // A move that goes through clears both flags, so the next theme shown by code is dropped
        // again.
        CommonValue.getInstance().eqPreSetSevenMove = false;
        eqUP_DownBtnClick = false;

        // Any accepted change turns the screen into the temporary set, so Reset can then restore
        // lastSelectedEQThemeString.
        eqListTextView.setText(CommonValue.getInstance().EQ_TEMP);
        selectedEQTheme = 21;

        // Bands 3–6 are mapped with setEQValueEX and bands 1, 2 and 7 with setEQValue, the same
        // split as eqTabEX and eqTab in sendMsg_EQTheme. For example, band 4 at progress 18 sends
        // setEQValueEX(3).
        if (seekBar == 3 || seekBar == 4 || seekBar == 5 || seekBar == 6) {
            sendEQData[0] = (byte) (CommonValue.getInstance().setEQValueEX(i - EQCENTER_VALUE));
        }

        if (seekBar == 1 || seekBar == 2 || seekBar == 7) {
            sendEQData[0] = (byte) (CommonValue.getInstance().setEQValue(i - EQCENTER_VALUE));
        }
        // All seven values are re-read from the bars, not only the moved one, so slot 20 matches
        // the whole screen.
        eqTemporaryValue[0] = eqBar1.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[1] = eqBar2.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[2] = eqBar3.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[3] = eqBar4.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[4] = eqBar5.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[5] = eqBar6.getProgress() - EQCENTER_VALUE;
        eqTemporaryValue[6] = eqBar7.getProgress() - EQCENTER_VALUE;
        // add with an explicit index inserts rather than replaces. After this call,
        // eqThemeValue.get(20) returns this array, which is what the arrows and sendMsg_EQTheme
        // read for index 20.
        eqThemeValue.add(20, eqTemporaryValue);

        if (seekBar == 1) {
            // The label updates even when nothing is sent. For example, progress 9 shows "-6".
            eq1TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 1, sendEQData, (byte) 1);
            }
        } else if (seekBar == 2) {
            eq2TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 2, sendEQData, (byte) 1);
            }
        } else if (seekBar == 3) {
            eq3TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 3, sendEQData, (byte) 1);
            }
        } else if (seekBar == 4) {
            eq4TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 4, sendEQData, (byte) 1);
            }
        } else if (seekBar == 5) {
            eq5TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 5, sendEQData, (byte) 1);
            }
        } else if (seekBar == 6) {
            eq6TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 6, sendEQData, (byte) 1);
            }
        } else if (seekBar == 7) {
            eq7TextView.setText("" + (i - EQCENTER_VALUE));
            if (BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
                BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd(
                        (byte) 7, sendEQData, (byte) 1);
            }
        }
    }

    // EQ Slider Setting
    public void eqThemeSliderSetting(int i) {

        // i must be a valid index into eqThemeValue, or get throws IndexOutOfBoundsException. Each
        // entry must hold at least seven values.
        int[] eqValue = eqThemeValue.get(i);
        // An up/down click that moved nothing must not let these moves through.
        eqUP_DownBtnClick = false;

        // The labels show the stored offsets directly, while the bars below take them shifted by
        // EQCENTER_VALUE.
        eq1TextView.setText("" + eqValue[0]);
        eq2TextView.setText("" + eqValue[1]);
        eq3TextView.setText("" + eqValue[2]);
        eq4TextView.setText("" + eqValue[3]);
        eq5TextView.setText("" + eqValue[4]);
        eq6TextView.setText("" + eqValue[5]);
        eq7TextView.setText("" + eqValue[6]);

        // For example, a Bass Boost value of 6 on band 1 puts that bar at progress 21.
        eqBar1.setProgressAndThumb(eqValue[0] + EQCENTER_VALUE);
        eqBar2.setProgressAndThumb(eqValue[1] + EQCENTER_VALUE);
        eqBar3.setProgressAndThumb(eqValue[2] + EQCENTER_VALUE);
        eqBar4.setProgressAndThumb(eqValue[3] + EQCENTER_VALUE);
        eqBar5.setProgressAndThumb(eqValue[4] + EQCENTER_VALUE);
        eqBar6.setProgressAndThumb(eqValue[5] + EQCENTER_VALUE);
        eqBar7.setProgressAndThumb(eqValue[6] + EQCENTER_VALUE);
    }

    /**
     * Sends all seven bands of theme i as one command 15. Throughout this class, the third
     * argument of sendToSmartEQCmd equals the number of payload bytes filled.
     */
    public void sendMsg_EQTheme(int i) {
        // Ten bytes are allocated but only the first seven are filled, so bytes 7–9 are sent as
        // zero if the whole buffer goes out.
        byte eqValue[] = new byte[10];

        // User sets and the temporary set are stored as signed offsets, so each is mapped through
        // a lookup table at offset + EQCENTER_VALUE. Presets instead take their bytes ready-made
        // from presetEQ.
        if( i == 17 || i == 18 || i == 19 || i == 20 ){
            int[] givenEQValue = eqThemeValue.get(i);

            // For example, a user band 1 value of -2 reads eqTab[13]. An offset below -15 would
            // give a negative index and throw.
            eqValue[0] = (byte) CommonValue.getInstance().eqTab[givenEQValue[0] + EQCENTER_VALUE];
            eqValue[1] = (byte) CommonValue.getInstance().eqTab[givenEQValue[1] + EQCENTER_VALUE];

            eqValue[2] = (byte) CommonValue.getInstance().eqTabEX[givenEQValue[2] + EQCENTER_VALUE];
            eqValue[3] = (byte) CommonValue.getInstance().eqTabEX[givenEQValue[3] + EQCENTER_VALUE];
            eqValue[4] = (byte) CommonValue.getInstance().eqTabEX[givenEQValue[4] + EQCENTER_VALUE];
            eqValue[5] = (byte) CommonValue.getInstance().eqTabEX[givenEQValue[5] + EQCENTER_VALUE];

            eqValue[6] = (byte) CommonValue.getInstance().eqTab[givenEQValue[6] + EQCENTER_VALUE];
        }else {
            // Reads row i of presetEQ, so that table's rows must follow the same index order as
            // eqThemeValue for indices 0–16.
            eqValue[0] = CommonValue.getInstance().presetEQ[i][0];
            eqValue[1] = CommonValue.getInstance().presetEQ[i][1];

            eqValue[2] = CommonValue.getInstance().presetEQ[i][2];
            eqValue[3] = CommonValue.getInstance().presetEQ[i][3];
            eqValue[4] = CommonValue.getInstance().presetEQ[i][4];
            eqValue[5] = CommonValue.getInstance().presetEQ[i][5];

            eqValue[6] = CommonValue.getInstance().presetEQ[i][6];
        }
        // The message is built even when disconnected, but it is sent only when gpsManager exists
        // and the device has been discovered.
        if ( BluetoothGpsProviderService.gpsManager != null && CommonValue.getInstance().discovered ) {
             BluetoothGpsProviderService.gpsManager.sendToSmartEQCmd((byte) 15, eqValue, (byte) 7);
        }
    }

    /**
     * Turns a theme reported by the device into the shown theme. selectedEQTheme and the popup
     * list position are set at once, while the view work is posted to the main thread.
     */
    public void setEQSet(byte[] data) {
        selectedEQTheme = CommonUtil.getKindOfEQThemeDevice(data);

        // Keeps the theme list popup in step with the theme the device reports.
        CommonValue.getInstance().selectedPopupListPosition = selectedEQTheme;

        // Posting to the main looper lets this method be called from a non-UI thread, since
        // Android views may only be changed on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                // selectedEQTheme is read when the Runnable runs, not when it is posted. If
                // another call changes the field in between, this run shows the newer value.
                eqThemeSliderSetting(selectedEQTheme);
                eqListTextView.setText(CommonUtil.getKindOfEQTheme(selectedEQTheme));

                // Read once the label shows the reported theme, so Reset returns to it.
                lastSelectedEQThemeString = eqListTextView.getText().toString();

                // If the name lookup gives an empty label, Reset falls back to Acoustic, even
                // though the label itself stays empty.
                if (lastSelectedEQThemeString.isEmpty())
                    lastSelectedEQThemeString = CommonValue.getInstance().Acoustic;
            }
        });
    }
}
