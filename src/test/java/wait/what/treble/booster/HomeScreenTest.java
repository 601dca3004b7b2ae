/*
 * Robolectric tests of the home screen: the launch state, the treble and volume sliders with their
 * percentage labels, the equalizer's state, the boost button, the rate dialog and percent
 * formatting. Private state is read by reflection: the activity's "player" field and the
 * "equalizer" field of the fragment in content_frame. A Robolectric shadow stands in for a device
 * without an equalizer, and one test sets a wired headset to skip the headphone popup.
 */
package wait.what.treble.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.os.Vibrator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow gives the resource id the drawable was made from, so tests can compare
     * it with R.drawable ids.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * getDeclaredField only looks at the runtime class itself, so a field declared in a superclass
     * is not found. Any lookup or access error becomes an AssertionError and fails the test.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static MediaPlayer player(MainActivity activity) {
        return (MediaPlayer) field(activity, "player");
    }

    /**
     * The equalizer belongs to the fragment in content_frame, not to the activity.
     */
    private static Equalizer equalizer(MainActivity activity) {
        return (Equalizer) field(activity.getFragmentManager().findFragmentById(R.id.content_frame), "equalizer");
    }

    @Test
    public void launcherOpensTheHomeScreen() {
        MainActivity activity = Launch.launch().get();
        assertEquals(activity.getString(R.string.menu), ((android.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("100%", text(activity, R.id.trebleProgressTextView));
        assertEquals("100%", text(activity, R.id.volumeProgressTextView));
        assertEquals("Enabled", text(activity, R.id.enabledValueTextView));
        assertEquals(R.drawable.play, image((ImageView) activity.findViewById(R.id.boostImageView)));
    }

    @Test
    public void trebleSliderSetsEveryBandAndSaves() {
        MainActivity activity = Launch.launch().get();
        SeekBar treble = activity.findViewById(R.id.trebleSliderSeekBar);
        // The slider's range is 0..1500 and it starts at its maximum, which is why the label reads
        // 100%.
        assertEquals(1500, treble.getMax());
        assertEquals(1500, treble.getProgress());

        Equalizer first = equalizer(activity);
        treble.setProgress(750);
        // The label is progress × 100 / max: 750 × 100 / 1500 = 50.
        assertEquals("50%", text(activity, R.id.trebleProgressTextView));
        assertThrows(IllegalStateException.class, first::getEnabled);
        Equalizer equalizer = equalizer(activity);
        assertTrue(equalizer.getEnabled());
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            // Every band gets the slider's raw progress as its level, here 750.
            assertEquals(750, equalizer.getBandLevel(band));
        }

        treble.setProgress(0);
        assertEquals("Disabled", text(activity, R.id.enabledValueTextView));
        assertFalse(equalizer(activity).getEnabled());
        // Progress 0 disables the equalizer and saves 0. The default of -1 proves the value was
        // written.
        assertEquals(0, activity.getSharedPreferences("TrebleBooster", 0).getInt("treble", -1));

        // setProgress does not call onStopTrackingTouch, so the listener is called directly. It is
        // expected to vibrate for 20 ms.
        shadowOf(treble).getOnSeekBarChangeListener().onStopTrackingTouch(treble);
        assertEquals(20, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** A device without an equalizer: making one fails as the platform does. */
    @Implements(Equalizer.class)
    public static class NoEqualizer extends device.DeviceEqualizer {
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            throw new UnsupportedOperationException("no equalizer");
        }
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void homeScreenOpensWithoutAnEqualizer() {
        // The screen must still open: the label reads Disabled and the fragment keeps no
        // equalizer.
        MainActivity activity = Launch.launch().get();
        assertEquals("Disabled", text(activity, R.id.enabledValueTextView));
        assertNull(equalizer(activity));
    }

    @Test
    public void volumeSliderRestoresAndDrivesTheMusicStream() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("TrebleBooster", 0).edit().putInt("volume", 3).commit();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MainActivity activity = Launch.launch().get();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Integer division truncates the label. For example, if the stream maximum were 15, 300 /
        // 15 gives "20%".
        assertEquals((300 / max) + "%", text(activity, R.id.volumeProgressTextView));

        ((SeekBar) activity.findViewById(R.id.volumeSliderSeekBar)).setProgress(max);
        // Moving the slider to max sets the music stream to max, shows 100% and saves the raw
        // stream volume.
        assertEquals(max, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals("100%", text(activity, R.id.volumeProgressTextView));
        assertEquals(max, activity.getSharedPreferences("TrebleBooster", 0).getInt("volume", -1));
    }

    @Test
    public void boostButtonAsksForHeadphonesThenPlaysAndPauses() {
        ActivityController<MainActivity> controller = Launch.launch();
        MainActivity activity = controller.get();
        ImageView boost = activity.findViewById(R.id.boostImageView);

        // No wired headset is set here, so the first tap only shows the headphone popup and
        // nothing plays.
        boost.performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("For maximum results, plug in your headphones.", ((TextView) popup.findViewById(R.id.textView1)).getText().toString());
        assertFalse(player(activity).isPlaying());
        popup.findViewById(R.id.gotItButton).performClick();
        assertFalse(popup.isShowing());

        // The second tap plays the player in a loop and swaps the icon to pause.
        boost.performClick();
        assertTrue(player(activity).isPlaying());
        assertTrue(player(activity).isLooping());
        assertEquals(R.drawable.pause, image(boost));

        boost.performClick();
        assertFalse(player(activity).isPlaying());
        assertEquals(R.drawable.play, image(boost));
        // A pause shows the play icon and a different dialog from the headphone popup.
        assertNotSame(popup, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        boost.performClick();
        // The player is kept before pausing, so its state is checked whatever the activity's field
        // holds afterwards. Pausing the activity releases it (END) and resets the icon.
        MediaPlayer playing = player(activity);
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
        assertEquals(R.drawable.play, image(boost));
    }

    @Test
    public void boostPlaysAtOnceWithAHeadset() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        MainActivity activity = Launch.launch().get();
        activity.findViewById(R.id.boostImageView).performClick();
        assertTrue(player(activity).isPlaying());
        // With a headset, the first tap plays and no dialog is ever made.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateDialogComesOnceADayUntilRated() {
        MainActivity activity = Launch.launch().get();
        // The rate counters live in a separate "VolumeBooster" preferences file.
        SharedPreferences counters = activity.getSharedPreferences("VolumeBooster", 0);
        // 25 hours ago, over a day, so the date check passes again.
        long dayAndHourAgo = System.currentTimeMillis() - 25 * 60 * 60 * 1000L;

        assertFalse(RateDialogHelper.shouldSkipRate(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.another_cool_app_btn).performClick();
        assertEquals("market://search?q=pub:Example Apps", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.maybe_later).performClick();
        assertFalse(dialog.isShowing());
        // After "maybe later" the dialog is skipped again within the same day.
        assertTrue(RateDialogHelper.shouldSkipRate(activity));

        counters.edit().putLong("date_firstlaunch", dayAndHourAgo).commit();
        assertFalse(RateDialogHelper.shouldSkipRate(activity));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.i_love_it).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=wait.what.treble.booster", store.getDataString());
        assertFalse(dialog.isShowing());

        counters.edit().putLong("date_firstlaunch", dayAndHourAgo).commit();
        assertTrue(RateDialogHelper.shouldSkipRate(activity));
    }

    @Test
    public void percentTruncatesAndSurvivesAZeroMaximum() {
        TrebleFragment fragment = new TrebleFragment();
        // The expected "66%" is 2 × 100 / 3 = 66.67 truncated, so the second argument is the part
        // and the first the whole. The (0, 0) case must give "0%" and not fail on division by
        // zero.
        assertEquals("66%", fragment.formatPercent(3, 2).toString());
        assertEquals("0%", fragment.formatPercent(0, 0).toString());
    }
}
