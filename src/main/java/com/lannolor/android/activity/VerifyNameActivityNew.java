/*
 * Collects a Chinese name and an 18-character ID number as the first step of identity
 * verification, then hands both to VerifyBankCardActivityNew. submit checks the fields in a fixed
 * order and shows one toast for the first failure. On success the next screen is started for a
 * result, and onActivityResult closes this one when that screen reports RESULT_OK.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.util.FormValidator;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.WithClearEditText;

import java.util.ArrayList;
import java.util.List;

public class VerifyNameActivityNew extends BaseActivity implements View.OnClickListener{

	private WithClearEditText nameEdit;
	private WithClearEditText cardEdit;
	private Button nextButton;
	private long srcId;
	private int srcType;
	private TextView titleText;
	private String recordId;

	/**
	 * Checks run in order: name present, number present, isChineseName, then length, and only the
	 * first failing check is reported. Length is the only test on the number, so a 15-character
	 * entry gets the withdraw_card_input_wrong toast.
	 */
	private void submit() {
		String name = nameEdit.getText().toString();
		String cardNum = cardEdit.getText().toString();
		if (name != null && !TextUtils.isEmpty(name)) {
			if (cardNum != null && !TextUtils.isEmpty(cardNum)) {
				if (FormValidator.isChineseName(name)) {
					if (18!=cardNum.length()) {
						UiUtils.showToast(this, R.string.withdraw_card_input_wrong);
					}else {
						Intent intent = new Intent(VerifyNameActivityNew.this, VerifyBankCardActivityNew.class);
						intent.putExtra("name", name);
						intent.putExtra("cardNum", cardNum);
						intent.putExtra("srcId", srcId);
						intent.putExtra("srcType", srcType);
						// The id extra is fixed at "-1" here, and request code 1 is the one
						// matched in onActivityResult.
						intent.putExtra("id","-1");
						startActivityForResult(intent, 1);
					}
				} else {
					UiUtils.showToast(this, R.string.check_name_correct);
				}
			} else {
				UiUtils.showToast(this, R.string.withdraw_card_input_not_null);
			}
		} else {
			UiUtils.showToast(this, R.string.verify_name_empty);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		List<View> ev = new ArrayList<View>();
		ev.add(nameEdit);
		ev.add(cardEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(), (int) event.getY(), ev);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the user backing out, keeps this form open with its entries so
		// they can be edited and resubmitted.
		if (RESULT_OK == resultCode && 1 == requestCode)
			finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_next:
			submit();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_name_new);
		Intent intent = getIntent();
		srcId = intent.getLongExtra("srcId", 0);
		// srcId and srcType are only passed along to the next screen; srcType defaults to 1 when
		// absent.
		srcType = intent.getIntExtra("srcType", 1);
		recordId = intent.getStringExtra("id");
		((RelativeLayout)findViewById(R.id.btn_back)).setOnClickListener(this);
		titleText=(TextView)findViewById(R.id.txt_title);
		titleText.setText(R.string.setting_verify_name);
		titleText.setTextColor(getResources().getColor(R.color.white));
		nameEdit=(WithClearEditText)findViewById(R.id.edit_name);
		cardEdit=(WithClearEditText)findViewById(R.id.edit_card);
		nextButton=(Button)findViewById(R.id.btn_next);
		nextButton.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
