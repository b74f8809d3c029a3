package com.obdetia.SmartEQ;

import com.obdetia.SmartEQ.common.CommonValue;
import com.obdetia.SmartEQ.stubs.SmartEQLauncher;

import org.junit.Test;

import java.util.Arrays;

import static com.obdetia.SmartEQ.common.CommonUtil.getKindOfEQTheme;
import static com.obdetia.SmartEQ.common.CommonUtil.getKindOfEQThemeDevice;
import static com.obdetia.SmartEQ.common.CommonUtil.getKindOfEQThemeInteger;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The rules that the jobs rest on: theme names and curves, the slider guard, volumes, offset. */
public class RulesTest extends AppTest {

    /** Gains 1..7 as the box's band bytes. */
    static final byte[] ONE_TO_SEVEN = {0x10, 0x11, 0x32, 0x33, 0x34, 0x35, 0x16};

    /**
     * Builds a report the way the parser passes it on: the command byte, then the payload, with no
     * 0x55, length or checksum; report(80, ONE_TO_SEVEN) is 80 followed by the seven band bytes.
     */
    static byte[] report(int cmd, byte[] payload) {
        byte[] buf = new byte[payload.length + 1];
        buf[0] = (byte) cmd;
        System.arraycopy(payload, 0, buf, 1, payload.length);
        return buf;
    }

    @Test
    public void themeNamesMapBothWaysAndOtherTextIsAcoustic() {
        for (int theme = 0; theme <= 20; theme++) {
            assertEquals(theme, getKindOfEQThemeInteger(getKindOfEQTheme(theme)));
        }
        assertEquals("Acoustic", getKindOfEQTheme(0));
        assertEquals("User1", getKindOfEQTheme(17));
        assertEquals("EQ_TEMP", getKindOfEQTheme(20));
        // Empty, null and unknown text all fall back to theme 0.
        assertEquals(0, getKindOfEQThemeInteger(""));
        assertEquals(0, getKindOfEQThemeInteger(null));
        assertEquals(0, getKindOfEQThemeInteger("Disco"));
    }

    @Test
    public void theBoxCurveIsAPresetElseAUserSlotElseTemp() throws Exception {
        launch();
        // A band report (command 80) carrying the ROCK curve resolves to preset 13.
        assertEquals(13, getKindOfEQThemeDevice(report(80, ROCK)));
        // With gains 1..7 stored in slot 18, the matching band bytes resolve to that slot, not to
        // a preset.
        eq.eqThemeValue.set(18, new int[]{1, 2, 3, 4, 5, 6, 7});
        assertEquals(18, getKindOfEQThemeDevice(report(80, ONE_TO_SEVEN)));
        // Seven zero bytes match no preset or slot, so the result is 20, the EQ_TEMP slot.
        assertEquals(20, getKindOfEQThemeDevice(report(80, new byte[7])));
    }

    @Test
    public void presetRowsAreTheirCurvesThroughTheTablesAndUserSlotsAreConverted() throws Exception {
        connect();
        CommonValue values = CommonValue.getInstance();
        for (int theme = 0; theme <= 16; theme++) {
            int[] gains = eq.eqThemeValue.get(theme);
            for (int band = 0; band < 7; band++) {
                // Bands 3 to 6 (indexes 2..5) convert through eqTabEX and the outer bands through
                // eqTab; gain g reads entry g + 15, so gain 0 reads entry 15.
                int[] table = band >= 2 && band <= 5 ? values.eqTabEX : values.eqTab;
                assertEquals((byte) table[gains[band] + 15], values.presetEQ[theme][band]);
            }
        }
        eq.eqThemeValue.set(17, new int[]{1, 2, 3, 4, 5, 6, 7});
        // Slot 17 must reach the box as ONE_TO_SEVEN; its middle four bytes come from the other
        // table, which is why they read 0x32..0x35 rather than following on from 0x11.
        eq.sendMsg_EQTheme(17);
        assertTrue(idle(() -> Arrays.equals(box.bands, ONE_TO_SEVEN)));
    }

