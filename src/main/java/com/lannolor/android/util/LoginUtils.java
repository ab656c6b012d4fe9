/*
 * Decides where to go after a successful login, based on srcType and, for type 2, memberStep. Type
 * 1 and every unlisted type show a centred message dialog for one second and then finish the login
 * screen. Types 2, 6, 10 and 11 start another activity and finish at once. Every branch that
 * finishes sets RESULT_OK first. createCustomDialog builds the dialog and also stores it in the
 * shared static field that the delayed runnables check.
 */
package com.lannolor.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.FinancialDetailActivityNew;
import com.lannolor.android.activity.MainActivity;
import com.lannolor.android.activity.WithdrawPasswordSetActivityNew;
import com.lannolor.android.activity.YiLianVerifyNameBindBankCardActivity;

/**
 * @Description: 登录成功后的跳转处理工具类
 */
public final class LoginUtils {
    /**
     * Holds the most recently created dialog. Both createCustomDialog and loginSuccess write it,
     * and a delayed runnable clears it only if it still refers to the dialog that runnable showed.
     */
    private static Dialog dialog;

    /**
     * 登录成功
     *
     * @param activity
     */
    public static void loginSuccess(final Activity activity, String message, int srcType,
                                    long srcId, int memberStep) {
        switch (srcType) {
            case 1:
                activity.setResult(Activity.RESULT_OK);
                // Finishing waits 1000 ms so the message stays visible. new Handler() binds to the
                // calling thread's Looper, so this must be called from a thread that has one,
                // normally the UI thread.
                dialog = LoginUtils.createCustomDialog(activity, message);
                // The local copy lets the runnable dismiss exactly this dialog even if another
                // call replaces the static field within the second.
                final Dialog shown = dialog;
                dialog.show();
                //利用Handler延迟关闭dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shown.dismiss();
                        if (dialog == shown) {
                            dialog = null;
                        }
                        activity.finish();
                    }
                }, 1000);
                break;
            case 2:
                // Any memberStep other than 0, 1 or 4 does nothing here: no activity is started,
                // no result is set and the login screen stays open.
                switch (memberStep) {
                    case 0:
                        // The id is put as a long, so the receiver must read it with getLongExtra.
                        Intent intent = new Intent(activity, FinancialDetailActivityNew.class);
                        intent.putExtra("id", srcId);
                        activity.startActivity(intent);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    case 1:
                        Intent intent1 = new Intent(activity, YiLianVerifyNameBindBankCardActivity.class);
                        // srcType 2 and srcId are passed on unchanged to the next screen; case 4
                        // does the same for the withdraw-password screen.
                        intent1.putExtra("srcType", 2);
                        intent1.putExtra("srcId", srcId);
                        activity.startActivity(intent1);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    case 4:
                        Intent intent2 = new Intent(activity, WithdrawPasswordSetActivityNew.class);
                        intent2.putExtra("srcType", 2);
                        intent2.putExtra("srcId", srcId);
                        activity.startActivity(intent2);
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                }
                break;
            case 6:
                Intent intent6 = new Intent(activity, MainActivity.class);
                // With CLEAR_TOP plus SINGLE_TOP, an existing MainActivity is reused. Activities
                // above it are removed, and the intent goes to onNewIntent instead of creating a
                // new instance. The index extra is 0 here, 3 for type 10 and 2 for type 11.
                intent6.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent6.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent6.putExtra("index", 0);
                activity.startActivity(intent6);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 10:
                Intent intent10 = new Intent(activity, MainActivity.class);
                intent10.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent10.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent10.putExtra("index", 3);
                activity.startActivity(intent10);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            case 11:
                Intent intent11 = new Intent(activity, MainActivity.class);
                intent11.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent11.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent11.putExtra("index", 2);
                activity.startActivity(intent11);
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                break;
            // Behaves like type 1, except that setResult comes before the dialog is built. This
            // branch covers types 0, 3 to 5, 7 to 9 and any other value.
            default:
                // 默认操作，关闭当前页面
                activity.setResult(Activity.RESULT_OK);
                dialog = LoginUtils.createCustomDialog(activity, message);
                final Dialog shownDefault = dialog;
                dialog.show();
                //利用Handler延迟关闭dialog
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shownDefault.dismiss();
                        if (dialog == shownDefault) {
                            dialog = null;
                        }
                        activity.finish();
                    }
                }, 1000);
                break;
        }
    }

    /**
     * The content view must be set before findViewById, since the text view exists only after
     * setContentView. The dialog is returned unshown and also overwrites the static field.
     */
    public static Dialog createCustomDialog(Context context, String txt) {
        dialog = new Dialog(context, R.style.custom_dialog_new);
        dialog.setContentView(R.layout.dialog_txt_layout);// 自定义布局应该在这里添加，要在dialog.show()的前面
        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_text);
        dialogText.setText(txt);

        dialog.setCanceledOnTouchOutside(true);
        // Centres the window and sizes it to its content. onWindowAttributesChanged applies the
        // edited attributes to the window.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(lp);

        return dialog;
    }
}
