/*
 * Runs each job of the app end to end under Robolectric. Tests either launch with no box or
 * connect one, paired through SmartEQLauncher, that reports the Rock curve, FRAME volumes and
 * source 0. They then click, touch, press keys or broadcast, and check both the views and what the
 * box recorded. Box-side state changes only after frames cross the link thread, so those checks
 * wait through idle, while view changes are asserted at once. Band numbers below follow
 * CommonValue: a band byte is eqTab or eqTabEX at gain + 15, so Rock reads as gains {4, 2, 0, -1,
 * 0, 2, 4}.
 */
package com.obdetia.SmartEQ;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.PopupMenu;

import com.obdetia.SmartEQ.common.BluetoothGpsProviderService;
import com.obdetia.SmartEQ.common.CommonUtil;
import com.obdetia.SmartEQ.common.CommonValue;
import com.obdetia.SmartEQ.stubs.SmartEQLauncher;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One test for each job of the app, through the app as the launcher starts it. */
public class JobsTest extends AppTest {

    /**
     * Resource id that Robolectric's shadow recorded for the view's background drawable; tests
     * compare it with the selected and normal button images.
     */
    static int drawable(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * The final entry of the list, here the latest payload that box.received returns for a
     * command.
     */
    static byte[] last(List<byte[]> payloads) {
        return payloads.get(payloads.size() - 1);
    }

    String theme() {
        return eq.eqListTextView.getText().toString();
    }

    /**
     * After connect the box's Rock bands name the theme, FRAME's last byte 0x0B shows as woofer
     * step 11, and source 0 selects the head-unit image.
     */
    @Test
    public void startConnectsAndShowsTheBoxState() throws Exception {
        connect();
        assertEquals("...connecting SmartEQ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertTrue(CommonValue.getInstance().discovered);
        assertEquals("Connected box", text(R.id.connectedStatusTextView));
        assertTrue(main.leftFrameAnimation.isRunning() && main.rightFrameAnimation.isRunning());
        assertNotNull(main.title_timer);
        assertEquals("Rock", theme());
        assertEquals("11", text(R.id.wooferVolTextview));
        assertEquals(R.drawable.source_button_left_selected, drawable(vol.headUnitImageView));
        assertEquals(View.VISIBLE, vol.offsetBtn.getVisibility());
    }

    @Test
    public void tabsSwitchPagesAndSwipingDoesNot() throws Exception {
        launch();
        main.volButton.performClick();
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals(R.drawable.tab_bar_button_selected, drawable(main.volButton));
        assertEquals(R.drawable.tab_bar_button_normal, drawable(main.equalButton));
        assertEquals(Color.parseColor("#FFe8be2e"), main.volTextView.getCurrentTextColor());
        main.equalButton.performClick();
        assertEquals(0, main.mViewPager.getCurrentItem());
        assertEquals(R.drawable.tab_bar_button_selected, drawable(main.equalButton));
        assertEquals(Color.parseColor("#FFbdbdbd"), main.volTextView.getCurrentTextColor());

        // Eleven touch events drag from x 300 to x 20 at y 100, a leftward swipe of 280 pixels,
        // which must leave the first page showing.
        for (int step = 0; step <= 10; step++) {
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            main.mViewPager.dispatchTouchEvent(MotionEvent.obtain(0, step * 10, action, 300 - step * 28, 100, 0));
        }
        assertTrue(idle(() -> true));
        assertEquals(0, main.mViewPager.getCurrentItem());
    }

    @Test
    public void bandMoveShowsTheGainTitlesTempAndSendsTheBand() throws Exception {
        connect();
        // Band 3 goes from gain 0 to 1, so the curve no longer matches Rock and becomes EQ_TEMP
        // (slot 20); its byte is eqTabEX[16] = 0x30.
        eq.eqUPBtn3.performClick();
        assertEquals("1", eq.eq3TextView.getText().toString());
        assertEquals("EQ_TEMP", theme());
        assertArrayEquals(new int[]{4, 2, 1, -1, 0, 2, 4}, eq.eqThemeValue.get(20));
        assertTrue(idle(() -> box.bands[2] == 0x30));

        // VerticalSeekBar sets progress to max - (int)(max * 1 / height) for a press at y 1, which
        // is max on any bar taller than max pixels; band 1 then shows 15 and its byte is eqTab[30]
        // = 0x1E.
        eq.eqBar1.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 0, 0));
        assertEquals("15", eq.eq1TextView.getText().toString());
        assertTrue(idle(() -> box.bands[0] == 0x1E));
        // Command 3 last carried 0x30 from the band-3 step, so the band-1 touch did not go out as
        // command 3.
        assertArrayEquals(new byte[]{0x30}, last(box.received(3)));
    }

