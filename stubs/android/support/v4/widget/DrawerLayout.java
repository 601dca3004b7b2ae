// Stand-in for the support library's DrawerLayout (android.support.v4.widget.DrawerLayout): a
// small working replacement. The first child is the content, the second the drawer, shown over
// the content while open.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public interface DrawerListener {
        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);
    }

    private DrawerListener listener;

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        drawer().setVisibility(GONE);
    }

    private View drawer() {
        return getChildAt(1);
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public boolean isDrawerOpen() {
        return drawer().getVisibility() == VISIBLE;
    }

    public void openDrawer() {
        if (!isDrawerOpen()) {
            // Opens at once and reports offset 1 in a single call, unlike the support
            // DrawerLayout, which slides the drawer in step by step.
            drawer().setVisibility(VISIBLE);
            if (listener != null) {
                listener.a(drawer(), 1f);
                listener.a(drawer());
            }
        }
    }

    /** Closes the drawer. */
    public void b() {
        if (isDrawerOpen()) {
            drawer().setVisibility(GONE);
            if (listener != null) {
                listener.a(drawer(), 0f);
                listener.b(drawer());
            }
        }
    }
}