    @Test
    public void themesShownByCodeKeepTheirNameAlsoAfterAnUpDownClick() throws Exception {
        connect();
        // One down click on band 7 shows 3, and the name turns to EQ_TEMP because the curve no
        // longer matches a theme.
        eq.eqDownBtn7.performClick();
        assertEquals("3", eq.eq7TextView.getText().toString());
        assertEquals("EQ_TEMP", eq.eqListTextView.getText().toString());
        eq.eqBar1.setProgressAndThumb(30);
        eq.eqUPBtn1.performClick();
        eq.rightButton.performClick();
        eq.rightButton.performClick();
        assertEquals("Bass Booster", eq.eqListTextView.getText().toString());
        assertEquals("Bass Booster", eq.lastSelectedEQThemeString);
        // Two full-curve frames (command 15) and one band-7 frame (command 7) reach the box; the
        // up click on band 1 sends no command-1 frame.
        assertTrue(idle(() -> box.received(15).size() == 2));
        assertEquals(1, box.received(7).size());
        assertEquals(0, box.received(1).size());
    }

    @Test
    public void balanceAndFaderLowerTheOtherSideAndEndUpToSixteenSteps() {
        VolumeFragment volume = new VolumeFragment();
        volume.updateSubVol((byte) 10, (byte) 20);
        // Arguments 10 and 20 leave one channel byte at 0x10 and lower the others; swapping the
        // arguments swaps the second and third bytes.
        assertArrayEquals(new byte[]{0x0A, 0x10, 0x06, 0x0C}, Arrays.copyOfRange(volume.vols, 1, 5));
        volume.updateSubVol((byte) 20, (byte) 10);
        assertArrayEquals(new byte[]{0x0A, 0x06, 0x10, 0x0C}, Arrays.copyOfRange(volume.vols, 1, 5));
        volume.updateSubVol((byte) 0, (byte) 32);
        // With 0 and 32 only the second byte stays at 16 and the other three go to zero.
        assertArrayEquals(new byte[]{0x00, 0x10, 0x00, 0x00}, Arrays.copyOfRange(volume.vols, 1, 5));
    }

    @Test
    public void aVolumeReportThatMatchesNoPairLeavesBalanceAndFader() throws Exception {
        connect();
        // Channel bytes of 1 fit no balance/fader pair, so main and woofer update while both bars
        // keep their earlier positions.
        vol.setMainVolume(report(81, new byte[]{0x41, 0x01, 0x01, 0x01, 0x01, 0x05}));
        assertTrue(idle(() -> vol.mainVolumeData == 0x41));
        assertEquals("5", vol.wooferTextView.getText().toString());
        assertEquals(18, vol.balSeekBar.getProgress());
        assertEquals(13, vol.faderSeekBar.getProgress());
        assertEquals("2", vol.balTextView.getText().toString());
    }

    @Test
    public void offsetShowsTheStoredByteAndStepsBetweenMinusFiveAndFive() throws Exception {
        connect();
        vol.mainVolumeData = 0x3c;
        vol.offsetBtn.performClick();
        // volumeTextView is static, so it reads the popup opened last.
        SmartEQLauncher.openStartedActivity();
        assertEquals("2", OffsetPopup.volumeTextView.getText().toString());

        vol.mainVolumeData = 0x4a;
        vol.offsetBtn.performClick();
        OffsetPopup popup = SmartEQLauncher.openStartedActivity();
        assertEquals("-5", OffsetPopup.volumeTextView.getText().toString());
        // At -5, a left click changes nothing.
        popup.leftButton.performClick();
        assertEquals("-5", OffsetPopup.volumeTextView.getText().toString());
        // Eleven right clicks: ten steps from -5 to 5, and the eleventh is held at 5.
        for (int step = 0; step < 11; step++) {
            popup.rightButton.performClick();
        }
        assertEquals("5", OffsetPopup.volumeTextView.getText().toString());
        assertEquals(0x36, vol.mainVolumeData);
        assertTrue(idle(() -> box.volumes[0] == 0x36));
        // One 0x20 frame per step that changed the value; the clicks held at a limit send none.
        assertEquals(10, box.received(0x20).size());
    }
}
