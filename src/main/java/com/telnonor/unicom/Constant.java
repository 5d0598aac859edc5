/*
 * Shared keys, the server base address, XMPP connection settings and request codes used by the
 * app's activities, all as compile-time or startup constants.
 */
package com.telnonor.unicom;

public class Constant {

	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";

	public static final String RESOURCE_ANDROID = "unicom";

	public static final String APPLICATION_SP = "applicationSp";

	public static final String THE_SERVER_URL = "http://203.0.113.10/FHAPP/";

	public static final String URL = "url";
	public static final String TITLE = "title";
	public static final String Content = "content";
	public static final String IMG_URL = "imgUrl";

	/**
	 * Matches Android's Activity.RESULT_OK (-1), so setResult(Constant.RESULT_OK) and a check
	 * against RESULT_OK see the same value.
	 */
	public static final int RESULT_OK = -1;

	// 即时通讯协议
	public static final String OPEN_FIRE_SERVER = System.getProperty("unicom.xmpp.host", "203.0.113.10");
	/**
	 * The host on the line above and the port below can be overridden by the system properties
	 * they name; this name cannot.
	 */
	public static final String OPEN_FIRE_SERVER_NAME = "xmpp-host.example";
	// 端口
	public static final int PORT = Integer.getInteger("unicom.xmpp.port", 5222);

	public static final int REQUEST_CODE_100 = 100;
	public static final int REQUEST_CODE_200 = 200;
	public static final int REQUEST_CODE_300 = 300;
	public static final int REQUEST_CODE_400 = 400;
	public static final int REQUEST_CODE_500 = 500;
}