    @Test
    public void arrowsStepThroughTheThemesAndSendTheCurve() throws Exception {
        connect();
        // Right from Rock (13) gives Treble Booster (14), whose band-7 byte 0x14 is step 20, gain
        // 5.
        eq.rightButton.performClick();
        assertEquals("Treble Booster", theme());
        assertEquals("5", eq.eq7TextView.getText().toString());
        assertEquals(20, eq.eqBar7.getProgress());
        assertTrue(idle(() -> Arrays.equals(box.bands, CommonValue.getInstance().presetEQ[14])));
        eq.leftButton.performClick();
        assertEquals("Rock", theme());
        assertTrue(idle(() -> Arrays.equals(box.bands, ROCK)));

        // The arrows wrap through all 21 themes: left from Acoustic (0) and right from User3 (19)
        // both give EQ_TEMP (20), and right from EQ_TEMP returns to Acoustic.
        eq.eqListTextView.setText("Acoustic");
        eq.leftButton.performClick();
        assertEquals("EQ_TEMP", theme());
        eq.rightButton.performClick();
        assertEquals("Acoustic", theme());
        eq.eqListTextView.setText("User3");
        eq.rightButton.performClick();
        assertEquals("EQ_TEMP", theme());
    }

    @Test
    public void eqListShowsTwentyThemesAndAppliesTheChoice() throws Exception {
        connect();
        eq.eqListButton.performClick();
        EQPopupList popup = SmartEQLauncher.openStartedActivity();
        ListAdapter names = popup.listView.getAdapter();
        // The list holds themes 0 to 19, so EQ_TEMP is not among them; Rock at 13, the current
        // theme, is the checked row and Dance at 4 is not.
        assertEquals(20, names.getCount());
        for (int theme = 0; theme < 20; theme++) {
            assertEquals(CommonUtil.getKindOfEQTheme(theme), names.getItem(theme));
        }
        assertEquals(R.drawable.button_check_on, drawable(names.getView(13, null, popup.listView).findViewById(R.id.imageView_List_Item)));
        assertEquals(R.drawable.button_check_off, drawable(names.getView(4, null, popup.listView).findViewById(R.id.imageView_List_Item)));

        // Picking Dance applies presetEQ[4] and closes the list; its band-1 byte 0x15 is step 21,
        // gain 6.
        popup.listView.performItemClick(popup.listView.getChildAt(4), 4, 4);
        assertEquals("Dance", theme());
        assertEquals("6", eq.eq1TextView.getText().toString());
        assertTrue(popup.isFinishing());
        assertTrue(idle(() -> Arrays.equals(box.bands, CommonValue.getInstance().presetEQ[4])));

        eq.eqListButton.performClick();
        EQPopupList closed = SmartEQLauncher.openStartedActivity();
        closed.closeButton.performClick();
        assertTrue(closed.isFinishing());
        assertEquals("Dance", theme());
    }

    @Test
    public void saveKeepsTheCurveInAUserSlotAfterARestartAndCancelKeepsNothing() throws Exception {
        connect();
        eq.eqUPBtn1.performClick();
        // Rock with band 1 raised from gain 4 to 5.
        int[] curve = {5, 2, 0, -1, 0, 2, 4};
        eq.saveButton.performClick();
        SavePopup save = SmartEQLauncher.openStartedActivity();
        // User2 is theme slot 18.
        save.user2.performClick();
        assertTrue(save.isFinishing());
        assertArrayEquals(curve, eq.eqThemeValue.get(18));

        eq.saveButton.performClick();
        SavePopup cancel = SmartEQLauncher.openStartedActivity();
        cancel.cancelButton.performClick();
        assertTrue(cancel.isFinishing());

        // After a restart slot 18 comes back from its file, while the cancelled save leaves slot
        // 19 at zeros and no USER3FILENAME file.
        SmartEQLauncher.shutDown();
        launch();
        assertArrayEquals(curve, eq.eqThemeValue.get(18));
        assertArrayEquals(new int[7], eq.eqThemeValue.get(19));
        assertNull(CommonUtil.loadFile("USER3FILENAME"));
    }

