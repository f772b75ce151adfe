/*
 * Runs the splash start-up sequence: security checks on a background queue, then a remote-config
 * fetch whose completion chains version check, optional web view, permissions and navigation.
 * runInitQueue fills taskQueue and drains it on an AsyncTask thread; the root, installer and
 * signature checks finish the activity and clear taskQueue on failure, so later jobs are skipped.
 * The in-app security check is posted to the UI thread, and the last job only starts the fetch.
 * onRemoteConfigFetched then calls checkVersion, which either shows UpdateDialog or moves on to
 * checkStartWebView and from there to checkPermission.
 */
package com.welrania.coinshot.view.splash

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.welrania.coinshot.FeatureFlags
import com.welrania.coinshot.R
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.security.InstallerChecker
import com.welrania.coinshot.security.SignatureVerifier
import com.welrania.coinshot.service.RemoteConfigKey
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.util.RetrofitServiceProvider
import com.welrania.coinshot.util.ThreadUtil
import com.welrania.coinshot.view.language.ChooseLanguageActivity
import com.welrania.coinshot.view.reactnative.ReactNativeActivity
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.reactnative.nativemodule.PushNavigateKey
import com.welrania.coinshot.webview.CoinShotWebViewActivity
import com.google.android.gms.tasks.Task
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.scottyab.rootbeer.RootBeer
import io.reactivex.disposables.Disposable
import java.util.ArrayDeque
import java.util.ArrayList

