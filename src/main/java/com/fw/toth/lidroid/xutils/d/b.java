package com.fw.toth.lidroid.xutils.d;

/**
 * What c.a(b) keeps and hands to each run (n); the run needs nothing from it.
 */
public class b {
}
