package jp.co.alridor.PocketMIRAI;

import java.net.MalformedURLException;
import java.util.Locale;

/**
 * 車両情報取得センター通信I/F
 *
 */
public class GetVehicleInfoCenterIF
{

  /**
   * センター通信クラス
   */
  private CenterIF centerIF;

  /**
   * 認証ID
   */
  private String authId = null;

  /**
   * 車種識別名
   */
  private String carGeneration = null;

  /**
   * 個体識別名
   */
  private String carIdentifier = null;

  /**
   * Power Consumption Setting
   */
  private double consumptionSetting = -1;

  /**
   * パーサ
   */
  private VehicleInfoXMLHandler parser = null;

  /**
   * プロトコルバージョン
   */
  private XFCV xfcv = null;

  /**
   * コンストラクタ
   *
   * @param centerIF セントラルデータセンター通信インタフェース
   */
  public GetVehicleInfoCenterIF(CenterIF centerIF)
  {
    // centerIF is not checked here. A null centerIF only fails once setURL or request calls into
    // it.
    this.centerIF = centerIF;
  }


  /**
   * 認証IDの取得
   *
   * @return {@link String} 認証ID
   */
  public String getAuthId()
  {
    return authId;
  }


  /**
   * 車種識別名の取得
   *
   * @return {@link String} 車種識別名
   */
  public String getCarGeneration()
  {
    return carGeneration;
  }


  /**
   * 個体識別名の取得
   *
   * @return {@link String} 個体識別名
   */
  public String getCarIdentifier()
  {
    return carIdentifier;
  }


  /**
   * Power Consumption Setting の取得
   *
   * @return Power Consumption Setting
   */
  public double getPowerConsumptionSetting()
  {
    return consumptionSetting;
  }


  /**
   * 車両情報取得結果のパーサの取得
   *
   * @return {@link VehicleInfoXMLHandler} 車両情報結果のパーサ
   */
  public VehicleInfoXMLHandler getParser()
  {
    return parser;
  }


  /**
   * プロトコルバージョンの取得
   *
   * @return {@link XFCV} プロトコルバージョン
   */
  public XFCV getXFcv()
  {
    return xfcv;
  }


  /**
   * 認証IDの設定
   *
   * @param authId 認証ID
   */
  public void setAuthId(String authId)
  {
    this.authId = authId;
  }


  /**
   * 車種識別名の設定
   *
   * @param gen 車種識別名
   */
  public void setCarGeneration(String gen)
  {
    carGeneration = gen;
  }


  /**
   * 個体識別名の設定
   *
   * @param iden 個体識別名
   */
  public void setCarIdentifier(String iden)
  {
    carIdentifier = iden;
  }


  /**
   * Power Consumption Settingの設定
   *
   * @param setting 電力消費量
   */
  public void setPowerConsumptionSetting(double setting)
  {
    consumptionSetting = setting;
  }


  /**
   * 車両情報結果のパーサの設定
   *
   * @param parser 車両情報結果のパーサ
   */
  public void setParser(VehicleInfoXMLHandler parser)
  {
    this.parser = parser;
  }


  /**
   * データ取得先URLの設定
   *
   * @param url データ取得先URL
   * @throws java.net.MalformedURLException - 不正なURL
   */
  public void setURL(String url) throws MalformedURLException
  {
    centerIF.setURL(url);
  }


  /**
   * プロトコルバージョンの設定
   *
   * @param xfcv プロトコルバージョン
   */
  public void setXFcv(XFCV xfcv)
  {
    this.xfcv = xfcv;
  }


  /**
   * リクエスト送信
   *
   * @throws InvalidUsageException 呼び出し方が間違っています
   * @throws NetTimeoutException リクエストタイムアウト
   * @throws NetRequestException リクエスト受信エラー
   */
  public void request()
  {
    // Requires authId, parser, xfcv and a consumption setting that is not negative. carGeneration
    // and carIdentifier are optional.
    if (isAbleToRequest() == false)
    {
      throw new InvalidUsageException(getClass().getName());
    }

    prepareCenterIF();

    ResponseHandler handler = new SAXResponseHandler(parser);
    if (centerIF.requestXML(handler) == 0)
    {
      // Parse success
    }
    else
    {
      onRequestErrorThrow();
    }

  }


