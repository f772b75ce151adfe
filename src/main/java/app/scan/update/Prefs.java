/*
 * Stores scanner settings, malware database versions, timestamps and update status as typed
 * key-value pairs in one private SharedPreferences file named IxScanner. Every accessor goes
 * through getPrefs, which opens that file on first use and keeps the handle in a static field for
 * the life of the process. Setters write with commit, so each call blocks until the value is on
 * disk. Getters return a fixed default when a key was never stored.
 */
package app.scan.update;

import android.content.Context;
import android.content.SharedPreferences;

public final class Prefs {

  /**
   * Cached handle shared by all accessors; it is filled from whichever Context reaches getPrefs
   * first, and later Contexts are not used to open the file again.
   */
  private static SharedPreferences prefs = null;

  public static void setMalwareDbVersion(Context context, int i2) {
    // commit writes synchronously and its boolean result is dropped here, as in every setter of
    // this class, so a failed write goes unnoticed by callers.
    getPrefs(context).edit().putInt("malware_db_version", i2).commit();
  }

  public static void setCloudDbCurrentVer(Context context, int version) {
    getPrefs(context).edit().putInt("cloud_db_current_ver",
        version).commit();
  }

  public static int getCloudDbCurrentVer(Context context) {
    return getPrefs(context).getInt("cloud_db_current_ver", 0);
  }

  public static void setLastScanStamp(Context context, long l2) {
    getPrefs(context).edit().putLong("last_scan_stamp", l2).commit();
  }

  public static void setLastBootStamp(Context context, long l2) {
    getPrefs(context).edit().putLong("last_boot_stamp", l2).commit();
  }

  public static boolean isOneShotHotfixApplied(Context context) {
    return getPrefs(context).getBoolean("one_shot_hotfix_01",
        false);
  }

  public static void markOneShotHotfixApplied(Context context) {
    // Nothing in this class clears this flag, so once it is set isOneShotHotfixApplied keeps
    // returning true.
    getPrefs(context).edit().putBoolean("one_shot_hotfix_01", true).commit();
  }

  public static void setHaveMalPatternDbFile(Context context, boolean b) {
    getPrefs(context).edit().putBoolean("have_mal_pattern_db_file", b).commit();
  }

  public static void setMalwareDbUpdateVer(Context context, int ver) {
    getPrefs(context).edit().putInt("malware_db_update_ver", ver).commit();
  }

  public static int getNetworkState(Context context) {
    return getPrefs(context).getInt("option_network_state", 2);
  }

  /**
   * Writes the fixed value 3, replacing the default of 2 that getNetworkState reports while the
   * key is absent.
   */
  public static void setNetworkStateMode(Context c) {
    getPrefs(c).edit().putInt("option_network_state",
        3).commit();
  }

  public static void setMalwareUpdateTimestamp(Context context, long timestamp) {
    getPrefs(context).edit().putLong("malware_update_timestamp",
        timestamp).commit();
  }

  public static void setPackageSeq(Context context, int v) {
    getPrefs(context).edit().putInt("package_seq", v).commit();
  }

  public static boolean isAutoscanEnabled(Context c) {
    return getPrefs(c).getBoolean("option_autoscan_state", false);
  }

  public static boolean isRealtimeNotification(Context c) {
    return getPrefs(c).getBoolean("option_realtime_notification",
        false);
  }

  public static boolean isRealtimeInstalled(Context context) {
    return getPrefs(context).getBoolean("option_realtime_installed", false);
  }

  public static int getScannerType(Context context) {
    return getPrefs(context).getInt("option_scanner_type", 1282);
  }

  public static long getLastScanStamp(Context context) {
    return getPrefs(context).getLong("last_scan_stamp", 0);
  }

  public static boolean isRealtimeMount(Context c) {
    return getPrefs(c).getBoolean("option_realtime_mount", false);
  }

  public static boolean isRealtimeStatus(Context c) {
    return getPrefs(c).getBoolean("option_realtime_status", true);
  }

  public static int getMalwareDbUpdateVer(Context c) {
    // A result of -1 means no update version has been stored yet; getMalwareUpdateTimestamp uses
    // -1 the same way for a missing timestamp.
    return getPrefs(c).getInt("malware_db_update_ver", -1);
  }

  public static boolean hasMalPatternDbFile(Context c) {
    return getPrefs(c).getBoolean("have_mal_pattern_db_file",
        false);
  }

  public static long getMalwareUpdateTimestamp(Context context) {
    return getPrefs(context).getLong("malware_update_timestamp", -1);
  }

  public static int getPackageSeq(Context c) {
    return getPrefs(c).getInt("package_seq", 0);
  }

  /**
   * Done and pending are two codes stored under the same malware_db_update_sts key, so each call
   * overwrites the other.
   */
  public static void setUpdateStatusDone(Context context) {
    setUpdateStatus(context, 0x00000103);
  }

  private static void setUpdateStatus(Context c, int s) {
    getPrefs(c).edit().putInt("malware_db_update_sts", s).commit();
  }

  public static void setUpdateStatusPending(Context context) {
    setUpdateStatus(context, 0x00000101);
  }

  public static boolean isMalwareDbUpdateSuccess(Context context) {
    boolean r = false;
    // An absent key reads as 0, so the result is true only after setUpdateStatusDone: for example,
    // pending stores 0x101, which fails the comparison with 0x103.
    if (getPrefs(context).getInt("malware_db_update_sts", 0) == 0x00000103) {
      r = true;
    }
    return r;
  }

  private static SharedPreferences getPrefs(Context c) {
    if (prefs == null) {
      // Mode 0 is Context.MODE_PRIVATE, so the file is readable only by this app.
      prefs = c.getSharedPreferences("IxScanner", 0);
    }
    return prefs;
  }
}