    @Test
    public void resetReturnsToTheLastNamedTheme() throws Exception {
        connect();
        // Band 2 drops from gain 2 to 1, whose byte is eqTab[16] = 0x10.
        eq.eqDownBtn2.performClick();
        assertEquals("EQ_TEMP", theme());
        assertTrue(idle(() -> box.bands[1] == 0x10));
        // Reset goes back to Rock, so band 2 returns to gain 2, progress 17.
        eq.resetButton.performClick();
        assertEquals("Rock", theme());
        assertEquals("2", eq.eq2TextView.getText().toString());
        assertEquals(17, eq.eqBar2.getProgress());
        assertTrue(idle(() -> Arrays.equals(box.bands, ROCK)));
    }

    @Test
    public void sourceSwitchShowsOnBothPagesAndSendsTheSource() throws Exception {
        connect();
        main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        vol.btStreamButton.performClick();
        assertEquals(R.drawable.source_button_right_selected, drawable(vol.streamingImageView));
        assertEquals(R.drawable.source_button_right_selected, drawable(eq.streamingImageView));
        assertEquals(R.drawable.source_button_left_normal, drawable(eq.headUnitImageView));
        // Switching to streaming broadcasts a music command, changes the image on both pages and
        // sends command 84 with source 1.
        assertEquals("togglepause", musicCommand());
        assertTrue(idle(() -> box.source == 1));
        assertArrayEquals(new byte[]{1}, last(box.received(84)));

        // The head-unit button on the equalizer page also updates the volume page and broadcasts
        // pause.
        eq.headUnitButton.performClick();
        assertEquals(R.drawable.source_button_left_selected, drawable(vol.headUnitImageView));
        assertEquals(R.drawable.source_button_right_normal, drawable(vol.streamingImageView));
        assertEquals("pause", musicCommand());
        assertTrue(idle(() -> box.source == 0));
    }

