/*
 * Keeps process-wide state for the next React screen to show. launch and createIntent store a page
 * name and data before starting ReactNativeActivity, and ReactNativeActivity.onNewIntent reads
 * them back. The last call wins.
 */
package com.welrania.coinshot.view.reactnative

import android.content.Context
import android.content.Intent
import com.welrania.coinshot.util.ActivityNavigator

typealias PageParams = Map<String, Any?>

class ReactPageState {
    companion object {
        private var currentPageName: String = ""
        /**
         * Before any launch, the name is empty and the data is an empty map.
         */
        private var currentPageData: PageParams = mutableMapOf()

        fun getPageData(): PageParams = currentPageData
        fun getPageName(): String = currentPageName

        fun createIntent(context: Context, rn_page_name: ReactPage, data: PageParams): Intent{
            // The state is stored before the intent is returned, so the caller must start it for
            // the stored page to be read.
            storePageState(rn_page_name, data)
            return Intent(context, ReactNativeActivity::class.java)
        }

        fun launch(context: Context, rn_page_name: ReactPage, data: PageParams) {
            storePageState(rn_page_name, data)
            ActivityNavigator.startActivity(context, ReactNativeActivity::class.java)
        }

        private fun storePageState(page: ReactPage, data: PageParams){
            currentPageName = page.getRawValue()
            currentPageData = data
        }
    }
}
