/*
 * Setters take the response parser, the center interface and the credentials. request takes no
 * arguments and returns nothing, so its outcome is read back through the getters for code, auth
 * id, car identifier and car generation.
 */
package jp.co.alridor.PocketMIRAI;

/**
 * ログインに必要なデータを設定するクラスのインターフェース
 * リクエストと結果を受け取る。
 *
 */

public interface ILoginCenterIF {
	public void   setParser(LoginResponseXMLParser parser);
	public void   setCenterIF(ICenterIF cif);
	public void   request();
	public void   setAccount(String account);
	public void   setPassword(String password);
	public String getAccount();
	public String getPassword();
	public String getCode();
	public String getAuthId();
	public String getCarIdentifier();
	public String getCarGeneration();
}
