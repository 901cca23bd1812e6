/*
 * Shows the about screen, with the app version followed by the interface version, e.g. 7.0, in
 * brackets.
 */
package com.obnonia.bus;

import android.os.Bundle;

import com.obnonia.base.BaseActivity;
import com.obnonia.base.Config;
import com.obnonia.busreservationclient.R;

public class AboutActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_about);
        initTitle();
        String version = getVersion();
        aq.id(R.id.version).text("当前版本：" + version + "(" + Config.version + ")");

    }
}
