/*
 * Provides the first step of changing the transaction password: the user types the current
 * six-digit password on an on-screen keypad, and it is checked by the server. Keypad clicks go
 * from onClick to handleKeyInput, which keeps inputDigits and redraws six boxes through
 * refreshPayBoxes. The sixth digit calls submitOldPassword. If verifyCallback succeeds, it opens
 * WithdrawPasswordNewActivity in "modify" mode with request code 1 and the verified old password.
 * When that screen returns RESULT_OK, this screen returns RESULT_OK as well and finishes; onResume
 * empties the entry whenever the screen comes back to the foreground.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 * Purpose：交易密码－验证原密码
 */
public class WithdrawPasswordModifyActivity extends BaseActivity implements View.OnClickListener{

    private TextView payBox1;
    private TextView payBox2;
    private TextView payBox3;
    private TextView payBox4;
    private TextView payBox5;
    private TextView payBox6;
    /**
     * Holds at most six entries in typing order; entry i is shown in box i+1, and
     * submitOldPassword joins the entries into oldPassword.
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
     * Kept as a field because verifyCallback runs after the request returns and must pass the same
     * string to the next screen as the "oldTransPwd" extra.
     */
    private String oldPassword;   //输入的原交易密码
    private TextView titleView;     //页面标题
    private Dialog loadingDialog;   //加载框

    /** 点击关闭按钮的监听器 */
    private View.OnClickListener finishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Binds the back button to finish, sets the title text and colour, binds the six boxes and
     * registers this activity as the listener for all eleven keypad keys.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_modify);

        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(finishClickListener);

        titleView = (TextView) this.findViewById(R.id.txt_title);
        titleView.setText(R.string.modify_withdraw_password);
        titleView.setTextColor(getResources().getColor(R.color.white));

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

        // Created once here; it is shown in submitOldPassword and dismissed first thing in
        // verifyCallback or in onDestroy.
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    public void onClick(View view) {
        // Maps each keypad view id to its KeyboardEnum constant so that every key press goes
        // through handleKeyInput; unknown ids are ignored.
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
     * 该方法主要负责：边填充已输入的旧交易密码数组，边更新View
     * 当输满6位交易密码时提交校验旧密码的请求
     * @param key
     */
    private void handleKeyInput(KeyboardEnum key) {
        //增加字符
        if (key.getType() == KeyboardEnum.ActionEnum.add) {
            //系统最多兼容6位长度密码
            if (inputDigits.size() < 6) {
                // The size check above drops presses after the sixth digit, so the list stays at
                // six or fewer entries.
                inputDigits.add(key.getValue());
                refreshPayBoxes();

                //若填满6位，即提交校验原交易密码
                if (6 == inputDigits.size()) {
                    // Runs each time the count reaches exactly six, so deleting a digit and typing
                    // another sends the verification request again.
                    submitOldPassword();
                }
            }
        }
        //删除最后一个字符
        else if (key.getType() == KeyboardEnum.ActionEnum.delete) {
            if (inputDigits.size() > 0) {
                // Removes only the last entry and is skipped when the list is empty.
                inputDigits.remove(inputDigits.size() - 1);
                refreshPayBoxes();
            }
        }
        //清空所有字符
        else if (key.getType() == KeyboardEnum.ActionEnum.longClick) {
            // Clears the whole entry and redraws all six boxes empty.
            inputDigits.clear();
            refreshPayBoxes();
        }
    }

    //提交旧交易密码进行校验
    private void submitOldPassword() {
        // Rebuilt from scratch on every submit; for example, entries "9","8","7","6","5","4" give
        // "987654", and this is sent as oldTransPwd.
        oldPassword = "";
        for (int i = 0; i < inputDigits.size(); i++) {
            oldPassword += inputDigits.get(i);
        }

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("oldTransPwd", oldPassword);
        loadingDialog.show();
        DdApplication.getMemberApi().validateOldTransPwd(params, verifyCallback);
    }

    /**
     * Dismisses the loading dialog before branching so it closes on both outcomes.
     */
    private MemberApi.OldTransPwdValidateCallback verifyCallback = new MemberApi.OldTransPwdValidateCallback() {
        @Override
        public void onResult(ApiResult result) {
            loadingDialog.dismiss();
            if(result.isSuccess()) {
                Intent intent = new Intent(WithdrawPasswordModifyActivity.this, WithdrawPasswordNewActivity.class);
                intent.putExtra("oldTransPwd",oldPassword);
                intent.putExtra("type","modify");
                // Request code 1 is what onActivityResult checks to recognise the return from the
                // new-password screen.
                startActivityForResult(intent, 1);
            }
            else {
                // On failure the error is shown and the entry is cleared and redrawn, so the user
                // can type the old password again without leaving the screen.
                UiUtils.showApiError(WithdrawPasswordModifyActivity.this, result);
                inputDigits.clear();
                refreshPayBoxes();
            }
        }
    };

    /**
     * 第二个页面的请求标识是 startActivityForResult(intent, 1);
     * 若从第二个页面返回成功标识，则关闭第一个页面
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK, so this screen finishes with RESULT_OK only after the new-password
        // screen reports success; on cancel the user stays here.
        if (resultCode == -1 && requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the loading dialog in case a verification request is still pending when the
        // screen is destroyed.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Clears the entry before calling super.onResume, so returning from the new-password screen
     * without success shows empty boxes and the old password must be typed again.
     */
    @Override
    protected void onResume() {
        /** 清空弹框和UI上的交易密码 */
        inputDigits.clear();
        refreshPayBoxes();
        super.onResume();
    }

    /**
     * 刷新交易密码中圆点显示状态
     */
    private void refreshPayBoxes() {
        // Picks a branch by list size, filling boxes 1..n with the first n entries and blanking
        // the rest; for example, with five entries, box 6 is the only one set to "".
        // handleKeyInput keeps the size between 0 and 6, so one branch always applies.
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