    /**
     * The command extra of the latest broadcast the app sent.
     */
    String musicCommand() {
        List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1).getStringExtra("command");
    }

    /**
     * With no link, both source buttons and the volume key leave the images unchanged and send no
     * broadcast at all.
     */
    @Test
    public void sourceSwitchAndVolumeKeysDoNothingWithoutALink() throws Exception {
        launch();
        eq.btStreamButton.performClick();
        vol.btStreamButton.performClick();
        main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(R.drawable.source_button_right_normal, drawable(eq.streamingImageView));
        assertEquals(R.drawable.source_button_right_normal, drawable(vol.streamingImageView));
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void wooferSliderShowsItsStepAndSendsIt() throws Exception {
        connect();
        // Woofer step 3 shows as 3 and goes out as command 37 with wooferVol[3] = 0x03, landing in
        // the box's sixth volume byte.
        vol.wooferSeekBar.setProgress(3);
        assertEquals("3", text(R.id.wooferVolTextview));
        assertTrue(idle(() -> box.volumes[5] == 3));
        assertArrayEquals(new byte[]{3}, last(box.received(37)));
    }

    @Test
    public void balanceAndFaderShowTheirStepMoveThePointerAndSendTheFrame() throws Exception {
        connect();
        float[] before = pointer();
        // Balance up moves the pointer left (smaller x translation) and fader down moves it lower
        // (larger y); both changes end up in one six-byte frame sent as command 47.
        vol.balUpBtn.performClick();
        assertEquals("3", text(R.id.balanceTextView));
        assertTrue(pointer()[Matrix.MTRANS_X] < before[Matrix.MTRANS_X]);
        vol.fadDownBtn.performClick();
        assertEquals("-4", text(R.id.faderTextView));
        assertTrue(pointer()[Matrix.MTRANS_Y] > before[Matrix.MTRANS_Y]);
        byte[] frame = {0x44, 0x0C, 0x09, 0x10, 0x0D, 0x0B};
        assertTrue(idle(() -> Arrays.equals(box.volumes, frame)));
        assertArrayEquals(frame, last(box.received(47)));
    }

    float[] pointer() {
        float[] values = new float[9];
        vol.positionPointerImg.getImageMatrix().getValues(values);
        return values;
    }

    @Test
    public void offsetPopupShowsAndStepsTheMainVolumeOffset() throws Exception {
        connect();
        vol.offsetBtn.performClick();
        OffsetPopup popup = SmartEQLauncher.openStartedActivity();
        // Offset -2 matches main byte 0x44; one step right gives -1 and 0x42, and one step left
        // restores 0x44.
        assertEquals("-2", OffsetPopup.volumeTextView.getText().toString());
        popup.rightButton.performClick();
        assertEquals("-1", OffsetPopup.volumeTextView.getText().toString());
        assertTrue(idle(() -> box.volumes[0] == 0x42));
        popup.leftButton.performClick();
        assertEquals("-2", OffsetPopup.volumeTextView.getText().toString());
        assertTrue(idle(() -> box.volumes[0] == 0x44));
        popup.closeButton.performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void volumePageShowsTheVersionName() throws Exception {
        launch();
        assertEquals("1.0", text(R.id.version));
    }

    /**
     * The mute byte follows the phone's music volume: volume 0 on a volume-down key mutes, 5 on
     * volume-up unmutes, and a resume with volume 0 mutes again.
     */
    @Test
    public void muteFollowsThePhoneOnVolumeKeysAndResume() throws Exception {
        connect();
        main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertTrue(idle(() -> box.mute == 1));
        main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(idle(() -> box.mute == 0));
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        main.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        controller.pause().resume();
        assertTrue(idle(() -> box.mute == 1));
        // 0x54 is command 84, the one the source test reads, and exactly three of its frames are
        // expected over this test.
        assertEquals(3, box.received(0x54).size());
    }

    /**
     * Jazz bands, main byte 0x40, source 1 and a version byte of 6 at index 5 are set before
     * launch so the first report carries them; the offset button hides for this version.
     */
    @Test
    public void boxReportsShowItsThemeVolumeSourceAndOldFirmware() throws Exception {
        byte[] jazz = CommonValue.getInstance().presetEQ[8];
        box = SmartEQLauncher.pairBox(jazz, new byte[]{0x40, 0x0A, 0x10, 0x06, 0x0C, 0x05}, (byte) 1);
        box.version[5] = 6;
        launch();
        assertTrue(idle(() -> vol.mainVolumeData == 0x40 && vol.offsetBtn.getVisibility() == View.INVISIBLE));
        assertEquals("Jazz", theme());
        // Jazz band 1 is 0x12, step 18, gain 3; the woofer byte 0x05 shows as 5.
        assertEquals("3", eq.eq1TextView.getText().toString());
        assertEquals("5", text(R.id.wooferVolTextview));
        assertEquals("-6", text(R.id.balanceTextView));
        assertEquals("4", text(R.id.faderTextView));
        assertEquals(R.drawable.source_button_right_selected, drawable(eq.streamingImageView));
        assertEquals(R.drawable.source_button_left_normal, drawable(vol.headUnitImageView));
    }

    @Test
    public void aclConnectStartsTheLinkAndDisconnectStopsIt() throws Exception {
        launch();
        assertFalse(CommonValue.getInstance().discovered);
        box = SmartEQLauncher.pairBox(ROCK, FRAME, (byte) 0);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        BluetoothDevice nameless = ShadowBluetoothDevice.newInstance("00:11:22:33:44:66");
        // A nameless device comes first in the bonded set, so the service's name check must pass
        // over it to find the box.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new LinkedHashSet<>(Arrays.asList(nameless, device)));
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, nameless));
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertTrue(idle(() -> vol.mainVolumeData == FRAME[0]));
        assertTrue(main.leftFrameAnimation.isRunning());

        // An ACL disconnect of the box clears the service's manager and resets the link flag,
        // animations, status text and title timer.
        main.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        assertTrue(idle(() -> BluetoothGpsProviderService.gpsManager == null));
        assertFalse(CommonValue.getInstance().discovered);
        assertFalse(main.leftFrameAnimation.isRunning());
        assertEquals("Not connected box", text(R.id.connectedStatusTextView));
        assertEquals(Color.RED, main.connectedStatusTextView.getCurrentTextColor());
        assertNull(main.title_timer);
    }

    @Test
    public void backOpensHomeAndKeepsTheAppAliveAndTheMenuInflates() throws Exception {
        launch();
        // Back starts the home screen instead of finishing the activity.
        main.onBackPressed();
        assertTrue(idle(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null));
        Intent home = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());

        // The options menu inflates with no items.
        Menu menu = new PopupMenu(main, main.volButton).getMenu();
        assertTrue(main.onCreateOptionsMenu(menu));
        assertEquals(0, menu.size());
    }
}
