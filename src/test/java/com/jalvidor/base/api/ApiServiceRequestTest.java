/*
 * Creates each service through one Retrofit instance, calls every abstract method with placeholder
 * arguments and asks the returned Call for its request. That makes Retrofit parse the method's
 * annotations, but nothing is sent. Failures are gathered rather than thrown, so one run names
 * every rejected method.
 */
package com.jalvidor.base.api;

import static org.junit.Assert.assertTrue;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Url;

import org.junit.Test;

/**
 * Builds the request of every method of the Retrofit interfaces, so that Retrofit parses all of
 * their annotations; any method it rejects is named in the failure message.
 */
public class ApiServiceRequestTest {

    @Test
    public void everyMethodBuildsARequest() throws Exception {
        // The base address is only combined into the built requests; no call is executed, so no
        // server is needed.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://localhost/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        List<String> failures = new ArrayList<>();
        int checked = 0;
        for (Class<?> api : new Class<?>[] {ApiService.class, ElnApiService.class}) {
            Object service = retrofit.create(api);
            for (Method method : api.getDeclaredMethods()) {
                // Default, static and synthetic methods are skipped, since they are not request
                // declarations for Retrofit to build.
                if (method.isDefault() || Modifier.isStatic(method.getModifiers()) || method.isSynthetic()) {
                    continue;
                }
                checked++;
                try {
                    Object[] args = new Object[method.getParameterCount()];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = argumentFor(method.getParameterTypes()[i], method.getParameterAnnotations()[i]);
                    }
                    ((Call<?>) method.invoke(service, args)).request();
                } catch (Throwable e) {
                    // Reflection wraps what the method throws in InvocationTargetException, and
                    // its cause is what Retrofit reported. A result that is not a Call fails the
                    // cast and is recorded as well.
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    failures.add(api.getSimpleName() + "." + method.getName() + ": " + cause);
                }
            }
        }
        // Guards against passing with nothing checked.
        assertTrue("no methods found", checked > 0);
        assertTrue(failures.size() + " method(s) rejected:\n" + String.join("\n", failures), failures.isEmpty());
    }

    private static Object argumentFor(Class<?> type, Annotation[] annotations) throws Exception {
        for (Annotation annotation : annotations) {
            // A @Url parameter gets a full address on the same host, since Retrofit uses its value
            // as the request's address.
            if (annotation instanceof Url) {
                return "http://localhost/x";
            }
        }
        // Other parameters get fixed values: 1 in the matching numeric type, true, '1', "1" and
        // empty collections.
        if (type == boolean.class || type == Boolean.class) return true;
        if (type == int.class || type == Integer.class) return 1;
        if (type == long.class || type == Long.class) return 1L;
        if (type == short.class || type == Short.class) return (short) 1;
        if (type == byte.class || type == Byte.class) return (byte) 1;
        if (type == float.class || type == Float.class) return 1f;
        if (type == double.class || type == Double.class) return 1d;
        if (type == char.class || type == Character.class) return '1';
        if (type == String.class) return "1";
        if (type == List.class) return new ArrayList<>();
        if (type == java.util.Map.class) return new HashMap<>();
        if (type == java.util.Set.class) return new HashSet<>();
        // Parts and bodies are empty and carry no media type.
        if (type == MultipartBody.Part.class) {
            return MultipartBody.Part.createFormData("file", "a.png", RequestBody.create(null, new byte[0]));
        }
        if (type == RequestBody.class) return RequestBody.create(null, new byte[0]);
        // Any other type is built through its no-argument constructor; a type without one throws,
        // and the method is recorded as a failure.
        return type.getDeclaredConstructor().newInstance();
    }
}
