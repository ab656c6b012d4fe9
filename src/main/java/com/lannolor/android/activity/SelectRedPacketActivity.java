package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.adapter.SelectCouponAdapter;
import com.lannolor.android.api.MemberGift;
import com.lannolor.android.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择优惠券: lists the coupons that fit the amount ("canUseGiftList") first, then the others
 * ("noCanUseGiftList") greyed out, with the check mark on "selectRed". Choosing a usable coupon,
 * or "不使用优惠券" (-1), returns RESULT_OK with its index in canUseGiftList as "position".
 */
public class SelectRedPacketActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private List<MemberGift> canUseGifts;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_red_packet);

        Intent intent = getIntent();
        // The usable coupons come first in the combined list. So a row position below their count
        // is also their index in canUseGiftList, and that index is what the caller gets back.
        canUseGifts = (List<MemberGift>) intent.getSerializableExtra("canUseGiftList");
        List<MemberGift> gifts = new ArrayList<MemberGift>(canUseGifts);
        // Both list extras are required, and they are joined in this order.
        gifts.addAll((List<MemberGift>) intent.getSerializableExtra("noCanUseGiftList"));

        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.select_red_packet_title);
        findViewById(R.id.btn_no_use_coupon).setOnClickListener(this);

        ListView listView = (ListView) findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        // selectRed defaults to -1 when absent. That is the same value choose(-1) returns for "no
        // coupon".
        listView.setAdapter(new SelectCouponAdapter(this, gifts, canUseGifts, intent.getIntExtra("selectRed", -1)));
        listView.setOnItemClickListener(this);
    }

    /** Hands the choice back to the order screen. */
    private void choose(int position) {
        Intent data = new Intent();
        data.putExtra("position", position);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The greyed rows after the usable ones don't fit the amount.
        if (position < canUseGifts.size()) {
            choose(position);
        } else {
            UiUtils.showToast(this, R.string.select_red_packet_unusable);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_no_use_coupon:
                choose(-1);
                break;
        }
    }
}
