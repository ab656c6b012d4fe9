package com.lannolor.android.api;

/**
 * One entry of the "functions" list that the register reply carries (FunctionListParser). The
 * screens take the list but read nothing from its entries.
 */
public class Function {

}
