/*
 * Opens an app's store page by package name. It uses the market scheme when the Play Store package
 * is installed and the web page otherwise. Returns 0 once the activity was started, and -1 when
 * nothing can handle the intent.
 */
package jp.co.alridor.PocketMIRAI;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class StoreLink {

  /*
   * Google Play アプリのページを開く。
   */
  public static int open(final Context context, final String pName) {
    int ret = 0;
    String uri;
    // Check if Google Play Store is installed
    final PackageManager manager = context.getPackageManager();
    try {
      manager.getPackageInfo("com.android.vending", 0);
      // Link to Market
      uri = "market://details?id=" + pName;
    } catch (PackageManager.NameNotFoundException e) {
      // Link to Google Play web page
      uri = "https://play.google.com/store/apps/details?id=" + pName;
    }
    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
    // NEW_TASK lets a context that is not an Activity start the activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    try {
      context.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      ret = -1;
    }

    return ret;
  }
}
