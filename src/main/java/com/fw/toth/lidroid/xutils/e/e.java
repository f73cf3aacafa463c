package com.fw.toth.lidroid.xutils.e;

import java.io.UnsupportedEncodingException;

public class e {
    /**
     * The number of bytes str takes in the given charset.
     */
    public static long a(String str, String charset) throws UnsupportedEncodingException {
        return str.getBytes(charset).length;
    }
}
