package com.nd.android.pad.player.ndv;

/**
 * Stand-in for the native NDV codec (its library can't be had here): the player's local media are
 * encrypted in place by encode and made playable in place by decode. This stand-in leaves the files
 * as they are, so only unencrypted local files play.
 */
public class NDVDecode {

    public static void decode(String path) {
    }

    public static void encode(String path) {
    }
}
