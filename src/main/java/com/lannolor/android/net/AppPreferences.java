/*
 * Persists login, account, search, lock, history and display settings in one private
 * SharedPreferences file through the inner SharedPrefsStore. Every write in that store opens its
 * own Editor and commits synchronously. The outer class fixes each key string and its default
 * value. Several lock and matching keys are built by appending a caller-supplied suffix, which
 * gives one setting per suffix. The outer setters discard commit's boolean, so a failed write goes
 * unnoticed; only clearHistory passes it back. The store is built in the constructor, so the class
 * works before onCreate, which, like onDestroy, does nothing.
 */
package com.lannolor.android.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannolor.android.base.DdApplication;
import com.lannolor.android.interfaces.Lifecycle;
import com.lannolor.android.util.SerialUtils;

import java.util.List;

/**
 * preferences
 */
public class AppPreferences implements Lifecycle {

    /**
     * Built once in the constructor. The file name is fixed, so every instance reads and writes
     * the same storage.
     */
    private SharedPrefsStore prefs;

    public AppPreferences() {
        // DdApplication.getAppContext must return a context by the time this object is
        // constructed; a null context throws NullPointerException here.
        prefs = new SharedPrefsStore(DdApplication.getAppContext(), "huiding");
    }

    @Override
    public void onCreate() {
    }

    /**
     * sharedPrefs.
     */
    public class SharedPrefsStore {
        private SharedPreferences sharedPrefs;

        /**
         * constructor.
         *
         * @param context Context
         * @param name    String
         */
        public SharedPrefsStore(Context context, String name) {
            // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
            this.sharedPrefs = context.getSharedPreferences(name, 0);
        }

        /**
         * get int.
         *
         * @param key  String
         * @param defV int
         * @return int
         */
        public int getInt(String key, int defV) {
            return sharedPrefs.getInt(key, defV);
        }

        /**
         * get long.
         *
         * @param key  String
         * @param defV Long
         * @return Long
         */
        public long getLong(String key, long defV) {
            return sharedPrefs.getLong(key, defV);
        }

        /**
         * getString.
         *
         * @param key  String
         * @param defV String
         * @return String
         */
        public String getString(String key, String defV) {
            return sharedPrefs.getString(key, defV);
        }

        /**
         * remove, delete preference.
         *
         * @param key String
         * @return boolean
         */
        public boolean remove(String key) {
            // commit writes on the calling thread and returns false if the write failed.
            return sharedPrefs.edit().remove(key).commit();
        }


        /**
         * save List.
         *
         * @param key  String
         * @param list List
         * @return boolean
         */
        public boolean saveList(String key, List list) {
            // The whole list is stored as the single string produced by SerialUtils under an
            // ordinary string key.
            String strVal = SerialUtils.serializeList(list);
            return sharedPrefs.edit().putString(key, strVal).commit();
        }


        /**
         * get Boolean.
         *
         * @param key  String
         * @param defV boolean
         * @return boolean
         */
        public boolean getBoolean(String key, boolean defV) {
            return sharedPrefs.getBoolean(key, defV);
        }

        /**
         * put int.
         *
         * @param key String
         * @param val int
         * @return boolean
         */
        public boolean putInt(String key, int val) {
            // Each put is its own Editor and commit, so several puts in a row are separate writes,
            // not one atomic change.
            return sharedPrefs.edit().putInt(key, val).commit();
        }

        /**
         * put long.
         *
         * @param key String
         * @param val long
         * @return boolean
         */
        public boolean putLong(String key, long val) {
            return sharedPrefs.edit().putLong(key, val).commit();
        }

        /**
         * put String.
         *
         * @param key String
         * @param val String
         * @return boolean
         */
        public boolean putString(String key, String val) {
            return sharedPrefs.edit().putString(key, val).commit();
        }

        /**
         * put Boolean.
         *
         * @param key String
         * @param val boolean
         * @return boolean
         */
        public boolean putBoolean(String key, boolean val) {
            return sharedPrefs.edit().putBoolean(key, val).commit();
        }
    }

    /**
     * set search id.
     *
     * @param searchId int
     */
    public void setSearchId(int searchId) {
        // Pairs with getSearchId, whose default of -1 means no id has been stored.
        prefs.putInt("searchId", searchId);
    }

    /**
     * set start time.
     */

    public void setStartTime(long startTime) {
        prefs.putLong("start_time", startTime);
    }

    /**
     * set Feature.
     *
     * @param flag Boolean
     */

    public void setFeatureGuide(Boolean flag) {
        // flag is a boxed Boolean, so passing null throws NullPointerException when it is unboxed
        // for putBoolean.
        prefs.putBoolean("featureGuide", flag);
    }

    /**
     * set auth status.
     */
    public void setAuthStatus(String authStatus) {
        prefs.putString("auth_status", authStatus);
    }

    /**
     * set Matching code.
     */
    public void setMatchingCode(String key, String code) {
        // The key is the prefix joined to the suffix with no separator; for example, key "42"
        // stores under "matching_code42", and a null key becomes the text "null".
        prefs.putString("matching_code" + key, code);
    }

    /**
     * isOpenLock
     */
    public void setOpenLock(String key, boolean flag) {
        // Same suffix scheme as setMatchingCode, under the open_lock prefix.
        prefs.putBoolean("open_lock" + key, flag);
    }

