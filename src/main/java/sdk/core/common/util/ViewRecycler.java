/*
 * Walks a view tree depth-first, clearing every view's background and any ImageView's drawable.
 * Click listeners are removed only from views that have no children walked.
 */
package sdk.core.common.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/** Drops the drawables and listeners of a view tree that is going away. */
public final class ViewRecycler {
    private ViewRecycler() {}

    public static void recycle(View view) {
        if (view == null) return;
        view.setBackground(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        // An AdapterView's children are skipped, and no click listener is cleared on it, because
        // AdapterView throws on setOnClickListener.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                recycle(group.getChildAt(i));
            }
        } else if (!(view instanceof AdapterView)) {
            view.setOnClickListener(null);
        }
    }
}
