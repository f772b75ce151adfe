/*
 * Adds a top offset to every list row except the first, so rows are spaced apart with no gap above
 * the list.
 */
package com.welrania.coinshot.view.event.eventlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EventItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.top =
            if (parent.getChildAdapterPosition(view) == 0) {
                0
            } else {
                // Evaluates to 20; item offsets are in pixels and are not scaled by screen
                // density.
                60 / 3
            }
    }

}
