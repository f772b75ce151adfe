/*
 * Binds the pages of a staff guide for one store type. Each guide image in the list becomes a
 * page, and one extra page shows the barcode, its number and explanatory texts. Every page
 * inflates the same layout, which holds both a guide section and a barcode section. bindStoreItem
 * shows one section and hides the other, depending on whether the position is the barcode slot
 * chosen for the type.
 */
package com.welrania.coinshot.view.wallet.charge.cash.code.cvs.guide

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import com.welrania.coinshot.R
import com.welrania.coinshot.data.CodeName
import com.welrania.coinshot.util.MessageLoader
import com.github.chrisbanes.photoview.PhotoView

class WalletCvsGuideAdapter(
  val context: Context,
  private val requestManager: RequestManager,
  val type: String,
  val list: ArrayList<CodeName>,
  val barcodeBitmap: Bitmap?,
  val code: String
) :
  RecyclerView.Adapter<WalletCvsGuideAdapter.ViewHolder>() {
  /**
   * MessageLoader is used as a shared object. Each setMessage call gets a message key and the
   * TextView to fill.
   */
  private val tracker = MessageLoader

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    // The barcode texts and image are filled on every bind, even for guide pages where the barcode
    // section ends up hidden.
    tracker.setMessage(
      context,
      "charge.cash.tutorials.$type.barcode",
      holder.descriptionText
    )
    tracker.setMessage(
      context,
      "wallet.charge.cash.cvs.barcode.description",
      holder.numberText
    )
    tracker.setMessage(context, "wallet.charge.cash.cvs.barcode.number", holder.headerText)

    requestManager.load(barcodeBitmap)
      .into(
        holder.barcodeImage
      )
    holder.titleText.text = code
    // The barcode slot differs per type: gs at 1, seven at 3, emart at 2. Any other type skips
    // bindStoreItem, so both sections keep whatever visibility the layout or a recycled holder
    // had.
    when (type) {
      "gs" -> {
        bindStoreItem(holder, list, position, 1)
      }
      "seven" -> {
        bindStoreItem(holder, list, position, 3)
      }
      "emart" -> {
        bindStoreItem(holder, list, position, 2)
      }
    }
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): ViewHolder {
    return ViewHolder(viewGroup)
  }

  fun bindStoreItem(
    holder: ViewHolder,
    item: ArrayList<CodeName>,
    position: Int,
    targetPosition: Int
  ) {
    if (position == targetPosition) {
      holder.rootLayout.visibility = View.GONE
      holder.stepLayout.visibility = View.VISIBLE
    } else {
      holder.rootLayout.visibility = View.VISIBLE
      holder.stepLayout.visibility = View.GONE

      // The barcode page takes targetPosition, so later guide images shift back by one
      val tempPosition = run {
        // For example, with emart (target 2) and three images, positions 0, 1 and 3 read items 0,
        // 1 and 2.
        if (position > targetPosition) {
          position - 1
        } else {
          position
        }
      }

      requestManager.load(item[tempPosition].url)
        .into(holder.photoView)
      tracker.setMessage(context, item[tempPosition].code!!, holder.nameText)
    }
  }

  override fun getItemCount(): Int {
    // A null or empty list yields no pages at all, not even the barcode page. Otherwise the count
    // is one more than the list size.
    return if (list.isNullOrEmpty()) 0 else {
      list.size + 1
    }
  }

  inner class ViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
      .inflate(R.layout.item_wallet_convenience_staff_guide, parent, false)
  ) {
    val rootLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutGuide)!!
    val nameText = itemView.findViewById<TextView>(R.id.tvGuideName)!!
    val photoView = itemView.findViewById<PhotoView>(R.id.pvGuide)!!
    val stepLayout = itemView.findViewById<ConstraintLayout>(R.id.layoutBarcode)!!
    val descriptionText = itemView.findViewById<TextView>(R.id.tvBarcodeTitle)!!
    val numberText = itemView.findViewById<TextView>(R.id.tvBarcodeDescription)!!
    val barcodeImage = itemView.findViewById<ImageView>(R.id.ivBarcode)!!
    val headerText = itemView.findViewById<TextView>(R.id.tvBarcodeNumberLabel)!!
    val titleText = itemView.findViewById<TextView>(R.id.tvBarcodeNumber)!!
  }
}
