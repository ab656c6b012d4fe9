/*
 * Assembles a transaction-filter screen into a HomeData: the whole object goes to
 * PageInfoParser.parse, two code/name option arrays go through CodeNameParser, and the "logList"
 * array goes through TransactionParser.
 */
package com.lannolor.android.parser;

import com.lannolor.android.api.HomeData;

import org.json.JSONObject;

/**
 * 流水筛选项数据解析
 */
public class TransactionFilterParser {
	
	public static HomeData parseTransactionFilter(JSONObject json) {
		HomeData homeData = new HomeData();
		
		homeData.setOverview(
				PageInfoParser.parse(json));
		homeData.setHighlights(
				CodeNameParser.parseCodeNames(json.optJSONArray("gmtCreateRanges"))); 
		homeData.setTags(
				CodeNameParser.parseCodeNames(json.optJSONArray("subTransCodes"))); 
		homeData.setEntries(
				TransactionParser.parseTransactions(json.optJSONArray("logList")));
		
		return homeData;
	}

}
