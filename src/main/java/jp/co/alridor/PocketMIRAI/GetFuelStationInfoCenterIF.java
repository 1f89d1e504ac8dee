package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;

/**
 * 水素ステーションと給電器情報センター通信I/F
 *
 */
public class GetFuelStationInfoCenterIF {

    /**
     * セントラルデータセンター通信インタフェース
     */
    private CenterIF centerIF;

    /**
     * 認証ID
     */
    private String authId;

    /**
     * 車種識別名
     */
    private String carGeneration;

    /**
     * 個体識別名
     */
    private String carIdentifier;

    /**
     * データ取得基準日時
     */
    private long baseDate;

    /**
     * パーサ
     */
    private FuelStationDataXMLHandler parser;

    /**
     * プロトコルバージョン
     */
    private XFCV xfcv;

    /**
     * コンストラクタ
     *
     * @param centerIF セントラルデータセンター通信インタフェース
     */
    public GetFuelStationInfoCenterIF(CenterIF centerIF) {
        // The null check comes first because every later call, setURL and request included, uses
        // centerIF without checking it again.
        this.centerIF = centerIF;
        if(this.centerIF == null) {
             throw new InvalidUsageException(getClass().getName());
        }
        authId = null;
        carGeneration = null;
        carIdentifier = null;
        // -1 marks the base date as unset. isAbleToRequest rejects any negative value, so request
        // fails until setBaseDate is given 0 or more.
        baseDate = -1;
        parser = null;
        xfcv = null;
    }

    /**
     * セントラルデータセンター通信インタフェースの取得
     *
     * @return {@link CenterIF} セントラルデータセンター通信インタフェース
     */
    public CenterIF getCenterIF() {
        return centerIF;
    }

    /**
     * 認証IDの取得
     *
     * @return {@link String} 認証ID
     */
    public String getAuthId() {
        return authId;
    }

    /**
     * 車種識別名の取得
     *
     * @return {@link String} 車種識別名
     */
    public String getCarGeneration() {
        return carGeneration;
    }

    /**
     * 個体識別名の取得
     *
     * @return {@link String} 個体識別名
     */
    public String getCarIdentifier() {
        return carIdentifier;
    }

    /**
     * 基準日時の取得
     *
     * @return 基準日時
     */
    public long getBaseDate() {
        return baseDate;
    }

    /**
     * 水素ステーション・給電器情報のパーサの取得
     *
     * @return {@link FuelStationDataXMLHandler} 水素ステーション・給電器情報のパーサ
     */
    public FuelStationDataXMLHandler getParser() {
        return parser;
    }

    /**
     * プロトコルバージョンの取得
     *
     * @return {@link XFCV} プロトコルバージョン
     */
    public XFCV getXFcv() {
        return xfcv;
    }

    /**
     * 認証IDの設定
     *
     * @param authId 認証ID
     */
    public void setAuthId(String authId) {
        this.authId = authId;
    }

    /**
     * 車種識別名の設定
     *
     * @param gen 車種識別名
     */
    public void setCarGeneration(String gen) {
        carGeneration = gen;
    }

    /**
     * 個体識別名の設定
     *
     * @param iden 個体識別名
     */
    public void setCarIdentifier(String iden) {
        carIdentifier = iden;
    }

    /**
     * 基準日時の設定
     *
     * @param date 基準日時
     */
    public void setBaseDate(long date) {
        baseDate = date;
    }

    /**
     * 水素ステーション・給電器情報のパーサの設定
     *
     * @param parser 水素ステーション・給電器情報のパーサ
     */
    public void setParser(FuelStationDataXMLHandler parser) {
        this.parser = parser;
    }

    /**
     * データ取得先URLの設定
     *
     * @param url データ取得先URL
     * @throws MalformedURLException - 不正なURL
     */
    public void setURL(String url) throws MalformedURLException {
        centerIF.setURL(url);
    }

    /**
     * プロトコルバージョンの設定
     *
     * @param xfcv プロトコルバージョン
     */
    public void setXFcv(XFCV xfcv) {
        this.xfcv = xfcv;
    }

    /**
     * リクエスト送信
     *
     * @throws InvalidUsageException - 呼び出し方が間違っています
     * @throws NetTimeoutException - リクエストタイムアウト
     * @throws NetRequestException - リクエスト受信エラー
     */
    public void request() {
        // authId, a base date of 0 or more, parser and xfcv must be set. carGeneration and
        // carIdentifier are not required here.
        if (isAbleToRequest() == false) {
            throw new InvalidUsageException(getClass().getName());
        }

        // Must run before requestXML, since it hands the body, protocol version and timeout to
        // centerIF.
        prepareRequest();

        ResponseHandler handler = new SAXResponseHandler(parser);
        // Only a return of 0 counts as success. Anything else is read from getLastError, and codes
        // other than EREQUEST and ETIMEOUT become a plain RuntimeException.
        if (centerIF.requestXML(handler) == 0) {
            // parse success
        } else {
            int error = centerIF.getLastError();
            if (error == CenterIF.EREQUEST) {
                throw new NetRequestException();
            } else if (error == CenterIF.ETIMEOUT) {
                throw new NetTimeoutException();
            } else {
                throw new RuntimeException();
            }
        }

    }

    /**
     * リクエストが出来る状態かを返す
     *
     * @return true:リクエスト可 false:リクエスト不可
     */
    private boolean isAbleToRequest() {
        // baseDate only gates the request. prepareRequest does not put it in the body.
        if (authId == null || baseDate < 0 || parser == null || xfcv == null) {
            return false;
        }

        return true;
    }

    /**
     * 準備
     *
     */
    private void prepareRequest() {

        	/*
        	 * パラメータ
        	 * 経度=135・緯度=35・COLLECT_COUNT=-1
        	 */
	    	String param = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
	      		+ "<SPML>"
	      		+ "<COMMON>"
	      		+ "<SAML_ASSERSION>"
	      		+ authId
	      		+ "</SAML_ASSERSION>"
	      		+ "</COMMON>"
                + "<LOCATION>"
                + "<LONGITUDE>"
                + 135
                + "</LONGITUDE>"
                + "<LATITUDE>"
                + 35
                + "</LATITUDE>"
                + "</LOCATION>"
                + "<COLLECT_COUNT>"
                + -1
                + "</COLLECT_COUNT>"
	      		+ "</SPML>";

        // Per ICenterIF, the string given to addParam becomes the POST body.
        centerIF.addParam(param);
        centerIF.setXFcv(xfcv);
        centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
    }

}
