/*
 * Collects a new six-digit trade password on an on-screen keypad and submits it through
 * editTransPwd. Each key goes from onClick to handleKeyInput, which appends or removes a digit in
 * inputDigits and redraws the six boxes. When the sixth digit arrives, onSixDigits joins and
 * clears the digits, then stores them as the first entry or compares them with it. A match sends
 * transPwd, type and, when present, oldTransPwd. The callback sets RESULT_OK and finishes a second
 * later; a mismatch or server error restarts from the first entry.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.KeyboardEnum;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Purpose：交易密码－设置新密码
 * Opened by WithdrawPasswordModifyActivity (type "modify", with the checked "oldTransPwd") and by
 * WithdrawPasswordCodeActivity (type "find", after the code was accepted). The six digits are
 * typed twice; when both agree the new password goes to the server, and RESULT_OK closes the
 * screens before this one.
 */
public class WithdrawPasswordNewActivity extends BaseActivity implements View.OnClickListener {

    private TextView hintText;      //输入提示
    private TextView[] payBoxes = new TextView[6];
    /**
     * Holds at most six entries; handleKeyInput refuses further digits, and onSixDigits empties
     * the list as soon as it reaches six.
     */
    private ArrayList<String> inputDigits = new ArrayList<String>();        //已输入的交易密码
    private String firstPassword;   //第一次输入的新密码, 再次输入时比较
    private String oldPassword;     //已校验的原交易密码
    private String type;            //modify / find
    private Dialog loadingDialog;   //加载框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_new);

        Intent intent = getIntent();
        // Null when the intent has no "oldTransPwd", as in the "find" flow, where onSixDigits then
        // leaves that key out of the request.
        oldPassword = intent.getStringExtra("oldTransPwd");
        type = intent.getStringExtra("type");

        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        TextView titleView = (TextView) this.findViewById(R.id.txt_title);
        titleView.setText(R.string.set_new_withdraw_password);
        titleView.setTextColor(getResources().getColor(R.color.white));
        hintText = (TextView) this.findViewById(R.id.txt_pay_hint);
        hintText.setText(R.string.input_new_withdraw_password);

