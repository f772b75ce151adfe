// Stand-in for React Native's com.facebook.react.uimanager.ViewManager: a native view type offered to
// JavaScript, known by its name.
package com.facebook.react.uimanager;

import android.view.View;

public abstract class ViewManager<T extends View, C extends ReactShadowNode> {
    public abstract String getName();
}
