/*
 * Keeps root views by component name so a destroyed activity can detach its view from the parent.
 */
package com.welrania.coinshot.view.reactnative

import android.view.ViewGroup
import com.facebook.react.ReactRootView
import java.util.WeakHashMap

object ReactViewCache {
    private val componentCache: MutableMap<String, ReactRootView?> = WeakHashMap()

    fun removeComponent(componentName: String) {
        try {
            // If no view is stored, the method returns; a stored view is removed from its parent
            // and its entry is set to null.
            val view = this.componentCache.get(componentName) ?: return
            (view.parent as ViewGroup).removeView(view)
            componentCache.put(componentName, null)
        } catch (t: Throwable) {
            // failures while detaching the view are ignored
        }
    }



}
