/*
 * Shows the withdrawal password menu with two entries: one opens the modify screen with request
 * code 1, the other opens the recovery screen with request code 2. Both are started for a result.
 * When either child screen returns RESULT_OK, onActivityResult closes this menu as well. Any other
 * result leaves the menu open.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.umeng.analytics.MobclickAgent;

//提现修改密码
public class WithdrawPasswordActivity extends BaseActivity implements View.OnClickListener{

    private TextView  titleText;
    private RelativeLayout modifyLayout;
    private RelativeLayout  findLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes here must match the ones passed to startActivityForResult in onClick.
        // A cancelled child returns RESULT_CANCELED, so neither branch runs and the menu stays
        // visible.
        super.onActivityResult(requestCode, resultCode, data);

        // 修改提现密码成功
        if(resultCode == Activity.RESULT_OK && requestCode == 1){
           finish();
        }

        // 找回提现密码成功
        if(resultCode == Activity.RESULT_OK && requestCode == 2){
            // Request code 2 comes from the recovery entry. Success there closes the menu, the
            // same way it does for a modify.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:  // 返回
                finish();
                break;
            case R.id.layout_modify_withdraw:  //修改提现密码
                // The analytics event is sent before navigating, so it is counted even if the user
                // backs out of the child screen.
                MobclickAgent.onEvent(this, "rp109_1"); // 友盟统计
                // Request code 1 ties this launch to the first branch of onActivityResult.
                startActivityForResult(new Intent(this, WithdrawPasswordModifyActivity.class), 1);
                break;
            case R.id.layout_find_withdraw: // 找回提现密码
                MobclickAgent.onEvent(this, "rp109_2"); // 友盟统计
                // Request code 2 ties this launch to the second branch of onActivityResult.
                startActivityForResult(new Intent(this, WithdrawPasswordFindActivity.class), 2);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password);

        //返回
        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        //头部文字
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("交易密码");
        titleText.setTextColor(getResources().getColor(R.color.white));

        //修改提现密码
        modifyLayout= (RelativeLayout) findViewById(R.id.layout_modify_withdraw);
        modifyLayout.setOnClickListener(this);

        // 找回提现密码
        findLayout=(RelativeLayout) findViewById(R.id.layout_find_withdraw);
        findLayout.setOnClickListener(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
