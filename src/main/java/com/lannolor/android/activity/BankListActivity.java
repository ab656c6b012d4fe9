package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.adapter.BankAdapter;
import com.lannolor.android.api.AuthCardDetails;
import com.lannolor.android.api.Bank;
import com.lannolor.android.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择开户银行: lists the banks the card-binding screen hands over ("banklist", its Bank or
 * AuthCardDetails items), marks the current choice ("selectBank"), and returns the tapped item as
 * "selectBank" with RESULT_OK. Back returns nothing, so the caller keeps its choice.
 */
public class BankListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Kept as passed, so the result hands back the caller's own item type (Bank or
     * AuthCardDetails), not the converted row.
     */
    private List<Serializable> banks;

    /**
     * The row the adapter shows for an item: AuthCardDetails carries its limits as yuan text.
     */
    private static Bank toBank(Serializable item) {
        if (item instanceof Bank) {
            return (Bank) item;
        }
        // Any item that is not a Bank must be an AuthCardDetails, or this cast throws
        // ClassCastException.
        AuthCardDetails details = (AuthCardDetails) item;
        Bank bank = new Bank();
        bank.setBankCode(details.getBankCode());
        bank.setBankName(details.getBankName());
        // Yuan text to fen, truncated by the cast: "5000" gives 500000.
        bank.setPayLimitOnce((long) (Utils.stringToDouble(details.getMaxPayOnce()) * 100));
        bank.setPayLimitDay((long) (Utils.stringToDouble(details.getMaxPayDay()) * 100));
        return bank;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // Rows are built in the same order as banks, so a list position indexes both.
        data.putExtra("selectBank", banks.get(position));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_list);
        ((RelativeLayout) findViewById(R.id.btn_back)).setOnClickListener(this);
        TextView titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.select_bank_title);
        titleText.setTextColor(getResources().getColor(R.color.white));

        Intent intent = getIntent();
        // The callers pass null while their bank list is still loading; the list is then empty.
        banks = (List<Serializable>) intent.getSerializableExtra("banklist");
        ArrayList<Bank> rows = new ArrayList<Bank>();
        if (banks != null) {
            for (Serializable item : banks) {
                rows.add(toBank(item));
            }
        }
        Serializable selected = intent.getSerializableExtra("selectBank");

        ListView listView = (ListView) findViewById(R.id.list_view);
        // The current choice goes through the same conversion as the rows, so the adapter gets it
        // as a Bank.
        listView.setAdapter(new BankAdapter(this, rows, selected == null ? null : toBank(selected)));
        listView.setOnItemClickListener(this);
    }
}
