package jp.co.alridor.PocketMIRAI;

/**
 * Settings shared by the whole app: timeouts of the Center calls, the Center's web pages and the
 * developer screen's variant set. The URLs are built from Center's bases, so they follow them.
 */
public class CommonConfig {

	public static enum DEV_TYPE {
		DEVELOP
	}

	public static final DEV_TYPE devType = DEV_TYPE.DEVELOP;

	/** Connect and read timeout of the data calls, in ms. */
	public static final int TIMEOUT_DURATION = 20000;

	/** Connect and read timeout of the login call, in ms. */
	public static final int LOGIN_TIMEOUT_DURATION = 20000;

	/** Any page of the Center: only the Date header of its reply is read. */
	public static final String GET_DATE_URL = Center.Location + "GetDate";

	public static final String ID_AND_PASSWORD_URL = Center.LoginLocation + "IdAndPassword.html";

	public static final String mapURL = Center.Location + "Map/map.html";

	/** Auth id of the demo account, which logs in without the Center. */
	public static final String limitedUserSaml = "LIMITED-USER-SAML";
}
