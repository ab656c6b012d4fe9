package com.lannolor.android.activity;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannolor.android.Host;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AssetSummary;
import com.lannolor.android.api.PayResult;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.BankApi;
import com.lannolor.android.net.FinancialApi;
import com.lannolor.android.net.MemberApi;

import java.util.HashMap;
import java.util.Map;

/**
 * The seed member's operations at the server that the money screens' tests start from, made
 * through the app's own calls, and a way to find a list row by its text.
 */
final class MoneyOps {

    /**
     * This is the seed member that the money screens' tests log in as.
     */
    static final String PHONE = "13800138000";

    private MoneyOps() {
    }

    /** Buys yuan of a product with the trade password, as the confirm screen pays. */
    static void buy(long productId, String yuan) {
        // The one-element array carries the callback's result to the polling test thread.
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", productId);
        // The amount goes as the yuan string given.
        params.put("amount", yuan);
        params.put("transPwd", "123456");
        DdApplication.getFinancialApi().pay(params, new FinancialApi.PayCallback() {
            @Override
            public void onResult(ApiResult rr, PayResult response) {
                result[0] = rr;
            }
        });
        Host.waitFor(() -> result[0] != null);
        // On failure, the assert message is the server's result code.
        assertTrue(result[0].getCode(), result[0].isSuccess());
    }

    /** Withdraws yuan to the bound card. */
    static void withdraw(String yuan) {
        final ApiResult[] result = new ApiResult[1];
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("amount", yuan);
        params.put("transPwd", "123456");
        DdApplication.getBankApi().withdraw(params, new BankApi.PayCallback() {
            @Override
            public void onResult(ApiResult info) {
                result[0] = info;
            }
        });
        Host.waitFor(() -> result[0] != null);
        assertTrue(result[0].getCode(), result[0].isSuccess());
    }

    /** The total income the account summary reports (the Profile tab's figure). */
    static long totalIncome() {
        final AssetSummary[] summary = new AssetSummary[1];
        DdApplication.getMemberApi().fetchAccount(new MemberApi.AccountCallback() {
            @Override
            public void onResult(ApiResult info, AssetSummary assetSummary) {
                summary[0] = assetSummary;
            }
        });
        Host.waitFor(() -> summary[0] != null);
        // This is in the same units as the member's balances, which the asset test adds it to.
        return summary[0].getTotal();
    }

    /** The texts of every row of a list, shown or scrolled away, in order. */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter counts as having no rows, giving an empty string.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index, so rows
            // scrolled off screen are read too.
            out.append(Host.texts(adapter.getView(i, null, list)));
        }
        return out.toString();
    }

    /** Taps the first row of the list whose texts contain text. */
    static void clickRow(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (Host.texts(row).contains(text)) {
                // This fires the list's item-click listener with the row's position and id, as a
                // tap would. Only the first match is clicked.
                list.performItemClick(row, i, adapter.getItemId(i));
                return;
            }
        }
        // The failure message lists every row's text so a mismatch can be seen.
        throw new AssertionError("no row shows " + text + " in\n" + rows(list));
    }
}
