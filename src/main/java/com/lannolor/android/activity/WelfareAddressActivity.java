/*
 * Collects a shipping name, phone and address, checks them, and hands them back to the caller.
 * onCreate fills each field from its intent extra when that extra is non-empty. The back area
 * finishes with no result. The confirm button runs save, which trims each field and rejects a
 * blank one, or a phone that PhoneValidator refuses, with a toast. Only when all three pass does
 * save return the trimmed values under the same extra keys with RESULT_OK.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.util.AppUtils;
import com.lannolor.android.util.PhoneValidator;

/**
 * 收货地址: the name, phone and address a points gift is sent to. The details screen passes what
 * was entered before ("name", "phone", "address") and gets the three back with RESULT_OK.
 */
public class WelfareAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText mName;
    private EditText mPhone;
    private EditText mAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welfare_address);
        findViewById(R.id.left_layout).setOnClickListener(this);
        ((TextView) findViewById(R.id.center)).setText("收货地址");
        mName = (EditText) findViewById(R.id.edit_name);
        mPhone = (EditText) findViewById(R.id.edit_phone);
        mAddress = (EditText) findViewById(R.id.edit_address);
        Intent intent = getIntent();
        // An absent or empty extra leaves the field as the layout defines it, so a first visit
        // starts with blank inputs.
        if (!TextUtils.isEmpty(intent.getStringExtra("name")))
            mName.setText(intent.getStringExtra("name"));
        if (!TextUtils.isEmpty(intent.getStringExtra("phone")))
            mPhone.setText(intent.getStringExtra("phone"));
        if (!TextUtils.isEmpty(intent.getStringExtra("address")))
            mAddress.setText(intent.getStringExtra("address"));
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;
            case R.id.confirm:
                save();
                break;
        }
    }

    private void save() {
        // Trimming first means input of only spaces counts as empty, e.g. "   " becomes "" and
        // fails the check below.
        String name = mName.getText().toString().trim();
        String phone = mPhone.getText().toString().trim();
        String address = mAddress.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address)) {
            AppUtils.showToast(this, R.string.address_input_hint);
            return;
        }
        // The format check runs only after all three fields are filled, so a partly empty form
        // shows the single input hint rather than the phone error.
        if (!PhoneValidator.isValidPhone(phone)) {
            AppUtils.showToast(this, R.string.address_phone_error);
            return;
        }
        // The values returned are the trimmed ones, not the raw field text.
        Intent data = new Intent();
        data.putExtra("name", name);
        data.putExtra("phone", phone);
        data.putExtra("address", address);
        setResult(RESULT_OK, data);
        finish();
    }
}
