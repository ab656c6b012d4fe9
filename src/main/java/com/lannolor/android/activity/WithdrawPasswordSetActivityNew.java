/*
 * Lets the user set a six-character transaction password, typed twice, with an eye icon on each
 * field that toggles hidden and visible text. The finish button calls submitPassword, which
 * validates both fields locally and then sends the password with type "set" through the member
 * API. resultCallback shows a dialog and then, depending on srcType from the launching Intent,
 * either opens a follow-up screen or just closes. Closing is delayed one second by
 * finishAfterDelay, which dismisses the dialog stored by the callback.
 */
package com.lannolor.android.activity;

import android.content.Intent;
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
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//提现设置密码
public class WithdrawPasswordSetActivityNew extends BaseActivity implements View.OnClickListener{

    private TextView titleText;  //头部文字
    
    private EditText passwordInput;  //密码输入框
    private EditText confirmInput;  //确认密码输入框
    private RelativeLayout passwordSeeIcon;  //密码显示部分的布局
    private ImageView passwordSeeImage;   //密码显示图标
    private RelativeLayout confirmSeeIcon;  //密码显示部分的布局
    private ImageView confirmSeeImage;   //确认密码显示图标
    
    private Button nextButton;   //完成按钮
    /**
     * False means the field currently masks its input. Each tap on that field's icon flips the
     * flag.
     */
    private boolean isShowPassword=false;  //判断是否显示密码
    private boolean isShowConfirm=false;   //判断是否显示确认密码
    
    
    /**
     * Read from the srcId extra, defaulting to 0. It is forwarded as the id extra only when
     * srcType is 2.
     */
    private long srcId;   //来源ID
    /**
     * Read from the srcType extra, defaulting to 1. After success, 2 opens the financial detail
     * screen, 5 opens the withdrawal password menu, and any other value only closes this screen.
     */
    private int srcType;  //跳转类型

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        List<View> excludedViews = new ArrayList<View>();
        excludedViews.add(passwordInput);
        excludedViews.add(confirmInput);
        // Receives every touch before the child views do. It passes the coordinates and the two
        // password fields to the keyboard helper, then still dispatches the event normally so
        // buttons keep receiving taps.
        UiUtils.hideKeyboardOnTouchOutside(this, (int)ev.getX(), (int)ev.getY(), excludedViews);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:  //返回
                finish();
                break;

