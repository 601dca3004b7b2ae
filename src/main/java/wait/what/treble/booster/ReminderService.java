/*
 * Runs each time its alarm fires: it compares the date_lastLaunch that MainActivity stores against
 * a five-day window, then posts or clears a reminder notification. While appReminder is on, it
 * also sets the next alarm one minute ahead. MainActivity.scheduleReminder starts the chain, and
 * it keeps going while the preference, which defaults to true, stays on. The fields are filled in
 * onCreate and used by both start entry points.
 */
package wait.what.treble.booster;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.a.ae;

import java.util.Calendar;

/*
 *	The ReminderService class shows a reminder notification when the app has not been
 *	launched for 5 days, and reschedules itself while the app reminder is on.
 */
public class ReminderService extends Service {
	private Calendar calendar = null;
	private AlarmManager alarmManager = null;
	private SharedPreferences prefs = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// Called when the service is first started
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
	    // Same name as MainActivity.prefsName, which is where date_lastLaunch is written.
	    prefs = getSharedPreferences("TrebleBooster", Context.MODE_PRIVATE);
		calendar = Calendar.getInstance();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onStart(Intent intent, int startId) {
		showReminderIfDue();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		showReminderIfDue();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}
	
	private void showReminderIfDue() {
		// Five days in ms is 432,000,000, which fits in an int. With no stored launch, the limit
		// is that many ms after the epoch, so the reminder shows.
		long timeLimit = prefs.getLong("date_lastLaunch", 0) + (1000 * 60 * 60 * 24 * 5);
		long currentTime = System.currentTimeMillis();		
		
	    Intent notificationIntent = new Intent(this, SplashActivity.class);
	    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
	    
		if (currentTime > timeLimit) {	
		    ae.d builder = new ae.d(this)
		            .a("Treble Booster")
		            .b("You haven't boosted your device in a while. Please, make sure to do a manual boost.")
		            .a(System.currentTimeMillis())
		            .b(Notification.PRIORITY_MAX)
		            .a(pendingIntent);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.a(R.drawable.status_bar_icon).c(getResources().getColor(R.color.primary));
            } else {
                builder.a(R.drawable.ic_launcher);
            }

		    NotificationManager notificationManager =
		        (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    // The fixed id lets the cancel below remove this notification once the app has been
		    // launched again.
		    notificationManager.notify(0xd75, builder.a());
		} else {
			NotificationManager notificationManager =
				(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(0xd75);
		}
		// If the app reminder is set on...
		if (prefs.getBoolean("appReminder", true)) {
			scheduleNextReminder();
		}
	}
	
	/*
	 *	Sets a reminder service to have its intent fired after a certain amount of time.
	 */
	private void scheduleNextReminder() {
		Intent intent = new Intent(getApplicationContext(), ReminderService.class);
	    // Request code 0 with an equal intent gives the same PendingIntent that MainActivity uses,
	    // so each alarm replaces the pending one instead of adding another.
	    PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 0, intent, 0);
	    calendar.setTimeInMillis(System.currentTimeMillis());
	    calendar.add(Calendar.MINUTE, 1);
	    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
	}
}
