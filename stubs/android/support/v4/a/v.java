// Stand-in for the support library's shrunk FragmentTransaction (android.support.v4.a.v): hands on
// to the framework's android.app.FragmentTransaction.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class v {
    private final FragmentTransaction transaction;

    public v(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** Adds the fragment to the container. */
    public v a(int containerId, l fragment) {
        transaction.add(containerId, fragment);
        return this;
    }

    /** Replaces the container's fragment. */
    public v b(int containerId, l fragment) {
        transaction.replace(containerId, fragment);
        return this;
    }

    /** Commits; the change runs when the main looper next idles. */
    public int a() {
        return transaction.commit();
    }
}
