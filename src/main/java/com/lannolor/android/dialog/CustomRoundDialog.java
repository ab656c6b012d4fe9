/*
 * Builds a rounded prompt dialog whose layout is fixed by the type passed to the constructor, then
 * lets callers change the texts, the message style and the button handlers before or after showing
 * it. The constructor inflates the layout and keeps the views in fields, so every setter works as
 * soon as the object exists. Each button's click handler reads its listener field at click time,
 * so a listener set later still takes effect. The dialog always closes after that listener
 * returns.
 */
package com.lannolor.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannolor.android.R;

/**
 * 圆角提示框.
 * type 1: title, message and one confirm button;
 * type 2: title, message, cancel and confirm buttons;
 * type 3: a picture instead of the title, the message (by default the bind-card prompt), cancel
 * and confirm buttons.
 * A button runs its listener, if one is set, and then closes the dialog.
 */
public class CustomRoundDialog extends Dialog {
    private TextView titleText;
    private TextView messageText;
    private Button confirmButton;
    private Button cancelButton;
    /**
     * Read on each confirm click; null means the button only closes the dialog.
     */
    private View.OnClickListener confirmListener;
    /**
     * Read on each cancel click; null means the button only closes the dialog.
     */
    private View.OnClickListener cancelListener;

    /**
     * Type 1 drops the cancel button and its divider line. Type 3 swaps the title for the image
     * and preloads the message. Any other value, 2 included, keeps the inflated layout with the
     * title and both buttons.
     */
    public CustomRoundDialog(Context context, int type) {
        super(context, R.style.custome_round_dialog);
        setContentView(R.layout.dialog_custom_round);
        titleText = (TextView) findViewById(R.id.round_title);
        messageText = (TextView) findViewById(R.id.round_message);
        confirmButton = (Button) findViewById(R.id.round_confirm);
        cancelButton = (Button) findViewById(R.id.round_cancel);
        ImageView image = (ImageView) findViewById(R.id.round_image);

        if (type == 1) {
            cancelButton.setVisibility(View.GONE);
            findViewById(R.id.round_button_line).setVisibility(View.GONE);
        } else if (type == 3) {
            titleText.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            messageText.setText(R.string.fastpay_no_bind);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
                // Runs after the listener, so the listener still sees the dialog open.
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
            }
        });
        // Touches outside the dialog do not close it, but the back key still cancels it because
        // setCancelable is left at its default.
        setCanceledOnTouchOutside(false);
    }

    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public void setTitleText(@StringRes int titleId) {
        titleText.setText(titleId);
    }

    /**
     * View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }

    public void setMessage(@StringRes int messageId) {
        messageText.setText(messageId);
    }

    /**
     * Size in sp.
     */
    public void setMessageTextSize(float size) {
        // The unit is sp, so the size follows the user's font scale; for example, 16 gives 16sp.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setMessageTextColor(int color) {
        messageText.setTextColor(color);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        confirmButton.setText(text);
        confirmListener = listener;
    }

    /**
     * Resolves the string through the dialog's context and hands it to the String overload, so
     * both overloads set the same text and listener.
     */
    public void setPositiveButton(@StringRes int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getString(textId), listener);
    }

    /**
     * Under type 1 the cancel button is hidden, so this only stores the text and the listener.
     */
    public void setNegativeButton(@StringRes int textId, View.OnClickListener listener) {
        cancelButton.setText(textId);
        cancelListener = listener;
    }
}
