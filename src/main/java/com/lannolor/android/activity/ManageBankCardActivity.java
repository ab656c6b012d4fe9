/*
 * Shows the member's bank cards and the entry point for adding one. Every onResume() calls
 * loadBankCards(), which shows loadingDialog and fetches the list. bankListCallback records the
 * returned status in cardStatus, either reveals the add button or rebuilds the card list, and then
 * dismisses the dialog. cardStatus later decides where addClickListener goes, and a card row opens
 * VerifyCodeActivityNew only when its status text matches the to_be_certified string.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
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

public class ManageBankCardActivity extends BaseActivity
{

    private LinearLayout     bankListLayout;
    private LinearLayout     addBankLayout;

    private Dialog           loadingDialog;
    private BankApi.BankListCallback bankListCallback = new BankApi.BankListCallback()
    {
        @Override
        public void onBankListLoaded(ApiResult result,
                                     boolean guardian,
                                     List<BankCard2> cards,
                                     int status)
        {
            if(result.isSuccess())
            {
                // Stored for addClickListener, where only the values 1 and 4 lead anywhere.
                cardStatus = status;

                // The add button is shown when there are no cards or when the first card's status
                // equals the to_be_certified resource text. Only the first card is checked, and in
                // these cases the card list is not rebuilt.
                if(cards==null||cards.size()==0)
                {
                    addBankLayout.setVisibility(View.VISIBLE);
                }else {
                    String addString = cards.get(0).getStatus();

                    if(addString.equals(getResources().getString(R.string.to_be_certified)))
                    {
                        addBankLayout.setVisibility(View.VISIBLE);

                    }else {
                        addBankLayout.setVisibility(View.GONE);
                        // Cleared first because onResume() reloads on every return; without this
                        // the rows would be appended again each time.
                        bankListLayout.removeAllViews();
                        if(cards.size()>0){
                            bankListLayout.setVisibility(View.VISIBLE);
                            addDivider(bankListLayout);
                        }


                        // Rows are laid out as divider, card, divider, and so on, so n cards
                        // produce n+1 dividers; 2 cards give 5 child views.
                        for(int i = 0; i < cards.size(); i++)
                        {
                            addBankCardItem(bankListLayout, i, cards.get(i));
                        }
                    }
                }
            }
            else
            {
                UiUtils.showApiError(ManageBankCardActivity.this, result);
            }
            // Runs on success and failure alike, matching the show() call in loadBankCards().
            loadingDialog.dismiss();
        }
    };

    private int cardStatus;

    private void loadBankCards(){
        loadingDialog.show();
        DdApplication.getBankApi()
                     .fetchBankCards(bankListCallback);
    }
    private void addDivider(LinearLayout container){
        View divider = new View(this);
        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1);

        divider.setLayoutParams(param);
        divider.setBackgroundColor(getResources().getColor(R.color.separator));

        container.addView(divider);
    }
    private void addBankCardItem(LinearLayout container,
                                 final int index,
                                 final BankCard2 card)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View item = inflater.inflate(R.layout.layout_my_bank_item, container, false);

        ImageView imgBank = (ImageView)item.findViewById(R.id.img_bank);
        TextView txtName = (TextView)item.findViewById(R.id.txt_name);
        TextView txtCard = (TextView)item.findViewById(R.id.txt_card);
        TextView txtStatus = (TextView)item.findViewById(R.id.txt_status);

        ImageDisplayUtils.displayImage(imgBank, card.getIcon());
        txtName.setText(card.getBankName());
        // The bank_card_tail string is formatted with whatever getCardNo() returns.
        txtCard.setText(getString(R.string.bank_card_tail, card.getCardNo()));
        txtStatus.setText(card.getStatus());

        item.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The status text is compared with the to_be_certified string resource. A tap on a
                // card with any other status does nothing.
                String addString = card.getStatus();
                if(addString.equals(getResources().getString(R.string.to_be_certified))) {
                    Intent intent = new Intent( ManageBankCardActivity.this,VerifyCodeActivityNew.class);

                    startActivity(intent);
                }
            }
        });

        container.addView(item);
        addDivider(container);
    }

    private View.OnClickListener    backClickListener    = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View v)
        {
            finish();
        }
    };
    
    private View.OnClickListener    addClickListener     = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Status 4 opens the withdraw-password setup and status 1 opens name verification with
            // id "-1". Any other status, including the initial 0 before a load succeeds, makes the
            // add button do nothing.
            switch (cardStatus)
            {
            case 4:

                Intent intent = new Intent(ManageBankCardActivity.this,
                        WithdrawPasswordSetActivityNew.class);

                startActivity(intent);
                break;
            case 1:

                Intent intent1 = new Intent(ManageBankCardActivity.this,
                        VerifyNameActivityNew.class);
                intent1.putExtra("id", "-1");
                startActivity(intent1);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_bank_card);

        //返回
        RelativeLayout backLayout = (RelativeLayout)findViewById(R.id.btn_back);
        backLayout.setOnClickListener(backClickListener);

        TextView titleView = (TextView)findViewById(R.id.txt_title);
        titleView.setText(R.string.withdraw_bank);

        bankListLayout = (LinearLayout)findViewById(R.id.layout_bank_list);

        addBankLayout = (LinearLayout)findViewById(R.id.btn_add);
        addBankLayout.setOnClickListener(addClickListener);

        // Created once and reused by every reload from onResume().
        loadingDialog = UiUtils.showLoadingDialog(this);
    }

    @Override
    public void onDestroy()
    {
        // Dismissed on destroy so the dialog window does not outlive the activity if a load is
        // still pending.
        loadingDialog.dismiss();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        loadBankCards();
        super.onResume();
    }
}
