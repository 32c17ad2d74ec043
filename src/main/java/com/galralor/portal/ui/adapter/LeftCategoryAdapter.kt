/*
 * Drives the left category list, reading every row from the shared ShopCommodityBean.instance
 * category list instead of keeping its own copy. Its only local state is selectedPos, which picks
 * the row with the white background while the rest stay grey. A tap or either scrollToPosition
 * call updates selectedPos and rebinds all rows with notifyDataSetChanged. Taps are then passed on
 * to the lambda given to setOnItemClickListener.
 */
package com.galralor.portal.ui.adapter

import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.galralor.portal.R
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.utils.isJsonNull

class LeftCategoryAdapter : RecyclerView.Adapter<LeftCategoryAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null
    private var selectedPos = 0   // 记录选中哪个item

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameText = itemView.findViewById<TextView>(R.id.tv)
        val discountText = itemView.findViewById<TextView>(R.id.tv_discount)
    }

    interface OnItemClickListener {
        // 参数1：被点击的 View，参数2：当前点击的 item 索引
        fun onItemClick(v: View, pos: Int)
    }

    /**
     * Wraps the Kotlin lambda in an OnItemClickListener. A later call replaces the earlier
     * listener, and with no listener set a tap only changes the selection.
     */
    fun setOnItemClickListener(listener: (v: View, pos: Int) -> Unit) {
        this.listener = object : OnItemClickListener {
            override fun onItemClick(v: View, pos: Int) {
                listener(v, pos)
            }
        }
    }

    @Deprecated("查找太耗时")
    fun scrollToPosition(recyclerView: RecyclerView, categoryId: String?) {
        // Finds the row by category id with a linear search over the shared list. A null or blank
        // id does nothing.
        if (categoryId.isNullOrBlank()) return
        val selectedCategoryId = ShopCommodityBean.instance.data?.category?.get(selectedPos)?.id
        // 索引一致，禁止滚动
        if (categoryId == selectedCategoryId) return
        val targetCategory = ShopCommodityBean.instance.data?.category
            ?.firstOrNull { it.id == categoryId }

        ShopCommodityBean.instance.data?.category?.let {
            val indexOf = it.indexOf(targetCategory)
            recyclerView.smoothScrollToPosition(indexOf)
            selectedPos = indexOf
            notifyDataSetChanged()
        }
    }

    /**
     * Index-based variant. For example, with selectedPos 2 and leftPosition 5 it scrolls to row 5,
     * marks it selected and rebinds; a second call with 5 returns at once.
     */
    fun scrollToPosition( leftRecyclerView: RecyclerView, leftPosition: Int) {
        // 索引一致，禁止滚动
        if (selectedPos == leftPosition) return
        leftRecyclerView.smoothScrollToPosition(leftPosition)
        selectedPos = leftPosition
        notifyDataSetChanged()
    }


    override fun getItemCount(): Int {
        return ShopCommodityBean.instance.data?.category?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Skips binding if the shared data or its category list is null at bind time.
        val categoryBean = ShopCommodityBean.instance.data?.category?.get(position) ?: return
        holder.nameText.setText(categoryBean.categoryName)
        if (categoryBean.tagName.isJsonNull()) {
            holder.discountText.visibility = View.INVISIBLE // 不可见但占位
        } else {
            holder.discountText.visibility = View.VISIBLE // 可见
            holder.discountText.setText(categoryBean.tagName)
        }

        // Rows are recycled, so both branches set the background; without the else branch a reused
        // row could keep the white of an earlier selection.
        if (selectedPos == position) {
            holder.nameText.setBackgroundColor(Color.WHITE)
        } else {
            holder.nameText.setBackgroundColor(Color.parseColor("#eeeeee"))
        }

        // 处理点击事件，与点击监听器接口的对象关联起来并调用
        holder.itemView.setOnClickListener {
            if (selectedPos != position) {
                selectedPos = position
                notifyDataSetChanged()
            }
            listener?.onItemClick(holder.itemView, position)
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_left_category_select_discount, viewGroup, false)
        return ViewHolder(itemView)
    }

}
