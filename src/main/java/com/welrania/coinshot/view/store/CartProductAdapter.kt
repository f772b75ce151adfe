/*
 * Binds each StoreProduct from the list it shares with CartFragment into a row inflated from
 * item_cart_product. Labels come from MessageLoader keys, and the product's status string is used
 * as one of those keys. The status also decides which of two layouts the row shows. Tapping the
 * resend layout opens a ResendSmsDialog for that product's seq, built with the service, fragment
 * manager and fragment passed in at construction. The item count follows the shared list, so the
 * owner must call a notify method after changing it.
 */
package com.welrania.coinshot.view.store

import android.content.Context
import android.os.Build
import android.telephony.PhoneNumberUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.data.api.RetrofitService
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import java.util.ArrayList
import java.util.Locale

class CartProductAdapter(
    val context: Context,
    private val products: ArrayList<StoreProduct>,
    private val retrofitService: RetrofitService,
    private val fragmentManager: FragmentManager,
    private val fragment: Fragment
) : RecyclerView.Adapter<CartProductAdapter.ViewHolder>() {
    private val labelTranslator =
        MessageLoader

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        i: Int
    ): ViewHolder {
        return ViewHolder(viewGroup)
    }

    override fun onBindViewHolder(
        holder: CartProductAdapter.ViewHolder,
        position: Int
    ) {
        val product = products[position]
        holder.productName.setText(product.name)
        // The total price is formatted from its string form by TextFormatter, and the currency
        // suffix " KRW" is added after it.
        holder.totalPrice.setText(TextFormatter.formatAmountInput(product.total_price.toString()) + " KRW")
        labelTranslator.setMessage(context, "btn.cart.resend", holder.resendButton)
        // The status value is used directly as a message key for the status text; a null status
        // throws here.
        labelTranslator.setMessage(context, product.status!!, holder.statusView)
        // PhoneNumberUtils.formatNumber with a country code is available only on API 21 and later,
        // so older devices show the raw number. Locale.KOREA.country supplies "KR" as the region
        // for formatting.
        val phoneDisplay = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            PhoneNumberUtils.formatNumber(
                product.phone,
                Locale.KOREA.country
            )
        } else {
            product.phone
        }
        // Appends the phone number, with a leading space, to the text that the "cart.phone.to"
        // message sets.
        labelTranslator.appendMessage(context, "cart.phone.to", holder.phoneView, " $phoneDisplay")
        // Shows the range as the first ten characters of each date's string form, joined by " ~ ".
        // A string shorter than ten characters makes substring throw.
        holder.dateView.setText(
            product.create_dt.toString()
                .substring(0, 10) + " ~ " + product.end_dt.toString().substring(0, 10)
        )
        // Shows the send count out of a fixed 5; for example, a send_count of 2 displays "(2/5)".
        holder.sendCountView.setText("(" + product.send_count + "/5)")
        Glide.with(context)
            .load(product.goods_img)
            .into(holder.goodsImage)
        // Only the status "coupon.status.1000" shows itemLayout, the resend area. Every other
        // status shows couponLayout instead, with red text for "coupon.status.4005" and grey for
        // the rest.
        if (product.status == "coupon.status.1000") {
            holder.couponLayout.setVisibility(View.GONE)
            holder.itemLayout.setVisibility(View.VISIBLE)
        } else {
            holder.couponLayout.setVisibility(View.VISIBLE)
            holder.itemLayout.setVisibility(View.GONE)
            if (product.status == "coupon.status.4005") {
                // Both visibility and text color are set on every branch because holders are
                // recycled, and a row would otherwise keep the red or hidden state of an item it
                // showed earlier.
                holder.statusView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.red_warn
                    )
                )
            } else {
                holder.statusView.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.grey6
                    )
                )
            }
        }
        // The listener is set again on each bind so it captures the current product. A null seq
        // throws only when the row is tapped.
        holder.itemLayout.setOnClickListener {
            ResendSmsDialog(
                context = context,
                service = retrofitService,
                transactionSeq = product.seq!!,
                fragmentManager = fragmentManager,
                fragment = fragment
            )
                .show()
        }
    }

    /**
     * Returns the size of the shared list, which is 0 when the list is empty.
     */
    override fun getItemCount(): Int {
        return if (!products.isEmpty()) {
            products.size
        } else {
            0
        }
    }

    /**
     * Each holder inflates its own row from the parent's context. attachToRoot is false because
     * RecyclerView attaches the row itself.
     */
    inner class ViewHolder(
        parent: ViewGroup
    ) :
        RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(
                    R.layout.item_cart_product,
                    parent,
                    false
                )
        ) {
        val productName: TextView
        val totalPrice: TextView
        val goodsImage: ImageView
        val statusView: TextView
        val phoneView: TextView
        val dateView: TextView
        val resendButton: TextView
        val sendCountView: TextView
        val itemLayout: ConstraintLayout
        val couponLayout: RelativeLayout


        /**
         * Each lookup uses !!, so a layout missing one of these ids fails when the holder is
         * created rather than later during binding.
         */
        init {
            val itemLayoutView =
                itemView.findViewById<ConstraintLayout>(R.id.cartItemLayout)!!
            productName = itemView.findViewById<TextView>(R.id.tvProductName)!!
            totalPrice = itemView.findViewById<TextView>(R.id.tvTotalPrice)!!
            goodsImage = itemView.findViewById<ImageView>(R.id.ivGoodsImage)!!
            statusView = itemView.findViewById<TextView>(R.id.tvStatus)!!
            phoneView = itemView.findViewById<TextView>(R.id.tvPhone)!!
            dateView = itemView.findViewById<TextView>(R.id.tvDate)!!
            resendButton = itemView.findViewById<TextView>(R.id.tvResend)!!
            sendCountView = itemView.findViewById<TextView>(R.id.tvSendCount)!!
            itemLayout = itemView.findViewById<ConstraintLayout>(R.id.resendLayout)!!
            couponLayout = itemView.findViewById<RelativeLayout>(R.id.statusLayout)!!
        }
    }
}