        // Box ids in display order, so payBoxes[i] receives digit i in refreshPayBoxes.
        int[] boxIds = {R.id.txt_pay_box1, R.id.txt_pay_box2, R.id.txt_pay_box3,
                R.id.txt_pay_box4, R.id.txt_pay_box5, R.id.txt_pay_box6};
        for (int i = 0; i < boxIds.length; i++) {
            payBoxes[i] = (TextView) this.findViewById(boxIds[i]);
        }
        // Eleven keys, the ten digits plus delete, all handled by onClick; the back button is
        // wired separately above.
        int[] keyIds = {R.id.img_keyboard_zero, R.id.img_keyboard_one, R.id.img_keyboard_two,
                R.id.img_keyboard_three, R.id.img_keyboard_four, R.id.img_keyboard_five,
                R.id.img_keyboard_six, R.id.img_keyboard_seven, R.id.img_keyboard_eight,
                R.id.img_keyboard_nine, R.id.img_keyboard_del};
        for (int id : keyIds) {
            this.findViewById(id).setOnClickListener(this);
        }

        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Each key id maps to its KeyboardEnum constant; handleKeyInput reads the action type and
        // digit from that constant, not from the view.
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.img_keyboard_zero:
                handleKeyInput(KeyboardEnum.zero);
                break;
            case R.id.img_keyboard_one:
                handleKeyInput(KeyboardEnum.one);
                break;
            case R.id.img_keyboard_two:
                handleKeyInput(KeyboardEnum.two);
                break;
            case R.id.img_keyboard_three:
                handleKeyInput(KeyboardEnum.three);
                break;
            case R.id.img_keyboard_four:
                handleKeyInput(KeyboardEnum.four);
                break;
            case R.id.img_keyboard_five:
                handleKeyInput(KeyboardEnum.five);
                break;
            case R.id.img_keyboard_six:
                handleKeyInput(KeyboardEnum.six);
                break;
            case R.id.img_keyboard_seven:
                handleKeyInput(KeyboardEnum.seven);
                break;
            case R.id.img_keyboard_eight:
                handleKeyInput(KeyboardEnum.eight);
                break;
            case R.id.img_keyboard_nine:
                handleKeyInput(KeyboardEnum.nine);
                break;
            case R.id.img_keyboard_del:
                handleKeyInput(KeyboardEnum.del);
                break;
            default:
                break;
        }
    }

    private void handleKeyInput(KeyboardEnum key) {
        if (key.getType() == KeyboardEnum.ActionEnum.add) {
            // A digit beyond six is ignored, though the list never rests at six because
            // onSixDigits clears it at once.
            if (inputDigits.size() < 6) {
                inputDigits.add(key.getValue());
                refreshPayBoxes();
                //填满6位: 第一次记下, 第二次比较后提交
                if (6 == inputDigits.size()) {
                    onSixDigits();
                }
            }
        } else if (key.getType() == KeyboardEnum.ActionEnum.delete) {
            // Delete on an empty entry does nothing.
            if (inputDigits.size() > 0) {
                inputDigits.remove(inputDigits.size() - 1);
                refreshPayBoxes();
            }
        }
    }

    private void onSixDigits() {
        // Example: taps 1, 2, 3, 4, 5, 6 give the string "123456".
        StringBuilder password = new StringBuilder();
        for (String digit : inputDigits) {
            password.append(digit);
        }
        // Cleared before branching, so the boxes are empty for the second entry and after a
        // mismatch or a submission alike.
        inputDigits.clear();
        refreshPayBoxes();
        // firstPassword is null at start, after a mismatch and after a failed request, so in each
        // case the next six digits count as a first entry.
        if (firstPassword == null) {
            firstPassword = password.toString();
            hintText.setText(R.string.input_new_withdraw_password_again);
        } else if (!firstPassword.equals(password.toString())) {
            // 两次不一致: 从第一次输入重新开始
            firstPassword = null;
            hintText.setText(R.string.input_new_withdraw_password);
            UiUtils.showToast(this, R.string.withdraw_password_not_same);
        } else {
            // Both entries match, so the stored first entry is what gets sent.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("transPwd", firstPassword);
            params.put("type", type);
            if (oldPassword != null) {
                params.put("oldTransPwd", oldPassword);
            }
            loadingDialog.show();
            DdApplication.getMemberApi().editTransPwd(params, editCallback);
        }
    }

    /**
     * On success setResult runs before the delayed finish, so the caller receives RESULT_OK; the
     * Handler waits 1000 ms so the message dialog stays readable. On failure the error is shown
     * and firstPassword is reset, so both entries must be typed again.
     */
    private MemberApi.TransPwdEditCallback editCallback = new MemberApi.TransPwdEditCallback() {
        @Override
        public void onResult(ApiResult result) {
            loadingDialog.dismiss();
            if (result.isSuccess()) {
                dialog = showTextDialog(WithdrawPasswordNewActivity.this, result.getCode());
                dialog.show();
                setResult(RESULT_OK);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 1000);
            } else {
                UiUtils.showApiError(WithdrawPasswordNewActivity.this, result);
                firstPassword = null;
                hintText.setText(R.string.input_new_withdraw_password);
            }
        }
    };

    /**
     * 刷新交易密码中圆点显示状态: box n shows digit n-1, the rest are blank.
     */
    private void refreshPayBoxes() {
        // Example: with three digits entered, boxes 0 to 2 show them and boxes 3 to 5 are cleared.
        for (int i = 0; i < payBoxes.length; i++) {
            payBoxes[i].setText(i < inputDigits.size() ? inputDigits.get(i) : "");
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here because the edit request may still be running when the screen closes.
        loadingDialog.dismiss();
        super.onDestroy();
    }
}
