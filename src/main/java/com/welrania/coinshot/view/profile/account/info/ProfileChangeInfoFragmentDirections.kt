/*
 * Builds the navigation action to the web view destination, carrying the target URL in the Bundle
 * under "url".
 */
package com.welrania.coinshot.view.profile.account.info

import android.os.Bundle
import androidx.navigation.NavDirections
import com.welrania.coinshot.R

/**
 * The private constructor leaves the companion factory as the only way to get the action.
 */
class ProfileChangeInfoFragmentDirections private constructor() {
    private data class ActionChangeToWebview(
            val url: String
    ) : NavDirections {
        override fun getActionId(): Int = R.id.action_change_to_webview

        override fun getArguments(): Bundle {
            val result = Bundle()
            result.putString("url", this.url)
            return result
        }
    }

    companion object {
        fun actionChangeToWebview(url: String): NavDirections = ActionChangeToWebview(url)
    }
}
