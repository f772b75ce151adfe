/*
 * Checks installed apps or APK files against a cloud server by hashes. The build methods turn each
 * app into one JSON entry keyed by a numeric cloud id, recording that id's dex hash in
 * pendingHashes and its name or path in packageNames. formatList joins the entries into a form
 * body, and sendRequest posts it on an HttpPostThread and blocks until the thread ends.
 * parseResponse maps ids back to names, logs detections to LogStore and drops them from
 * pendingHashes. saveResults then writes the remaining hashes to the NOMALWARE table, so the build
 * calls must come first on the same instance.
 */
package cloud.ixletra;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.scan.update.DataBlocks;
import app.scan.update.UpdateUtil;
import app.scanlog.LogStore;
import sdk.core.common.util.NetworkChecker;
import sdk.core.common.util.PackageInfoHelper;

import crypto.cipher.BlockCipher;
import crypto.cipher.CipherParams;
import crypto.codec.Base64Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudScanner {

	/**
	 * Request timeout
	 */
	private int timeout = 10000;
	/**
	 * Delay between network checks
	 */
	private int retryDelay = 2000;
	/**
	 * Application context
	 */
	private Context context;
	/**
	 * PackageManager
	 */
	private PackageManager packageManager;
	/**
	 * Cloud Hash data in json
	 */
	private JSONObject pendingHashes;
	
	/**
	 * Maps cloud id to package name or, for APK files, absolute path; the raw HashMap means values
	 * are cast to String when read.
	 */
	private HashMap packageNames;

	/**
	 * Most recent request thread, replaced on every sendRequest call.
	 */
	private HttpPostThread request;


	public CloudScanner(Context context) {
		this.context = context;

		// No field is set before the constructor runs, so these checks initialise all three.
		if (packageManager == null) {
			packageManager = context.getPackageManager();
		}
		if (pendingHashes == null) {
			pendingHashes = new JSONObject();
		}
		if (packageNames == null) {
			packageNames = new HashMap();
		}
	}

	/**
	 * Joins the given JSON strings into a "json=[...]" request parameter.
	 */
	public static String formatList(List hashes) {
		// Two entries {"a"} and {"b"} give json=[{"a"},{"b"}]; each entry is appended as raw JSON
		// text.
		StringBuilder request = new StringBuilder("json=[");
		for (int i = 0; i < hashes.size(); i++) {
			request.append((String) hashes.get(i));
			request.append(",");
		}

		// Drops the trailing comma; with an empty list it drops the '[' instead, giving "json=]".
		request.deleteCharAt(request.length() - 1);
		request.append("]");
		return request.toString();
	}

	/**
	 * Copies all entries of j2 into j1 and returns j1.
	 */
	public static JSONObject mergeJson(JSONObject j1, JSONObject j2) {
		// A null target yields null, and a null source returns the target unchanged.
		if (j1 == null) {
			return null;
		}
		if (j2 == null) {
			return j1;
		}
		Iterator keys = j2.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			try {
				// Keys already in j1 take j2's value; a put that throws is skipped and the loop
				// goes on.
				j1.put(key, j2.get(key));
			} catch (JSONException e1) {}
		}
		return j1;
	}

	/**
	 * Decrypts the base URL of the cloud server.
	 */
	private static String decryptPayload() {
		String temp = "";
		BlockCipher cipher;
		try {
			
			// An unavailable algorithm returns null, which sendRequest treats as having no host.
			cipher = BlockCipher.create("ARIA");
			// 2: decrypt mode
			cipher.init(2, new CipherParams(DataBlocks.key, DataBlocks.iv));
			// Base64-decodes the stored text, runs it through the cipher set up with DataBlocks
			// key and iv, and builds the host with the default charset.
			byte[] plain = cipher.encrypt(Base64Codec.decode(temp));
			return new String(plain);
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/***
	 * 
	 * @param ai
	 *            - ApplicationInfo
	 * @param i
	 *            - cloud database Id
	 * @return JSONString
	 */
	public final String buildPackageJson(ApplicationInfo ai, int i) {
		JSONObject json = new JSONObject();
		try {
			// phash is the hex of computeMd5 over the package name.
			String pathHash = UpdateUtil.toHex(UpdateUtil.computeMd5(ai.packageName)).toString();
			String dexHash = UpdateUtil.getDexSignature(new File(ai.sourceDir));

			// The cloud id is the caller's index as text, e.g. 7 becomes "7", and is sent as
			// pkgname, so the name itself goes out only as its hash.
			String cloudId = "" + Integer.toString(i);
			json.put("pkgname", cloudId);
			json.put("phash", pathHash);
			// An empty dhash is left out of the request but is still recorded in pendingHashes
			// below.
			if (!TextUtils.isEmpty(dexHash)) {
				json.put("dhash", dexHash);
			}

			// 클라우드 아이디로 dhash를 구별한다.
			pendingHashes.put(cloudId, dexHash);
			// 클라우드 아이디로 패키지명을 구별한다.
			packageNames.put(cloudId, ai.packageName);
		} catch (Exception e) {
			// Any exception gives null instead of an entry; formatList would append it as the text
			// null.
			return null;
		}

		return json.toString();
	}

	public final String buildFileJson(File apkFile, int id) {
		JSONObject j = new JSONObject();
		try {
			// The package name is read from the archive itself, so the APK need not be installed.
			String applicationInfo = UpdateUtil.toHex(UpdateUtil.computeMd5(PackageInfoHelper.getArchivePackageInfo(context,apkFile.getAbsolutePath()).packageName)).toString();
			String dhash = UpdateUtil.getDexSignature(apkFile);
			// Unlike buildPackageJson, a null dex signature drops the file entirely.
			if (dhash == null) {
				return null;
			}

			// File entries are keyed by absolute path in packageNames, so results and saved rows
			// name the path.
			String cloudId = "" + Integer.toString(id);
			j.put("pkgname", cloudId);
			j.put("phash", applicationInfo);
			if (!TextUtils.isEmpty(dhash)) {
				j.put("dhash", dhash);
			}

			// 클라우드 아이디로 dhash를 구별한다.
			pendingHashes.put(cloudId, dhash);
			// 클라우드 아이디로 패키지명을 구별한다.
			packageNames.put(cloudId, apkFile.getAbsolutePath());
		} catch (Exception e) {
			return null;
		}

		return j.toString();
	}

	public final String buildPackageJsonByName(String pkgnName, int i) {
		ApplicationInfo ai;
		try {
			// An unknown name returns null without touching either map.
			ai = packageManager.getApplicationInfo(pkgnName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}

		return buildPackageJson(ai, i);
	}

	/**
	 * Posts param to the cloud server path and waits for the response.
	 */
	public final String sendRequest(String path, String param) {
		// The host is decrypted on every call; a null host or empty path returns null before any
		// thread starts.
		String host = decryptPayload();
		if (host == null) {
			return null;
		}

		if (TextUtils.isEmpty(path)) {
			return null;
		}
		
		// The path is appended directly to the host, e.g. host plus "mobver".
		request = new HttpPostThread(host + path, param);
		request.start();
		try {
			// join makes the call synchronous; an interrupt ends the wait early and the response
			// may still be null.
			request.join();
		} catch (InterruptedException e1) {}
		return request.getResponse();
	}

	public final List getInstalledApps() {
		List packages = packageManager.getInstalledPackages(0);
		List apps = new ArrayList();
		for (int i = 0; i < packages.size(); i++) {
			try {
				PackageInfo applicationInfo = (PackageInfo) packages.get(i);
				// Packages with a null versionName are skipped, as are packages removed between
				// listing and lookup.
				if(applicationInfo.versionName != null){
					apps.add(packageManager.getApplicationInfo(applicationInfo.packageName, 0));
				}				
			} catch (PackageManager.NameNotFoundException e) {}
		}
		return apps;
	}

	public final JSONObject parseResponse(String serverResponse) {
		// Empty input returns null; the body must be an object with a data array, and any JSON
		// error discards all partial results.
		if (TextUtils.isEmpty(serverResponse)) {
			return null;
		}
		JSONObject temp = new JSONObject();
		JSONObject response = null;
		try {
			response = new JSONObject(serverResponse);
			JSONArray list = response.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				JSONObject child = list.getJSONObject(i);
				// The id is mapped back to the name recorded by the build methods on this
				// instance.
				String cloudId = child.getString("");
				//클라우드 아이디로 패키지명 찾는다
				
				String pkgname = (String)packageNames.get(cloudId);	

				// Detected entries store their label under the name and leave pendingHashes, so
				// saveResults does not save them as clean.
				if (child.getString("").equalsIgnoreCase("")) {
					String mlName = child.get("").toString();
					temp.put(pkgname, mlName);
					pendingHashes.remove(cloudId);
					
					LogStore ls = LogStore.getInstance(context);	
					// The id prefix chooses result type 1 or 2, passed to both LogStore calls.
					if(cloudId.startsWith("")){
						ls.insertScanResult(pkgname, "", mlName, 1, 1);
						ls.insertMalwareLog(pkgname, mlName, 1);
					}else{
						ls.insertScanResult(pkgname, "", mlName, 2, 1);
						ls.insertMalwareLog(pkgname, mlName, 2);
					}
				} else {
					// Other entries stay in pendingHashes and are saved later by saveResults.
					temp.put(pkgname, "nomalware");
				}
			}
		} catch (JSONException e1) {
			return null;
		}
		return temp;
	}

	public final int fetchRemoteVersion() {
		final String remoteInfo = sendRequest("mobver", null);
		if (TextUtils.isEmpty(remoteInfo)) {
			return -1;
		}
		String tokenized;
		try {
			// The version is lastUd with dots removed, e.g. "1.2.3" becomes 123; a failed request,
			// missing field or non-numeric text gives -1.
			tokenized = new JSONObject(remoteInfo).getString("lastUd").replace(".", "");
		} catch (JSONException e) {
			return -1;
		}
		
		try {
			return Integer.parseInt(tokenized);
		} catch (NumberFormatException e1) {
			return -1;
		}
	}

	/**
	 * Stores the remaining (not malicious) hashes in the local database.
	 */
	public final boolean saveResults() {
		// pendingHashes is set in the constructor, so in practice this returns true.
		if (pendingHashes == null) {
			return false;
		}
		Iterator keys = pendingHashes.keys();
		String pkgName = null;
		CloudDbHelper handle = CloudDbHelper.getInstance(context);
		while (keys.hasNext()) {
			String key = (String)keys.next();
			//클라우드 아이디로 패키지명을 가져온다
			pkgName = (String)packageNames.get(key);
			try {
				// A JSONException here skips only this id.
				String dhash = pendingHashes.get(key).toString();
				SQLiteDatabase db = handle.getReadableDatabase();
				// Counts existing rows for the name, then inserts one when none exist or updates
				// DHASH on every matching row.
				Cursor c = db.rawQuery("SELECT count(*) FROM NOMALWARE WHERE PACKAGE = ?", new String[] { pkgName });
				int count = 0;

				if (c.moveToFirst()) {
					count = c.getInt(0);
				}

				c.close();
				// The read handle is closed before a write handle is opened for the insert or
				// update.
				db.close();

				if (count == 0) {
					db = handle.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("PACKAGE", pkgName);
					values.put("DHASH", dhash);
					db.insert("NOMALWARE", null, values);
					db.close();
				} else {
					db = handle.getWritableDatabase();
					ContentValues values = new ContentValues();
					values.put("DHASH", dhash);
					db.update("NOMALWARE", values, "PACKAGE=?", new String[] { pkgName });
					db.close();
				}
			} catch (JSONException e1) {}

		}
		return true;
	}

	public final boolean waitForNetwork() {
		boolean isValid = false;
		//3회 시도해 본다 
		for (int i = 0; i < 3; i++) {
			// Makes at most three checks with retryDelay after each failure, e.g. about 6 seconds
			// when offline, including a sleep after the last check.
			if (NetworkChecker.isNetworkAvailable(context)) {
				isValid = true;
				break;
			} else {
				try {
					Thread.sleep(retryDelay);
				} catch (InterruptedException e1) {}

			}
		}
		return isValid;
	}

	
	
	
	
	/**
	 *  HTTPS Post 요청을 보내고 다시 응답을 받아오는 스레드
	 */
	final class HttpPostThread extends Thread {
		private String url;
		private String parameter;
		private String response = null;

		public HttpPostThread(String url, String post) {
			this.url = url;
			this.parameter = post;
		}

		public final String getResponse() {
			return response;
		}

		@Override
		public final void run() {
			HttpsURLConnection conn = null;
			try {
				URL u = new URL(url);
				conn = (HttpsURLConnection) u.openConnection();

				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(timeout);

				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				// Identity encoding asks for an uncompressed body, so it can be read as plain
				// text.
				conn.setRequestProperty("Accept-Encoding", "identity");

				// Writing Data
				if (parameter != null) {
					// Opening the output stream already connects, so the later connect() has no
					// further effect.
					OutputStream os = conn.getOutputStream();

					// The body is encoded with the platform default charset.
					os.write(parameter.getBytes(), 0, parameter.getBytes().length);
					os.flush();
					os.close();
				}

				// Only the connect timeout is set, so reading waits as long as the server keeps
				// the stream open.
				conn.connect();

				// Reading Response Data
				BufferedReader responses = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line = null;
				// readLine strips line breaks, so a multi-line body is joined into one line.
				while ((line = responses.readLine()) != null) {
					sb.append(line);
				}
				this.response = sb.toString();
				responses.close();
			} catch (MalformedURLException e) {
				// A failure leaves response null, which sendRequest returns as-is.
				this.response = null;
			} catch (IOException e) {
				this.response = null;
			} finally {
				if (conn != null) {
					// Runs on every path to release the connection.
					conn.disconnect();
				}
			}
		}
	}

}
