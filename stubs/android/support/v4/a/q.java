// Stand-in for the support library's shrunk FragmentManager (android.support.v4.a.q): hands on to
// the framework's android.app.FragmentManager.
package android.support.v4.a;

import android.app.FragmentManager;

public class q {
    private final FragmentManager manager;

    public q(FragmentManager manager) {
        this.manager = manager;
    }

    /** Begins a transaction. */
    public v a() {
        return new v(manager.beginTransaction());
    }
}
