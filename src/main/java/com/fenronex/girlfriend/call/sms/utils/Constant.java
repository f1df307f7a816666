/*
 * Holds public static, non-final request codes, an XML template and link strings that any code can
 * read or reassign.
 */
package com.fenronex.girlfriend.call.sms.utils;

public class Constant {

	public static int CODE_WP = 100;
	public static int CODE_WP1 = 700;
	public static int CODE_CLICK_GRID = 200;
	public static int CODE_CLICK_SUBCAT = 300;
	public static int CODE_CLICK_SUBTOSUBCAT = 400;
	public static int CODE_CLICK_SUBCAT_GRID = 500;
	public static int CODE_CLICK_SUBTOSUBCAT_GRID = 600;
	/**
	 * Format template with six %s slots, filled in order as check, id, link, name, images,
	 * applink.
	 */
	public static String WL_xml_req = "<hdwallpaper><check>%s</check><id>%s</id><link>%s</link><name>%s</name><images>%s</images><applink>%s</applink></hdwallpaper>";


	public static String Common_more_link ="https://dl.dropboxusercontent.com/s/examplelink/moreapps.xml";
	/**
	 * These start empty and hold nothing usable until assigned.
	 */
	public static String Common_link ="";
	public static String Common_Tital ="";
	public static String Common_view_link ="";

	public static int REQUIRED_IMG_SIZE = 250;

	

}
