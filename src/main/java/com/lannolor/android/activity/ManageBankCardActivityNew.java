/*
 * Lists the member's bank cards as coloured card rows, offers an add-card action, and reloads on
 * every onResume(). bankCardCallback stores the returned status in cardStatus and then either
 * shows the add button with its addShowLayout panel or rebuilds the list. onAddCardClicked() later
 * uses cardStatus to pick the next screen. Unlike ManageBankCardActivity there is no loading
 * dialog, and tapping a card awaiting certification passes its memberBankId and cardNo to
 * VerifyCodeActivityNew. Clicks on the back and add views both go through onClick(), which
 * dispatches by view id.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.BankCard2;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.UiUtils;

import java.util.List;

public class ManageBankCardActivityNew extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout backButton; //返回
    private TextView titleView; //标题

    private LinearLayout bankListLayout;
    private LinearLayout addButton;
    private LinearLayout addShowLayout;

    private int cardStatus;

    private BankApi.BankListCallback bankCardCallback = new BankApi.BankListCallback()
    {
        @Override
        public void onBankListLoaded(ApiResult result,
                                     boolean guardian,
                                     List<BankCard2> cards,
                                     int status)
        {
            if(result.isSuccess())
            {
                cardStatus = status;

                // The add button and its panel are shown together when there are no cards or when
                // the first card's status equals the to_be_certified string. Only the first card
                // is checked.
                if(cards==null||cards.size()==0)
                {
                    addButton.setVisibility(View.VISIBLE);
                    addShowLayout.setVisibility(View.VISIBLE);
                }else {
                    String addString = cards.get(0).getStatus();

                    if(addString.equals(getResources().getString(R.string.to_be_certified)))
                    {
                        addButton.setVisibility(View.VISIBLE);
                        addShowLayout.setVisibility(View.VISIBLE);

                    }else {
                        addButton.setVisibility(View.GONE);
                        addShowLayout.setVisibility(View.GONE);
                        // Cleared before rebuilding because every onResume() reloads. Rows
                        // alternate divider, card, divider, so 3 cards give 7 child views.
                        bankListLayout.removeAllViews();
                        if(cards.size()>0){
                            bankListLayout.setVisibility(View.VISIBLE);
                            addDivider(bankListLayout);
                            addShowLayout.setVisibility(View.GONE);
                        }


                        for(int i = 0; i < cards.size(); i++)
                        {
                            addBankCardItem(bankListLayout, i, cards.get(i));
                        }
                    }
                }
            }
            else
            {
                // On failure only the error is shown; visibility and the list stay as they were.
                UiUtils.showApiError(ManageBankCardActivityNew.this, result);
            }
        }
    };

    // 加载银行卡列表
    private void loadBankCards()
    {
        DdApplication.getBankApi()
                     .fetchBankCards(bankCardCallback);
    }

    /**
     * No background colour is set on this 1-pixel line, unlike the separator-coloured divider in
     * ManageBankCardActivity.
     */
    private void addDivider(LinearLayout container)
    {
        View divider = new View(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);

        divider.setLayoutParams(param);

        container.addView(divider);
    }

    private void addBankCardItem(LinearLayout container, final int index, final BankCard2 card)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View item = inflater.inflate(R.layout.layout_my_bank_item_new, container, false);

        LinearLayout bankbgLayout = (LinearLayout) item.findViewById(R.id.bank_bg_change);
        ImageView imgBank = (ImageView)item.findViewById(R.id.img_bank);
        TextView txtName = (TextView)item.findViewById(R.id.txt_name);
        TextView txtType = (TextView)item.findViewById(R.id.txt_card_type);
        TextView txtCard = (TextView)item.findViewById(R.id.txt_card);

        //底部框的颜色
        if(card.getColor()!=null&&!TextUtils.isEmpty(card.getColor()))
        {
            GradientDrawable gradientDrawable = (GradientDrawable)bankbgLayout.getBackground().mutate();
            String colorSet = card.getColor();
            Log.d("ManageBankCardActivityN", "initMyBankView: "+colorSet);
            gradientDrawable.setColor(Color.parseColor(colorSet));
            // Corners are 5 dp, converted to pixels with dpToPx().
            gradientDrawable.setCornerRadius(dpToPx(5));
        }

        // Only the exact string "1" gets the first label; any other value, including null, falls
        // to the else branch.
        if("1".equals(card.getCardType())){ // 储蓄卡
            txtType.setText("储蓄卡");
        }else{ // 信用卡
            txtType.setText("信用卡");
        }


        ImageDisplayUtils.displayImage(imgBank, card.getIcon());
        txtName.setText(card.getBankName());
        // The value from getCardNo() follows three masked groups, so "1234" is shown as "**** ****
        // **** 1234".
        txtCard.setText("**** **** **** "+card.getCardNo());
        txtCard.setGravity(Gravity.CENTER_VERTICAL);

        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // 跳转至验证码验证界面
                String addString = card.getStatus();
                if(addString.equals(getResources().getString(R.string.to_be_certified))) {
                    Intent intent = new Intent( ManageBankCardActivityNew.this,VerifyCodeActivityNew.class);
                    // The card's id and number are passed as extras, which the older list screen
                    // does not do.
                    intent.putExtra("memberBankId", card.getId());
                    intent.putExtra("cardNo", card.getCardNo());
                    startActivity(intent);
                }
            }
        });

        container.addView(item);
        addDivider(container);
    }

    // 添加银行卡的点击事件
    private void onAddCardClicked()
    {
        // Status 4 opens withdraw-password setup, status 1 opens name verification with id "-1",
        // and other statuses do nothing. cardStatus stays 0 until the first successful load, so an
        // early tap does nothing.
        switch (cardStatus)
        {
            case 4:

                Intent intent = new Intent(ManageBankCardActivityNew.this,
                        WithdrawPasswordSetActivityNew.class);
                startActivity(intent);
                break;
            case 1:

                Intent intent1 = new Intent(ManageBankCardActivityNew.this,
                        VerifyNameActivityNew.class);
                intent1.putExtra("id", "-1");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 5 dp at density 1.5 gives 7.5 +
     * 0.5 = 8 px.
     */
    public int dpToPx(float dp)
    {
        return (int)(getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_add:
                // 添加银行卡点击事件
                onAddCardClicked();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_bank_card_new);

        // 返回
        backButton = (RelativeLayout) findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // 标题
        titleView = (TextView) findViewById(R.id.txt_title);
        titleView.setText(R.string.withdraw_bank);
        titleView.setTextColor(getResources().getColor(R.color.white));

        //获取布局控件,银行卡列表
        bankListLayout = (LinearLayout)findViewById(R.id.layout_bank_list);

        // 按钮显示框
        addShowLayout = (LinearLayout)findViewById(R.id.add_show_layout);

        // 添加银行卡
        addButton = (LinearLayout)findViewById(R.id.btn_add);
        addButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Called after super on every resume, so returning from the add or verify screens
        // refreshes the list.
        loadBankCards();
    }
}
