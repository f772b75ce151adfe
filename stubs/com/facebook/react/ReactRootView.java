// Stand-in for React Native's com.facebook.react.ReactRootView: an empty FrameLayout (nothing is
// rendered without a JavaScript runtime) that records the application it was started with and
// attaches itself to the ReactInstanceManager.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactRootView extends FrameLayout {
    private ReactInstanceManager reactInstanceManager;
    private String jsModuleName;
    private Bundle appProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    /**
     * No main-thread check is made here, unlike React Native's root view, which asserts it runs on
     * the UI thread.
     */
    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName,
                                      Bundle initialProperties) {
        if (this.reactInstanceManager != null) {
            throw new IllegalStateException("This root view has already been attached to a catalyst instance manager");
        }
        this.reactInstanceManager = reactInstanceManager;
        this.jsModuleName = moduleName;
        this.appProperties = initialProperties;
        if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
            reactInstanceManager.createReactContextInBackground();
        }
        reactInstanceManager.attachRootView(this);
    }

    public void unmountReactApplication() {
        if (reactInstanceManager != null) {
            reactInstanceManager.detachRootView(this);
            reactInstanceManager = null;
        }
    }

    public ReactInstanceManager getReactInstanceManager() {
        return reactInstanceManager;
    }

    public String getJSModuleName() {
        return jsModuleName;
    }

    public Bundle getAppProperties() {
        return appProperties;
    }
}
