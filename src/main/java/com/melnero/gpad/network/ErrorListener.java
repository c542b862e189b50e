package com.melnero.gpad.network;

/** Receives the network errors of a connection. */
public interface ErrorListener {
    void handleError(Exception e);
}
