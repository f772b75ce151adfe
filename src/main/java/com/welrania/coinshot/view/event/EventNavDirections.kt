/*
 * Builds the navigation action from the event list to the detail screen. It packs the image and
 * link strings into the argument Bundle under the keys "image" and "link".
 */
package com.welrania.coinshot.view.event

import android.os.Bundle
import androidx.navigation.NavDirections
import com.welrania.coinshot.R

/**
 * The private constructor leaves the companion factory as the only entry point.
 */
class EventNavDirections private constructor() {
  private data class ActionMainToDetail(
    val image: String,
    val link: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_main_to_detail

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("image", this.image)
      result.putString("link", this.link)
      return result
    }
  }

  companion object {
    fun actionMainToDetail(image: String, link: String): NavDirections = ActionMainToDetail(
        image, link)
  }
}
