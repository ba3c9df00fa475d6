package com.jalvidor.lib.util.code;

import java.util.UUID;

public class UUIDCoderUtil {

    /** A random UUID in its 36-character form. */
    public static String get36UUID() {
        // Version 4, from a strong random generator; each call gives a new value.
        return UUID.randomUUID().toString();
    }
}
