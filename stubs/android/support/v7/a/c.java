// Stand-in for the support library's shrunk ActionBarDrawerToggle (android.support.v7.a.c): a
// small working replacement that opens and closes the drawer on the home item and keeps the
// toolbar's navigation description in step with the drawer.
package android.support.v7.a;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class c implements DrawerLayout.DrawerListener {
    private final DrawerLayout drawer;
    private final Toolbar toolbar;
    private final int openDescription;
    private final int closeDescription;
    private boolean indicatorEnabled = true;

    public c(Activity activity, DrawerLayout drawer, Toolbar toolbar, int openDescription, int closeDescription) {
        this.drawer = drawer;
        this.toolbar = toolbar;
        this.openDescription = openDescription;
        this.closeDescription = closeDescription;
    }

    /** Syncs with the drawer's state. */
    public void a() {
        // Only the description; the library's toggle also updates the icon.
        toolbar.setNavigationContentDescription(drawer.isDrawerOpen() ? closeDescription : openDescription);
    }

    /** Enables the drawer indicator; while disabled the home item is left to the activity. */
    public void a(boolean enabled) {
        indicatorEnabled = enabled;
    }

    public void a(Configuration newConfig) {
        a();
    }

    /** Toggles the drawer on the home item. */
    public boolean a(MenuItem item) {
        if (!indicatorEnabled || item == null || item.getItemId() != android.R.id.home) {
            return false;
        }
        if (drawer.isDrawerOpen()) {
            drawer.b();
        } else {
            drawer.openDrawer();
        }
        return true;
    }

    /**
     * Empty; the library's toggle animates its indicator here.
     */
    @Override
    public void a(View drawerView, float slideOffset) {
    }

    @Override
    public void a(View drawerView) {
        a();
    }

    @Override
    public void b(View drawerView) {
        a();
    }
}
