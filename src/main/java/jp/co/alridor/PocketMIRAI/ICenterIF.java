package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * <p>
 * 情報センター通信インターフェース
 * </p>
 */
public interface ICenterIF
{
  /** 
   * タイムアウトエラー 
   */
  public static final int ETIMEOUT = -1;

  /**
   * リクエストエラー
   */
  public static final int EREQUEST = -2;

  /** 
   * リクエストを送信する 
   * 
   * @param receiver Response受取り先
   * @return 0:正常 
   */
  public abstract int requestXML(ResponseHandler receiver);

  /**
   * URLを設定する
   * 
   * @param url URL
   * @throws MalformedURLException - 不正なURL
   */
  public abstract void setURL(String url) throws MalformedURLException;

  /** 
   * Protocol Version指定
   * @param xfcv Protocol Version
   */
  public abstract void setXFcv(XFCV xfcv);

  /** 
   * Protocol Versionを取得
   * @return Protocol Version
   */
  public abstract XFCV getXFcv();

  /** 
   * データ送信設定(XMLで解釈できるString)
   * POSTのbodyになるので気をつける
   * @param param パラメータ
   */
  public abstract void addParam(String param);

  /** 
   * 送信URLを取得
   * 
   * @return 送信URL
   */
  public abstract String getUrl();

  /** 
   * 最後に検出されたエラーを取得
   * 
   * @return エラーコード
   */
  public abstract int getLastError();

  /** 
   * データ送信をクリア
   */
  public abstract void resetParam();

  /** 
   * POSTのデータを取得
   * 
   * @return param
   */
  public abstract String getParam();

  /** 
   * Delegate指定
   * 
   * @param delegate Delegate
   */
  public abstract void setDelegate(CenterIFDelegate delegate);

  /** 
   * Delegate取得
   * 
   * @return Delegate
   */
  public abstract CenterIFDelegate getDelegate();
  
  /** 
   * ヘッダーのコンテントタイプを取得
   * 
   * @return コンテントタイプ
   */
  public abstract String getContentType();

  /** 
   * ヘッダーのコンテンツタイプを指定
   * 
   * @param type コンテントタイプ
   */
  public abstract void setContentType(String type);
  
  /** 
   * ヘッダーのaccept値を取得
   * 
   * @return accept
   */
  public abstract String getAccept();

  /** 
   * ヘッダーのaccept値指定
   * 
   * @param accept accept
   */
  public abstract void setAccept(String accept);

  /** 
   * タイムアウト時間設定
   * 
   * @param time タイムアウト時間
   */
  public abstract void setTimeout(int time);

  /** 
   * タイムアウト時間を取得
   * 
   * @return タイムアウト時間
   */
  public abstract int getTimeout();
}