            case R.id.edit_psw_see_icon: //输入密码显示与隐藏
                togglePasswordVisibility(passwordInput, passwordSeeImage);
                break;
            case R.id.edit_psw_confirm_see_icon: //密码确认显示与隐藏
                toggleConfirmVisibility(confirmInput, confirmSeeImage);
                break;
            case R.id.btn_next:  //完成
                submitPassword();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_password_set_new);

        Intent indent = getIntent();
        // With no extras, srcId is 0 and srcType is 1, so a successful submit simply closes the
        // screen.
        srcId = indent.getLongExtra("srcId", 0);
        srcType = indent.getIntExtra("srcType", 1);

        //返回
        RelativeLayout backButton = (RelativeLayout) this.findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        //头部文字
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.set_transaction_password);
        titleText.setTextColor(getResources().getColor(R.color.white));

        //输入密码框
        passwordInput= (EditText) findViewById(R.id.edit_psw);
        //输入密码显示与隐藏图标布局
        passwordSeeIcon = (RelativeLayout) findViewById(R.id.edit_psw_see_icon);
        passwordSeeIcon.setOnClickListener(this);
        //输入密码显示与隐藏图标
        passwordSeeImage= (ImageView) findViewById(R.id.edit_psw_see_image);

        // 确认密码框
        confirmInput = (EditText) findViewById(R.id.edit_psw_confirm);
        //确认密码显示与隐藏图标布局
        confirmSeeIcon = (RelativeLayout) findViewById(R.id.edit_psw_confirm_see_icon);
        confirmSeeIcon.setOnClickListener(this);
        //确认密码显示与隐藏图标
        confirmSeeImage = (ImageView) findViewById(R.id.edit_psw_confirm_see_image);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 确认密码显示与隐藏逻辑
    private void toggleConfirmVisibility(EditText confirmInput, ImageView confirmSeeImage) {
        // While shown, restore masked text input and the dl_chakan icon; otherwise switch to
        // visible-password input and the dl_chakan_h icon. The flag alone decides the next toggle,
        // so it must stay in step with the input type.
        if (isShowConfirm) {
            confirmInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmSeeImage.setImageResource(R.mipmap.dl_chakan);
            isShowConfirm = false;
        } else {
            confirmInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmSeeImage.setImageResource(R.mipmap.dl_chakan_h);
            isShowConfirm = true;
        }
    }

    // 输入密码显示与隐藏
    private void togglePasswordVisibility(EditText passwordInput, ImageView passwordSeeImage) {
        // Same toggle as for the confirmation field, but driven by isShowPassword, so the two
        // fields switch independently.
        if (isShowPassword) {
            passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordSeeImage.setImageResource(R.mipmap.dl_chakan);
            isShowPassword = false;
        } else {
            passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            passwordSeeImage.setImageResource(R.mipmap.dl_chakan_h);
            isShowPassword = true;
        }
    }


    //提交设置密码
    private void submitPassword() {

        String password = passwordInput.getText().toString();
        String confirmPassword = confirmInput.getText().toString();

        // Checks run in order and stop at the first failure, each with its own toast: empty
        // password, password length not 6, empty confirmation, confirmation length not 6,
        // mismatch. For example, "12345" fails the length check before the confirmation is looked
        // at.
        if (password == null || TextUtils.isEmpty(password)){
            UiUtils.showToast(this, R.string.password_not_null_hint);
            return;
        }

        if (password.length() != 6){
            UiUtils.showToast(this, R.string.password_must_six);
            return;
        }

        if (confirmPassword == null || TextUtils.isEmpty(confirmPassword)){
            UiUtils.showToast(this, R.string.password_confirm_not_null);
            return;
        }
        if (confirmPassword.length() != 6){
            UiUtils.showToast(this, R.string.password_confirm_must_six);
            return ;
        }

        // This runs only after both lengths pass, so a mismatch toast always means two
        // six-character values that differ.
        if (!confirmPassword.equals(password)){
            UiUtils.showToast(this, R.string.new_password_comfirm_mistake);
            return;
        }
        
        // The request carries the password, type "set" and iv 1. The answer arrives later in
        // resultCallback, so nothing after this call may assume success.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("transPwd", password);
        params.put("type", "set");
        params.put("iv", 1);
        DdApplication.getMemberApi().editTransPwd(params, resultCallback);

    }

    
    
    private MemberApi.TransPwdEditCallback resultCallback = new MemberApi.TransPwdEditCallback() {
        @Override
        public void onResult(ApiResult result) {
            // On success the result is set, a dialog showing the result code is created and
            // stored, and then srcType picks the next step.
            if (result.isSuccess()) {
                // RESULT_OK is set before any finish, so a caller that started this screen for a
                // result sees success.
                setResult(RESULT_OK);
                // The dialog is kept in the dialog field because finishAfterDelay dismisses it one
                // second later.
                dialog = showTextDialog(WithdrawPasswordSetActivityNew.this, result.getCode());
                dialog.show();
                switch (srcType) {
                    case 2:
                        // For srcType 2, open the financial detail screen with srcId as its id
                        // extra, then close this screen after the delay.
                        Intent intent = new Intent(WithdrawPasswordSetActivityNew.this, FinancialDetailActivityNew.class);
                        intent.putExtra("id", srcId);
                        startActivity(intent);
                        finishAfterDelay();
                        break;
                    case 1:
                        finishAfterDelay();
                        break;

                    case 5:
                        // For srcType 5, the intent variable declared in case 2 is reused to open
                        // the withdrawal password menu.
                        intent = new Intent(WithdrawPasswordSetActivityNew.this, WithdrawPasswordActivity.class);
                        startActivity(intent);
                        finishAfterDelay();
                        break;
                    default:
                        finishAfterDelay();
                        break;
                }
            } else {
                // On failure the screen stays open, so the user can correct the input and submit
                // again.
                UiUtils.showApiError(WithdrawPasswordSetActivityNew.this, result);
            }
        }
    };


    private void finishAfterDelay() {
        // The Handler posts to the current thread's looper. After 1000 ms it dismisses the success
        // dialog and finishes, so the dialog stays visible for about a second.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                finish();
            }
        }, 1000);
    }

}
