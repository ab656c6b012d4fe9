package com.lannolor.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.PayResult;
import com.lannolor.android.util.AmountFormatter;

/**
 * 投资成功: shows the purchase the server confirmed (the "result" extra): product, amount, time,
 * interest start and the coupon used. With "showAgreen" the product's agreement note shows. The
 * finish image and the confirm button both return RESULT_OK, so the confirm screen closes too.
 */
public class LoanSuccessActivity extends BaseActivity {

    /**
     * Shared by the finish image and the confirm button. RESULT_OK tells the caller to close as
     * well. The back key finishes without setting a result.
     */
    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_success);

        // The caller must always pass "result", because every field below reads it without a null
        // check.
        PayResult result = (PayResult) getIntent().getSerializableExtra("result");

        ((ImageView) findViewById(R.id.img_finish)).setOnClickListener(finishListener);
        ((Button) findViewById(R.id.btn_confirm)).setOnClickListener(finishListener);

        ((TextView) findViewById(R.id.txt_product_name)).setText(result.getProductName());
        ((TextView) findViewById(R.id.txt_order_amount)).setText(
                getString(R.string.loan_success_amount, AmountFormatter.format(result.getOrderAmount())));
        ((TextView) findViewById(R.id.txt_subscribe_time)).setText(
                getString(R.string.loan_success_time, result.getSubscribeTime()));
        ((TextView) findViewById(R.id.txt_start_date)).setText(
                getString(R.string.loan_success_start_date, result.getStartDate()));

        // A coupon used on the order: a rate coupon (type 3) in percent points, a red packet in fen.
        TextView couponText = (TextView) findViewById(R.id.txt_coupon);
        // A giftId of 0 or less means no coupon was used, and the coupon row is hidden.
        if (result.getGiftId() > 0) {
            // Only type 3 is treated as a rate. Every other type is formatted as money.
            String value = result.getGiftType() == 3
                    ? AmountFormatter.format(result.getGiftValue()) + getString(R.string.percent_unit)
                    : AmountFormatter.formatAmount(result.getGiftValue()) + "元";
            couponText.setText(getString(R.string.loan_success_coupon, result.getGiftName(), value));
        } else {
            couponText.setVisibility(View.GONE);
        }

        // Hidden when the extra is missing.
        findViewById(R.id.txt_agreement).setVisibility(
                getIntent().getBooleanExtra("showAgreen", false) ? View.VISIBLE : View.GONE);
    }
}
