// Stand-in for the ad network's controller (ads.api.AdController): a plain stand-in with no ad
// server. It never has an ad to show; its app inventory is empty unless a test stocks it.
package ads.api;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.ArrayList;

public class AdController {
    private final ArrayList<AdApp> apps = new ArrayList<AdApp>();

    public AdController(Activity activity, ViewGroup container, boolean test) {
    }

    public void start() {
    }

    public void pause() {
    }

    public void resume() {
    }

    /** Loads an ad for later; there is none to load here. */
    public void a() {
    }

    /** Shows an ad when one is ready: never here. */
    public boolean tryShowAd(boolean boost) {
        return false;
    }

    /** The network's apps. */
    public ArrayList<AdApp> getApps() {
        return apps;
    }
}
