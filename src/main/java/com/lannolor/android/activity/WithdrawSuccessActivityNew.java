/*
 * Shows the withdrawal success page, filling one text view with the amount and arrival date passed
 * in the getMoney and getMoneyDate extras. The finish button sets RESULT_OK before closing. The
 * back button closes without setting a result, so a caller that started this screen for a result
 * can tell the two apart.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;

//提现成功页
public class WithdrawSuccessActivityNew extends BaseFragmentActivity implements View.OnClickListener{

    private TextView titleText;
    private Button confirmButton;
    private String getMoneyDate;
    private String getMoney;


    /**
     * 电话点击监听
     */
    private View.OnClickListener phoneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Builds a tel URI from the charge_withdraw_phone string and opens it with
                // ACTION_VIEW. If no app can handle it, the exception is only printed and the tap
                // has no visible effect.
                Uri uri1 = Uri.parse("tel://" + getString(R.string.charge_withdraw_phone));
                Intent intent1 = new Intent(Intent.ACTION_VIEW, uri1);
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:  //返回
                finish();
                break;

            case R.id.btn_confirm: // 完成
                // Only this path reports RESULT_OK. Back leaves the default result,
                // RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_success_new);

        Intent intent = getIntent();
        // Both extras are read once here and used only to format withdraw_success_info, with the
        // amount as its first argument and the date as its second.
        getMoneyDate=intent.getStringExtra("getMoneyDate");
        getMoney=intent.getStringExtra("getMoney");

        //返回
        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        //头部文字
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText("提现");
        titleText.setTextColor(getResources().getColor(R.color.white));

        //提现金额和到账日期
        ((TextView) findViewById(R.id.txt_withdraw_info)).setText(getString(R.string.withdraw_success_info, getMoney, getMoneyDate));

        //完成
        confirmButton = (Button) this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
