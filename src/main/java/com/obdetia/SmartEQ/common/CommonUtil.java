package com.obdetia.SmartEQ.common;

import android.content.Context;
import android.util.Log;

import com.obdetia.SmartEQ.EqualizerFragment;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * EQ 테마 이름 변환과 사용자 EQ 파일 저장/읽기
 */
public class CommonUtil {

    /** Theme names by index: 0-16 presets, 17-19 User1-User3, 20 EQ_TEMP. */
    private static String[] themeNames() {
        CommonValue v = CommonValue.getInstance();
        return new String[]{v.Acoustic, v.Bass_Booster, v.Bass_Reducer, v.Classical, v.Dance,
                v.Electronic, v.Flat, v.Hip_Hop, v.Jazz, v.Latin, v.Loudness, v.Pop, v.RNB, v.Rock,
                v.Treble_Booster, v.Treble_Reducer, v.Voice_Booster, v.User1, v.User2, v.User3,
                v.EQ_TEMP};
    }

    public static String getKindOfEQTheme(int theme) {
        return themeNames()[theme];
    }

    /** The index of a theme name; any other text is 0 (Acoustic). */
    public static int getKindOfEQThemeInteger(String theme) {
        String[] names = themeNames();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(theme)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The theme of the box's curve, buf[1..7]: a preset whose presetEQ row it is, else a user slot
     * whose curve converts to it, else 20.
     */
    public static int getKindOfEQThemeDevice(byte[] buf) {
        CommonValue v = CommonValue.getInstance();
        for (int theme = 0; theme < v.presetEQ.length; theme++) {
            if (sameCurve(buf, v.presetEQ[theme])) {
                return theme;
            }
        }
        for (int theme = 17; theme <= 19; theme++) {
            int[] gains = v.equalizerFragment.eqThemeValue.get(theme);
            byte[] bytes = new byte[7];
            for (int band = 0; band < 7; band++) {
                bytes[band] = (byte) (band >= 2 && band <= 5 ? v.setEQValueEX(gains[band]) : v.setEQValue(gains[band]));
            }
            if (sameCurve(buf, bytes)) {
                return theme;
            }
        }
        return 20;
    }

    private static boolean sameCurve(byte[] buf, byte[] bands) {
        for (int band = 0; band < 7; band++) {
            if (buf[band + 1] != bands[band]) {
                return false;
            }
        }
        return true;
    }

    /** The seven gains that the equalizer sliders show now. */
    public static int[] getEQPreset() {
        EqualizerFragment eq = CommonValue.getInstance().equalizerFragment;
        int center = eq.EQCENTER_VALUE;
        return new int[]{eq.eqBar1.getProgress() - center, eq.eqBar2.getProgress() - center,
                eq.eqBar3.getProgress() - center, eq.eqBar4.getProgress() - center,
                eq.eqBar5.getProgress() - center, eq.eqBar6.getProgress() - center,
                eq.eqBar7.getProgress() - center};
    }

    /** Keeps the current curve in the app's private file of this name, one gain a line. */
    public static void saveFile(String name) {
        try (Writer out = new OutputStreamWriter(
                CommonValue.getInstance().mainActivity.openFileOutput(name, Context.MODE_PRIVATE))) {
            for (int gain : getEQPreset()) {
                out.write(gain + "\n");
            }
        } catch (IOException e) {
            Log.e("", "saveFile " + name, e);
        }
    }

    /** The seven gains kept under this name, or null when there is no such file. */
    public static int[] loadFile(String name) {
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                CommonValue.getInstance().mainActivity.openFileInput(name)))) {
            int[] gains = new int[7];
            for (int band = 0; band < 7; band++) {
                gains[band] = Integer.parseInt(in.readLine());
            }
            return gains;
        } catch (FileNotFoundException e) {
            return null;
        } catch (IOException e) {
            Log.e("", "loadFile " + name, e);
            return null;
        }
    }
}
