/*
 * Keeps the last login account with its authId, and the car generation and identifier. They live
 * in the SharedPreferences file named secureStorage, opened with the mode the caller passes. The
 * authId is stored only in the form Encryption.encode gives and is decoded on read. Each setter
 * writes both of its values through one editor and commits them together; reset clears every key.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.Context;
import android.content.SharedPreferences;

public class SecureStorage {
  private SharedPreferences preferences;

  public SecureStorage(Context context, int mode) {
    preferences = context.getSharedPreferences("secureStorage", mode);
  }

  public String[] getLastLoginInfo() {
    final String loginAccount = preferences.getString("account", null);
    final String encoded_authId = preferences.getString("authId", null);
    final String authId = Encryption.decode(encoded_authId);
    // Only a missing account yields null; otherwise the second slot holds whatever
    // Encryption.decode returned.
    if (loginAccount == null) return null;
    return new String[] {loginAccount, authId};
  }

  public String getLoginAccount() {
    return preferences.getString("account", null);
  }

  public void setLoginInfo(String account, String authId) {
    final String encoded = Encryption.encode(authId);
    final SharedPreferences.Editor ed = preferences.edit();
    ed.putString("account", account);
    ed.putString("authId", encoded);
    // commit writes to disk synchronously before returning.
    ed.commit();
  }

  public String[] getCarGenerationAndIdentifier() {
    final String generation = preferences.getString("carGeneration", null);
    final String identifier = preferences.getString("carIdentifier", null);
    // Both values must be present; either one missing yields null.
    if (generation == null || identifier == null) return null;
    return new String[] {generation, identifier};
  }

  public void setCarGenerationAndIdentifier(String generation, String identifier) {
    final SharedPreferences.Editor ed = preferences.edit();
    ed.putString("carGeneration", generation);
    ed.putString("carIdentifier", identifier);
    ed.commit();
  }

  public void reset() {
    final SharedPreferences.Editor ed = preferences.edit();
    ed.clear();
    ed.commit();
  }
}
