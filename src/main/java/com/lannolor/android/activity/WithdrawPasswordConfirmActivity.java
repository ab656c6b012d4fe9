/*
 * Verifies the six-digit transaction password by having the user type it again on an on-screen
 * keypad and comparing it with the password passed in from the previous screen. Each key click
 * goes from onClick to handleKeyInput, which updates the shared inputDigits list and mirrors it
 * into six boxes through refreshPayBoxes. The sixth digit calls verifyAndSubmit. If the two
 * entries match, it sends an editTransPwd request, and payCallback sets RESULT_OK, may open a
 * follow-up screen chosen by srcType, and closes after one second. If they differ, an error text
 * is shown and the screen also closes after one second.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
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
 * Purpose：交易密码二次确认
 */
public class WithdrawPasswordConfirmActivity extends BaseActivity implements View.OnClickListener{

    private ImageView finishButton;     //完成按钮
    private TextView payBox1;
    private TextView payBox2;
    private TextView payBox3;
    private TextView payBox4;
    private TextView payBox5;
    private TextView payBox6;
    /**
     * Holds at most six entries, one per key press, in typing order; refreshPayBoxes shows entry i
     * in box i+1, and verifyAndSubmit joins them into one string.
     */
    private ArrayList<String> inputDigits = new ArrayList<String>();        //已输入的交易密码
    private ImageView zeroKey;        //数字键-0
    private ImageView oneKey;         //数字键-1
    private ImageView twoKey;         //数字键-2
    private ImageView threeKey;       //数字键-3
    private ImageView fourKey;        //数字键-4
    private ImageView fiveKey;        //数字键-5
    private ImageView sixKey;         //数字键-6
    private ImageView sevenKey;       //数字键-7
    private ImageView eightKey;       //数字键-8
    private ImageView nineKey;        //数字键-9
    private ImageView deleteKey;      //退格键
    /**
     * Read from the "password" intent extra; the caller must supply it, because verifyAndSubmit
     * calls equals on it without a null check.
     */
    private String password;    //第一次输入的密码
    /**
     * Defaults to 0 when the extra is absent; it is only used as the "id" extra when srcType is 2.
     */
    private long srcId;
    /**
     * Defaults to 1 when the extra is absent; payCallback switches on it to decide where to go
     * after a successful save.
     */
    private int srcType;
    private Dialog loadingDialog;   //加载框

