/*
 * Shows a three-page feature guide in a ViewPager, with a row of gray dots and a highlighted dot
 * that slides under them as pages scroll. onCreate binds the views, builds the three page views,
 * attaches GuidePagerAdapter, then creates the dots and finally the listeners. That order matters:
 * the layout listener measures the gap between the first two dots, and the page listeners move the
 * highlight by multiples of that gap. On the last page the dots give way to a start button. It
 * opens MainActivity, records in preferences that the guide was shown, and closes the guide.
 */
package com.lannolor.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannolor.android.R;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.net.AppPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 *				功能介绍
 */

public class WelcomeGuideActivity extends Activity{

	private ViewPager pager;
	private List<View>  pages;
	private LinearLayout dotsContainer;
	private ImageView lightDot;
	/**
	 * Pixel distance between neighbouring dots, measured after layout. It is 0 until then, so any
	 * earlier scroll leaves the highlight at the left edge.
	 */
	private int dotSpacing;
	private ImageView firstDot;
	private ImageView secondDot;
	private ImageView thirdDot;
	private Button startButton;
	private RelativeLayout dotsLayout;
	private AppPreferences prefs;

	/**
	 * Registers a one-shot layout listener that measures dotSpacing, and a page listener that
	 * places the highlight and swaps the dots for the start button on the last page.
	 */
	private void initPageListeners(){
		/**
		 * 第一步的前提是需要在启动页面的容器创建完成后才能去获取
		 */
		lightDot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				//计算容器中前两个点的left差值
				dotSpacing = dotsContainer.getChildAt(1).getLeft() - dotsContainer.getChildAt(0).getLeft();
				//移除监听
				lightDot.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			}
		});
		/**
		 * ViewPager事件监听
		 */
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				//重新设置点的位置
				 float sum = (float)(arg0 + arg1) * dotSpacing;
				 // Example: with dotSpacing 40, page 1 scrolled halfway (offset 0.5) gives a left
				 // margin of 60, midway between the second and third dots.
				 RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) lightDot.getLayoutParams();
				 pm.leftMargin = (int)sum;
				 lightDot.setLayoutParams(pm);
				 /**
				  * 既需要设置button可见，又需要设置RelativeLayout不可见
				  * 当且仅当去第三页的时候。button可见，其余情况都show出来
				  */
				 if (arg0 == 2) {
					 // Index 2 is the last of the three pages. Leaving it restores the dots only
					 // if the button was showing, so scrolling between the first two pages changes
					 // no visibility.
					 startButton.setVisibility(View.VISIBLE);
					 dotsLayout.setVisibility(View.GONE);
				 }
				 if (arg0 != 2) {
					 if (startButton.getVisibility() == View.VISIBLE) {
						startButton.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.VISIBLE);
					 }
				 }
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageSelected(int arg0) {
				 // Same placement and visibility rule as onPageScrolled but without an offset, so
				 // the highlight settles exactly on the selected page's dot.
				 float sum = (float)arg0 * dotSpacing;
				 RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) lightDot.getLayoutParams();
				 pm.leftMargin = (int)sum;
				 lightDot.setLayoutParams(pm);
				 /**
				  * 既需要设置button可见，又需要设置RelativeLayout不可见
				  * 当且仅当去第三页的时候。button可见，其余情况都show出来
				  */
				 if (arg0 == 2) {
					 startButton.setVisibility(View.VISIBLE);
					 dotsLayout.setVisibility(View.GONE);
				 }
				 if (arg0 != 2) {
					 if (startButton.getVisibility() == View.VISIBLE) {
						startButton.setVisibility(View.GONE);
						dotsLayout.setVisibility(View.VISIBLE);
					 }
				 }
				
			}
		});
	}
	
	//添加点的时候
	private void addDots(){
		//创建点。添加到容器中
		firstDot = new ImageView(this);
		firstDot.setImageResource(R.drawable.guide_gray_dot);
		// One parameter object with a 20 px right gap serves all three dots, and that gap is part
		// of the dotSpacing measured later.
		LinearLayout.LayoutParams pm = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pm.setMargins(0, 0, 20, 0);
		dotsContainer.addView(firstDot, pm);
		//不可以把一个view重复添加到不同的容器中
		secondDot = new ImageView(this);
		secondDot.setImageResource(R.drawable.guide_gray_dot);
		dotsContainer.addView(secondDot, pm);
		thirdDot = new ImageView(this);
		thirdDot.setImageResource(R.drawable.guide_gray_dot);
		dotsContainer.addView(thirdDot, pm);
		// Needs all three dots created and startButton already bound by bindViews.
		setDotListeners();
	}
	/**
	 * Each dot jumps to its own page index, 0, 1 or 2, and the start button ends the guide.
	 */
	private void setDotListeners(){
		firstDot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(0);
			}
		});
		secondDot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(1);
			}
		});
		thirdDot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(2);
			}
		});
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeGuideActivity.this, MainActivity.class);
				startActivity(intent);
				/**
				 * 记录功能介绍已经启动过
				 */
				prefs.setFeatureGuide(true);
				// Finishing takes the guide off the back stack, so Back from the main screen does
				// not return here.
				finish();
			}
		});
	}
	/**
	 * The three pages are inflated once and kept in pages; the adapter reuses these same view
	 * objects instead of creating new ones.
	 */
	private void createPageViews() {
		pages = new ArrayList<View>();
		getLayoutInflater();
		LayoutInflater inflater = LayoutInflater.from(this);
		View page1 = inflater.inflate(R.layout.guide_image_indicator1, null);
		View page2 = inflater.inflate(R.layout.guide_image_indicator2, null);
		View page3 = inflater.inflate(R.layout.guide_image_indicator3, null);
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);
	}
	private void bindViews(){
		dotsLayout = (RelativeLayout) findViewById(R.id.rl_dots);
		pager = (ViewPager) findViewById(R.id.in_viewpager);
		dotsContainer = (LinearLayout) findViewById(R.id.in_ll);
		lightDot = (ImageView) findViewById(R.id.iv_light_dots);
		startButton = (Button) findViewById(R.id.bt_next);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = DdApplication.getAppPreferences();
		setContentView(R.layout.activity_guide);
		bindViews();
		createPageViews();
		 GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
		 pager.setAdapter(adapter);
		 // addDots must run before initPageListeners, whose layout callback reads the first two
		 // children of dotsContainer.
		 addDots();
		 initPageListeners();
		//使用动画效果
		pager.setPageTransformer(true, new FadeScaleTransformer());
	}
	/**
	 * Serves the fixed list of page views. instantiateItem attaches the stored view and returns
	 * that same view as the page key, so isViewFromObject can compare by identity, and destroyItem
	 * detaches it again.
	 */
	public class GuidePagerAdapter extends PagerAdapter{  
	      
	    private List<View> views = null;  
	    public GuidePagerAdapter(List<View> views) {  
	        this.views = views;  
	    }  
	     
	    @Override  
	    public Object instantiateItem(ViewGroup container, int position) {  
	        container.addView(views.get(position));  
	         
	        return views.get(position);  
	    }  
	   
	    @Override  
	    public boolean isViewFromObject(View arg0, Object arg1) {  
	        return arg0 == arg1;  
	    }  
	   
	    @Override  
	    public int getCount() {  
	  
	        return views.size();  
	    }  
	   
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object) {  
	          
	        container.removeView(views.get(position));  
	    }  
	  
	}  
	/**
	 * pos is the page's offset from centre in page widths. Pages at or left of centre are drawn
	 * normally, while a page coming in from the right is held in place by a shift of -pos widths
	 * as it fades and grows.
	 */
	public class FadeScaleTransformer implements ViewPager.PageTransformer {
	   
		@Override
		public void transformPage(View page, float pos) {
			final float deltaScaleX = 0.25F;
			final float deltaAlpha = 1F;
			final int paddingOffset = page.getWidth();

			if (pos < -1F) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				page.setAlpha(0F);
			} else if (pos <= 0F) { // [-1,0]
				page.setAlpha(1F);
				page.setTranslationX(0F);

				// counteract the default slide transition
				page.setScaleX(1f);
				page.setScaleY(1f);
			} else if (pos <= 1F) { // (0,1]
				page.setAlpha(1F - (pos * deltaAlpha));
				page.setTranslationX(paddingOffset * -pos);

				// Example: pos 0.5 gives alpha 0.5, scale 0.75 + 0.25 * 0.5 = 0.875 and a shift of
				// half a page width to the left; at pos 1 the page is invisible at 75% size.
				page.setScaleX(0.75F + (deltaScaleX * (1F - Math.abs(pos))));
				page.setScaleY(0.75F + (deltaScaleX * (1F - Math.abs(pos))));
			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				page.setAlpha(0f);
			}
		}
	}  
}
