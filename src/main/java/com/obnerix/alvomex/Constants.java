package com.obnerix.alvomex;

/**
 * Holds a single public, non-final static string STORE, initially "2".
 */
public class Constants 
{
	
	public static String STORE = "2";
}
