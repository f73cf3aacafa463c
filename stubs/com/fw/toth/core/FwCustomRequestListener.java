// Stand-in for the outside ad SDK (the ad service is not rebuilt): the answer to FwCustomManager.getAdList.
package com.fw.toth.core;

import java.util.List;

public interface FwCustomRequestListener {
    void onResponse(List<FwDiyAdInfo> adInfoList, boolean success);
}
