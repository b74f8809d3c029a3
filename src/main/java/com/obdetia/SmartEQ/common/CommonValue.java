package com.obdetia.SmartEQ.common;

import com.obdetia.SmartEQ.EqualizerFragment;
import com.obdetia.SmartEQ.MainActivity;
import com.obdetia.SmartEQ.OffsetPopup;
import com.obdetia.SmartEQ.SavePopup;
import com.obdetia.SmartEQ.VolumeFragment;

/**
 * 앱 전역 공유 값<br>
 * The screens register themselves here, and the device tables turn slider steps into the bytes
 * that the SmartEQ box takes.
 */
public class CommonValue {

    private static CommonValue instance;

    public static synchronized CommonValue getInstance() {
        if (instance == null) {
            instance = new CommonValue();
        }
        return instance;
    }

    /* Screens, set by their own onCreate or onCreateView */
    public MainActivity mainActivity;
    public EqualizerFragment equalizerFragment;
    public VolumeFragment volumeFragment;
    public OffsetPopup offsetPopupActivity;
    public SavePopup savePopupActivity;

    /** True while the link to the box is up. */
    public volatile boolean discovered = false;

    /** Set by VerticalSeekBar.setProgressAndThumb while code moves a slider. */
    public boolean eqPreSetSevenMove = false;

    public boolean offsetPopupclick = false;
    public boolean savePopupclick = false;
    public int selectedPopupListPosition = 0;

    /* EQ theme names, themes 0-19 in list order; EQ_TEMP is the hand-edited curve (20) */
    public final String Acoustic = "Acoustic";
    public final String Bass_Booster = "Bass Booster";
    public final String Bass_Reducer = "Bass Reducer";
    public final String Classical = "Classical";
    public final String Dance = "Dance";
    public final String Electronic = "Electronic";
    public final String Flat = "Flat";
    public final String Hip_Hop = "Hip Hop";
    public final String Jazz = "Jazz";
    public final String Latin = "Latin";
    public final String Loudness = "Loudness";
    public final String Pop = "Pop";
    public final String RNB = "R&B";
    public final String Rock = "Rock";
    public final String Treble_Booster = "Treble Booster";
    public final String Treble_Reducer = "Treble Reducer";
    public final String Voice_Booster = "Voice Booster";
    public final String User1 = "User1";
    public final String User2 = "User2";
    public final String User3 = "User3";
    public final String EQ_TEMP = "EQ_TEMP";

    /** Band byte per slider step (gain + 15) for bands 1, 2 and 7. */
    public final int[] eqTab = {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F,
            0x10, 0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E};

    /** Band byte per slider step (gain + 15) for bands 3-6. */
    public final int[] eqTabEX = {
            0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F,
            0x30, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x39, 0x3A, 0x3B, 0x3C, 0x3D, 0x3E};

    /** The built-in curves 0-16 of EqualizerFragment as band bytes, through eqTab and eqTabEX. */
    public final byte[][] presetEQ = {
            {0x14, 0x13, 0x32, 0x31, 0x32, 0x33, 0x11}, // Acoustic
            {0x15, 0x13, 0x31, 0x2F, 0x2F, 0x2F, 0x0F}, // Bass Booster
            {0x09, 0x0B, 0x2D, 0x2F, 0x2F, 0x2F, 0x0F}, // Bass Reducer
            {0x13, 0x11, 0x2F, 0x2D, 0x2F, 0x31, 0x13}, // Classical
            {0x15, 0x14, 0x30, 0x32, 0x34, 0x32, 0x0F}, // Dance
            {0x12, 0x10, 0x2E, 0x31, 0x30, 0x32, 0x14}, // Electronic
            {0x0F, 0x0F, 0x2F, 0x2F, 0x2F, 0x2F, 0x0F}, // Flat
            {0x13, 0x11, 0x2F, 0x2E, 0x30, 0x2F, 0x12}, // Hip Hop
            {0x12, 0x11, 0x2F, 0x2E, 0x2F, 0x31, 0x12}, // Jazz
            {0x12, 0x0F, 0x2E, 0x2E, 0x2E, 0x2F, 0x12}, // Latin
            {0x13, 0x0F, 0x30, 0x2F, 0x2E, 0x33, 0x0F}, // Loudness
            {0x0D, 0x0F, 0x31, 0x33, 0x31, 0x2F, 0x0D}, // Pop
            {0x15, 0x13, 0x2F, 0x2D, 0x31, 0x31, 0x13}, // R&B
            {0x13, 0x11, 0x2F, 0x2E, 0x2F, 0x31, 0x13}, // Rock
            {0x0F, 0x0F, 0x2F, 0x30, 0x32, 0x33, 0x14}, // Treble Booster
            {0x0F, 0x0F, 0x2F, 0x2E, 0x2C, 0x2B, 0x0A}, // Treble Reducer
            {0x0C, 0x0C, 0x30, 0x32, 0x33, 0x31, 0x0E}, // Voice Booster
    };

    /** Woofer byte per woofer slider step 0-15. */
    public final byte[] wooferVol = {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F};

    /**
     * Channel byte, read as subVol[16 - reduction step]: full level is 0x1A, which the box takes
     * as 0x10.
     */
    public final byte[] subVol = {
            0x00, 0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x0A, 0x0B, 0x0C, 0x0D, 0x0E, 0x0F, 0x1A};

    private CommonValue() {
    }

    /** Band byte of a gain (-15..15) for bands 1, 2 and 7. */
    public int setEQValue(int gain) {
        return eqTab[gain + 15];
    }

    /** Band byte of a gain (-15..15) for bands 3-6. */
    public int setEQValueEX(int gain) {
        return eqTabEX[gain + 15];
    }
}
