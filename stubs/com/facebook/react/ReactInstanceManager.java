// Stand-in for React Native's com.facebook.react.ReactInstanceManager. There is no JavaScript
// runtime on this build, so this does the host's part only: it creates the React context, asks each
// package for its native modules and view managers (handing them the context), keeps the root views
// attached to it, follows the host activity's lifecycle, and lets the host call a module's
// @ReactMethod by name as the JavaScript side would.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.ViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactInstanceManager {
    private final Application application;
    private final List<ReactPackage> packages;
    private final String jsBundleFile;
    private final String bundleAssetName;
    private final String jsMainModulePath;
    private final boolean useDeveloperSupport;
    private final List<ReactRootView> attachedRootViews = new ArrayList<>();
    private Activity currentActivity;
    private LifecycleState lifecycleState;
    private ReactApplicationContext currentReactContext;
    private final List<ViewManager> viewManagers = new ArrayList<>();

    ReactInstanceManager(ReactInstanceManagerBuilder builder) {
        this.application = builder.application;
        this.packages = new ArrayList<>(builder.packages);
        this.jsBundleFile = builder.jsBundleFile;
        this.bundleAssetName = builder.bundleAssetName;
        this.jsMainModulePath = builder.jsMainModulePath;
        this.useDeveloperSupport = builder.useDeveloperSupport;
        this.currentActivity = builder.currentActivity;
        this.lifecycleState = builder.initialLifecycleState;
    }

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    /** Null until createReactContextInBackground (or a root view's start) has run. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public boolean hasStartedCreatingInitialContext() {
        return currentReactContext != null;
    }

    /** Creates the context and the packages' modules at once (there is no bundle to load first). */
    public void createReactContextInBackground() {
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext context = new ReactApplicationContext(application);
        Map<String, NativeModule> modules = new LinkedHashMap<>();
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                if (modules.containsKey(module.getName())) {
                    throw new IllegalStateException("Native module " + module.getName() + " tried to override "
                            + modules.get(module.getName()).getClass().getName());
                }
                modules.put(module.getName(), module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(context));
        }
        context.initializeNativeModules(modules);
        if (currentActivity != null) {
            context.setCurrentActivity(currentActivity);
        }
        currentReactContext = context;
    }

    public List<ReactPackage> getPackages() {
        return Collections.unmodifiableList(packages);
    }

    public List<ViewManager> getViewManagers() {
        return Collections.unmodifiableList(viewManagers);
    }

    public String getJSBundleFile() {
        return jsBundleFile != null ? jsBundleFile : "assets://" + bundleAssetName;
    }

    public String getJSMainModulePath() {
        return jsMainModulePath;
    }

    public boolean getDevSupportEnabled() {
        return useDeveloperSupport;
    }

    public LifecycleState getLifecycleState() {
        return lifecycleState;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void attachRootView(ReactRootView rootView) {
        if (!attachedRootViews.contains(rootView)) {
            attachedRootViews.add(rootView);
        }
    }

    public void detachRootView(ReactRootView rootView) {
        attachedRootViews.remove(rootView);
    }

    public List<ReactRootView> getAttachedRootViews() {
        return Collections.unmodifiableList(attachedRootViews);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonHandler) {
        this.currentActivity = activity;
        if (currentReactContext != null) {
            currentReactContext.setCurrentActivity(activity);
        }
        lifecycleState = LifecycleState.RESUMED;
    }

    public void onHostPause(Activity activity) {
        if (activity == currentActivity) {
            lifecycleState = LifecycleState.BEFORE_RESUME;
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == currentActivity) {
            currentActivity = null;
            if (currentReactContext != null) {
                currentReactContext.setCurrentActivity(null);
            }
            lifecycleState = LifecycleState.BEFORE_CREATE;
        }
    }

    /** No module of this build listens for activity results, so there is no one to hand them to. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    /** The developer menu belongs to the JavaScript runtime, which this build does not have. */
    public void showDevOptionsDialog() {
    }

    /**
     * Calls the @ReactMethod {@code methodName} of the module named {@code moduleName} with
     * {@code args}, as the JavaScript side does through the bridge.
     */
    public Object callNativeMethod(String moduleName, String methodName, Object... args) {
        if (currentReactContext == null) {
            throw new IllegalStateException("React context has not been created");
        }
        NativeModule module = currentReactContext.getNativeModule(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module named " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)
                    && method.getParameterTypes().length == args.length) {
                try {
                    return method.invoke(module, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) throw (RuntimeException) cause;
                    if (cause instanceof Error) throw (Error) cause;
                    throw new RuntimeException(cause);
                }
            }
        }
        throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName
                + " taking " + args.length + " arguments");
    }
}
