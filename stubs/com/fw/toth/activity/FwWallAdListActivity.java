// Stand-in for the outside ad SDK (the ad service is not rebuilt): a plain screen showing the app key.
package com.fw.toth.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class FwWallAdListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("推荐应用\n" + getIntent().getStringExtra("feiwo_appkey"));
        setContentView(text);
    }
}
