/*
 * Reads and writes settings in a single SharedPreferences file named by theFile, opened with the
 * mode given to the constructor. Doubles are stored as their raw long bits, because the store has
 * no double type. The User variants add the current login account to each key, so each account
 * keeps separate values. Each setter makes and commits its own edit, so every call is a separate
 * synchronous write.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.content.SharedPreferences;

public class Config
{
	private Context context;
	private int privateMode ;
	
	public static final String theFile                 = "preferenceFile" ;
	public static final String AGREEMENT_STATE         = "AGREEMENT_STATE" ;       //同意書に合意したか
	public static final String AUTO_LOGIN_ACCOUNT      = "AUTO_LOGIN_ACCOUNT" ;    //自動ログインアカウント名
	public static final String AUTO_LOGIN_PASSWORD     = "AUTO_LOGIN_PASSWORD" ;   //自動ログインパスワード
	public static final String AUTO_LOGIN_STATE        = "AUTO_LOGIN_STATE" ;      //自動ログイン状態
	public static final String MAIL_ADDRESS            = "MAIL_ADDRESS" ;
	
	public static final double DEFAULT_POWER_CONSUMPTION = 703.2;
	//設定ファイルのキー
	public static final String POWER_CONSUMPTION       = "POWER_CONSUMPTION";
	//設定ファイルのキー
	public static final String INPUT_CONSUME_TIME      = "INPUT_CONSUME_TIME";
	
	//Twitterへアクセスする為のトークンのキー
	public static final String TWITTER_ACCESS_TOKEN = "TWITTER_ACCESS_TOKEN";
	public static final String TWITTER_ACCESS_SECRET = "TWITTER_ACCESS_SECRET";

	//Facebookへアクセスできるかどうかを示すフラッグ
	public static final String FB_ACCESS_FLAG = "FB_ACCESS_FLAG";
	
	public Config( Context context, int privateMode )
	{
		this.context = context;
	    this.privateMode = privateMode ;    
	}
	
    public boolean getBoolean( String tag, boolean val )
    {
		return getPreference().getBoolean(tag, val) ;
	}

	/**
	 * A missing key returns the default's bits, which compare equal and give back val. Stored bits
	 * convert back exactly, so setDouble 1.5 followed by getDouble returns 1.5.
	 */
	public double getDouble( String tag, double val )
	{
		SharedPreferences pref = getPreference() ;
		long value = pref.getLong(tag, Double.doubleToLongBits(val) ) ;
		if(value == Double.doubleToLongBits(val) )
		{
			return val ;
		}
		else
		{
			return Double.longBitsToDouble(value) ;
		}
	}

	public String getString( String tag, String val )
	{
		return getPreference().getString(tag, val) ;
	}
	
	/**
	 * Parses a comma-separated value such as 1.5,2 into {1.5, 2.0}. A missing or empty value
	 * returns null rather than an empty array, and a non-numeric entry, including the empty one in
	 * 1,,2, throws NumberFormatException.
	 */
	public double[] getDoubleArray( String tag)
	{
		String value = getPreference().getString(tag, "");
		if( value != null && !value.isEmpty() ) 
		{
			String[] str = value.split( "," );
			
			double[] dValue = new double[str.length];
			for(int i=0; i < str.length; i++)
			{
				dValue[i] = Double.valueOf(str[i]);
			}
			
			return dValue;
		}
		else
		{
			return null;
		}
	}

	public void setBoolean( String tag, boolean val )
	{
		SharedPreferences.Editor editor = getEditablePreference();
		editor.putBoolean(tag, val) ;
		// commit writes synchronously, so the calling thread waits for the write to finish.
		editor.commit() ;
	}

	public void setDouble( String tag, double val )
	{
		SharedPreferences.Editor editor = getEditablePreference();
		editor.putLong( tag, Double.doubleToLongBits(val) ) ;
		editor.commit() ;
	}

	public void setString( String tag, String val )
	{
		SharedPreferences.Editor editor = getEditablePreference();
		editor.putString( tag, val ) ;
		editor.commit() ;
	}

	/**
	 * Key example: POWER_CONSUMPTION with account user1 becomes POWER_CONSUMPTION_user1. If
	 * getLoginAccount returns null, the key ends in _null, and values are shared under that name.
	 */
	public double getUserDouble( String tag, double val )
	{
    	String acc = App.app.getSecureStorage().getLoginAccount() ;    			
    	
    	tag += "_" + acc ;
		SharedPreferences pref = getPreference() ;
		long value = pref.getLong(tag, Double.doubleToLongBits(val) ) ;
		if(value == Double.doubleToLongBits(val) )
		{
			return val ;
		}
		else
		{
			return Double.longBitsToDouble(value) ;
		}
	}

	public String getUserString( String tag, String val )
	{
    	String acc = App.app.getSecureStorage().getLoginAccount() ;    			
    	
    	tag += "_" + acc ;
		return getPreference().getString(tag, val) ;
	}

	public void setUserDouble( String tag, double val )
	{
    	String acc = App.app.getSecureStorage().getLoginAccount() ;    			
    	
    	tag += "_" + acc ;
		SharedPreferences.Editor editor = getEditablePreference();
		editor.putLong( tag, Double.doubleToLongBits(val) ) ;
		editor.commit() ;
	}

	public void setUserString( String tag, String val )
	{
    	String acc = App.app.getSecureStorage().getLoginAccount() ;    			
    	
    	tag += "_" + acc ;
		SharedPreferences.Editor editor = getEditablePreference();
		editor.putString( tag, val ) ;
		editor.commit() ;
	}

	
	/**
	 * Removes every key in the file, including the account-suffixed keys for all accounts.
	 */
	public void deleteAll() 
	{
		SharedPreferences.Editor editor = getEditablePreference();
		editor.clear();
		editor.commit();
	}
	
	// SharedPreferencesオブジェクトを取得する
	private SharedPreferences getPreference()
	{
		// The file is reopened on every call, using the mode passed to the constructor.
		return context.getSharedPreferences( theFile, privateMode );
	}
	
	//編集できる状態のSharedPreferencesオブジェクトを取得する
	private SharedPreferences.Editor getEditablePreference()
	{
		return getPreference().edit() ;
	}
}
