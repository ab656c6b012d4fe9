/*
 * Renders a RemittanceContent list taken from the fragment arguments, and routes item taps to a
 * web view or a bulletin screen depending on the item's jump type. Attaching binds the host's
 * AppBarLayout as an offset listener, and every reported offset overwrites verticalOffset. For an
 * empty or missing list the root view feeds touches to gestureDetector, whose fling callback
 * collapses a fully expanded bar or expands a fully collapsed one. Pausing clears Glide's memory
 * cache, and detaching removes the offset listener.
 */
package com.lannolor.android.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.lannolor.android.R;
import com.lannolor.android.adapter.RemittanceAdapter;
import com.lannolor.android.activity.PatformBulletinContentActivity;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.webview.BaseJsBridgeWebViewActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 展示RemittanceContent列表的Fragment，列表为空时通过上下滑动手势收起或展开AppBarLayout
 */
public class RemPastPeriodFragment extends Fragment implements AppBarLayout.OnOffsetChangedListener, RemittanceAdapter.OnItemClickListener {

    private boolean viewCreated = false;

    /**
     * Set in onCreateView from the "DATA" argument. onItemClick reads it by position, which can
     * only happen after the adapter was built for a non-empty list.
     */
    private List<RemittanceContent> contents;

    /**
     * Never assigned here except to null in onDetach.
     */
    private Callback callback;

    private AppBarLayout appBarLayout;

    private RemittanceAdapter adapter;

    /**
     * Ranges from 0 (bar fully expanded) to minus the total scroll range (bar fully collapsed).
     */
    private int verticalOffset;

    /**
     * Stores the list under "DATA" so the fragment can rebuild its view from arguments. Passing a
     * List that is not Serializable throws ClassCastException.
     */
    public static RemPastPeriodFragment newInstance(List<RemittanceContent> remittanceContents) {
        RemPastPeriodFragment fragment = new RemPastPeriodFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DATA", (Serializable) remittanceContents);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses getActivity() instead of the argument, so it only works once the fragment is attached
     * to an activity whose layout has R.id.app_bar_layout.
     */
    private void bindAppBarLayout(Activity activity) {
        appBarLayout = (AppBarLayout) getActivity().findViewById(R.id.app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onItemClick(int position) {
        RemittanceContent resultsBean = contents.get(position);
        // A jump type of "-1" opens the content URL in the web view. Any other value, including
        // null, opens the bulletin screen with the title, creation time and image path.
        if (TextUtils.equals(resultsBean.getJumpType(), "-1")) {
            Intent intent = new Intent(getActivity(), BaseJsBridgeWebViewActivity.class);
            intent.putExtra("url", resultsBean.getContentUrl());
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), PatformBulletinContentActivity.class);
            intent.putExtra("title", resultsBean.getTitle());
            intent.putExtra("gmtCreate", resultsBean.getGmtCreate());
            intent.putExtra("imgPath", resultsBean.getImgPath());
            startActivity(intent);
        }
    }

    /**
     * Keeps only the newest offset, which the fling handler compares against.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        verticalOffset = i;
        Log.i("MYTAG", "onOffsetChanged=========" + i);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        bindAppBarLayout((Activity) context);
    }

    /**
     * Binds here only below API 23. The Context overload above has no version check.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            bindAppBarLayout(activity);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event is required, or the touch listener returns false and the
            // rest of the gesture never reaches onFling.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            // Needs more than 10 pixels of vertical travel. For example, y going from 300 to 520
            // is 220 downward and takes the second branch.
            if (e1.getY() - e2.getY() > 10) {// 向上滑
                Log.i("MYTAG", "\u5411\u4e0a\u6ed1...");
                // Upward swipes collapse the bar only when it is fully expanded, at offset 0.
                if (Math.abs(verticalOffset) == 0)
                    appBarLayout.setExpanded(false);
                return true;
            } else if (e2.getY() - e1.getY() > 10) {// 向下滑
                Log.i("MYTAG", "\u5411\u4e0b\u6ed1...");
                // Downward swipes expand it only when fully collapsed, for example an offset of
                // -360 against a total scroll range of 360.
                if (Math.abs(verticalOffset) == Math.abs(appBarLayout.getTotalScrollRange()))
                    appBarLayout.setExpanded(true);
                return true;
            }
            Log.d("TAG", e2.getX() + " " + e2.getY());
            // Anything else falls back to the default handler, which returns false.
            return super.onFling(e1, e2, velocityX, velocityY);
        }

    });

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_recycleview, container, false);

        contents = (List<RemittanceContent>) getArguments().getSerializable("DATA");
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.fragment_list_rv);
        viewCreated = true;

        // Both a null list and an empty one show the empty layout, and hide the RecyclerView as
        // INVISIBLE, so it keeps its size.
        if (contents == null || contents.size() == 0) {

            view.findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);

            // The only path for swipes to move the app bar when there is no list to scroll.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });

        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            recyclerView.setHasFixedSize(true);
            // The adapter gets true as its third argument here, and its clicks return to
            // onItemClick.
            adapter = new RemittanceAdapter(contents, getActivity(), true);
            adapter.setListener(this);
            // 将适配器与Recycleview相连
            recyclerView.setAdapter(adapter);
        }
        return view;
    }



    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the listener added in bindAppBarLayout, and clears the callback reference.
        appBarLayout.removeOnOffsetChangedListener(this);
        callback = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears Glide's in-memory cache on every pause, so images are loaded again afterwards.
        Glide.get((Context) getActivity()).clearMemory();
    }

    /**
     * An empty interface. The callback field of this type is only ever set to null.
     */
    public interface Callback {
    }
}
