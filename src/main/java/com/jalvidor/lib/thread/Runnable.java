package com.jalvidor.lib.thread;

/** A task posted to a ThreadPool handler. */
public abstract class Runnable implements java.lang.Runnable {
}
