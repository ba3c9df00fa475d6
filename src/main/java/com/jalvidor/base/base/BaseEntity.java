package com.jalvidor.base.base;

import java.io.Serializable;

/**
 * Base of the app's data classes: the server's JSON is read into them with Gson, and they are
 * handed between screens as Serializable extras.
 */
public class BaseEntity implements Serializable {
}
