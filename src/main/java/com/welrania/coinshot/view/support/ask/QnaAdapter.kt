package com.welrania.coinshot.view.support.ask

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.welrania.coinshot.R
import com.welrania.coinshot.data.Qna
import com.welrania.coinshot.util.MessageLoader
import com.welrania.coinshot.view.support.ask.detail.AskDetailActivity

/**
 * 리사이클러뷰에서 사용하기 위한 Qna 어댑터
 * item_qna 를 매핑하여 사용
 */
class QnaAdapter(
    private val items: List<Qna>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // 번역
    private val translator: MessageLoader.Companion = MessageLoader.Companion

    /**
     * attachToRoot is false because RecyclerView attaches item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_qna, parent, false)
        return ViewHolder(v)
    }


    /**
     * items is the presenter's live list, which grows as pages arrive. Positions always index its
     * current contents.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = items[position]


            // 문의 구분
            translator.setMessage(context, "inquiry.category.${item.category}", holder.categoryView)
            // 문의 상태
            translator.setMessage(context, "inquiry.state.${item.state}", holder.stateView)
            // 번호
            holder.numberView.text = "No. ${item.seq}"

            // 문의 날짜
            holder.dateView.text = item.create_dt.substring(0, 10) + " " + item.create_dt.substring(11, 16)

            // 상태에 따라 텍스트 색깔 변경
            if (item.state == 1)
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.blue_code))
            else if (item.state == 2)
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
            else
                holder.stateView.setTextColor(ContextCompat.getColor(context, R.color.grey9))

            // 아이템 레이아웃 클릭 이벤트
            holder.itemLayout.setOnClickListener {
                openDetail(this, item, it)
            }
        }
    }

    /**
     * QnA 아이템 눌렀을 때의 이동 라우팅
     * @param adapter Qna 어탭터 객체
     * @param item QnA 데이터 객체
     * @param view View 객체
     */
    private fun openDetail(adapter: QnaAdapter, item: Qna, view: View) {
        val intent = Intent(adapter.context, AskDetailActivity::class.java)
        // The detail screen receives only the item's seq, under the "seq" key.
        intent.putExtra("seq", item.seq)
        adapter.context.startActivity(intent)
    }

    /**
     * Item Size 를 구하는 함수
     * @return items 의 Size
     */
    override fun getItemCount(): Int = items.size

    /**
     * RecyclerView 의 ViewHolder
     * categoryView 문의 구분
     * stateView 문의 상태
     * numberView No
     * dateView 작성일
     */
    inner class ViewHolder(parent: View) : RecyclerView.ViewHolder(parent) {
        /**
         * The non-null assertions fail at holder creation if item_qna lacks one of these ids, not
         * later during binding.
         */
        val itemLayout: ConstraintLayout = itemView.findViewById<ConstraintLayout>(R.id.clQnaItem)!!
        val categoryView: TextView = itemView.findViewById<TextView>(R.id.tvCategory)!!
        val stateView: TextView = itemView.findViewById<TextView>(R.id.tvState)!!
        val numberView: TextView = itemView.findViewById<TextView>(R.id.tvNumber)!!
        val dateView: TextView = itemView.findViewById<TextView>(R.id.tvDate)!!
    }
}
