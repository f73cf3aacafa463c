// Stand-in for the outside ad SDK (the ad service is not rebuilt): a custom ad and its pictures.
package com.fw.toth.core;

import java.util.List;

public class FwDiyAdInfo {
    private final List<Material> materialList;

    public FwDiyAdInfo(List<Material> materialList) {
        this.materialList = materialList;
    }

    public List<Material> getMaterialList() {
        return materialList;
    }
}
