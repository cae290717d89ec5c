package com.galvano.platform;

public class GalvanoConfig {
    /**
     * A compile-time constant, so callers compiled against it inline this exact string.
     */
    public static final String JOYPLE_SDK_VERSION = "2.68.1";
    
}
