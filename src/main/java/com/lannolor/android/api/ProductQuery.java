package com.lannolor.android.api;

/**
 * The automatic-investment rule (AutomateRuleParser); no screen reads its fields.
 */
public class ProductQuery {

}
