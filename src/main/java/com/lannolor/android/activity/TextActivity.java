/*
 * Shows a text screen whose title is set in code and whose back button closes the activity.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;

/**
 * 出借风险说明和禁止性行为
 */
public class TextActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);btnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText(R.string.setting_automate_title);
        mTitle.setTextColor(getResources().getColor(R.color.white));
        // This second setText replaces the string resource set just above, so the literal title is
        // what appears.
        mTitle.setText("出借风险说明和禁止性行为");
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back: //返回
                // Closes this screen and returns to the one that opened it.
                this.finish();
                break;
        }
    }
}
