// Stand-in for React Native's com.facebook.react.bridge.ReactContext: the context native modules live
// in. It holds the modules the ReactInstanceManager created and the current activity; calls to a
// JavaScript module (e.g. device events) are kept in order, since no JavaScript runtime receives them.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReactContext extends ContextWrapper {

    /** One call made on a JavaScript module interface. */
    public static final class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? Collections.emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(Arrays.asList(args)));
        }

        @Override
        public String toString() {
            return module + "." + method + args;
        }
    }

    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final List<JSCall> jsCalls = new ArrayList<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public void initializeNativeModules(Map<String, NativeModule> modules) {
        nativeModules.clear();
        nativeModules.putAll(modules);
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity == null ? null : new WeakReference<>(activity);
    }

    public Activity getCurrentActivity() {
        return currentActivity == null ? null : currentActivity.get();
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleInterface.isInstance(module)) {
                return moduleInterface.cast(module);
            }
        }
        return null;
    }

    public NativeModule getNativeModule(String moduleName) {
        return nativeModules.get(moduleName);
    }

    public Collection<NativeModule> getNativeModules() {
        return Collections.unmodifiableCollection(nativeModules.values());
    }

    @SuppressWarnings("unchecked")
    public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
        String moduleName = jsInterface.getSimpleName();
        // Each call makes a new proxy, so two calls for one interface give objects that are not
        // equal; React Native keeps one instance per interface.
        return (T) Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        switch (method.getName()) {
                            case "hashCode": return System.identityHashCode(proxy);
                            case "equals": return proxy == args[0];
                            default: return moduleName + " (JavaScript module)";
                        }
                    }
                    synchronized (jsCalls) {
                        jsCalls.add(new JSCall(moduleName, method.getName(), args));
                    }
                    return null;
                });
    }

    /** The calls made on JavaScript modules so far, oldest first. */
    public List<JSCall> getJSCalls() {
        synchronized (jsCalls) {
            return new ArrayList<>(jsCalls);
        }
    }
}
