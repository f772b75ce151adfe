// Stand-in for React Native's com.facebook.react.ReactNativeHost: holds the application's one
// ReactInstanceManager, built on first use from the packages, bundle and settings the subclass gives.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.common.LifecycleState;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = createReactInstanceManager();
        }
        return reactInstanceManager;
    }

    public boolean hasInstance() {
        return reactInstanceManager != null;
    }

    /**
     * Unlike React Native's own host, which also gives the builder a JavaScript executor factory,
     * a red-box handler and other settings, this stub gives it only the settings below.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        return ReactInstanceManager.builder()
                .setApplication(application)
                .setJSMainModulePath(getJSMainModuleName())
                .setBundleAssetName(getBundleAssetName())
                .setJSBundleFile(getJSBundleFile())
                .addPackages(getPackages())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE)
                .build();
    }

    protected final Application getApplication() {
        return application;
    }

    protected String getJSMainModuleName() {
        return "index.android";
    }

    /** Null: the bundle packed in the app's assets is used. */
    protected String getJSBundleFile() {
        return null;
    }

    protected String getBundleAssetName() {
        return "index.android.bundle";
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
