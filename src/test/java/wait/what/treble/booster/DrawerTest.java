/*
 * Robolectric tests that open MainActivity through Launch.launch, then drive it with the toolbar's
 * home button, the drawer list and the back button. The drawer has four rows: More Apps, Settings,
 * Share and Rate. The tests check each row's label and icon font and what choosing it does, such
 * as the store intents, the app list, the settings boxes and the share chooser. Settings are read
 * back from the "TrebleBooster" preferences file. Every helper that clicks then idles the main
 * looper, so work posted to the main thread has run before the assertions.
 */
package wait.what.treble.booster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import ads.api.AdApp;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Doesn't look the button up by id. It clicks every ImageButton child of the toolbar, so a
     * second ImageButton in the toolbar would be clicked too.
     */
    private static void tapHome(MainActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView drawer(MainActivity activity) {
        return activity.findViewById(R.id.drawer_list);
    }

    /** Chooses a drawer row as a tap on it would. */
    private static void choose(MainActivity activity, int row) {
        ListView list = drawer(activity);
        // The row view comes from row(), built fresh from the adapter. The row index is passed as
        // both position and id, so the listener sees position == id.
        list.performItemClick(row(list, row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /**
     * No recycled view is passed, so this gives a new row view rather than the one on screen. Its
     * texts and any click listeners the adapter sets are the same.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void homeButtonOpensTheDrawerWithFourRows() {
        MainActivity activity = Launch.launch().get();
        // The drawer starts hidden and the home button shows it.
        assertEquals(View.GONE, drawer(activity).getVisibility());
        tapHome(activity);
        assertEquals(View.VISIBLE, drawer(activity).getVisibility());
        assertEquals(4, drawer(activity).getAdapter().getCount());
        String[] labels = {"More Apps", "Settings", "Share", "Rate"};
        int[] icons = {R.string.icon_more_apps, R.string.icon_settings, R.string.icon_share, R.string.icon_rate};
        for (int i = 0; i < 4; i++) {
            View row = row(drawer(activity), i);
            TextView icon = row.findViewById(R.id.drwIcon);
            assertTrue(icon instanceof TypefacedTextView);
            assertEquals(activity.getString(icons[i]), icon.getText().toString());
            // A typeface other than the default shows that the icon font was loaded for each row.
            assertNotEquals(Typeface.DEFAULT, icon.getTypeface());
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.drwLabel)).getText().toString());
        }

        // Row 3 is Rate. It opens the app's own store page and closes the drawer again.
        choose(activity, 3);
        assertEquals("market://details?id=wait.what.treble.booster", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, drawer(activity).getVisibility());
    }

    @Test
    public void moreAppsListsEachAppOnceAndOpensIt() {
        MainActivity activity = Launch.launch().get();
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        AdApp music = new AdApp(activity, "com.example.music", "Music", "Audio", icon);
        AdApp again = new AdApp(activity, "com.example.music", "Music", "Audio", icon);
        AdApp maps = new AdApp(activity, "com.example.maps", "Maps", "Travel", icon);
        // The stub's getApps returns its live list, so addAll stocks what the More Apps screen
        // reads. The four entries hold three equal by package (the same instance twice and a
        // second instance), so the expected count is 2, one row per package. Row 1 is Maps, so the
        // order of first appearance is kept.
        activity.getAdController().getApps().addAll(Arrays.asList(music, again, music, maps));

        choose(activity, 0);
        assertEquals("More Apps", title(activity));
        ListView apps = activity.findViewById(R.id.appsListView);
        assertEquals(2, apps.getAdapter().getCount());
        View last = row(apps, 1);
        assertEquals("Maps", ((TextView) last.findViewById(R.id.appTitle)).getText().toString());
        assertEquals("Travel", ((TextView) last.findViewById(R.id.appCategory)).getText().toString());
        last.findViewById(R.id.appsLayout).performClick();
        assertEquals("market://details?id=com.example.maps", shadowOf(activity).getNextStartedActivity().getDataString());

        // On an inner screen the home button goes back to the main screen (menu title, treble
        // slider present) instead of opening the drawer.
        tapHome(activity);
        assertEquals(activity.getString(R.string.menu), title(activity));
        assertNotNull(activity.findViewById(R.id.trebleSliderSeekBar));
        assertEquals(View.GONE, drawer(activity).getVisibility());
    }

    @Test
    public void settingsSaveEachBoxAndActOnIt() {
        MainActivity activity = Launch.launch().get();
        choose(activity, 1);
        assertEquals("Settings", title(activity));
        CheckBox doubleClick = activity.findViewById(R.id.doubleClickSwitch);
        CheckBox reminder = activity.findViewById(R.id.appReminderSwitch);
        CheckBox icon = activity.findViewById(R.id.notificationIconSwitch);
        assertFalse(doubleClick.isChecked());
        assertTrue(reminder.isChecked());
        assertTrue(icon.isChecked());

        // A click on the row layout, not the box, toggles the setting and saves it. The default
        // passed to getBoolean is the opposite value, so the assertion only passes if the new
        // value was written.
        activity.findViewById(R.id.doubleClickLayout).performClick();
        assertTrue(activity.getSharedPreferences("TrebleBooster", 0).getBoolean("doubleClick", false));

        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // ShadowAlarmManager.getNextScheduledAlarm removes the alarm it returns. This drains the
        // one set at launch, so the later check only sees an alarm set by the toggle.
        shadowOf(alarms).getNextScheduledAlarm(); // the one the start set
        reminder.performClick();
        assertFalse(activity.getSharedPreferences("TrebleBooster", 0).getBoolean("appReminder", true));
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        activity.findViewById(R.id.notificationLayout).performClick();
        assertFalse(activity.getSharedPreferences("TrebleBooster", 0).getBoolean("notificationIcon", true));
        // 710927 is the status notification's id. Turning the icon setting off cancels it, and
        // clicking the box itself turns it back on and posts it again.
        assertNull(shadowOf(notifications).getNotification(710927));
        icon.performClick();
        assertNotNull(shadowOf(notifications).getNotification(710927));

        // Back from Settings returns to the main screen and doesn't finish the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.menu), title(activity));
        assertNotNull(activity.findViewById(R.id.trebleSliderSeekBar));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareOffersTheStoreLink() {
        MainActivity activity = Launch.launch().get();
        choose(activity, 2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        // Only the type and the tail of the text are checked. The text must end with the web store
        // link for the app's package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=wait.what.treble.booster"));
    }

    @Test
    public void backOnHomeExitsAtOnceOrOnASecondPress() {
        MainActivity activity = Launch.launch().get();
        // With the default doubleClick false, one back press on the home screen finishes the
        // activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        activity = Launch.launch().get();
        // commit() writes at once, so the next back press already sees doubleClick true. The first
        // press then only shows the toast and the second one finishes.
        activity.getSharedPreferences("TrebleBooster", 0).edit().putBoolean("doubleClick", true).commit();
        activity.onBackPressed();
        assertEquals("Press back button twice to exit Treble Booster.", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
