/*
 * Fills a MemberInfo from one user-profile JSON object, copying the avatar, nickname, id, real
 * name, verification status, ID card number and mobile.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.MemberInfo;

import org.json.JSONObject;

/**
 * 用户个人资料数据解析
 */
public class UserProfileParser {
	
	public static MemberInfo parseUserProfile(JSONObject json) {
        MemberInfo profile = new MemberInfo();

        profile.setHeadImg(json.optString("headImg")); //头像
        profile.setNick(json.optString("nick")); //昵称
        profile.setMemberId(json.optLong("memberId")); //用户id
        profile.setName(json.optString("name")); //姓名
        // optInt gives 0 when "authStatus" is missing or not numeric, so an absent status reads as
        // 0.
        profile.setAuthStatus(json.optInt("authStatus")); //认证状态
        profile.setIdCardNumber(json.optString("idCardNumber")); //身份证号
        profile.setMobile(json.optString("mobile"));//手机号
		
		return profile;
	}

}
