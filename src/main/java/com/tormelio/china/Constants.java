package com.tormelio.china;

/**
 * Holds only static constants; the private constructor keeps it from being instantiated.
 */
final public class Constants {
	public final static String SITE_URL = "http://api-host.example";
	public final static String API_KEY = "adsapikey";

	// Prevents users from instantiating this class.
	private Constants() {
	}
}
