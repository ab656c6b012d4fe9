/*
 * Shows the signed-in member's settings screen and sends each tap to the screen or dialog that
 * changes that setting. onCreate binds the views and shows the cache size. onResume rereads the
 * saved gesture values from AppPreferences and requests the account record. That record's callback
 * fills the views and stores userInfo, which most tap handlers then read. Changing the avatar runs
 * through a chain of activity results: picker dialog, permission check, camera (request 2) or
 * gallery (3), crop (13), then upload. Logout, gesture setup, phone change, withdraw password and
 * cache clearing each confirm through a two-button CustomRoundDialog.
 */
package com.lannolor.android.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannolor.android.R;
import com.lannolor.android.activity.lock.CreateGestureActivity;
import com.lannolor.android.api.ApiResult;
import com.lannolor.android.api.AccountRecord;
import com.lannolor.android.api.UserSettings;
import com.lannolor.android.base.DdApplication;
import com.lannolor.android.dialog.CustomRoundDialog;
import com.lannolor.android.dialog.UpdateDialog;
import com.lannolor.android.net.ApiService;
import com.lannolor.android.net.AppPreferences;
import com.lannolor.android.net.MemberApi;
import com.lannolor.android.util.CacheUtils;
import com.lannolor.android.util.FileUtils;
import com.lannolor.android.util.ImageDisplayUtils;
import com.lannolor.android.util.UiUtils;
import com.lannolor.android.widget.CircleImageViewClip;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 设置界面
 */
public class SettingActivityNew extends BaseActivity implements OnClickListener {

    private TextView titleText;                     // 头部标题
    private CircleImageViewClip avatarImage;              // 头像
    private TextView nameText;                      // 姓名
    private TextView nicknameText;                  //昵称
    private TextView memberIdText;                   //会员ID
    private TextView phoneText;                     // 手机号码
    private TextView verifyNameText;                // 是否实名制
    private TextView noSettingText;                 //是否开启手势密码
    private RelativeLayout nicknameLayout;          // 昵称布局
    private RelativeLayout memberIdLayout;          //会员Id
    private RelativeLayout userInfoLayout;          // 个人资料布局
    private RelativeLayout gestureLockLayout;       // 手势密码界面布局
    private RelativeLayout modifyPasswordLayout;    // 修改密码布局
    private RelativeLayout modifyPhoneLayout;       // 换绑手机号布局
    private RelativeLayout withdrawPasswordLayout;  // 提现密码布局
    private ImageView nicknameArrow;                // 昵称对应的箭头
    private RelativeLayout versionCodeLayout;
    private TextView versionCodeText;
    private RelativeLayout clearCacheLayout;
    private TextView cacheSizeText;

    /**
     * Read in onResume from the matching code stored under the current member id. It is compared
     * with the account number to toggle the "not set" label and to pick the gesture flow.
     */
    private String savedUserId; // 获取当前设置了手势解锁的手机号
    /**
     * Refreshed in each onResume. Being non-empty is half of the test that sends a gesture-row tap
     * to GestureLockActivity instead of the setup dialog.
     */
    private String savedPattern; // 保存的手势一对值
    /**
     * Null until userInfoCallback first succeeds. It is replaced on every successful fetch, so it
     * reflects the latest onResume.
     */
    private AccountRecord userInfo; //用户信息
    private AppPreferences settings;

    /**
     * Created in onCreate. The camera writes the photo here, crop reads it as input, and the
     * upload callback deletes it after a successful upload.
     */
    private File tempImageFile; // 照片文件

    /**
     * Set only from the account record's isEnabled flag. The version row calls checkVersion only
     * while this is true.
     */
    private boolean hasNewVersion = false; // 检测版本更新

