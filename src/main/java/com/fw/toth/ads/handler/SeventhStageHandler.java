/*
 * A generic class that declares no fields, constructors or methods.
 */
package com.fw.toth.ads.handler;

public class SeventhStageHandler<T> {
}
