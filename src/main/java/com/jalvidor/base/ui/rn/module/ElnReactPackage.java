/*
 * Registers two native modules with React Native and adds no JavaScript modules or view managers.
 */
package com.jalvidor.base.ui.rn.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The app's native modules for React Native: add this package to the React instance's packages. */
public class ElnReactPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fresh pair of modules is made for each React application context that asks.
        return Arrays.<NativeModule>asList(new NetworkProtocolModule(reactContext), new ResourceModule(reactContext));
    }

    @Override
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        // Empty lists mean the package contributes nothing of these kinds.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
