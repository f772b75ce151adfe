// Stand-in for React Native's autolinking class com.facebook.react.PackageList: the list of
// packages linked from the JavaScript dependencies. No native package is linked into this build
// (the JavaScript side is not part of the project), so the list starts empty; each call returns a
// new mutable list that the caller may extend with its own packages.
package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;

public class PackageList {
    private final Application application;
    private final ReactNativeHost reactNativeHost;

    public PackageList(Application application) {
        this.application = application;
        this.reactNativeHost = null;
    }

    public PackageList(ReactNativeHost reactNativeHost) {
        this.application = reactNativeHost.getApplication();
        this.reactNativeHost = reactNativeHost;
    }

    public Application getApplication() {
        return application;
    }

    public ArrayList<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
