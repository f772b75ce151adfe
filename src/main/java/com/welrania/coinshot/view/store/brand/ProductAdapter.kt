/*
 * Renders store products as image, name and price, and opens StoreProductDetailActivity with the
 * product id when a product is tapped. The list it reads is the same ArrayList that
 * StoreBrandPresenterImpl appends to and clears, so the presenter's notifyDataSetChanged calls are
 * what refresh it.
 */
package com.welrania.coinshot.view.store.brand

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.StoreProduct
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.util.TextFormatter
import com.welrania.coinshot.view.store.detail.StoreProductDetailActivity

class ProductAdapter(
        val context: Context,
        private val data: ArrayList<StoreProduct>
) : RecyclerView.Adapter<ProductAdapter.ProductViewHolder>() {

    init {
        MessageLoader.DEFAULT
    }

    override fun onBindViewHolder(holder: ProductViewHolder, i: Int) {
        val product = data[i]
        holder.nameView.text = product.name
        // The price text is total_price formatted by TextFormatter.formatAmountInput, followed by
        // a fixed " KRW" suffix.
        holder.priceView.text = TextFormatter
                .formatAmountInput(product.total_price.toString()) + " KRW"
        Glide.with(context)
                .load(product.goods_img)
                .into(holder.imageView)
        // The listener is set again on every bind, so a recycled row opens the product bound now;
        // the detail screen receives it under the extra key "id".
        holder.itemLayout.setOnClickListener {
            val intent = Intent(context, StoreProductDetailActivity::class.java)
            intent.putExtra("id", product.product_id)
            context.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ProductViewHolder {
        return ProductViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        return if (data.isNotEmpty()) data.size else 0
    }

    /**
     * Inflates item_store_product unattached, because RecyclerView attaches item views itself.
     */
    inner class ProductViewHolder(
            parent: ViewGroup
    ) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_store_product, parent, false)
    ) {
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.productItemLayout)
        val nameView: TextView = itemView.findViewById(R.id.productName)
        val priceView: TextView = itemView.findViewById(R.id.productPrice)
        val imageView: ImageView = itemView.findViewById(R.id.productImage)
    }
}
