package com.fw.toth.config;

public class Constants {
    // AdLoader.init's ad types: the one whose chain ends with the loader's callback, and the one
    // whose chain ends with a TailHandler.
    public static final String AD_TYPE_WITH_CALLBACK = "callback";
    public static final String AD_TYPE_WITH_TAIL_HANDLER = "tail";
}
