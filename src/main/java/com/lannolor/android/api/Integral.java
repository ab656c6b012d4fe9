/*
 * Holds daily sign-in points data: reward values labelled seven, fifteen and twenty-eight, the
 * number of signed-in days, the rule text, today's points and a list of sign-in entries.
 * IntegralContentBuilder sets every field from one JSON object. The numeric-looking values stay
 * strings, so callers must parse them before doing arithmetic.
 */
package com.lannolor.android.api;

import java.util.List;

public class Integral {

	private String sevenReward;
	private String fifteenReward;
	private String twentyEightReward;

	private String signInDays;
	private String ruleDescription;
	private String todayPoint;

	/**
	 * When set by IntegralContentBuilder this list is never null; it is empty if the JSON had no
	 * singIn array.
	 */
	private List<String> singIn;

	public String getSevenReward() {
		return sevenReward;
	}

	public void setSevenReward(String sevenReward) {
		this.sevenReward = sevenReward;
	}

	public String getFifteenReward() {
		return fifteenReward;
	}

	public void setFifteenReward(String fifteenReward) {
		this.fifteenReward = fifteenReward;
	}

	public String getTwentyEightReward() {
		return twentyEightReward;
	}

	public void setTwentyEightReward(String twentyEightReward) {
		this.twentyEightReward = twentyEightReward;
	}

	public String getSignInDays() {
		return signInDays;
	}

	public void setSignInDays(String signInDays) {
		this.signInDays = signInDays;
	}

	public String getRuleDescription() {
		return ruleDescription;
	}

	public void setRuleDescription(String ruleDescription) {
		this.ruleDescription = ruleDescription;
	}

	public String getTodayPoint() {
		return todayPoint;
	}

	public void setTodayPoint(String todayPoint) {
		this.todayPoint = todayPoint;
	}

	public List<String> getSingIn() {
		return singIn;
	}

	public void setSingIn(List<String> singIn) {
		this.singIn = singIn;
	}

}
