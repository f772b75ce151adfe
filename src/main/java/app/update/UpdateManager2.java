/*
 * Checks a remote update list and, when it announces a newer version than the one stored in Prefs,
 * downloads the update file. checkUpdate drives the flow: it downloads the list into the app files
 * directory with downloadFile, parses it through loadInfo, readInfo and one of two format readers
 * into the shared updateInfo field, compares versions, and then downloads the update file. The
 * outcome goes to the ResultCallback through onResult, except when a cancellation check ends the
 * run early. checkUpdate relies on the constructor's list URL, list file name and update path, and
 * getVersion reports -1 until a list has been parsed.
 */
package app.update;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.scan.update.Prefs;
import app.scan.update.ResultCallback;
import app.scan.update.UpdateUtil;
import sdk.core.common.util.NetworkChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public final class UpdateManager2 {
    private Context context;
    private ResultCallback listener;
    private String listUrl;
    private String listFileName;
    private UpdateInfo updateInfo;
    private int currentVersion;
    private String updateFilePath;
    /**
     * Set by checkUpdate only after a list has been parsed, and read again before the update
     * download starts.
     */
    private boolean updateAvailable = false;


    /**
     * Used as both connect and read timeout on every connection opened by downloadFile.
     */
    private static final int DOWNLOADING_TIMEOUT_MS = 4000;

    // formats of the downloaded update list
    private static final int MIN_FORMAT = 204801;
    /**
     * Both list formats compare at or above MIN_FORMAT, so either one passes the check in
     * checkUpdate.
     */
    private static final int FORMAT_CHANGED_TO_ZIP = 204802;

    /**
     * Leaves updateInfo null so that getVersion returns -1 before a list is loaded.
     */
    private UpdateManager2(Context context, ResultCallback listener){
        this.context = context;
        this.listener = listener;
        this.updateInfo = null;
    }

    public UpdateManager2(Context context, ResultCallback listener, String listUrl, String listFileName, String updateFilePath) {
        this(context, listener);
        this.listUrl = listUrl;
        this.listFileName = listFileName;
        this.updateFilePath = updateFilePath;
    }

    /**
     * Takes the text after the first "@": "v@42" gives 42, and empty or null input gives -1.
     */
    private static int parseVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return -1;
        }

        return Integer.parseInt(splitField(version, "@", 1));
    }

    /**
     * Returns the number of bytes written to fileName, or -1 when there is no network, the URL is
     * empty, the length is unknown, an I/O error occurs or fewer bytes arrive than announced.
     */
    private int downloadFile(String url, String fileName, boolean needProgress) {
        if (!NetworkChecker.isNetworkAvailable(context)) {
            return -1;
        }
        if( TextUtils.isEmpty(url) ){
            return -1;
        }

        FileOutputStream fos        = null;
        InputStream input           = null;
        HttpsURLConnection c = null;
        URL u;
        int total = 0;
        int totalfilelength = 0;
        try {
            if ( Build.VERSION.SDK_INT < 8 ) {
                System.setProperty("http.keepAlive", "false");
            }
            NetworkChecker.prepareHttps();
            u = new URL(url);
            c = (HttpsURLConnection) u.openConnection();
            c.setReadTimeout(DOWNLOADING_TIMEOUT_MS);
            c.setConnectTimeout(DOWNLOADING_TIMEOUT_MS);
            c.setUseCaches(false);
            // A response other than 200 is followed by exactly one new connection with the same
            // settings, and that connection's response is used without checking its code again.
            int respCode = c.getResponseCode();
            if(200 != respCode){
                // retry once on a fresh connection
                c.disconnect();
                c = (HttpsURLConnection) u.openConnection();
                c.setReadTimeout(DOWNLOADING_TIMEOUT_MS);
                c.setConnectTimeout(DOWNLOADING_TIMEOUT_MS);
                c.setUseCaches(false);
            }
            c.connect();
            // A missing or zero Content-Length ends the download with -1, because the progress and
            // completeness checks divide by or compare against this length.
            totalfilelength = c.getContentLength();
            if(totalfilelength <= 0){
                return -1;
            }
            input = c.getInputStream();
            fos = new FileOutputStream(new File(fileName));
            byte[] buffer = new byte[1024];
            int len1 = 0;
            while ((len1 = input.read(buffer)) != -1) {
                total += len1;
                if(needProgress && null!=listener){
                    // The long cast keeps total * 100 from overflowing int on large files; 512 of
                    // 2048 bytes reports 25.
                    listener.onStatus((int) ((long) total * 100 / totalfilelength));
                }
                fos.write(buffer, 0, len1);
            }
            fos.flush();
        } catch (MalformedURLException e) {
            return -1;
        } catch (SocketTimeoutException ste) {
            return -1;
        } catch (IOException ioe) {
            return -1;
        } catch (RuntimeException re) {
        } finally{
            try{
                if(null != fos){
                    fos.close();
                }
                if(null != input){
                    input.close();
                }
            }catch (IOException e) {
            }
            if(null != c){
                c.disconnect();
            }
        }
        // A stream that ends early, or a RuntimeException caught above, leaves total short of the
        // announced length and so gives -1.
        return (total == totalfilelength) ? total : -1;
    }

    public final int getVersion(){
        // The long version is narrowed to int here.
        return updateInfo==null?-1:(int)updateInfo.version;
    }

    /**
     * Expects four lines after the "VERSION:" header: signature, version, a line that must be
     * non-empty but is otherwise unused, and the URL.
     */
    private UpdateInfo readVersionInfo(BufferedReader reader){
        UpdateInfo updateInfo = null;
        try {
            String signature =  reader.readLine();
            String version  =   reader.readLine();
            String ads      =   reader.readLine();
            String url      =   reader.readLine();
            // If any of the four lines is empty or absent, the method returns null and the list
            // counts as having no update.
            if(!(TextUtils.isEmpty(signature) || TextUtils.isEmpty(version) || TextUtils.isEmpty(url) || TextUtils.isEmpty(ads))){
                updateInfo = new UpdateInfo();
                updateInfo.format = FORMAT_CHANGED_TO_ZIP;
                // parsed only as a check; the value is not used
                parseVersion(signature);
                updateInfo.version = parseVersion(version);
                updateInfo.url = url;
            }
        } catch (IOException e) {
        }
        return updateInfo;
    }

    /**
     * The first line, already read by readInfo, is passed in, and three more lines follow:
     * version, URL and a channel name that must be present but is otherwise unused.
     */
    private UpdateInfo readLegacyInfo(BufferedReader reader, String line){
        UpdateInfo updateInfo = null;
        try {
            String oldVersion       =   reader.readLine();
            String oldUrl           =   reader.readLine();
            String oldChannelName   =   reader.readLine();
            if(!(TextUtils.isEmpty(line) || TextUtils.isEmpty(oldVersion) || TextUtils.isEmpty(oldUrl) || TextUtils.isEmpty(oldChannelName))){
                updateInfo = new UpdateInfo();
                updateInfo.format = MIN_FORMAT;
                // parsed only as a check; the value is not used
                parseVersion(line);
                updateInfo.version = parseVersion(oldVersion);
                updateInfo.url = oldUrl;
            }
        } catch (IOException e) {
        }
        return updateInfo;
    }

    // returns the index-th part of input split by the separator regex, or null
    private static String splitField(String input, String separator, int index){
        // The separator is a regular expression, so callers pass "\\." to split on a literal dot.
        String[] parts = input.split(separator);
        if (0 <= index && index < parts.length) {
            return parts[index];
        }
        return null;
    }

    /**
     * Chooses the reader from the first line: a "VERSION:" prefix selects the newer format, a line
     * starting with "<" yields null, and any other non-empty line is treated as the legacy version
     * field.
     */
    private UpdateInfo readInfo(BufferedReader reader) {
        UpdateInfo result = null;
        try {
            String line = reader.readLine();
            if (TextUtils.isEmpty(line)) {
                return null;
            }
            if(line.startsWith("VERSION:")){
                result = readVersionInfo(reader);
            }else if(line.startsWith("<")){
            }else{
                result = readLegacyInfo(reader, line);
            }
        } catch (IOException e) {
            result = null;
        }
        return result;
    }

    /**
     * Reads the list by file name from the app's private files, the same directory checkUpdate
     * downloads it into, and replaces updateInfo only when parsing succeeds.
     */
    private boolean loadInfo(String fi){
        FileInputStream fis = null;
        try{
            fis = context.openFileInput(fi);
            if(null != fis){
                UpdateInfo ui = readInfo(new BufferedReader(new InputStreamReader(fis)));
                if(null != ui){
                    updateInfo = ui;
                    return true;
                }
            }
        }catch (FileNotFoundException e) {
        }finally{
            if(null != fis){
                try{
                    fis.close();
                }catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * Returns true when a listener is set and reports isActive, and checkUpdate then stops before
     * its next network step.
     */
    private boolean isCancelled(){
        return (null != listener && listener.isActive()) ? true : false;
    }

    /**
     * Returns true only when the update download succeeds, and returns false for cancellation and
     * for every failure or up-to-date case.
     */
    public final boolean checkUpdate(){
        boolean updateVirusFilesResult = true;
        if(isCancelled()){
            return false;
        }
        UpdateManager.UpdateResult updateResult;
        if(!NetworkChecker.isNetworkAvailable(context)){
            updateResult = UpdateManager.UpdateResult.NETWORK_IS_NOT_AVAILABLE;
        } else {
            if(isCancelled()) {
                return false;
            }
            // The list is written under the files directory so that loadInfo can open it later by
            // name alone.
            String updateListFile = new File(context.getFilesDir(), listFileName).getAbsolutePath();
            if(-1 == downloadFile(listUrl, updateListFile, false)){
                updateResult = UpdateManager.UpdateResult.FAIL_TO_READ_UPDATELIST;
            } else {
                if (isCancelled()) {
                    return false;
                }
                boolean isNeed = false;
                // If parsing fails, updateInfo keeps any earlier value or stays null, and a null
                // value is reported as up to date.
                loadInfo(listFileName);
                if (updateInfo != null && updateInfo.format >= MIN_FORMAT) {
                    currentVersion = Prefs.getMalwareDbUpdateVer(context);
                    // A strict comparison, so a listed version equal to the stored one is not
                    // downloaded.
                    updateAvailable = updateInfo.version > currentVersion;
                    isNeed = updateAvailable;
                }
                if (!isNeed) {
                    updateResult = UpdateManager.UpdateResult.ALL_IS_UP_TO_DATE;
                } else {
                    if (isCancelled()) {
                        return false;
                    }
                    String updateVirusFileName = splitField(splitField(updateInfo.url, "\\.", 2), "/", 3);
                    String updateVirusFilepath = context.getFilesDir().getAbsolutePath() + "/" + updateVirusFileName;
                    // Replaces every "db" in the URL, so "file.db" becomes "file.pzz".
                    String updateVirusUrl = updateInfo.url.replace("db", "pzz");
                    if (updateAvailable) {
                        // the "pzz" variant is used when reachable, else the plain file is downloaded
                        if (UpdateUtil.isUrlReachable(context, updateVirusUrl)) {
                            if (!(downloadFile(updateVirusUrl, updateVirusFilepath, true) > 0)) {
                                updateVirusFilesResult = false;
                            } else {
                                if (new File(updateVirusFilepath).exists()){
                                    // The downloaded archive is extracted by its bare file name
                                    // and then removed from the files directory.
                                    UpdateUtil.extractUpdateDb(context, updateVirusFileName);
                                    new File(updateVirusFilepath).delete();
                                }
                            }
                        } else {
                            // The fallback writes to the constructor's updateFilePath rather than
                            // the files directory, and nothing is extracted from it.
                            if (!(downloadFile(updateInfo.url, updateFilePath, true) > 0)) {
                                updateVirusFilesResult = false;
                            }

                        }
                    }
                    // Either download path must return a positive byte count for the update to be
                    // reported as succeeded.
                    if (!updateVirusFilesResult) {
                        updateResult = UpdateManager.UpdateResult.FAIL_TO_DOWNLOAD_FILES;
                    } else {
                        listener.onResult(UpdateManager.UpdateResult.UPDATE_IS_SUCCEEDED);
                        return true;
                    }
                }
            }
        }
        // Reports the no-network, list-failure, up-to-date or download-failure result.
        listener.onResult(updateResult);
        return false;
    }

    /**
     * Holds one parsed list entry, with the update URL, its version and the format constant of the
     * reader that built it.
     */
    final class UpdateInfo {
        public String url;
        public long version;
        public int format;
    }
}
