// Stand-in for the support library's shrunk AppCompatActivity (android.support.v7.a.b): hands on
// to the framework's Activity, its fragment manager and its toolbar action bar.
package android.support.v7.a;

import android.app.Activity;
import android.support.v4.a.q;
import android.support.v7.widget.Toolbar;

public class b extends Activity {
    /** The fragment manager. */
    public q e() {
        return new q(getFragmentManager());
    }

    /** The action bar. */
    public a f() {
        return new a(getActionBar());
    }

    /** Sets the toolbar as the action bar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    /** Invalidates the options menu. */
    public void c() {
        invalidateOptionsMenu();
    }
}
