// Stand-in for the outside ad SDK (the ad service is not rebuilt): what a tap on FwCustomRelativelayout calls.
package com.fw.toth.core;

public interface FwCustomClickResponse {
    void clickResponse(FwDiyAdInfo adInfo, CustomRelativelayout.Holder holder);
}
