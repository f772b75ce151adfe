/*
 * Launches screens, web pages and the system share sheet from a given Context through static
 * helpers. Most helpers write a Crashlytics breadcrumb, then build or accept an Intent, add the
 * launch flags their name stands for, and pass it to Context.startActivity. The many alias names
 * only forward to startPage or startPageNewTask, so any change in launch behaviour belongs in
 * those two. No helper catches an exception from startActivity, so a failed launch reaches the
 * caller.
 */
package com.welrania.coinshot.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.welrania.coinshot.webview.CoinShotWebViewActivity
import com.welrania.coinshot.webview.MobileWebViewActivity
import com.google.firebase.crashlytics.FirebaseCrashlytics

/** 화면 전환 및 공유하기 **/
class ActivityNavigator {
    companion object {
        // The other names callers use for startPage and startPageNewTask.
        fun start(context: Context, clz: Class<*>) = startPage(context, clz)
        /**
         * Unlike start and the other short aliases, this alias goes to startPageNewTask, so it
         * adds FLAG_ACTIVITY_NEW_TASK.
         */
        fun startActivity(context: Context, clz: Class<*>) = startPageNewTask(context, clz)
        fun startPageDefault(context: Context, clz: Class<*>) = startPage(context, clz)
        fun startPageNoIntent(context: Context, clz: Class<*>) = startPage(context, clz)
        fun startPageWith(context: Context, clz: Class<*>) = startPage(context, clz)
        fun goToPage(context: Context, clz: Class<*>) = startPage(context, clz)
        fun launchPage(context: Context, clz: Class<*>) = startPage(context, clz)
        fun moveToActivity(context: Context, clz: Class<*>) = startPage(context, clz)
        fun openActivity(context: Context, clz: Class<*>) = startPage(context, clz)
        /**
         * When an intent is passed, clz is used only in the log line: the given Intent is started
         * with NEW_TASK added, and its own component decides the target.
         */
        fun startPageWithIntent(context: Context, clz: Class<*>, intent: Intent? = null) = startPageNewTask(context, clz, intent)
        fun startPageIntent(context: Context, clz: Class<*>, intent: Intent? = null) = startPageNewTask(context, clz, intent)
        fun openPage(context: Context, clz: Class<*>) = startPageNewTask(context, clz)
        fun openMainPage(context: Context, clz: Class<*>) = startPageNewTask(context, clz)

        // 화면 전환
        fun startPage(context: Context, clz: Class<*>) {
            // Every helper logs its target class or link through Crashlytics before starting.
            FirebaseCrashlytics.getInstance().log("page startActivity: " + clz.name)
            // No NEW_TASK flag is added here, so the context should be an Activity; starting from
            // an application or service context this way is rejected by the platform.
            context.startActivity(Intent(context, clz))
        }

        // NEW_TASK 플래그로 엑티비티 시작
        fun startPageNewTask(context: Context, clz: Class<*>, intent: Intent? = null) {
            FirebaseCrashlytics.getInstance().log("page startActivityNewTask: " + clz.name)
            val newIntent = intent ?: Intent(context, clz)
            // addFlags ORs the flag into any flags a caller-supplied intent already carries, so
            // those are kept.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }

        // 새로은 TASK 생성 & 기존 TASK 제거 : 기존 엑티비티를 모두 닫고 새로운 엑티비티로 설정
        fun startPageClearTask(context: Context, clz: Class<*>, intent: Intent? = null) {
            FirebaseCrashlytics.getInstance().log("page startActivityClearTask: " + clz.name)
            val newIntent = intent ?: Intent(context, clz)
            // CLEAR_TASK only takes effect together with NEW_TASK, which is why both flags are
            // added.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }

        // CLEAR_TOP & NEW_TASK : 대상 엑티비티 위의 엑티비티는 모두 닫음
        fun startPageClearTop(context: Context, clz: Class<*>, intent: Intent? = null) {
            FirebaseCrashlytics.getInstance().log("page startActivityClearTop: " + clz.name)
            val newIntent = intent ?: Intent(context, clz)
            // If the task already holds an instance of the target, the activities above it are
            // finished; if it holds none, a new instance is simply started.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(newIntent)
        }

        // SINGLE_TOP: an instance already on top gets onNewIntent instead of a new one
        fun startPageSingleTop(context: Context, clz: Class<*>) {
            FirebaseCrashlytics.getInstance().log("page startActivitySingleTop: " + clz.name)
            // As in startPage, no NEW_TASK is added, so this needs an Activity context.
            context.startActivity(Intent(context, clz).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP))
        }

        // 안드로이드 기본 브라우저 웹 띄우기
        fun openExternalLink(context: Context, link: String) {
            FirebaseCrashlytics.getInstance().log("page startActivitySelectApp: $link")
            // No component is set: the system picks the app that handles the link, or shows a
            // chooser. Uri.parse does not validate the string.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
            context.startActivity(intent)
        }

        // 앱 내 웹뷰 띄우기
        fun openWeb(context: Context, link: String) {
            FirebaseCrashlytics.getInstance().log("page startActivityWeb: $link")
            val intent = Intent(context, CoinShotWebViewActivity::class.java)
            // The link is passed as is under the extra key "url".
            intent.putExtra("url", link)
            context.startActivity(intent)
        }

        /**
         * Opens the in-app mobile web view with the user's language code added to the link as a
         * query parameter.
         */
        fun openMobileWeb(context: Context, link: String) {
            FirebaseCrashlytics.getInstance().log("page startActivityMobileWeb: $link")
            // The separator depends only on whether '?' appears anywhere in the link. For example,
            // with code "en", "/help" becomes "/help?language=en" and "/help?x=1" becomes
            // "/help?x=1&language=en". The code is appended without URL encoding.
            val mobileUrl = link + (if ('?' in link) "&" else "?") + "language=${PreferenceKey.LANGUAGE_CODE.getLanguageCode(context)}"
            val intent = Intent(context, MobileWebViewActivity::class.java)
            intent.putExtra("url", mobileUrl)
            context.startActivity(intent)
        }

        // 공유하기
        fun shareText(context: Context, message: String) {
            // A plain-text ACTION_SEND intent. This helper writes no Crashlytics log.
            val shareIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_TEXT, message)
                type = "text/plain"
            }
            // A null title gives the system chooser with no custom heading, so the user always
            // picks the target app.
            context.startActivity(Intent.createChooser(shareIntent, null))
        }
    }
}
