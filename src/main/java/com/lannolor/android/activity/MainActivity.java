/*
 * Hosts the app's four tab pages, each an activity started through TabHost, and lets a SegmentBar
 * drive which one is shown. tabCheckListener can veto a switch before tabSelectListener moves the
 * TabHost to the chosen index; the fourth tab needs a login. On creation the activity requests an
 * update check. homeInfoCallback may show an UpdateDialog and then, unless forceUpdate was set,
 * shows the pop-up ad from the Index passed in the intent. A second back press within 2000 ms
 * exits the app; FlagHolder.enabled is cleared on create and set again on that exit.
 */
package com.lannolor.android.activity;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.Index;
import com.lannolor.android.api.PopAd;
import com.lannolor.android.api.UserSettings;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.cache.FlagHolder;
import com.lannolor.android.dialog.HomeActionDialog;
import com.lannolor.android.dialog.UpdateDialog;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.util.PageStatistics;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.SegmentBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends TabActivity
{
    private TabHost   tabHost;  // 四个Tab切换界面
    private Dialog tipDialog;   // 提示框
    private long lastBackPressTime = 0; // 记录上次返回键的单击时间
    private boolean forceUpdate = false;    // 为true时不显示首页弹窗
    private SegmentBar segmentBar;
    private boolean homeLoaded = false;
    private Index indexInfo;

    // 标签栏跳转前的验证
    private SegmentBar.TabCheckListener tabCheckListener = new SegmentBar.TabCheckListener()
    {
        @Override
        public boolean onTabCheck(int tab)
        {
            // 點中個人中心
            if(tab == 3 && !DdApplication.getAppPreferences().isLogined())
            {
                Intent intent = new Intent(MainActivity.this, LoginActivityNew.class);
                intent.putExtra("srcType", 0);
                startActivity(intent);
                return false;
            }

            return true;
        }
    };

    // 标签栏跳转
    private SegmentBar.TabSelectionListener tabSelectListener = new SegmentBar.TabSelectionListener()
    {
        @Override
        public void onTabSelected(int current)
        {
            // SegmentBar indices match the order in which onCreate adds the tabs: 0 is Home and 3
            // is Profile.
            tabHost.setCurrentTab(current);
        }
    };

    private ApiService.UpdateCallback homeInfoCallback = new ApiService.UpdateCallback()
    {
        @Override
        public void onResult(ApiResult result,
                             UserSettings userSettings)
        {
            // The update dialog is attempted when the request failed or isEnabled() is true. When
            // userSettings is null, the check below skips the dialog and forceUpdate keeps its
            // value.
            if(!result.isSuccess()||userSettings.isEnabled())
            {
                if(userSettings != null)
                {
                    // isEnabled() also serves as the force flag that suppresses the pop-up ad
                    // below.
                    forceUpdate = userSettings.isEnabled();
                    List<String> tags = userSettings.getTags();
                    String version = userSettings.getNickname();
                    StringBuilder tagBuilder = new StringBuilder();

                    // Tags are joined with newlines and no trailing one, so ["A", "B"] gives
                    // "A\nB".
                    for(int i = 0; i < tags.size(); i++)
                    {
                        tagBuilder.append(i == 0 ? "" : "\n").append(tags.get(i));
                    }

                    // UpdateDialog.show receives getEmail() as the url, getAvatar() as the name,
                    // getNickname() as the version and getLanguage() as force.
                    String url = userSettings.getEmail();
                    String tagString = tagBuilder.toString();
                    String name = userSettings.getAvatar();
                    String force = userSettings.getLanguage();
                    UpdateDialog updateDialog = new UpdateDialog(MainActivity.this);
                    updateDialog.show(url,name,tagString,version,force);// 更新
                }
            }

            // The pop-up ad is attempted after every callback, successful or not, unless
            // forceUpdate is true.
            if(!forceUpdate)
            {
                showPopAd();
            }
        }
    };

    /**
     * Each call builds a new dialog and overwrites tipDialog. The dialog is centred, sized to its
     * content and dismissed by an outside touch.
     */
    private void showTipDialog(Context context,int text)
    {
        tipDialog = new Dialog(context,R.style.custom_dialog_new);
        tipDialog.setContentView(R.layout.dialog_txt_layout);
        TextView textView = (TextView) tipDialog.findViewById(R.id.dialog_text);
        textView.setText(text);
        tipDialog.setCanceledOnTouchOutside(true);
        Window w = tipDialog.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        w.setGravity(Gravity.CENTER);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        tipDialog.onWindowAttributesChanged(lp);
        tipDialog.show();
    }

    /**
     * Sends only the OS type and the app version name; the reply arrives in homeInfoCallback.
     */
    private void fetchHomeInfo()
    {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("osType", "android");
        params.put("version", UiUtils.getAppVersionName());

        DdApplication.getApiService()
                     .checkUpdate(params, homeInfoCallback);
    }

    /**
     * Does nothing without an Index from the launching intent. Otherwise only the first entry's
     * image URL is checked, but the whole list goes to HomeActionDialog together with segmentBar.
     */
    public void showPopAd(){

        if(indexInfo!=null){
            List<PopAd> lpa = indexInfo.getPopAdList();

            // 显示首页弹窗，只展示第1个
            if(lpa.size()>0&&!TextUtils.isEmpty(lpa.get(0).getImgUrl()))
            {
                new HomeActionDialog(this, segmentBar, lpa).show();
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Only the key-down of Back is handled here; the key-up and every other key pass straight
        // to the superclass.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // 如果两次按键时间间隔大于2000毫秒，则不退出
            if((System.currentTimeMillis() - lastBackPressTime) > 2000)
            {
                showTipDialog(this,R.string.exit_app_tip);
                lastBackPressTime = System.currentTimeMillis();
                return true;
            }
            else
            {
                // The exit runs 700 ms later, after the tip dialog is dismissed, while the key
                // event itself continues to the superclass.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if(tipDialog!=null)tipDialog.dismiss();
                        FlagHolder.enabled.set(true); // 下次启动时重新验证手势密码
                        DdApplication.getActivityStack().exitApp(); // 退出程序
                    }
                },700);

                return super.dispatchKeyEvent(event);

            }
            
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Cleared on every creation; the back-press exit sets it to true again.
        FlagHolder.enabled.set(false);

        Intent data = getIntent();
        // The instanceof check guards the cast, so a missing or differently typed "index" extra
        // leaves indexInfo null and the home tab gets no Index.
        indexInfo = data.getSerializableExtra("index") instanceof Index ? (Index)data.getSerializableExtra("index") : null;

        // 产品
        Intent homeIntent = new Intent(this, HomeActivityNew.class);
        if(indexInfo != null)
        {
            Bundle homeBundle = new Bundle();
            homeBundle.putSerializable("index", indexInfo);
            homeIntent.putExtras(homeBundle);
        }

        // 定期理财
        Intent loanIntent = new Intent(this, LoanActivityNew.class);
        // The loan tab is always launched with operate set to "refresh".
        loanIntent.putExtra("operate", "refresh");

        Intent remittanceIntent = new Intent(this,RemittanceActivityNew.class);

        // 会员中心
        Intent userCenterIntent = new Intent(this, ProfileActivityNew.class);

        // Tabs must be added in this order because the SegmentBar indices and the tab-3 login
        // check rely on it.
        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("Home")
                              .setIndicator("")
                              .setContent(homeIntent));
        tabHost.addTab(tabHost.newTabSpec("Loan")
                              .setIndicator("")
                              .setContent(loanIntent));
        tabHost.addTab(tabHost.newTabSpec("Remittance")
                              .setIndicator("")
                              .setContent(remittanceIntent));
        tabHost.addTab(tabHost.newTabSpec("Profile")
                              .setIndicator("")
                              .setContent(userCenterIntent));

        segmentBar = (SegmentBar)findViewById(R.id.segment_bar);
        segmentBar.setTabSelectionListener(tabSelectListener);
        segmentBar.setTabSelectionCheckListener(tabCheckListener);

        // Started before the tab switch below. Its result may later show the update dialog or
        // pop-up ad over whichever tab is current.
        fetchHomeInfo();


        // 根据跳转来源切换标签
        int activityNumber = getIntent().getIntExtra("activityType",-1);
        // activityType 1 opens on tab 1, the loan tab; any other value keeps the default tab.
        if(activityNumber==1) {
            segmentBar.setCurrentTab(1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        int number = intent.getIntExtra("activityType",-1);
        if(number==1){
            segmentBar.setCurrentTab(1);
        }else{
            // Here "index" is read as an int tab position that defaults to 0 (Home), while
            // onCreate reads the same key as a Serializable Index.
            int index = intent.getIntExtra("index",0);
            segmentBar.setCurrentTab(index);
        }

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Page statistics are reported on each pause and resume.
        PageStatistics.onPagePause(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        PageStatistics.onPageResume(this);
    }
}
