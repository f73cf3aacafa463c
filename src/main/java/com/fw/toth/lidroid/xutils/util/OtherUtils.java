package com.fw.toth.lidroid.xutils.util;

import java.io.UnsupportedEncodingException;

public class OtherUtils {
    /**
     * The number of bytes str takes in the given charset.
     */
    public static long sizeOfString(String str, String charset) throws UnsupportedEncodingException {
        return str.getBytes(charset).length;
    }
}
