/*
 * Copies an object by writing it with Java serialization into an in-memory byte array and reading
 * a new graph back from those bytes.
 */
package com.jalvidor.base.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {

    /** A copy of a Serializable object graph, through Java serialization. */
    @SuppressWarnings("unchecked")
    public static <T> T deepCopy(T object) throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // The output stream is closed before this point, which flushes its buffered bytes, so
        // toByteArray holds the whole graph; any non-Serializable object in it makes writeObject
        // throw.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
        }
    }
}
