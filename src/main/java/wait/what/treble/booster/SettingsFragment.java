/*
 * Shows three checkboxes that mirror boolean settings stored in the shared preferences file named
 * by MainActivity.prefsName, under the keys doubleClick, appReminder and notificationIcon. Each
 * change is committed at once. The reminder and notification-icon boxes then call into
 * MainActivity so it can act on the new value. Each box's surrounding row forwards taps to the
 * box, so a setting has one save path. a(Activity) stores the host as a TitleCallback, and the
 * view-building a(...) uses it to show the screen title only if it was stored by then.
 */
package wait.what.treble.booster;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

public class SettingsFragment extends l {

    /**
     * Assigned when the view is built and read later by every checkbox listener.
     */
    private SharedPreferences preferences;
    /**
     * Stays null until a(Activity) runs; the title is shown only when it is set.
     */
    private TitleCallback listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings, container, false);
        preferences = g().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);

        final CheckBox doubleClickBox = (CheckBox) view.findViewById(R.id.doubleClickSwitch);
        // Each state is restored before its listener is attached, so loading the screen writes
        // nothing and triggers no MainActivity call.
        doubleClickBox.setChecked(preferences.getBoolean("doubleClick", false));

        doubleClickBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("doubleClick", isChecked);
                // commit writes synchronously, so the value is stored when this listener returns.
                editor.commit();
            }
        });

        RelativeLayout doubleClickLayout = (RelativeLayout) view.findViewById(R.id.doubleClickLayout);
        doubleClickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the box fires its change listener, so a tap on the row saves exactly as
                // a tap on the box does.
                doubleClickBox.setChecked(!doubleClickBox.isChecked());
            }
        });


        final CheckBox alarmBox = (CheckBox) view.findViewById(R.id.appReminderSwitch);
        // This setting defaults to on, unlike doubleClick, which defaults to off.
        alarmBox.setChecked(preferences.getBoolean("appReminder", true));
        alarmBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("appReminder", isChecked);
                editor.commit();
                // Called after commit, so the new appReminder value is already stored when
                // scheduleReminder runs.
                getMainActivity().scheduleReminder();
            }
        });

        RelativeLayout alarmBoxLayout = (RelativeLayout) view.findViewById(R.id.appReminderLayout);
        alarmBoxLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alarmBox.setChecked(!alarmBox.isChecked());
            }
        });

        final CheckBox notificationBox = (CheckBox) view.findViewById(R.id.notificationIconSwitch);
        notificationBox.setChecked(preferences.getBoolean("notificationIcon", true));
        notificationBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("notificationIcon", isChecked);
                editor.commit();
                // Called after commit, so the stored notificationIcon value is already current
                // when the notification is updated.
                getMainActivity().updateBoostNotification();
            }
        });

        RelativeLayout notificationLayout = (RelativeLayout) view.findViewById(R.id.notificationLayout);
        notificationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationBox.setChecked(!notificationBox.isChecked());
            }
        });

        // The toolbar is looked up in the view tree reached through g(), not in the view inflated
        // here.
        Toolbar toolbar = (Toolbar) ((android.support.v7.a.b)g()).findViewById(R.id.toolbar);
        ((android.support.v7.a.b)g()).a(toolbar);
        ((android.support.v7.a.b)g()).f().b(true);
        if (listener != null) {
            // Passes the settings title together with the custFont1 string as the font path.
            listener.showTitle(h().getString(R.string.settings), h().getString(R.string.custFont1));
        }

        return view;
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        try {
            // A host that is not a TitleCallback fails here with a ClassCastException naming the
            // activity.
            listener = (TitleCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException if the object returned by g() is not a MainActivity.
        return (MainActivity) g();
    }

    /**
     * Implemented by the host activity to receive a title and the path of the font to draw it in.
     */
    public interface TitleCallback {
        void showTitle(String title, String fontPath);
    }

}
