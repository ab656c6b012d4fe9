/*
 * Changes the account password in three fields: old, new and a confirmation of the new one.
 * onCreate binds the views and routes the back control and the three eye toggles to onClick, while
 * the confirm button gets its own listener. That listener runs a fixed chain of checks and calls
 * MemberApi.changePassword only when every check passes. The result callback shows a dialog for
 * one second and then finishes the activity. Each field keeps its own boolean visibility flag,
 * which only the matching toggle method reads and flips.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.PasswordChecker;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModifyPasswordActivityNew extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private EditText oldPasswordEdit;
	private RelativeLayout oldSeeIconLayout;
	private ImageView oldSeeIcon;
	/**
	 * Starts false, so the first tap on the old field's eye icon switches it to plain text.
	 */
	private boolean oldPasswordVisible = false;
	private EditText newPasswordEdit;
	private RelativeLayout newSeeIconLayout;
	private ImageView newSeeIcon;
	private boolean newPasswordVisible = false;
	private EditText confirmPasswordEdit;
	private RelativeLayout confirmSeeIconLayout;
	private ImageView confirmSeeIcon;
	private boolean confirmPasswordVisible = false;
	private Button confirmButton;


	/**
	 * The checks run in order and stop at the first failure, showing one toast: empty old, empty
	 * new, empty confirm, new length outside 8–20, confirm length outside 8–20, mismatch, then
	 * PasswordChecker. For example, new "abc12345" (8 chars) with confirm "abc1234" (7) fails the
	 * confirm-length check, so the user sees the length hint rather than the mismatch message.
	 */
	private View.OnClickListener confirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// All three inputs are trimmed, so outer spaces don't count toward the length. "
			// abcdefg " becomes 7 characters and is rejected by the 8–20 rule.
			String strOld = oldPasswordEdit.getText().toString().trim();
			String strNew1 = newPasswordEdit.getText().toString().trim();
			String strNew2 = confirmPasswordEdit.getText().toString().trim();
			if (TextUtils.isEmpty(strOld)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this, R.string.old_passowrd_input_not_null);
			} else if (TextUtils.isEmpty(strNew1)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this, R.string.new_passowrd_input_not_null);
			} else if (TextUtils.isEmpty(strNew2)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this, R.string.confirm_passowrd_input_not_null);
			} else if (strNew1.length() < 8 || strNew1.length() > 20) {
				UiUtils.showToast(ModifyPasswordActivityNew.this, R.string.new_password_length_hint);
			} else if (strNew2.length() < 8 || strNew2.length() > 20) {
				UiUtils.showToast(ModifyPasswordActivityNew.this, R.string.confirm_password_length_hint);
			} else if (!TextUtils.equals(strNew1, strNew2)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this,R.string.new_password_comfirm_mistake);
			} else if (!PasswordChecker.isValidPassword(strNew2)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this,R.string.new_password_comfirm_wrong);
			} else if(!PasswordChecker.isValidPassword(strNew1)) {
				UiUtils.showToast(ModifyPasswordActivityNew.this,R.string.new_password_comfirm_wrong);
			} else {
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("oldPwd", strOld);
				param.put("newPwd", strNew1);
				// strNew1 is used for both new fields; by this point the equality check has proved
				// it equals strNew2.
				param.put("newPwdConfirm", strNew1);
				DdApplication.getMemberApi().changePassword(param, passwordChangeCallback);
			}
		}
	};

	/**
	 * On success, shows a dialog with the result code and closes the screen one second later. On
	 * failure, it shows the API error and leaves the fields in place so the user can try again.
	 */
	private MemberApi.ChangePwdCallback passwordChangeCallback = new MemberApi.ChangePwdCallback() {
		@Override
		public void onResult(ApiResult result) {
			if (result.isSuccess()) {
				dialog = showTextDialog(ModifyPasswordActivityNew.this, result.getCode());
				dialog.show();
				// A Handler built here posts to the looper of the thread running onResult, so
				// dismiss and finish run on that same thread after 1000 ms.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						finish();
					}
				}, 1000);
			} else {
				UiUtils.showApiError(ModifyPasswordActivityNew.this, result);
			}
		}
	};

	/**
	 * Masked state uses TYPE_CLASS_TEXT with the password variation, and the icon dl_chakan.
	 * Visible state uses the visible-password variation alone, with dl_chakan_h. The other two
	 * toggles repeat this with their own flags.
	 */
	private void toggleOldPasswordVisibility(EditText editText, ImageView image) {
		if (oldPasswordVisible) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			image.setImageResource(R.mipmap.dl_chakan);
			oldPasswordVisible = false;
		} else {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			image.setImageResource(R.mipmap.dl_chakan_h);
			oldPasswordVisible = true;
		}
	}

	/**
	 * Same as the old-password toggle, but reads and flips newPasswordVisible.
	 */
	private void toggleNewPasswordVisibility(EditText editText, ImageView image) {
		if (newPasswordVisible) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			image.setImageResource(R.mipmap.dl_chakan);
			newPasswordVisible = false;
		} else {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			image.setImageResource(R.mipmap.dl_chakan_h);
			newPasswordVisible = true;
		}
	}

	/**
	 * Same as the old-password toggle, but reads and flips confirmPasswordVisible.
	 */
	private void toggleConfirmPasswordVisibility(EditText editText, ImageView image) {
		if (confirmPasswordVisible) {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			image.setImageResource(R.mipmap.dl_chakan);
			confirmPasswordVisible = false;
		} else {
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			image.setImageResource(R.mipmap.dl_chakan_h);
			confirmPasswordVisible = true;
		}
	}

	/**
	 * Each touch first goes to UiUtils.hideKeyboardOnTouchOutside with its coordinates and the
	 * three fields. Normal dispatch follows, so the touch still reaches its target.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		List<View> editTexts = new ArrayList<>();
		editTexts.add(oldPasswordEdit);
		editTexts.add(newPasswordEdit);
		editTexts.add(confirmPasswordEdit);
		UiUtils.hideKeyboardOnTouchOutside(this, (int) ev.getX(), (int) ev.getY(), editTexts);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		// Only the back layout and the three eye layouts are registered here. The confirm button
		// never reaches this switch.
		switch (v.getId()) {
			case R.id.btn_back:
				finish();
				break;
			case R.id.edit_old_see_icon:
				toggleOldPasswordVisibility(oldPasswordEdit, oldSeeIcon);
				break;
			case R.id.edit_password_see_icon:
				toggleNewPasswordVisibility(newPasswordEdit, newSeeIcon);
				break;
			case R.id.edit_confirm_see_icon:
				toggleConfirmPasswordVisibility(confirmPasswordEdit, confirmSeeIcon);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password_new);

		// 头部标题栏
		RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText(R.string.modify_password);
		titleView.setTextColor(getResources().getColor(R.color.white));

		// Each eye toggle listens on its surrounding RelativeLayout. The ImageView inside only has
		// its image swapped by the toggle methods.
		oldPasswordEdit = (EditText) findViewById(R.id.edit_old);
		oldSeeIconLayout = (RelativeLayout) findViewById(R.id.edit_old_see_icon);
		oldSeeIconLayout.setOnClickListener(this);
		oldSeeIcon = (ImageView) findViewById(R.id.edit_old_see_image);
		newPasswordEdit = (EditText) findViewById(R.id.edit_password);
		newSeeIconLayout = (RelativeLayout) findViewById(R.id.edit_password_see_icon);
		newSeeIconLayout.setOnClickListener(this);
		newSeeIcon = (ImageView) findViewById(R.id.edit_password_see_image);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm);
		confirmSeeIconLayout = (RelativeLayout) findViewById(R.id.edit_confirm_see_icon);
		confirmSeeIconLayout.setOnClickListener(this);
		confirmSeeIcon = (ImageView) findViewById(R.id.edit_confirm_see_image);


		confirmButton = (Button) findViewById(R.id.btn_confirm);
		confirmButton.setOnClickListener(confirmClickListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