    /** 点击关闭按钮的监听器 */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Reads the three extras, binds the six display boxes, and registers this activity as the
     * click listener for all eleven keypad keys so that onClick can route them by view id.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_confirm);

        Intent intent = getIntent();
        password = intent.getStringExtra("password");
        srcId = intent.getLongExtra("srcId", 0);
        srcType = intent.getIntExtra("srcType", 1);

        //完成按钮
        finishButton = (ImageView) this.findViewById(R.id.img_finish);
        finishButton.setOnClickListener(finishClickListener);

        payBox1 = (TextView) this.findViewById(R.id.txt_pay_box1);
        payBox2 = (TextView) this.findViewById(R.id.txt_pay_box2);
        payBox3 = (TextView) this.findViewById(R.id.txt_pay_box3);
        payBox4 = (TextView) this.findViewById(R.id.txt_pay_box4);
        payBox5 = (TextView) this.findViewById(R.id.txt_pay_box5);
        payBox6 = (TextView) this.findViewById(R.id.txt_pay_box6);
        zeroKey = (ImageView) this.findViewById(R.id.img_keyboard_zero);
        zeroKey.setOnClickListener(this);
        oneKey = (ImageView) this.findViewById(R.id.img_keyboard_one);
        oneKey.setOnClickListener(this);
        twoKey = (ImageView) this.findViewById(R.id.img_keyboard_two);
        twoKey.setOnClickListener(this);
        threeKey = (ImageView) this.findViewById(R.id.img_keyboard_three);
        threeKey.setOnClickListener(this);
        fourKey = (ImageView) this.findViewById(R.id.img_keyboard_four);
        fourKey.setOnClickListener(this);
        fiveKey = (ImageView) this.findViewById(R.id.img_keyboard_five);
        fiveKey.setOnClickListener(this);
        sixKey = (ImageView) this.findViewById(R.id.img_keyboard_six);
        sixKey.setOnClickListener(this);
        sevenKey = (ImageView) this.findViewById(R.id.img_keyboard_seven);
        sevenKey.setOnClickListener(this);
        eightKey = (ImageView) this.findViewById(R.id.img_keyboard_eight);
        eightKey.setOnClickListener(this);
        nineKey = (ImageView) this.findViewById(R.id.img_keyboard_nine);
        nineKey.setOnClickListener(this);
        deleteKey = (ImageView) this.findViewById(R.id.img_keyboard_del);
        deleteKey.setOnClickListener(this);
        // The dialog is created once here; verifyAndSubmit shows it before the request, and the
        // failure branch of payCallback or onDestroy dismisses it.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Maps each keypad view id to its KeyboardEnum constant, so all input goes through the
        // single path in handleKeyInput; ids not listed fall to default and are ignored.
        switch(view.getId()) {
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

    /**
     * 根据点击的键执行相应动作
     * 该方法主要负责：边填充已输入的交易密码数组，边更新View
     * 当输满6位时，校验与第一次输入的密码是否相同，相同则提交设置密码的请求
     * @param key
     */
    private void handleKeyInput(KeyboardEnum key) {
        //增加字符
        if (key.getType() == KeyboardEnum.ActionEnum.add) {
            //系统最多兼容6位长度密码
            if (inputDigits.size() < 6) {
                // Presses after the sixth digit are dropped by the size check above, so the list
                // can never exceed six entries.
                inputDigits.add(key.getValue());
                refreshPayBoxes();

                //若填满6位，即提交设置交易密码
                if (6 == inputDigits.size()) {
                    // Runs only at the moment the count becomes exactly six; if the user deletes a
                    // digit and types another, the count reaches six again and verification runs
                    // again.
                    verifyAndSubmit();
                }
            }
        }
        //删除最后一个字符
        else if (key.getType() == KeyboardEnum.ActionEnum.delete) {
            if (inputDigits.size() > 0) {
                // Removes only the last entry; on an empty list the size check skips this, so
                // backspace on an empty entry does nothing.
                inputDigits.remove(inputDigits.size() - 1);
                refreshPayBoxes();
            }
        }
        //清空所有字符
        else if (key.getType() == KeyboardEnum.ActionEnum.longClick) {
            // Clears the whole entry at once and redraws all six boxes empty.
            inputDigits.clear();
            refreshPayBoxes();
        }
    }

    /**
     * Joins the six entries and compares them with the first-step password. For example, entries
     * "1","2","3","4","5","6" give "123456", and a submit happens only if password equals that
     * string exactly.
     */
    private void verifyAndSubmit() {
        String passwordWrite = "";
        for (int i = 0; i < inputDigits.size(); i++) {
            passwordWrite += inputDigits.get(i);
        }

        //两次密码相同，则提交设置密码的请求
        if (password.equals(passwordWrite)) {
            // The request carries the confirmed password, the "set" type, and a fixed iv value of
            // 1, which is sent as-is.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("transPwd", password);
            params.put("type", "set");
            params.put("iv", 1);
            // Shown before the asynchronous call so the user sees progress until payCallback
            // answers.
            loadingDialog.show();
            DdApplication.getMemberApi().editTransPwd(params, payCallback);
        }
        else {
            // On a mismatch the entry is not cleared; instead the error text is shown and the
            // whole screen is closed, so the user must start from the first step again.
            dialog = showTextDialog(this, getString(R.string.withdraw_password_error));
            dialog.show();
            // The Handler posts to the thread that created it, so the dismissal and finish happen
            // on the UI thread 1000 ms later.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Handles the editTransPwd result. On success it shows a text dialog built from the result
     * code and sets RESULT_OK, and every srcType branch closes the screen through finishWithDelay.
     * The loading dialog is not dismissed in this branch; onDestroy dismisses it when the screen
     * finishes.
     */
    private MemberApi.TransPwdEditCallback payCallback = new MemberApi.TransPwdEditCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                dialog = showTextDialog(WithdrawPasswordConfirmActivity.this, result.getCode());
                dialog.show();

                //根据来源页面类型决定返回后的去向
                setResult(RESULT_OK);
                // In cases 2 and 5 the next screen is started before this one finishes, so the new
                // screen is already up when the delayed finish runs.
                switch (srcType) {
                    case 1:
                        finishWithDelay();
                        break;
                    // srcType 2 opens the financial detail screen on srcId (its "id" extra).
                    // srcType 5 opens the password screen again. Every other value, including 1,
                    // just closes this screen.
                    case 2:
                        Intent intent = new Intent(WithdrawPasswordConfirmActivity.this, FinancialDetailActivityNew.class);
                        intent.putExtra("id", srcId);
                        startActivity(intent);
                        finishWithDelay();
                        break;
                    case 5:
                        intent = new Intent(WithdrawPasswordConfirmActivity.this, WithdrawPasswordActivity.class);
                        startActivity(intent);
                        finishWithDelay();
                        break;
                    default:
                        finishWithDelay();
                        break;
                }
            } else {
                // On failure the loading dialog is dismissed and the API error is shown, but the
                // six entered digits stay on screen.
                loadingDialog.dismiss();
                UiUtils.showApiError(WithdrawPasswordConfirmActivity.this, result);
            }
        }
    };

    /**
     * dialog 延迟关闭
     */
    private void finishWithDelay() {
        // Waits 1000 ms before dismissing the shared text dialog and finishing, so the success or
        // error text stays visible for one second; callers must have assigned dialog first.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog in case it is still showing when the activity is destroyed,
        // as happens after the success path.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Clears the entry every time the screen comes to the foreground, so a partially typed
        // password does not survive a trip to another screen.
        super.onResume();

        /** 清空弹框和UI上的交易密码 */
        inputDigits.clear();
        refreshPayBoxes();
    }

    /**
     * 刷新交易密码中圆点显示状态
     */
    private void refreshPayBoxes() {
        // Picks a branch by list size, filling boxes 1..n with the first n entries and blanking
        // the rest. For example, with three entries, boxes 1–3 get entries 0–2 and boxes 4–6 are
        // set to "". A size outside 0–6 leaves the boxes unchanged, but handleKeyInput keeps the
        // size in that range.
        if (inputDigits.size() == 0) {
            payBox1.setText("");
            payBox2.setText("");
            payBox3.setText("");
            payBox4.setText("");
            payBox5.setText("");
            payBox6.setText("");
        }
        else if (inputDigits.size() == 1) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText("");
            payBox3.setText("");
            payBox4.setText("");
            payBox5.setText("");
            payBox6.setText("");
        }
        else if (inputDigits.size() == 2) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText(inputDigits.get(1));
            payBox3.setText("");
            payBox4.setText("");
            payBox5.setText("");
            payBox6.setText("");
        }
        else if (inputDigits.size() == 3) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText(inputDigits.get(1));
            payBox3.setText(inputDigits.get(2));
            payBox4.setText("");
            payBox5.setText("");
            payBox6.setText("");
        }
        else if (inputDigits.size() == 4) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText(inputDigits.get(1));
            payBox3.setText(inputDigits.get(2));
            payBox4.setText(inputDigits.get(3));
            payBox5.setText("");
            payBox6.setText("");
        }
        else if (inputDigits.size() == 5) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText(inputDigits.get(1));
            payBox3.setText(inputDigits.get(2));
            payBox4.setText(inputDigits.get(3));
            payBox5.setText(inputDigits.get(4));
            payBox6.setText("");
        }
        else if (inputDigits.size() == 6) {
            payBox1.setText(inputDigits.get(0));
            payBox2.setText(inputDigits.get(1));
            payBox3.setText(inputDigits.get(2));
            payBox4.setText(inputDigits.get(3));
            payBox5.setText(inputDigits.get(4));
            payBox6.setText(inputDigits.get(5));
        }
    }
}
