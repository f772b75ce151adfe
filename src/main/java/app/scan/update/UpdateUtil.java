/*
 * Helpers for the scanner's update and alert flow: checking that a server answers, fingerprinting
 * an APK by its classes.dex signature, hashing and hex encoding, unpacking a downloaded pattern
 * archive and copying files. It also schedules and cancels repeating AlarmManager alarms that
 * start IxSecureManagerService with a command extra, and posts or removes the scan result
 * notification. Alarms are paired by request code, 120702 for the daily check and 999 for the
 * six-hour check, and a cancel call finds an alarm only when both its request code and target
 * service class match. showNotification and cancelNotification share notification id 4097.
 */
package app.scan.update;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.belnelor.engine.service.IxAlarmForegroundService;
import com.belnelor.security.inapp.IxSecureManagerService;
import com.belnelor.security.inapp.InAppManager;
import com.belnelor.security.inapp.ui.ScanResultActivity;

import sdk.core.common.exception.ResourceNotFoundException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Formatter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class UpdateUtil {
  public String target;
  public String diagnostic;
  public int errorCode;

  public static boolean isUrlReachable(Context context, String url) {
    NetworkInfo activeNetwork = ((ConnectivityManager)context.
        getSystemService(Context.CONNECTIVITY_SERVICE)).
        getActiveNetworkInfo();

    // Returns true only when a network is connected and the server answers with HTTP 200; no
    // network, an IOException or any other status gives false.
    if (activeNetwork != null
        && activeNetwork.isConnected()) {
      try {
        URL server = new URL(url);

        HttpURLConnection connection =
            (HttpURLConnection)server.openConnection();

        try {
          // Only the connect phase is bounded, to 3 seconds; the response code is then read from
          // the same connection.
          connection.setConnectTimeout(3000);

          connection.connect();

          if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            return true;
          }
        } finally {
          // disconnect runs whether the status check returns or throws, releasing the connection.
          connection.disconnect();
        }

      } catch (IOException e) {
      }
    }

    return false;
  }

  /**
   * The result of delete is not checked, so a file that cannot be removed stays without any signal
   * to the caller.
   */
  public static void deleteIfExists(File target) {
    if (target.exists()) {
      target.delete();
    }
  }

  /**
   * Reads exactly size bytes into an 8-byte buffer, looping because read may return fewer bytes
   * than asked; a stream that ends early throws. The only caller passes size 8, which fills the
   * buffer exactly.
   */
  private static byte[] readFully(InputStream in, int size) throws IOException {
    byte[] buffer = new byte[8];
    int offset = 0;

    while (size > 0) {
      int count = in.read(buffer, offset, size);
      if (count == -1) {
        throw new RuntimeException("unexpected EOF");
      }
      offset += count;
      size -= count;
    }

    return buffer;
  }

  // Returns the 20-byte signature from the classes.dex header of an APK as 40 hex digits.
  public static String getDexSignature(File apkFile)
      throws IOException {
    // Null, missing or unreadable input fails here with IOException; the checks after it report
    // file type, size and early EOF as RuntimeException.
    if (apkFile == null || !apkFile.exists() || !apkFile.canRead()) {
      throw new IOException("invalid data");
    }

    if (!apkFile.exists()) {
      throw new RuntimeException(apkFile + ": file not found");
    }
    if (!apkFile.isFile()) {
      throw new RuntimeException(apkFile + ": not a file");
    }
    if (!apkFile.canRead()) {
      throw new RuntimeException(apkFile + ": file not readable");
    }

    int length;
    {
      long len = apkFile.length();
      // Casting to int and comparing back detects files longer than Integer.MAX_VALUE bytes,
      // because the truncated value then differs from the long.
      length = (int)len;
      if (length != len) {
        throw new RuntimeException(apkFile + ": file too long");
      }
    }
    // At least 8 bytes are required because readFully below reads exactly 8 header bytes.
    if (8 > length) {
      throw new RuntimeException(apkFile + ": file too short");
    }

    FileInputStream in = null;
    byte[] buf = null;

    try {
      in = new FileInputStream(apkFile);
      buf = readFully(in, 8);
      in.close();
    } finally {
      if (in != null) {
        in.close();
      }
    }

    // Zip archives start with "PK"
    if (buf[0] != 80 || buf[1] != 75) {
      throw new IOException("This file is not APK");
    }

    ZipFile zip = new ZipFile(apkFile);

    ZipEntry classesDex = zip.getEntry("classes.dex");
    if (classesDex == null) {
      zip.close();
      throw new IOException("classes.dex is not exist");
    }

    long classesDexLen = classesDex.getSize();
    // ZipEntry.getSize returns -1 when the size is unknown, so such an entry also fails this
    // check.
    if (classesDexLen < 40) {
      zip.close();
      throw new IOException("The classes.dex is too small to be a valid dex file");
    }
    if (2147483647 < classesDexLen) {
      zip.close();
      throw new IOException("The classes.dex is too large to read in");
    }

    // In the dex header the 8-byte magic and the 4-byte checksum come first, so the 12 bytes read
    // into magic move the stream onto the 20-byte SHA-1 signature field.
    byte[] magic = new byte[12];
    byte[] sig = new byte[20];

    try {
      BufferedInputStream bufInput = new BufferedInputStream(zip.getInputStream(classesDex));

      bufInput.read(magic, 0, 12);
      bufInput.read(sig, 0, 20);
    } catch (IOException e) {
      zip.close();
      throw e;
    }

    // Dex files start with "dex"
    if (magic[0] != 100 || magic[1] != 101 || magic[2] != 120) {
      zip.close();
      throw new IOException("magic key is not matched");
    }

    // Signum 1 treats the bytes as unsigned, so a leading byte such as 0xff stays positive instead
    // of producing a minus sign.
    BigInteger bigInt = new BigInteger(1, sig);
    String hex = bigInt.toString(16);

    // toString(16) drops leading zeros: a signature starting with bytes 00 0a yields 37 digits,
    // and %40s adds 3 spaces on the left that the next line turns into zeros, restoring all 40
    // digits.
    String paddedHex = String.format("%40s", hex);
    paddedHex = paddedHex.replace(' ', '0');

    zip.close();

    return paddedHex;
  }

  public static String toHex(byte[] buf) {
    // Two hex digits per byte. Formatter prints a negative byte as unsigned, so -1 gives ff and
    // the array {1, -1} gives 01ff.
    StringBuffer stringBuffer = new StringBuffer(buf.length << 1);
    Formatter formatter = new Formatter(stringBuffer);

    byte[] bytes = buf;
    int count = bytes.length;

    for (int i = 0; i < count; i++) {
      formatter.format("%02x", bytes[i]);
    }

    formatter.close();
    return stringBuffer.toString();
  }

  public static byte[] computeMd5(String text) {
    // Returns null for null or empty text, and below when MD5 is unavailable or reading fails.
    if (TextUtils.isEmpty(text)) {
      return null;
    }

    // getBytes uses the platform default charset, so non-ASCII text hashes according to that
    // charset.
    byte[] data = text.getBytes();

    try {
      MessageDigest messageDigest = MessageDigest.getInstance("MD5");
      InputStream inStream = new ByteArrayInputStream(data);
      DigestInputStream dis = new DigestInputStream(inStream, messageDigest);
      byte[] buffer = new byte[data.length];

      // Each single-byte read passes through DigestInputStream, which feeds the byte into the
      // digest; the buffer array only supplies the byte count.
      for (int i = 0; i < buffer.length; i++) {
        dis.read();
      }

      // digest() completes the hash and returns the 16-byte MD5 value.
      return dis.getMessageDigest().digest();
    } catch (NoSuchAlgorithmException | IOException e) {
      return null;
    }
  }

  public static void cancelAlarm(Context context, Class<?> serviceClass) {
    AlarmManager alarmManager =
        (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // FLAG_NO_CREATE returns null instead of creating a PendingIntent when none matches. Matching
    // compares the request code and the intent target, not extras, so with IxSecureManagerService
    // this finds the alarm set by scheduleDailyCheck.
    PendingIntent intent = PendingIntent.getService(context, 120702,
        new Intent(context, serviceClass), PendingIntent.FLAG_NO_CREATE);

    if (intent != null) {
      alarmManager.cancel(intent);
    }
  }

  public static void cancelScheduledAlarm(Context context) {
    AlarmManager alarmManager =
        (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    // Request code 999 with IxSecureManagerService matches the PendingIntent created by
    // scheduleSixHourCheck, so this cancels that alarm if it exists.
    PendingIntent intent = PendingIntent.getService(context, 999,
        new Intent(context, IxSecureManagerService.class), PendingIntent.FLAG_NO_CREATE);

    if (intent != null) {
      alarmManager.cancel(intent);
    }
  }

  // Unpacks every file entry of the given archive in the files directory into updateptn.db;
  // failures are ignored.
  public static void extractUpdateDb(Context context, String path) {
    byte[] buffer = null;
    String fileName = context.getFilesDir().getAbsolutePath();
    OutputStream os = null;
    ZipInputStream inputStream = null;
    ZipEntry zipEntry = null;
    int length;

    try {
      File destDir = new File(fileName);

      if (!destDir.isDirectory()) {
        destDir.mkdirs();
      }

      // Nothing happens when the archive named by path, resolved inside the files directory, does
      // not exist.
      if (!(new File(fileName + "/" + path)).exists()) {
      } else {
        inputStream = new ZipInputStream(new BufferedInputStream(
            new FileInputStream(fileName + "/" + path)));

        zipEntry = null;
        buffer = new byte[1024];

        while ((zipEntry = inputStream.getNextEntry()) != null) {
          // Every file entry targets this same path, and each FileOutputStream opened without
          // append truncates it, so after the loop updateptn.db holds the last file entry's bytes.
          String filePath = fileName + "/updateptn.db";

          if (zipEntry.isDirectory()) {
            File fp = new File(filePath);

            if (!fp.isDirectory()) {
              fp.mkdirs();
            }
          } else {
            os = new FileOutputStream(filePath, false);
            try {
              while ((length = inputStream.read(buffer)) != -1) {
                os.write(buffer, 0, length);
              }

              // closeEntry moves the stream on for getNextEntry; the finally closes the output
              // even if copying throws.
              inputStream.closeEntry();
            } finally {
              os.close();
            }
          }
        }
      }
    } catch (Exception e) {
    } finally {
      // The archive stream is closed on every path, including after an exception swallowed by the
      // catch above.
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (IOException e) {
        }
      }
    }
  }

  public static void copyFile(File sourceFile, File destFile) throws IOException {
    BufferedInputStream i = null;
    BufferedOutputStream o = null;
    int l;
    byte[] b = new byte[4096];

    // Uses 32 KB buffers on both streams and copies in 4 KB chunks; an existing destination file
    // is overwritten.
    i = new BufferedInputStream(new FileInputStream(sourceFile), 32768);
    try {
      o = new BufferedOutputStream(new FileOutputStream(destFile), 32768);

      while ((l = i.read(b)) != -1) {
        o.write(b, 0, l);
      }
    } finally {
      // The nested finally closes the input first and still closes the output if that close
      // throws; o stays null when opening the destination fails.
      try {
        i.close();
      } finally {
        if (o != null) {
          o.close();
        }
      }
    }
  }

  /**
   * Shows target and diagnostic only; errorCode is not included.
   */
  @Override
  public final String toString() {
    return "tgt: " + this.target + " diag: " + this.diagnostic;
  }

  public static void scheduleDailyCheck(Context context) {
    AlarmManager alarmManager =
        (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());

    Intent intent = new Intent(context, IxSecureManagerService.class);
    // Command 149 is the extra the service receives. FLAG_UPDATE_CURRENT keeps an existing
    // matching PendingIntent and replaces its extras with these.
    intent.putExtra("command", 149);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    PendingIntent pendingIntent =
        PendingIntent.getService(context.getApplicationContext(), 120702,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // The first run is 86400000 ms (24 hours) after now, then every 24 hours; RTC_WAKEUP wakes the
    // device when the alarm is due.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
        calendar.getTimeInMillis() + 86400000L, 86400000L, pendingIntent);
  }

  public static void scheduleSixHourCheck(Context context) {
    // Returns without scheduling when the in-app manager reports mode 2.
    if (InAppManager.getInstance().getModes() == 2) {
      return;
    }

    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

    Calendar cal = Calendar.getInstance();
    cal.setTimeInMillis(System.currentTimeMillis());

    Intent intent = new Intent(context, IxSecureManagerService.class);
    intent.putExtra("command", 148);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    PendingIntent pendingIntent = PendingIntent.getService(context.getApplicationContext(), 999,
        intent, PendingIntent.FLAG_UPDATE_CURRENT);

    // 21600000 ms is 6 hours: the first run is six hours from now, then every six hours,
    // delivering command 148.
    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
        cal.getTimeInMillis() + 21600000L, 21600000L, pendingIntent);
  }

  public static void startAlarmService(Context context) {
    // startForegroundService exists from API 26, and the platform requires the started service to
    // call startForeground soon after it starts.
    context.startForegroundService(
        new Intent(context, IxAlarmForegroundService.class));
  }

  public static void showNotification(Context context) {
    Intent intent = new Intent(context, ScanResultActivity.class);
    int id = 0;

    Resources res = context.getResources();
    // Resources are looked up by name at runtime; getIdentifier returns 0 when a name is absent,
    // which leaves the string null.
    int msgId = res.getIdentifier("zix_alert_dialog_message",
        "string", context.getPackageName());
    String msg = msgId == 0 ? null : context.getString(msgId);

    int titleId = res.getIdentifier("zix_alert_dialog_title",
        "string", context.getPackageName());
    String title = titleId == 0 ? null : context.getString(titleId);

    int smallIcon = res.getIdentifier("tray_info_r", "drawable", context.getPackageName());

    // If the message, title or small icon is missing, a stack trace is logged and no notification
    // is posted.
    if (TextUtils.isEmpty(msg)
        || TextUtils.isEmpty(title)
        || smallIcon == 0) {
      try {
        throw new ResourceNotFoundException("String Resource not found.");
      } catch (ResourceNotFoundException e) {
        e.printStackTrace();
      }
      return;
    }

    if (context == null
        || TextUtils.isEmpty(msg)
        || TextUtils.isEmpty(title)
        || TextUtils.isEmpty(msg)) {
      return;
    }

    Notification.Builder builder = null;
    String channelId = "ch_inappsdk";

    NotificationManager manager =
        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    // With request code 0 and flags 0, an existing PendingIntent for ScanResultActivity with that
    // code is reused as it is.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, 0);

    // From API 26 every notification needs a channel, so ch_inappsdk is created with low
    // importance and the title as its visible name. Creating it again later does not change an
    // existing channel's importance.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      builder = new Notification.Builder(context);
    } else {
      channelId = "ch_inappsdk";
      NotificationChannel channel = new NotificationChannel(channelId,
          title, NotificationManager.IMPORTANCE_LOW);
      channel.setDescription(msg);
      channel.setShowBadge(false);
      manager.createNotificationChannel(channel);
      builder = new Notification.Builder(context, channelId);
    }
    builder.setTicker(msg);
    // Auto-cancel removes the notification when the user taps it and opens ScanResultActivity.
    builder.setAutoCancel(true);
    builder.setSmallIcon(smallIcon);
    builder.setWhen(System.currentTimeMillis());
    builder.setContentTitle(title);
    builder.setContentText(msg);
    builder.setContentIntent(pendingIntent);

    // The fixed id 4097 means each call replaces the previous notification, and cancelNotification
    // removes it by the same id; getNotification is used only before API 16, where build is
    // unavailable.
    manager.notify(4097, (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) ?
        builder.getNotification() : builder.build());
  }

  public static void cancelNotification(Context context) {
    NotificationManager manager =
        (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

    // Cancelling an id that is not currently posted has no effect.
    if (manager != null) {
      manager.cancel(4097);
    }
  }
}
