// Stand-in for the support library's shrunk Fragment (android.support.v4.a.l): hands on to the
// framework's android.app.Fragment, under the shrunk names the app calls.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class l extends Fragment {
    /** Makes the fragment's view (onCreateView). */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Attach callback (onAttach). */
    public void a(Activity activity) {
    }

    /** Create callback (onCreate). */
    public void a(Bundle savedInstanceState) {
    }

    /** The host activity. */
    public final Activity g() {
        return getActivity();
    }

    public final Resources h() {
        return getResources();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(savedInstanceState);
    }
}
