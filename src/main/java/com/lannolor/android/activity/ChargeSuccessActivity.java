/*
 * Confirms a completed top-up by showing the amount from the amount extra with two decimals. The
 * close image and the confirm button both set RESULT_OK and finish, so a caller that started this
 * screen for a result gets OK either way. callListener views a tel URI built from a string
 * resource and catches the case where no app handles it.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.util.AmountFormatter;

public class ChargeSuccessActivity extends BaseFragmentActivity {
    private ImageView finishImage;
    private TextView amountText;
    private Button confirmButton;
    private String amount;

    public View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private View.OnClickListener confirmListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    };

    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Uri uri = Uri.parse("tel://" + getString(R.string.charge_withdraw_phone));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charge_success);

        amount = getIntent().getStringExtra("amount");

        finishImage = (ImageView) findViewById(R.id.img_finish);
        finishImage.setOnClickListener(finishListener);

        amountText = (TextView) findViewById(R.id.txt_charge_amount);
        // parseDouble needs the amount extra to be present and numeric; a missing extra throws a
        // NullPointerException, and text such as "abc" throws a NumberFormatException.
        amountText.setText(getString(R.string.charge_success_amount, AmountFormatter.formatTwoDecimals(Double.parseDouble(amount))));

        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(confirmListener);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
