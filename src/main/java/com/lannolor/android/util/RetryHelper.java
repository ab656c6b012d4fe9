package com.lannolor.android.util;

import android.content.Context;
import android.view.View;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.dialog.CustomRoundDialog;

/**
 * @Description: 支付失败的重试提示. Shows the server's refusal (e.g. a wrong transaction password)
 * in a round dialog; "重试" hands the action "tryAgain" to the listener, "取消" hands "cancel".
 */
public final class RetryHelper {

    /**
     * Listeners receive exactly one of these two strings.
     */
    public static final String ACTION_TRY_AGAIN = "tryAgain";
    public static final String ACTION_CANCEL = "cancel";

    private RetryHelper() {
    }

    public interface OnRetryListener {
        void onRetry(String action);
    }

    /**
     * Both buttons call listener, so it must not be null. The code of result is the message the
     * user reads.
     */
    public static void handleError(Context context, ApiResult result, final OnRetryListener listener) {
        CustomRoundDialog dialog = new CustomRoundDialog(context, 2);
        dialog.setTitleText(R.string.retry_pay_failed);
        dialog.setMessage(result.getCode());
        dialog.setPositiveButton(R.string.retry_try_again, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry(ACTION_TRY_AGAIN);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRetry(ACTION_CANCEL);
            }
        });
        dialog.show();
    }
}