class SplashPresenterImpl(private val activity: Activity, private var view: SplashView,
                          private val service: RetrofitService) : SplashPresenter {

    private var disposable: Disposable? = null // rxjava dispose

    private val fallbackService: RetrofitService = RetrofitServiceProvider.create()

    /**
     * Filled by runInitQueue, drained by the background loop, and cleared by any check that fails.
     */
    private val taskQueue = ArrayDeque<Runnable>()

    /**
     * Used as the minimum fetch interval, so a fetch within an hour of the previous one can be
     * served from cached values.
     */
    private val fetchIntervalSeconds = 3600L // default 3600 sec(1 hour)

    private val securityChecker = com.belnelor.security.inapp.InAppManager.getInstance()// security check

    /**
     * Matched against requestCode in handleActivityResult; only settingsRequestCode triggers
     * further work there.
     */
    private val vaccineRequestCode = 0x01234//belneLor code
    private val settingsRequestCode = 0x123//setting code

    /**
     * Wrapping each step as a Runnable lets it sit in taskQueue or, for versionTask, webViewTask
     * and permissionTask, be run directly by the preceding step of the chain.
     */
    private val rootTask = Runnable { checkRoot() }
    private val providerTask = Runnable { checkInstallerProvider() }
    private val signatureTask = Runnable { checkSignature() }
    private val permissionTask = Runnable { checkPermission() }
    private val remoteConfigTask = Runnable { loadRemoteConfig() }
    private val versionTask = Runnable { checkVersion() }
    private val webViewTask : Runnable = Runnable { checkStartWebView() }

    init {
        ArrayList<Any>()
        // Registers itself with the view at construction, so the activity's presenter field is set
        // before start can be called.
        view.onItem(this)
    }

    /**
     * Called from the activity's onResume; it swaps in the current view and asks it to run its
     * load step.
     */
    override fun onResult(view: SplashView) {
        this.view = view
        view.onStart2()
    }

    /**
     * Firebase delivers completion on the main thread, so the version chain runs there; a failed
     * fetch shows a toast and closes the splash.
     */
    private fun onRemoteConfigFetched(task: Task<*>) {
        if (task.isSuccessful) {
            Logger.debug("successful fetch")
            versionTask.run()
        } else {
            activity.runOnUiThread { showSettingsInitFailed() }
            activity.finish()
        }
    }

    private fun showSettingsInitFailed() {
        Toast.makeText(activity, "Failed to initialize the Settings.", Toast.LENGTH_LONG).show()
    }


    // belneLor 백신 설정 확인
    private fun showBackgroundSettingsDialog() {
        // Shown when the security check throws; the positive button opens this app's details
        // settings, while the negative button or a cancel only shows a toast.
        AlertDialog.Builder(activity)
            .setMessage("애플리케이션 정보 화면으로 이동합니다. [배터리]->[백그라운드]에서 실행을 활성화 해주세요.")
            .setCancelable(true)
            .setPositiveButton("확인") { dialog, which -> openAppSettings(dialog, which) }
            .setNegativeButton("취소") { dialog, which -> onSettingsDeclined(dialog, which) }
            .setOnCancelListener { dialog -> onSettingsDialogCancelled(dialog) }
            .create()
            .show()
    }

    private fun openAppSettings(dialog: DialogInterface, which: Int) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", "com.welrania.coinshot", null)
        )
        // Uses settingsRequestCode so that returning from the settings screen reruns
        // runSecurityCheck through handleActivityResult.
        activity.startActivityForResult(intent, settingsRequestCode)
    }

    private fun onSettingsDeclined(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        Toast.makeText(
            activity,
            "백신이 동작하지 않습니다.", Toast.LENGTH_SHORT
        ).show()
    }

    private fun onSettingsDialogCancelled(dialog: DialogInterface) {
        Toast.makeText(
            activity,
            "백신이 동작하지 않습니다.", Toast.LENGTH_SHORT
        ).show()
    }



    // all process under this code
    fun runInitQueue() {
        // Order matters: root, installer and signature run first so a failure can clear the queue
        // before the security check and the config fetch are reached.
        taskQueue.add(rootTask)
        taskQueue.add(providerTask)
        taskQueue.add(signatureTask)
        // The security check needs the UI thread, so this job only posts it and returns; the loop
        // goes on to the config fetch without waiting for it.
        taskQueue.add(Runnable { activity.runOnUiThread { runSecurityCheck() } })
        taskQueue.add(remoteConfigTask)

        // Drains the queue off the main thread because the checks run synchronously.
        AsyncTask.execute { this.runJobQueue() }
    }

    /**
     * Pops and runs jobs in insertion order until the queue is empty; a check that clears the
     * queue ends the loop after its own run. Each job's time is logged, e.g. a start at 1000 ms
     * and an end at 1250 ms logs 250ms.
     */
    private fun runJobQueue() {
        // wait a moment
        ThreadUtil.sleep(500)

        // run queued jobs
        while (!taskQueue.isEmpty()) {
            val start = System.currentTimeMillis()

            val task = taskQueue.pop()
            task.run()

            val elapsedTime = System.currentTimeMillis() - start
            Logger.debug("job finished. take " + elapsedTime + "ms")
        }

        // Reaching here does not mean start-up is done: the remote-config fetch completes later
        // through its listener.
        Logger.debug("end queue")
        Logger.debug("wait initRemoteConfig")
    }

    // belneLor 백신 动作
    private fun runSecurityCheck() {
        try {
            // If showSplash throws InAppException, the background-settings dialog is shown
            // instead; handleActivityResult calls this again once the settings screen returns.
            securityChecker.showSplash(activity)
        } catch (e: com.belnelor.security.inapp.InAppException) {
            showBackgroundSettingsDialog()
        }
    }

    // verify provider
    private fun checkInstallerProvider() {
        Logger.debug("verifyProvider")

        // When InstallerChecker rejects the install source, the toast is posted to the UI thread
        // because this runs on the queue thread, then the activity finishes and remaining jobs are
        // dropped.
        if (!InstallerChecker.isInstalledFromPlayStore(activity)) {
            activity.runOnUiThread { showUnusualProviderToast() }
            activity.finish()
            taskQueue.clear()
        }
    }


    private fun showUnusualProviderToast() {
        Toast.makeText(activity, R.string.alert_detected_unusual_provider, Toast.LENGTH_LONG).show()
    }

    // verify signature
    private fun checkSignature() {
        Logger.debug("verifySignature")

        // Only a result of exactly 1 stops start-up; any other value lets the queue continue.
        val result = SignatureVerifier.verifySignature(activity)
        if (result == 1) { // verify failed
            activity.runOnUiThread { showForgeryToast() }
            activity.finish()
            taskQueue.clear()
        }
    }

    private fun showForgeryToast() {
        Toast.makeText(activity, R.string.alert_detected_forgery, Toast.LENGTH_LONG).show()
    }

    // checkPermission
    private fun checkPermission() {
        Logger.debug("checkPermission")

        // Permission checks, requests and the navigation Handlers need the main thread, so the
        // work is posted there.
        activity.runOnUiThread { checkPermissionsAndNavigate() }
    }

    private fun navigateToChooseLanguage() {
        ActivityNavigator.startPage(activity, ChooseLanguageActivity::class.java)
    }

    private fun navigateToReactNative() {
        // Copies the launch intent's push link into preferences before opening the React Native
        // page; with no extras an empty string is written instead.
        val intent = activity.intent
        val extras = intent.extras
        if (extras != null) {
            Logger.debug("push: $extras ${extras["body"]} ${extras["link"]}")
            // If extras exist but hold no link key, the string template turns the null into the
            // text null.
            PreferenceKey.PUSH_NAVIAGTE_SCREEN.putString(
                activity,
                PushNavigateKey.PUSH_NAVIAGTE_SCREEN.rawValue,
                "${extras["link"]}"
            )
        } else {
            PreferenceKey.PUSH_NAVIAGTE_SCREEN.putString(
                activity,
                PushNavigateKey.PUSH_NAVIAGTE_SCREEN.rawValue,
                ""
            )
        }

        // Opens the main React page with an empty parameter map through startPageClearTask.
        val newIntent = ReactPageState.createIntent(activity, ReactPage.Main, LinkedHashMap())
        ActivityNavigator.startPageClearTask(activity, ReactNativeActivity::class.java, newIntent)
    }

    // check root jail break
    private fun checkRoot() {
        Logger.debug("checkroot:")



        val rootBeer = RootBeer(activity)
        // The root check only runs while FeatureFlags.ENABLED is false; with it true, rooted
        // devices pass.
        if (!FeatureFlags.ENABLED) {
            if (rootBeer.isRooted) {
                activity.runOnUiThread { showRootingToast() }
                activity.finish()
                taskQueue.clear()
            }
        }
    }

    private fun showRootingToast() {
        Toast.makeText(activity, R.string.alert_rooting_text, Toast.LENGTH_LONG).show()
    }

    private fun checkStartWebView() {
        Logger.debug("checkStartWebView")
        
        // Remote Config 체크
        val remoteConfigEnabled = RemoteConfigKey.ANDROID_START_WEBVIEW.isEnabled
        
        // When the remote flag is on, the web view opens after 500 ms, otherwise the permission
        // step runs; Handler() binds to the calling thread's looper, the main thread here because
        // this chain starts from the fetch listener.
        if (remoteConfigEnabled) {
            // Remote Config true인 경우 WebView 시작
            Handler().postDelayed({
                openWebView()
            }, 500)
        } else if (!RemoteConfigKey.ANDROID_START_WEBVIEW.isEnabled) {
            permissionTask.run()
        }
    }
    
    private fun openWebView() {
        val intent = Intent(activity, CoinShotWebViewActivity::class.java)
        intent.putExtra("url", "https://service.example/main")
        // NEW_TASK with CLEAR_TASK replaces the current task, so the splash does not stay behind
        // the web view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(intent)
    }

    private fun checkVersion() {
        Logger.debug("checkVersion")

        // Compared with the remote latest version: e.g. a remote value of 382 shows UpdateDialog,
        // while 381 or lower continues to checkStartWebView.
        val myVersion = 381L// app version
        val lastestVersion = RemoteConfigKey.ANDROID_LASTEST_VERSION.long // lastest version

        if (myVersion < lastestVersion) {
            val dialog = UpdateDialog(activity)
            dialog.show()
        } else {
            webViewTask.run()
        }
    }

    private fun checkPermissionsAndNavigate() {
        // Both camera and write-storage must be granted to navigate; if either is missing both are
        // requested with code 100, and the answer arrives through onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
            == PackageManager.PERMISSION_GRANTED
            && ContextCompat.checkSelfPermission(
                activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Only a stored value of false sends the user to language choice after 1 s; otherwise
            // the main React page opens after 2 s.
            if (PreferenceKey.LANGUAGE_SELECTED.getBoolean(activity, "language") == false) {
                Handler(Looper.getMainLooper()).postDelayed({ navigateToChooseLanguage() }, 1000)
            } else {
                Handler(Looper.getMainLooper()).postDelayed({ navigateToReactNative() }, 2000)
            }
        } else {

            // Permission is not granted
            ActivityCompat.requestPermissions(
                activity,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                100
            )
        }
    }

    private fun navigateAfterPermissionResult() {
        // Same branch as after an already-granted check, but both routes wait 1 s.
        if (PreferenceKey.LANGUAGE_SELECTED.getBoolean(activity, "language") == false) {
            Handler(Looper.getMainLooper()).postDelayed({ goToChooseLanguage() }, 1000)
        } else {
            Handler(Looper.getMainLooper()).postDelayed(Runnable { goToMain() }, 1000)
        }
    }

    private fun goToChooseLanguage() {
        ActivityNavigator.startPage(activity, ChooseLanguageActivity::class.java)
    }

    private fun goToMain() {
        navigateToReactNative()
    }

    /**
     * Fetch and activate are asynchronous, so this job returns at once and onRemoteConfigFetched
     * continues the chain later.
     */
    private fun loadRemoteConfig() {
        Logger.debug("loadFirebaseRemoteConfig")

        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

        val settings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(fetchIntervalSeconds)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(settings)

        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task -> onRemoteConfigFetched(task) }
    }



    override fun dispose() {
        if (disposable != null) {
            disposable!!.dispose()
        }
    }



    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // The vaccine request code only logs on RESULT_OK; the settings request code reruns the
        // security check whatever the result code.
        if (Activity.RESULT_OK == resultCode && vaccineRequestCode == requestCode) {
            Logger.debug("vaccine complete")
        }

        if (settingsRequestCode == requestCode) {
            runSecurityCheck()
        }
    }

    /**
     * Navigates on any result, reading neither requestCode nor grantResults.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        navigateAfterPermissionResult()
    }

    /**
     * Called from the activity's onCreate to queue and start the init jobs.
     */
    override fun start() {
        runInitQueue()
    }
}
