package com.melnero.gpad.network;

/** Receives the replies that RequestManager hands to the current screen. */
public interface PacketListener {
    void onPacket(ResponsePacket packet);
}
