/*
 * Lets the user set a nickname. The watcher enables the submit button only while the field has
 * text; tapping submit trims the text and sends it with setNick. On success, submitCallback saves
 * the same trimmed nickname in app preferences, shows the server's message in a dialog for one
 * second and then closes the screen. On failure it shows the API error, and the screen stays open.
 */
package com.lannolor.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

public class EditNicknameActivityNew extends BaseActivity implements View.OnClickListener {
    private EditText nicknameEdit;
    private Button submitButton;
    private TextView titleText;
    /**
     * Holds the trimmed text from the last submit, which the callback saves on success, so it must
     * be set before setNick is called.
     */
    private String nickname = "";
    private MemberApi.SetNickCallback submitCallback = new MemberApi.SetNickCallback() {
        @Override
        public void onResult(ApiResult result) {
            if (result.isSuccess()) {
                DdApplication.getAppPreferences().setNickName(nickname);
                // dialog is the inherited field; the delayed runnable dismisses it and finishes
                // the screen after 1000 ms.
                dialog = showTextDialog(EditNicknameActivityNew.this, result.getCode());
                dialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 1000);
            } else {
                UiUtils.showApiError(EditNicknameActivityNew.this, result);
            }
        }
    };

    /**
     * Changes both the background and clickability, so the button looks disabled whenever it
     * cannot be tapped.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitButton.setClickable(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_pressed_radius));
        } else {
            submitButton.setBackground(getResources().getDrawable(R.drawable.button_disable_radius));
            submitButton.setClickable(false);
        }
    }

    TextWatcher nicknameWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // This sets the opposite of afterTextChanged, but afterTextChanged runs after it for
            // the same edit, so its choice is the one that remains: enabled for non-empty text.
            if (TextUtils.isEmpty(s)) {
                setSubmitEnabled(true);
            } else {
                setSubmitEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(s.toString())) {
                setSubmitEnabled(false);
            } else {
                setSubmitEnabled(true);
            }
        }
    };


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touches outside the nickname field hide the soft keyboard before the event is dispatched
        // as usual.
        List<View> views = new ArrayList<>();
        views.add(nicknameEdit);
        UiUtils.hideKeyboardOnTouchOutside(this, (int) event.getX(),
                (int) event.getY(), views);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
            case R.id.btn_submit:// 提交昵称
                nickname = nicknameEdit.getText().toString().trim();
                // Whitespace-only input trims to empty and is refused here, even though the
                // watcher enabled the button for it.
                if (TextUtils.isEmpty(nickname)) {
                    UiUtils.showToast(this, R.string.nickname_empty);
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("nick", nickname);
                    DdApplication.getMemberApi().setNick(params, submitCallback);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname_new);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.setting_nickname);//设置标题
        titleText.setTextColor(getResources().getColor(R.color.white));//设置字体颜色
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        // Called after submitButton is found, because setSubmitEnabled uses it; the button then
        // stays disabled until the watcher sees text.
        setSubmitEnabled(false);
        nicknameEdit = (EditText) findViewById(R.id.edit_name);
        nicknameEdit.addTextChangedListener(nicknameWatcher);
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}
