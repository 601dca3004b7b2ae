// Stand-in for one of the ad network's apps (ads.api.AdApp): a plain stand-in holding what the
// network would send; open() starts the app's store page; equal apps share a package.
package ads.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

public class AdApp {
    private final Context context;
    private final String packageName;
    private final String title;
    private final String category;
    private final Bitmap icon;

    public AdApp(Context context, String packageName, String title, String category, Bitmap icon) {
        this.context = context;
        this.packageName = packageName;
        this.title = title;
        this.category = category;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public String getCategory() {
        return category;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void open() {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    /** Reports an impression; there is no server to report to. */
    public void onShown() {
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdApp && ((AdApp) other).packageName.equals(packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }
}
