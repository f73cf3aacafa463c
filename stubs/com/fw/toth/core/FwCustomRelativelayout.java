// Stand-in for the outside ad SDK (the ad service is not rebuilt): the layout that holds a custom ad.
package com.fw.toth.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class FwCustomRelativelayout extends RelativeLayout {
    private FwDiyAdInfo diyAdInfo;

    public FwCustomRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiyAdInfo(FwDiyAdInfo diyAdInfo) {
        this.diyAdInfo = diyAdInfo;
    }

    // A tap hands the held ad and a new holder to the response.
    public void setCustomClickResponse(final FwCustomClickResponse response) {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.clickResponse(diyAdInfo, new CustomRelativelayout.Holder());
            }
        });
    }
}
