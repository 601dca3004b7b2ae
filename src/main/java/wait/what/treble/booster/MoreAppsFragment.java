/*
 * Builds the more-apps list from the AdApp entries of MainActivity's AdController, drops
 * duplicates, and hands the result to AppsAdapter. The host must be a MainActivity, since the list
 * comes from its controller. It must also implement FragmentTitleListener: a(Activity) checks and
 * stores it so that view building can push the screen title.
 */
package wait.what.treble.booster;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.a.l;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import ads.api.AdApp;

public class MoreAppsFragment extends l {
	private FragmentTitleListener listener;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.more_apps, container, false);
        // ad api populates apps
        ArrayList<AdApp> apps = ((MainActivity) g()).getAdController().getApps();
        // Removing duplicate entries here
        Set<AdApp> seen = new HashSet<AdApp>();
        // remove(Object) drops the first equal element, so the later copy is the one kept.
        // Example: with [A, B, A], the loop reaches A at index 2, removes index 0 to give [B, A],
        // and ends with B ahead of A.
        for (int i = 0; i < apps.size(); ++i) {
        	AdApp app = apps.get(i);
        	if (seen.contains(app)) {
        		apps.remove(app);
        		// The list has shifted down by one, so the same index is read again.
        		i--;
        	}
        	seen.add(app);
        }
        
        // Copied into an array because AppsAdapter takes AdApp[].
        AdApp[] items = new AdApp[apps.size()];
        for(int i = 0; i < items.length; i ++) {
            items[i] = apps.get(i);
        }

        AppsAdapter appsAdapter = new AppsAdapter(g(), items);
        ListView appsListView = (ListView) view.findViewById(R.id.appsListView);
        appsListView.setAdapter(appsAdapter);
        
        Toolbar toolbar = (Toolbar) ((android.support.v7.a.b) g()).findViewById(R.id.toolbar);
		((android.support.v7.a.b) g()).a(toolbar);
		
		((android.support.v7.a.b) g()).f().b(true);
		
		// Skipped while listener is still unset.
		if (listener != null) {
			listener.showTitle(h().getString(R.string.moreApp), h().getString(R.string.custFont1));
		}
        
        return view;
    }

	/*
	 *	First, called when the fragment is associated with an activity. 
	 */
    @Override
    public void a(Activity activity) {
        super.a(activity);
        try {
            // A host without the interface fails here, and the cast error is rethrown with the
            // activity's name in its message.
            listener = (FragmentTitleListener) activity;
        } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() +	" must implement OnFragmentInteractionListener");
        }
    }
    
    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
		((android.support.v7.a.b) g()).f().b(true);
		((android.support.v7.a.b) g()).f().a(true);
    }
    
	public MainActivity getMainActivity() {
		return (MainActivity) g();
	}
	
	public static interface FragmentTitleListener
	{
		public abstract void showTitle(String title, String fontPath);
	}
}