    /**
     * chooseLock
     */
    public void setChooseLock(String key, boolean flag) {
        // Same suffix scheme, under the choose_lock prefix.
        prefs.putBoolean("choose_lock" + key, flag);
    }

    /**
     * lock password
     */
    public void setLockPassword(String key, String pwd) {
        // Stored as the plain string given, under lock_password plus the suffix.
        prefs.putString("lock_password" + key, pwd);
    }

    /**
     * set logined.
     *
     * @param login boolean
     */
    public void setLogined(boolean login) {
        prefs.putBoolean("is_logined", login);
    }

    /**
     * Is logined.
     *
     * @return boolean
     */
    public boolean isLogined() {
        // Reads false until setLogined(true) has been committed.
        return prefs.getBoolean("is_logined", false);
    }


    /**
     * set token.
     *
     * @param token String
     */
    public void setToken(String token) {
        prefs.putString("token", token);
    }

    /**
     * get token.
     *
     * @return String
     */
    public String getToken() {
        // Returns an empty string rather than null when no token has been stored.
        return prefs.getString("token", "");

    }

    /**
     * set memberId.
     *
     * @param memberId String
     */
    public void setMemberId(String memberId) {
        prefs.putString("memberId", memberId);
    }

    /**
     * get memberId.
     *
     * @return String
     */
    public String getMemberId() {
        return prefs.getString("memberId", "");
    }

    /**
     * set nickName.
     *
     * @param nickName String
     */
    public void setNickName(String nickName) {
        prefs.putString("nickName", nickName);
    }

    /**
     * get  nickName.
     *
     * @return String
     */
    public String getNickName() {
        return prefs.getString("nickName", "");
    }

    /**
     * set phone.
     *
     * @param phone String
     */
    public void setPhone(String phone) {
        prefs.putString("phone", phone);
    }

    /**
     * get phone.
     *
     * @return String
     */
    public String getPhone() {
        return prefs.getString("phone", "");
    }


    /**
     * get searchId.
     *
     * @return int
     */
    public int getSearchId() {
        // -1 means no search id has been saved yet.
        return prefs.getInt("searchId", -1);

    }

    /**
     * getStartTime.
     *
     * @return long
     */
    public long getStartTime() {
        // 0 means no start time has been recorded.
        return prefs.getLong("start_time", 0);
    }


    /**
     * get Feature.
     */
    public boolean isFeatureGuide() {
        return prefs.getBoolean("featureGuide", false);
    }


    /**
     * get Matching code.
     */
    public String getMatchingCode(String key) {
        // Must be called with the same suffix used in setMatchingCode, or it returns the empty
        // default.
        return prefs.getString("matching_code" + key, "");
    }

    /**
     * lock status
     */
    public boolean isOpenLock(String key) {
        // Defaults to false for any suffix never written.
        return prefs.getBoolean("open_lock" + key, false);
    }

    /**
     * choose lock
     */
    public boolean isChooseLock(String key) {
        return prefs.getBoolean("choose_lock" + key, false);
    }

    /**
     * get lock password.
     * @param key
     */
    public String getLockPassword(String key) {
        return prefs.getString("lock_password" + key, "");
    }

    /**
     * setting remind keys.
     *
     * @param keys List
     */
    public void setRemindKeys(List keys) {
        // Saved through saveList as one serialized string under remind_key.
        prefs.saveList("remind_key", keys);
    }

    public String getHistory() {
        return prefs.getString("history", "");
    }

    /**
     * set History.
     *
     * @param history String
     */
    public void setHistory(String history) {
        prefs.putString("history", history);
    }


    /**
     * remove History.
     *
     * @return boolean
     */
    public boolean clearHistory() {
        // Unlike the setters, this returns commit's result. After the removal, getHistory falls
        // back to "".
        return prefs.remove("history");
    }


    /**
     * setSecurityMessage.
     *
     * @param securityMessage String
     */
    public void setSecurityMessage(String securityMessage) {
        prefs.putString("securityMessage", securityMessage);
    }


    /**
     * total asset flag.
     *
     * @param isshow boolean
     */
    public void setTotalAsset(boolean isshow) {
        prefs.putBoolean("TotalAsset", isshow);
    }

    /**
     * total asset flag.
     *
     * @return boolean
     */
    public boolean isTotalAsset() {
        // Defaults to true, so the total asset counts as shown until it is set otherwise.
        return prefs.getBoolean("TotalAsset", true);

    }


    /**
     * is system jump click.
     *
     * @param isshow boolean
     */
    public void setSystemJumpClick(boolean isshow) {
        prefs.putBoolean("SystemJumpClick", isshow);
    }

    /**
     * is system jump click.
     *
     * @return boolean
     */
    public boolean isSystemJumpClick() {
        return prefs.getBoolean("SystemJumpClick", false);

    }


    /**
     * money whether visible.
     *
     * @param isOpen boolean
     */
    public void setMoneyVisible(boolean isOpen) {
        // Writes the same TotalAsset key as setTotalAsset, so isTotalAsset reads back whichever of
        // the two was called last.
        prefs.putBoolean("TotalAsset", isOpen);
    }

    /**
     * Nothing is released; the store stays usable after destroy.
     */
    @Override
    public void onDestroy() {
    }
}
