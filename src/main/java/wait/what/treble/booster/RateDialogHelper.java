/*
 * Decides when to show a rate prompt and builds it, keeping its own counters in the VolumeBooster
 * preferences file. shouldSkipRate, which MainActivity calls on each boost pause, shows the dialog
 * at most once a day and returns false only when it did. The dialog's rate button sets
 * dontshowagain, and after that every call returns true at once.
 */
package wait.what.treble.booster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class RateDialogHelper {

	// shouldSkipRate - Checks if 1 or more days have passed since last rate reminder,
	//   				  and, if so, shows another rate dialog
	public static Boolean shouldSkipRate(final Context c) {
		SharedPreferences.Editor editor = null;
		SharedPreferences prefs = c.getSharedPreferences("VolumeBooster", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) { 
			return true; 
		}
		
		editor = prefs.edit();
		
		// Increment launch counter
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);
		editor.commit();
		
		// Get date of first launch
		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		if (launch_count >= 1){
			// Example: with no stored date the sum is 0 + 86,400,000 ms, so the first call always
			// shows the dialog, and later ones wait a full day after the last showing. The product
			// fits in an int.
			if (System.currentTimeMillis() >= date_firstLaunch + (1 * 24 * 60 * 60 * 1000)) {
				showRateDialog(c, editor);
				// The dialog does not block, so this runs right after the dialog appears, on the
				// same editor that the dialog's rate button also commits through.
				editor.putLong("date_firstlaunch", System.currentTimeMillis());
				editor.commit();
				return false;
			}
		}
		return true;
	}
	
	// showRateDialog - Displays a dialog with redirect to rate links on the play store
	public static void showRateDialog(final Context c, final SharedPreferences.Editor editor) {
		final Dialog rateDialog = new Dialog(c, R.style.CustomAlertDialog);
		rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		rateDialog.setContentView(R.layout.rate_dialog);
		Button rateButton = (Button) rateDialog.findViewById(R.id.i_love_it);
		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=wait.what.treble.booster")));
				// Setting the flag stops all later prompts. The null check allows callers to pass
				// no editor.
				if (editor != null) {
					editor.putBoolean("dontshowagain", true);
					editor.commit();
				}
				rateDialog.dismiss();
			}
		});
		Button remindMeLater = (Button) rateDialog.findViewById(R.id.maybe_later);
		remindMeLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Only dismisses. The next prompt waits for the day stored after this showing.
				rateDialog.dismiss();			
			}
		});
		Button moreApp = (Button) rateDialog.findViewById(R.id.another_cool_app_btn);
		moreApp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				// Leaves the dialog open while the store opens.
				c.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example Apps")));
			}
		});
		rateDialog.show();
	}
}