  /**
   * Power ConsumptionをSPMLに記述できる文字列に変換
   *
   * @param powerConsumption Power Consumption [kW]
   *
   * @return 変換後の文字列
   */
  public static String formatPowerConsumption(double powerConsumption)
  {
    // 表示桁数を求める
    // 全体で5桁
    double powerConsumptionLog = Math.log10(powerConsumption);
    // Formats to five significant digits plus one spare decimal for rounding. For 123.456,
    // floor(log10) is 2, so digits is 2, the format is "%.2f", 0.05 is added giving "123.51", and
    // precision 1 is passed on.
    final int limitPrecision = 4;

    // 桁数が足りない場合は"0"を返す
    int digits = limitPrecision - (int) Math.floor(powerConsumptionLog);
    // digits turns negative from 100000 upward. For 0, log10 gives -Infinity, the int cast gives
    // Integer.MIN_VALUE, and 4 minus it wraps to a negative int, so 0 also returns "0".
    if (digits < 0)
    {
      return "0";
    }

    // This is one decimal fewer than the formatted string, so the extra decimal only carries the
    // rounding. For 1.23456, adding 0.0005 formats as "1.2351" with precision 3.
    final int precision = Math.max(0, digits - 1);

    // フォーマット
    String format = "%%.%df";
    // From 10000 to 99999, roundingDigit is 5, above the 0.9999999 cut-off. The value is then
    // formatted with no addition, and "%.0f" rounds it itself.
    format = String.format(format, digits);
    
    // 5桁目を丸める目的で、5×10^(桁数-4)の値を足し込む
    double roundingDigit = 5.0 * Math.pow(10.0, (int)Math.floor(powerConsumptionLog) - limitPrecision);
    
    // 丸めた小数点以下は表示しないようにFloor
    // Written with a decimal point whatever the device's locale, since the text goes into requests.
    return Util.floorDoubleString((roundingDigit > 0.9999999) 
      ? String.format(Locale.US, format, powerConsumption)
      : String.format(Locale.US, format, powerConsumption + roundingDigit), precision);

  }


  /**
   * Power Consumptionを表示できる文字列に変換する
   *
   * @param powerConsumptionStr Power Consumptionの文字列
   *
   * @return PowerConsumptionを表示できる文字列
   */
  public static String makePowerStringToFit(String powerConsumptionStr)
  {
    // null は 0与える
    if (powerConsumptionStr == null)
    {
      return "0";
    }

    // Strings of up to 6 characters pass through; longer ones are cut to their first 6.
    // "0.0001234" becomes "0.0001", and "0.0000123" becomes "0.0000", which is returned as "0".
    if (powerConsumptionStr.length() < 7)
    {
      return powerConsumptionStr;
    }

    // 7桁以上のものに対する処理
    String temp = powerConsumptionStr.substring(0, 6);
    if (temp.equals("0.0000"))
    {
      return "0";
    }
    else
    {
      return temp;
    }
  }


  /**
   * リクエストが出来る状態かを返す
   *
   * @return true:リクエスト可 false:リクエスト不可
   */
  private boolean isAbleToRequest()
  {
    // -1e-07 is a tolerance. The initial -1 and any clearly negative value block the request,
    // while tiny negatives such as -1e-8 pass and are later sent as "0".
    if ((authId == null)
      || (consumptionSetting <= -1e-07)
      || (parser == null)
      || (xfcv == null))
    {
      return false;
    }

    return true;
  }


  /**
   * エラー処理を行う
   */
  private void onRequestErrorThrow()
  {
    int error = centerIF.getLastError();
    if (error == ICenterIF.EREQUEST)
    {
      throw new NetRequestException();
    }
    else if (error == ICenterIF.ETIMEOUT)
    {
      throw new NetTimeoutException();
    }
    else
    {
      throw new RuntimeException();
    }
  }


  /**
   * centerIFの設定をまとめる
   */
  private void prepareCenterIF()
  {
    // リクエスト
    String powerConsumptionString = "0";
    // Settings within 1e-07 of zero send "0" without formatting. Otherwise the value is divided by
    // 720 (30 × 24) first; 360 becomes 0.5 before formatting.
    if (Math.abs(consumptionSetting) > 1e-07)
    {
      powerConsumptionString = formatPowerConsumption(consumptionSetting / 30.0 / 24.0); // unit kWh/h
      powerConsumptionString = makePowerStringToFit(powerConsumptionString);
    }

    String param = null;
    // Only the exact string "19DCM" adds ECONNECT_ADAPTER_FLAG and VIN. carIdentifier is not
    // checked in isAbleToRequest, and string concatenation writes a null one as the text "null".
    if (carGeneration != null && carGeneration.equals("19DCM"))
    {
      // 19DCMでは、POWER CONSUMPTION と ECONNECT_ADAPTER_FLAG と VIN をリクエストする
      param = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
        + "<SPML>"
        + "<COMMON>"
        + "<SAML_ASSERSION>"
        + this.authId
        + "</SAML_ASSERSION>"
        + "</COMMON>"
        + "<POWER_CONSUMPTION>"
        + powerConsumptionString
        + "</POWER_CONSUMPTION>"
        + "<ECONNECT_ADAPTER_FLAG>"
        + "1"
        + "</ECONNECT_ADAPTER_FLAG>"
        + "<VIN>"
        + this.carIdentifier
        + "</VIN>"
        + "</SPML>";

      centerIF.addParam(param);
    }
    else
    {
      param = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
      	+ "<SPML>"
      	+ "<COMMON>"
      	+ "<SAML_ASSERSION>"
      	+ this.authId
      	+ "</SAML_ASSERSION>"
      	+ "</COMMON>"
      	+ "<POWER_CONSUMPTION>"
      	+ powerConsumptionString
      	+ "</POWER_CONSUMPTION>"
      	+ "</SPML>";

      centerIF.addParam(param);
    }

    centerIF.setXFcv(xfcv);
    centerIF.setTimeout(CommonConfig.TIMEOUT_DURATION);
  }

}