    private View.OnClickListener verifyNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View aView) {
            // Level 1 means already verified and level 0 opens verification; other levels, or no
            // account yet, do nothing.
            if (userInfo == null || userInfo.getLevel() == 1) {
                return;
            }
            if (userInfo.getLevel() == 0) {
                MobclickAgent.onEvent(SettingActivityNew.this, "rp106_2");
                Intent verify = new Intent(SettingActivityNew.this, VerifyNameActivityNew.class);
                startActivity(verify);
            }
        }
    };

    //清除缓存
    private View.OnClickListener clearCacheClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MobclickAgent.onEvent(SettingActivityNew.this,"rp106_6");
            // The message reuses the label's current text, so it shows the size read in onCreate,
            // or "0K" after an earlier clear on this screen.
            final CustomRoundDialog dialog = new CustomRoundDialog(SettingActivityNew.this, 2);

            dialog.setTitleText(R.string.setting_clear_cache);
            dialog.setMessage("缓存"+cacheSizeText.getText().toString()+",是否删除缓存");
            dialog.setPositiveButton(R.string.confirm, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CacheUtils.clearAllCache(SettingActivityNew.this);
                    UiUtils.showToast(SettingActivityNew.this,"清除缓存成功");
                    // The label is set to a fixed text rather than recomputed with
                    // CacheUtils.getTotalCacheSize.
                    cacheSizeText.setText("0K");
                    dialog.dismiss();
                }
            });
            dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * 获取版本
     **/
    private ApiService.UpdateCallback versionCallback = new ApiService.UpdateCallback() {

        @Override
        public void onResult(ApiResult aResult, UserSettings aSettings) {

            // The update dialog is built when the call failed or the settings flag is set, and
            // then only if aSettings is non-null.
            if (!aResult.isSuccess() || aSettings.isEnabled()) {
                if (aSettings != null) {
                    List<String> datas = aSettings.getTags();
                    String version = aSettings.getNickname();  //版本号
                    StringBuilder builder = new StringBuilder();
                    // Tags are joined with a newline before every element except the first, so
                    // ["a","b","c"] becomes "a\nb\nc" with no leading or trailing break.
                    for (int i = 0; i < datas.size(); i++) {
                        String string = i == 0 ? "" : "\n";
                        builder.append(string).append(datas.get(i));
                    }
                    String updateUrl = aSettings.getEmail();
                    String desc = builder.toString();
                    String updateTime = aSettings.getAvatar();
                    String md5 =  aSettings.getLanguage();

                    //update
                    UpdateDialog updateDialog = new UpdateDialog(SettingActivityNew.this);
                    // The values are passed to UpdateDialog.show in the order url, time,
                    // description, version, md5, as the local names above label them.
                    updateDialog.show(updateUrl, updateTime, desc, version, md5);
                }

            }
        }
    };

    //登出回调
    private MemberApi.LogoutCallback logoutCallback = new MemberApi.LogoutCallback() {
        @Override
        public void onResult(ApiResult aResult) {
            // Nothing leaves the screen until the server confirms. On failure the user stays here
            // and sees the API error.
            if(aResult.isSuccess()){
                // loadingDialog belongs to the base class, so onDestroy can dismiss it if the
                // activity dies before the delayed runnable runs.
                loadingDialog = showTextDialog(SettingActivityNew.this,aResult.getCode());
                loadingDialog.show();

                Intent intent = new Intent(SettingActivityNew.this,MainActivity.class);
                // setFlags replaces any existing flags, and addFlags then adds SINGLE_TOP.
                // Together they make an existing MainActivity receive the intent instead of being
                // recreated, and activities above it in the task are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//关闭之前打开的activity
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The "index" extra of 0 is passed to MainActivity.
                intent.putExtra("index", 0);
                startActivity(intent);

                //1秒后取消提示框 
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        loadingDialog.dismiss();
                        finish();
                    }
                }, 1000);
            }else{
                UiUtils.showApiError(SettingActivityNew.this,aResult);
            }
        }
    };

    // 用户信息回调
    private MemberApi.SettingsCallback userInfoCallback = new MemberApi.SettingsCallback() {
        @Override
        public void onResult(ApiResult aResult, AccountRecord aInfo) {
            // userInfo stays null until the first successful result, and the click handlers that
            // read it (withdraw password, user info, nickname, change phone, verify) ignore taps
            // until then.
            if (aResult.isSuccess()) {
                userInfo = aInfo;
                // The number stored here is what the gesture-row tap later reads back with
                // getPhone() and compares with savedUserId.
                settings.setPhone(userInfo.getNumber());
                if (userInfo != null) {
                    // The "not set" label is hidden only when the account number, as a string,
                    // equals the matching code saved when a gesture was created.
                    noSettingText.setVisibility(String.valueOf(userInfo.getNumber()).equals(savedUserId) ? View.GONE : View.VISIBLE);
                }
                nameText.setText(aInfo.getBankName());

                if(!TextUtils.isEmpty(aInfo.getType())){
                    settings.setNickName(aInfo.getType());  //昵称
                    nicknameText.setText(aInfo.getType().equals("")?getString(R.string.operate_not_set):aInfo.getType());
                }

                // A level other than 0 or 1 leaves the label with whatever text it already had.
                if (aInfo.getLevel() == 1) {
                    verifyNameText.setText(R.string.verified);
                } else if (aInfo.getLevel() == 0) {
                    verifyNameText.setText(R.string.nonverify);
                }

                if (aInfo.getName() != null && !TextUtils.isEmpty(aInfo.getName())) {
                    ImageDisplayUtils.loadImage(avatarImage, aInfo.getName());
                }
                // If nothing has been put on the view by this point, the bundled default avatar is
                // shown.
                if (avatarImage.getDrawable() == null) {
                    avatarImage.setImageResource(R.mipmap.img_avatar_default); // 默认头像
                }

                phoneText.setText(aInfo.getRemark());
                // Concatenating with "" turns the balance value into display text whatever its
                // type.
                memberIdText.setText(""+aInfo.getBalance());   //设置memberId

                // The arrow and clickability follow an empty or missing nickname.
                nicknameArrow.setVisibility(TextUtils.isEmpty(aInfo.getType())?View.VISIBLE:View.GONE);
                nicknameLayout.setClickable(TextUtils.isEmpty(aInfo.getType())?true:false);

                // 是否有更新
                hasNewVersion = aInfo.isEnabled();
                // Only a true flag changes the row. A later fetch with false does not restore the
                // version name set in onCreate.
                if(hasNewVersion) {
                    versionCodeText.setText("有新版本，点击更新");
                    versionCodeText.setTextColor(getResources().getColor(R.color.change_text_color));
                }
            } else {
                UiUtils.showApiError(SettingActivityNew.this, aResult);
            }
        }
    };

    private ApiService.HeadImgCallback avatarUploadCallback = new ApiService.HeadImgCallback() {

        @Override
        public void onResult(ApiResult aResul, String aUrl) {
            // On success the avatar is reloaded from the returned URL and the local temp file is
            // removed. On failure the bitmap shown in onActivityResult stays on screen.
            if (aResul.isSuccess()) {
                ImageDisplayUtils.loadImage(avatarImage, aUrl);
                //删除本地的缓存文件
                tempImageFile.getAbsoluteFile().delete();
            } else {
                UiUtils.showApiError(SettingActivityNew.this, aResul);
            }
        }
    };


    /**
     * 退出登录
     */
    private void showLogoutDialog() {
        // The logout request is sent only from the confirm button; navigation and finishing happen
        // in logoutCallback.
        final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
        dialog.setMessage("确定退出登录？");
        dialog.setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(SettingActivityNew.this,"rp106_7");
                DdApplication.getMemberApi().logout(logoutCallback);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
         dialog.show();
    }

    /**
     * 手势密码设置
     */
    private void showGestureSetupDialog() {
        final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
        dialog.setTitleText("提示");
        dialog.setMessage("您尚未设置手势密码，是否前往设置？");
        dialog.setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivityNew.this, CreateGestureActivity.class);
                // Request code 1 routes the returned pattern to the first case of
                // onActivityResult, which saves it.
                startActivityForResult(intent, 1);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    // 换绑手机号
    private void showChangePhoneDialog() {
        final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
        dialog.setTitleText(R.string.change_phonenum_title);
        dialog.setMessage(R.string.change_phonenum_content);
        dialog.setPositiveButton(R.string.confirm, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivityNew.this, ModifyPhoneActivityNew.class);
                // The same value shown in phoneText is passed as "mobile". userInfo is non-null
                // here because onClick ignores this row until the record has loaded.
                intent.putExtra("mobile",userInfo.getRemark());
                startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //提现密码
    private void showWithdrawPasswordDialog(){
        // A count of 0 opens WithdrawPasswordActivity with no dialog. A count of 4 shows the
        // set_pay_password message, and any other non-zero count shows fastpay_no_bind.
        if(userInfo.getCount() == 0){
            MobclickAgent.onEvent(SettingActivityNew.this,"rp106_4");
            Intent intent = new Intent(this, WithdrawPasswordActivity.class);
            startActivity(intent);
        } else{
            final CustomRoundDialog dialog = new CustomRoundDialog(this, 2);
            dialog.setTitleText("提示");
            if(4 == userInfo.getCount()){
                dialog.setMessage(getString(R.string.set_pay_password));
            } else {
                dialog.setMessage(getString(R.string.fastpay_no_bind));
            }
            dialog.setPositiveButton(R.string.confirm, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Confirm opens verification for count 1 and the password-set screen for count
                    // 4, both with srcType 5. For example, with count 2 the dialog shows
                    // fastpay_no_bind and confirm only closes it.
                    switch (userInfo.getCount()){
                        case 1:   //实名认证
                            intent = new Intent(SettingActivityNew.this,VerifyNameActivityNew.class);
                            intent.putExtra("srcType",5);
                            startActivity(intent);
                            break;
                        case 4:
                            intent = new Intent(SettingActivityNew.this, WithdrawPasswordSetActivityNew.class);
                            intent.putExtra("srcType",5);   //回调标识
                            startActivity(intent);
                            break;
                    }
                    dialog.cancel();
                }
            });
            dialog.setNegativeButton(R.string.cancel, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            dialog.show();
        }
    }

    // 检测版本更新 
    private void checkVersion() {
        // Sends the OS type and the running app's version name. The result goes to
        // versionCallback, which may show UpdateDialog.
        Map<String, Object> params = new HashMap<>();
        params.put("osType", "android");
        params.put("version",UiUtils.getAppVersionName());
        DdApplication.getApiService().checkUpdate(params, versionCallback);
    }


    // 获取userInfo
    private void loadUserInfo() {
        // Called from every onResume, so returning from the nickname, verification or password
        // screens refetches the record and refreshes the rows.
        Map<String, Object> params = new HashMap<>();
        params.put("iv",DdApplication.getIv());
        params.put("osType","android");
        params.put("version",UiUtils.getAppVersionName());
        DdApplication.getMemberApi().fetchSettings(params, userInfoCallback);
    }



    // 选择头像弹窗
    private void showAvatarPicker() {
        final Dialog dialog = new Dialog(this, R.style.custom_animation_dialog);
        dialog.setContentView(R.layout.dialog_select_photo);

        // All three buttons share this listener. The cancel button matches no case and only
        // dismisses the dialog, as the other two also do after their call.
        OnClickListener l = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_image_capture:
                        requestCameraPermission();
                        break;
                    case R.id.btn_photo_library:
                        requestGalleryPermission();
                        break;
                }
                dialog.dismiss();
            }
        };

        dialog.findViewById(R.id.btn_image_capture).setOnClickListener(l);
        dialog.findViewById(R.id.btn_photo_library).setOnClickListener(l);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(l);

        // The dialog is stretched to full width and anchored to the bottom of the window.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    private void requestCameraPermission() {
        String permissions[] = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // When all three permissions are already held, the camera opens at once. Otherwise request
        // code 11 is used, and onPermissionsGranted checks the full set again before opening the
        // camera.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 11);
        }
    }

    private void requestGalleryPermission() {
        String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The check and the request both cover storage only, as does onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            openGallery();
        } else {
            // Request code 12 is matched in onPermissionsGranted, which opens the gallery after
            // storage access is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
        }
    }

    // 拍照
    private void openCamera() {
        Log.d("test", "*****************打开相机********************");
        // Set to true before handing off to a system app; onResume sets it back to false when this
        // screen returns.
        settings.setSystemJumpClick(true);
        // 跳转到调用系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {//7.0及以上
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(this, "com.lannolor.android.fileprovider", tempImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempImageFile));
        }
        // Request code 2 returns to onActivityResult, which crops tempImageFile.
        startActivityForResult(intent, 2);
    }

    // 打开图库
    private void openGallery() {
        Log.d("kai", "*****************打开图库********************");
        settings.setSystemJumpClick(true);
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Request code 3 returns the picked image URI to onActivityResult.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "请选择图片"), 3);
    }

    public void cropImage(Uri uri) {
        // A null URI is ignored, so no crop screen opens and the avatar is left unchanged.
        if (uri != null) {
            Intent intent = new Intent();
            intent.setClass(SettingActivityNew.this, ClipImageActivity.class);
            intent.setData(uri);
            // Request code 13 brings the cropped result back to onActivityResult for display and
            // upload.
            startActivityForResult(intent, 13);
        }
    }

    @Override
    protected void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);
        switch (aRequestCode) {
            case 1:
                if (aResultCode == RESULT_OK) {
                    byte[] pattern = aData.getByteArrayExtra("pattern");
                    if (pattern != null) {
                        // Each pattern byte is appended in decimal with no separator, so {0, 1, 2,
                        // 5} is stored as "0125".
                        StringBuffer sb = new StringBuffer();
                        for (byte b : pattern) {
                            sb.append(b);
                        }
                        // The lock flag, matching code and pattern are all keyed by the current
                        // member id. onResume reads the last two back into savedUserId and
                        // savedPattern.
                        settings.setOpenLock(settings.getMemberId(), true);
                        settings.setPhone(userInfo.getNumber());
                        settings.setMatchingCode(settings.getMemberId(), userInfo.getNumber());
                        settings.setLockPassword(settings.getMemberId(), sb.toString());
                        UiUtils.showToast(this, "手势密码设置成功");
                    }
                }
                break;
            case 2:
                // aData is not read here. The photo is taken from tempImageFile, where openCamera
                // told the camera to write.
                if (aResultCode != RESULT_CANCELED) {  //非取消
                    cropImage(Uri.fromFile(tempImageFile));
                }
                break;
            case 3:
                if (aResultCode == RESULT_OK) {
                    Uri resultUri = aData.getData();
                    cropImage(resultUri);
                }
                break;
            case 13:
                if (aResultCode == RESULT_OK) {
                    Uri uri = aData.getData();
                    if (uri != null) {
                        // The cropped image is decoded from the returned URI's path for immediate
                        // display.
                        Bitmap bitmap = BitmapFactory.decodeFile(FileUtils.getRealPath(getApplicationContext(),uri));
                        avatarImage.setImageBitmap(bitmap); // 立即更新
                        // The upload uses the temp.jpg path in the images directory, the same path
                        // as tempImageFile, not the URI returned by the crop screen.
                        File imgFile = new File(FileUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/huiding/images/"), "temp.jpg");
                        //把新头像上传到服务器
                        DdApplication.getApiService().uploadHeadImg("headImg",imgFile, avatarUploadCallback);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // These four rows read userInfo, so taps on them are ignored until the first successful
        // fetch. Other buttons work before that.
        if (userInfo == null && (id == R.id.layout_user_info || id == R.id.layout_withdraw_password
                || id == R.id.btn_set_nickname || id == R.id.layout_modify_phone)) {
            return;
        }
        // The member-id row has this listener but no case, so its taps fall through to default.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_logout:
                showLogoutDialog();
                break;
            case R.id.img_user:
                showAvatarPicker();// 选择头像
                break;
            case R.id.layout_modify_password:
                MobclickAgent.onEvent(SettingActivityNew.this,"rp106_3");
                intent = new Intent(this, ModifyPasswordActivityNew.class);
                startActivity(intent);
                break;
            case R.id.layout_modify_phone:
                showChangePhoneDialog();
                break;
            case R.id.layout_user_info: // 个人资料
                MobclickAgent.onEvent(SettingActivityNew.this,"rp106_1");
                intent = new Intent(this, InfoActivityNew.class);
                intent.putExtra("memberStep",userInfo.getCount());
                startActivity(intent);
                break;
            case R.id.layout_withdraw_password: // 提现密码
                showWithdrawPasswordDialog();
                break;
            case R.id.btn_set_nickname:  //昵称
                MobclickAgent.onEvent(SettingActivityNew.this,"rp107_2");
                if(TextUtils.isEmpty(userInfo.getType())){
                    startActivity(new Intent(this,EditNicknameActivityNew.class));
                }else{
                    UiUtils.showToast(this,R.string.nickname_exist_tip);
                }
                break;
            case R.id.layout_gesture_lock: // 手势密码
                MobclickAgent.onEvent(SettingActivityNew.this, "rp106_5");
                // Both checks must pass: the phone saved by the last fetch must equal the saved
                // matching code, and a pattern must be stored. Say the pattern was saved under
                // another account number; the test fails and the setup dialog appears.
                if (settings.getPhone().equals(savedUserId) && !TextUtils.isEmpty(savedPattern)) {
                    Intent patternIntent = new Intent(SettingActivityNew.this, GestureLockActivity.class);
                    startActivity(patternIntent);
                } else {
                    showGestureSetupDialog();
                }
                break;
            case R.id.version_code_layout: //版本
                // Without a flagged update, tapping the version row does nothing.
                if(hasNewVersion) {
                    checkVersion();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        // Created before any handler can run, since openCamera and the camera result both use it.
        tempImageFile = new File(FileUtils.getDirectory(Environment.getExternalStorageDirectory().getPath() + "/huiding/images/"), "temp.jpg");

        // 设置头部标题以及返回按钮监听
        RelativeLayout backIcon = (RelativeLayout) findViewById(R.id.btn_back);
        backIcon.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.txt_title);
        titleText.setText(R.string.setting_automate_title);
        titleText.setTextColor(getResources().getColor(R.color.white));

        avatarImage = (CircleImageViewClip) findViewById(R.id.img_user);
        avatarImage.setOnClickListener(this);

        userInfoLayout = (RelativeLayout) findViewById(R.id.layout_user_info);
        userInfoLayout.setOnClickListener(this);
        phoneText = (TextView) findViewById(R.id.txt_phone);
        verifyNameText = (TextView) findViewById(R.id.txt_verify_name);
        nameText = (TextView) findViewById(R.id.txt_name);

        nicknameLayout = (RelativeLayout) findViewById(R.id.btn_set_nickname);
        nicknameLayout.setOnClickListener(this);
        nicknameText = (TextView) findViewById(R.id.txt_nickname);  //昵称文字
        nicknameArrow = (ImageView) findViewById(R.id.icon_set_nickname);

        memberIdLayout = (RelativeLayout) findViewById(R.id.layout_info_memberid);
        memberIdLayout.setOnClickListener(this);
        memberIdText = (TextView) findViewById(R.id.txt_info_memberid);  //会员ID

        modifyPasswordLayout = (RelativeLayout) findViewById(R.id.layout_modify_password);
        modifyPasswordLayout.setOnClickListener(this);
        gestureLockLayout = (RelativeLayout) findViewById(R.id.layout_gesture_lock);
        gestureLockLayout.setOnClickListener(this);
        noSettingText = (TextView) findViewById(R.id.txt_no_setting);
        modifyPhoneLayout = (RelativeLayout) findViewById(R.id.layout_modify_phone);
        modifyPhoneLayout.setOnClickListener(this);

        withdrawPasswordLayout = (RelativeLayout) findViewById(R.id.layout_withdraw_password);
        withdrawPasswordLayout.setOnClickListener(this);

        versionCodeLayout = (RelativeLayout) findViewById(R.id.version_code_layout);
        versionCodeLayout.setOnClickListener(this);
        versionCodeText = (TextView) findViewById(R.id.version_code); /*版本号*/
        // The row starts with the installed version name; userInfoCallback replaces it only when
        // an update is flagged.
        versionCodeText.setText(UiUtils.getAppVersionName());

        clearCacheLayout = (RelativeLayout) findViewById(R.id.layout_clear_cache);  //清除缓存
        clearCacheLayout.setOnClickListener(clearCacheClickListener);
        cacheSizeText = (TextView)findViewById(R.id.cache_size);  //缓存显示

        Button logoutBtn = (Button) findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(this);

        // If reading the cache size throws, the label keeps the text from the layout and the
        // screen still opens.
        try {
            String cacheSize = CacheUtils.getTotalCacheSize(this);
            cacheSizeText.setText(cacheSize);
        } catch (Exception e){
            e.printStackTrace();
        }

        // Assigned last in onCreate, but onResume runs after onCreate, so settings is set before
        // any tap or fetch uses it.
        settings = DdApplication.getAppPreferences();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing, for example when the activity is destroyed
        // within the 1000 ms logout delay.
        if(loadingDialog != null){
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Denial only reaches the base class; neither the camera nor the gallery opens.
        super.onPermissionsDenied(requestCode, perms);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        String[] cameraPermissions={Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The camera request needs all three permissions; the gallery request needs storage only.
        if(requestCode == 11 && EasyPermissions.hasPermissions(this, cameraPermissions)){
            openCamera();
        }
        if(requestCode == 12 && EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
            openGallery();
        }
    }

    @Override
    protected void onResume() {
        // The gesture values are read before the fetch starts, so userInfoCallback compares the
        // account number against fresh values.
        savedPattern = settings.getLockPassword(settings.getMemberId());
        savedUserId = settings.getMatchingCode(settings.getMemberId());
        // Clears the flag set in openCamera and openGallery on every return to this screen.
        settings.setSystemJumpClick(false);
        loadUserInfo();
        super.onResume();
    }
}
