/*
 * Binds MvnoDevice items into rows of a RecyclerView for both device-list fragments. Each holder
 * looks up its child views once. onBindViewHolder then sets every view's text, visibility and
 * click listener from the item on each bind, so a reused holder carries nothing over from its last
 * item. A row with a non-empty link shows a spec button that opens the link through
 * ActivityNavigator. A row that is not sold out opens MobileDeviceDetailActivity with the item's
 * seq and quality and the adapter's isMain flag.
 */
package com.welrania.coinshot.view.mobile.join.device.list

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrania.coinshot.R
import com.welrania.coinshot.data.MvnoDevice
import com.welrania.coinshot.util.ActivityNavigator
import com.welrania.coinshot.util.HtmlUtils
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.mobile.join.device.detail.MobileDeviceDetailActivity

class MvnoDeviceAdapter(
        private val devices: ArrayList<MvnoDevice>,
        val activity: Activity,
        val isMain:Boolean
) :
        RecyclerView.Adapter<MvnoDeviceAdapter.DeviceViewHolder>() {
    private val tracker = MessageLoader.DEFAULT

    /**
     * Inflates the row with attachToRoot false, since RecyclerView adds the view itself. Child
     * views are found once per holder rather than on every bind.
     */
    inner class DeviceViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_mobile_device,parent,false)
    ) {
        val itemLayout: ConstraintLayout = itemView.findViewById(R.id.layoutItem)
        val image: ImageView = itemView.findViewById(R.id.ivImage)
        val name: TextView = itemView.findViewById(R.id.tvName)
        val bestLayout: ConstraintLayout = itemView.findViewById(R.id.layoutBest)
        val hotLayout: ConstraintLayout = itemView.findViewById(R.id.layoutHot)
        val memory: TextView = itemView.findViewById(R.id.tvMemory)
        val labelText: TextView = itemView.findViewById(R.id.tvLabel)
        val captionText: TextView = itemView.findViewById(R.id.tvCaption)
        val description: TextView = itemView.findViewById(R.id.tvDescription)
        val price: TextView = itemView.findViewById(R.id.tvPrice)
        val specButton: Button = itemView.findViewById(R.id.btnSpec)
        val soldoutLayout: ConstraintLayout = itemView.findViewById(R.id.layoutSoldout)
    }

    /**
     * The view type is ignored, so every row uses the same layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): DeviceViewHolder {
        return DeviceViewHolder(viewGroup)
    }

    override fun getItemCount(): Int {
        // devices is non-null by type, so this always returns devices.size, which is 0 for an
        // empty list.
        return if (!devices.isNullOrEmpty()) {
            devices.size
        } else {
            0
        }
    }

    private fun openLink(item: MvnoDevice, v: View?) {
        ActivityNavigator.openWeb(activity, item.link)
    }

    private fun openDetail(item: MvnoDevice, view: View?) {
        val intent = Intent(activity, MobileDeviceDetailActivity::class.java)
        intent.putExtra("seq", item.seq)
        intent.putExtra("isMain", isMain)
        intent.putExtra("quality", item.quality)
        activity.startActivity(intent)
    }

    override fun onBindViewHolder(holder: DeviceViewHolder, position: Int) {
        val item = devices.get(position)

        // Glide ties the request to the activity's lifecycle and replaces any earlier load into
        // the same image view, so a recycled row does not keep showing the previous image.
        Glide.with(activity).load(item.image_url).into(holder.image)
        holder.name.text = item.name
        if (item.description != null) {
            holder.description.text = HtmlUtils.htmlToText(item.description)
        } else {
            holder.description.text = ""
        }
        // INVISIBLE keeps the memory label's space in the row. A memory of 128 is shown as
        // "[128G]".
        if (item.memory == null) {
            holder.memory.visibility = View.INVISIBLE
        } else {
            holder.memory.visibility = View.VISIBLE
            holder.memory.text = "[" + item.memory + "G]"
        }
        // hot and best are unwrapped with !!, so a device with either one null throws when its row
        // is bound.
        if (item.hot!!) {
            holder.hotLayout.visibility = View.VISIBLE
        } else {
            holder.hotLayout.visibility = View.GONE
        }

        if (item.best!!) {
            holder.bestLayout.visibility = View.VISIBLE
        } else {
            holder.bestLayout.visibility = View.GONE
        }
        // Both a null and an empty link hide the spec button.
        if (item.link != null && item.link != "") {
            holder.specButton.visibility = View.VISIBLE
            tracker.setMessage(activity,"mvno.phonelist.btn.spec",holder.specButton)
            holder.specButton.setOnClickListener { v ->
                openLink(item, v)
            }
        } else {
            holder.specButton.visibility = View.GONE
        }
        // A null soldout counts as not sold out. A sold-out row shows the tracker's message for
        // its key in the price view, in red. Its click listener is set to null, which clears one
        // left by an earlier bind of this holder.
        if(item.soldout==true){
            holder.soldoutLayout.visibility = View.VISIBLE
            tracker.setMessage(activity,"mvno.phonelist.soldout",holder.price)
            holder.price.setTextColor(ContextCompat.getColor(activity, R.color.red_google))
            holder.itemLayout.setOnClickListener(null)
        }else{
            holder.soldoutLayout.visibility = View.GONE
            // A missing price_format shows "0 KRW"; any other value gets " KRW" appended.
            holder.price.text = if (item.price_format != null) item.price_format + " KRW" else "0 KRW"
            holder.price.setTextColor(ContextCompat.getColor(activity, R.color.mobile))
            holder.itemLayout.setOnClickListener { v ->
                openDetail(item, v)
            }
        }
    }
}
