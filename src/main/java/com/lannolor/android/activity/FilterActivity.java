/*
 * Builds one block of choice buttons for each group the intent describes, and keeps each group's
 * choice in a copy of the caller's index array. onCreate inflates each group's title and then its
 * options in rows, and records the option views in the same order as the groups. Each option's
 * listener toggles its group's index and repaints that group through showChoice.
 */
package com.lannolor.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannolor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选页面
 *
 * One group of options per entry of the "titles" extra (string resources). The labels of group i
 * come in the string-list extra whose key is "names"[i], and "indexs"[i] is its chosen option (-1:
 * none). A tap chooses an option, a tap on the chosen one clears it; confirm returns "indexs" with
 * RESULT_OK, back returns nothing.
 */
public class FilterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Options per row; five labels, for example, fill one row of three and one of two.
     */
    private static final int COLUMNS = 3;

    /**
     * A copy of the extra, so changes made here stay private until confirm returns them. It has
     * one entry per group, with -1 for no choice.
     */
    private int[] indexs;
    /**
     * Holds one list of option views per group, at the group's position in titles; showChoice
     * finds a group's views by that position.
     */
    private List<List<TextView>> optionViews = new ArrayList<List<TextView>>();

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                Intent data = new Intent();
                data.putExtra("indexs", indexs);
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.txt_title)).setText(R.string.filter_title);
        findViewById(R.id.btn_confirm).setOnClickListener(this);

        Intent intent = getIntent();
        int[] titles = intent.getIntArrayExtra("titles");
        String[] names = intent.getStringArrayExtra("names");
        // titles, names and indexs must all be present and of equal length, since each is read at
        // every group position.
        indexs = intent.getIntArrayExtra("indexs").clone();

        LinearLayout groupsLayout = (LinearLayout) findViewById(R.id.layout_filter);
        for (int i = 0; i < titles.length; i++) {
            View groupView = getLayoutInflater().inflate(R.layout.layout_filter_group, groupsLayout, false);
            ((TextView) groupView.findViewById(R.id.txt_filter_title)).setText(titles[i]);
            LinearLayout optionsLayout = (LinearLayout) groupView.findViewById(R.id.layout_filter_options);
            List<String> labels = intent.getStringArrayListExtra(names[i]);
            List<TextView> views = new ArrayList<TextView>();
            LinearLayout row = null;
            // A missing label list gives the group no options. Its empty view list is still added,
            // which keeps the positions aligned.
            for (int j = 0; labels != null && j < labels.size(); j++) {
                // COLUMNS options a row, each a third of the width
                if (j % COLUMNS == 0) {
                    row = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_filter_row, optionsLayout, false);
                    optionsLayout.addView(row);
                }
                TextView optionView = (TextView) getLayoutInflater().inflate(R.layout.layout_filter_option, row, false);
                optionView.setText(labels.get(j));
                // Copied to final locals so each listener keeps its own group and option.
                final int group = i;
                final int option = j;
                optionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Example: when the choice is 2, tapping 2 gives -1 and tapping 0 gives 0.
                        indexs[group] = indexs[group] == option ? -1 : option;
                        showChoice(group);
                    }
                });
                row.addView(optionView);
                views.add(optionView);
            }
            // Added before showChoice(i), which reads this list by position.
            optionViews.add(views);
            groupsLayout.addView(groupView);
            showChoice(i);
        }
    }

    private void showChoice(int group) {
        List<TextView> views = optionViews.get(group);
        for (int i = 0; i < views.size(); i++) {
            // An index of -1 matches no position, so the group shows nothing selected.
            views.get(i).setSelected(i == indexs[group]);
        }
    }
}
