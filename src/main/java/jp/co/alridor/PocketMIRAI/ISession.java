/*
 * Session contract with two login entry points. Both report through Callback, whose notifyLogin
 * carries an auth id and whose notifyLogout carries a car id. loginDone reports completion, and
 * the getters expose the account, auth id and car fields. setIfObj supplies the ILoginCenterIF the
 * session relies on.
 */
package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * セッション管理クラスインターフェース
 *
 */
public interface ISession {
	public static interface Callback {
		void notifyLogin(boolean success, String authId);
		void notifyLogout(boolean success, String carId);
	};
	
	public void   login(Callback cb);
	/**
	 * Only this variant declares MalformedURLException, so callers must handle a bad center URL
	 * here but not on login.
	 */
	public void   loginSync(Callback cb) throws MalformedURLException;
	public boolean loginDone();
	public String getAccount();
	public String getAuthId();
	public String getCarIdentifier();
	public String getCarGeneration();
	public void setIfObj(ILoginCenterIF lobj);
}
