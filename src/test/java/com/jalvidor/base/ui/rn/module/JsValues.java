package com.jalvidor.base.ui.rn.module;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

/**
 * JS objects and arrays as the bridge hands them to a module (ReadableMap, ReadableArray), made
 * from Java maps and lists: the natively backed ones of React Native 0.20 need its C++ runtime.
 */
class JsValues {

    /**
     * hasKey and getArray are handled; every other method returns the stored value unchanged. Each
     * value must already have the getter's return type, such as Integer for getInt, or the proxy
     * call throws ClassCastException.
     */
    static ReadableMap map(final Map<String, ?> values) {
        return (ReadableMap) Proxy.newProxyInstance(JsValues.class.getClassLoader(), new Class<?>[]{ReadableMap.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("hasKey") ? values.containsKey(args[0])
                                : method.getName().equals("getArray") ? array((List<?>) values.get(args[0]))
                                : values.get(args[0]);
                    }
                });
    }

    /**
     * size gives the list's size. Any other method returns the element at args[0], which must be
     * an Integer index.
     */
    static ReadableArray array(final List<?> values) {
        return (ReadableArray) Proxy.newProxyInstance(JsValues.class.getClassLoader(), new Class<?>[]{ReadableArray.class},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getName().equals("size") ? values.size() : values.get((Integer) args[0]);
                    }
                });
    }
}
