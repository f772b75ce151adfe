// Stand-in for React Native's com.facebook.react.uimanager.ReactShadowNode: the layout node of a
// native view (no layout runs on this build).
package com.facebook.react.uimanager;

public interface ReactShadowNode<T extends ReactShadowNode> {
}
