/*
 * Shows the outcome of a completed points exchange. The result and suggestion texts come from the
 * intent extras and replace the layout's text only when non-empty. Both the back control and the
 * confirm button simply close the screen.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lannolor.android.R;

public class WelfareExchangeSuccessActivity extends BaseActivity implements View.OnClickListener {
    private String exchangeResult;
    private TextView mScuess;
    private String suggest;
    private TextView mHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        exchangeResult = intent.getStringExtra("exchangeResult");
        suggest = intent.getStringExtra("suggest");
        setContentView(R.layout.activity_welfare_exchange_success);
        findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.center)).setText("兑换成功");
        mScuess = (TextView) findViewById(R.id.success_hint);
        mHint = (TextView) findViewById(R.id.hint);
        // When an extra is missing or empty, the TextView keeps the text defined in its layout.
        if (!TextUtils.isEmpty(exchangeResult))
            mScuess.setText(exchangeResult);
        if (!TextUtils.isEmpty(suggest))
            mHint.setText(suggest);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.confirm:
                finish();
                break;
        }
    }


}
