/*
 * Shows the confirmation after a successful bank card information change. Both the back area and
 * the next button simply close the screen.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;

/*
 *银行卡信息修改成功提示
 */
public class BankCardInfoSuccessActivity extends BaseActivity implements View.OnClickListener{

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bank_card_info_success);

        initView();

    }
    private void initView() {

        RelativeLayout btnBack= (RelativeLayout) findViewById(R.id.rl_btn_back);
        btnBack.setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.tv_title);
        mTitle.setText("修改银行卡信息");
        mTitle.setTextColor(getResources().getColor(R.color.white));
        findViewById(R.id.next).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_btn_back:
            // Falls through to the back case, so next and back behave the same and both close this
            // activity.
            case R.id.next:
                finish();
                break;

            default:
                break;
        }
    }
}
