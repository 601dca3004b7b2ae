/*
 * Shows an array of AdApp entries as list rows, each with an icon, a title and a category, and
 * opens an entry when its row is tapped. The constructor adds each title to the base adapter, so
 * the row count equals the array length and row indexes map straight into apps.
 */
package wait.what.treble.booster;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.api.AdApp;

public class AppsAdapter extends ArrayAdapter<String> {
	private Activity activity;
	private AdApp[] apps;

	public AppsAdapter(Activity activity, AdApp[] items) {
		super(activity, R.layout.apps_item);
		this.activity = activity;
		this.apps = items;
		for (int i = 0; i < items.length; i++){
			add(items[i].getTitle());
		}
	}
	
	@Override
	public View getView(int row, View convertView, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View itemView = inflater.inflate(R.layout.apps_item, parent, false);
		ImageView appLogo = (ImageView) itemView.findViewById(R.id.appLogo);
		appLogo.setImageBitmap(apps[row].getIcon());
		
		TextView appTitle = (TextView) itemView.findViewById(R.id.appTitle);
		appTitle.setText(apps[row].getTitle());
		TextView appCategory = (TextView) itemView.findViewById(R.id.appCategory);
		appCategory.setText(apps[row].getCategory());
		final RelativeLayout appsLayout = (RelativeLayout) itemView.findViewById(R.id.appsLayout);
		// The row index rides on the view as its tag, so the one click handler reads it back to
		// find which entry to open.
		appsLayout.setTag(row);
		appsLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg) {
				int position = (Integer) arg.getTag();
				apps[position].open();
			}
		});
		
		// A fresh row is inflated on every call, so onShown runs each time a row is built,
		// including when it scrolls back into view.
		apps[row].onShown();
		return itemView;
	}
}
