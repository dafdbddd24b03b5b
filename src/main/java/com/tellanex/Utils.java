/*
 * Holds the store publisher name and privacy-policy address used by screens that open links.
 */
package com.tellanex;

public class Utils {
	public static String DEV_ACC_NAME = "Sample Studio";
	public static final String Privacy_policy = "https://privacy.example/policy";
}
