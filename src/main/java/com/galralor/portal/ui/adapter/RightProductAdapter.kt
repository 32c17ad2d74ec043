/*
 * Shows the right-hand product cards from a list handed in through setDataList. Each card's main
 * image is loaded with Glide, and tapping a card opens a ProductDetailDialog on the hosting
 * activity. The list is replaced whole, with no diffing, and the change is announced by posting
 * notifyDataSetChanged to the main looper. mContext is captured in onCreateViewHolder and used by
 * every Glide call made while binding, which RecyclerView runs only after a holder has been
 * created.
 */
package com.galralor.portal.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.galralor.portal.R
import com.galralor.portal.bean.ShopCommodityBean
import com.galralor.portal.ui.dialog.ProductDetailDialog

class RightProductAdapter(val activity: FragmentActivity) : RecyclerView.Adapter<RightProductAdapter.ViewHolder>() {

    /**
     * Set in each onCreateViewHolder from the parent's context. Binding reads it, so it must not
     * be touched before the first holder exists.
     */
    private lateinit var mContext: Context
    private val handler = Handler(Looper.getMainLooper())
    private var dataList: List<ShopCommodityBean.DataBean.CategoryBean.ProductListBean> = ArrayList()

    fun getDataList(): List<ShopCommodityBean.DataBean.CategoryBean.ProductListBean> {
        return dataList
    }

    /**
     * The reference is swapped on the calling thread, while notifyDataSetChanged is posted to the
     * main thread, where RecyclerView expects it.
     */
    fun setDataList(list: List<ShopCommodityBean.DataBean.CategoryBean.ProductListBean>) {
        this.dataList = list
        handler.post { notifyDataSetChanged() }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        mContext = viewGroup.context
        val itemView: View = LayoutInflater.from(mContext).inflate(R.layout.item_product_common_recycler, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val productBean: ShopCommodityBean.DataBean.CategoryBean.ProductListBean = dataList.get(position)
        // This custom target drives the image states: the icon_error drawable while loading, a
        // grey background plus the error icon on failure, and on success the loaded drawable
        // handed to a second Glide load into the same ImageView.
        val target = object : CustomViewTarget<View, Drawable>(holder.productImage) {

            override fun onLoadFailed(errorDrawable: Drawable?) {
                // 总之加载图片出现问题时显示的图片可以在这里指定
                holder.productImage.setBackgroundColor(Color.parseColor("#cccccc"))
                Glide.with(mContext).load(R.drawable.icon_error)
                    .into(holder.productImage)
            }

            // 图片加载完成时调用
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                Glide.with(mContext).load(resource).into(holder.productImage)
            }

            override fun onResourceLoading(placeholder: Drawable?) {
                super.onResourceLoading(placeholder)
                Glide.with(mContext).load(R.drawable.icon_error)
                    .into(holder.productImage)
            }

            // Left empty, so clearing the request does not reset what the ImageView shows.
            override fun onResourceCleared(placeholder: Drawable?) {}
        }
        Glide.with(mContext).load(productBean.mainImage).into(target)
        // Only activityType 1 shows the promotion label. GONE, unlike INVISIBLE, frees the label's
        // space, and both branches are needed because holders are recycled.
        if (productBean.activityType == 1) {
            holder.activityText.visibility = View.VISIBLE
            holder.activityText.setText("买2送1")
        } else {
            holder.activityText.visibility = View.GONE
        }

        holder.nameZhText.setText(productBean.productName)
        holder.nameEnText.setText(productBean.subtitle)
        holder.typeText.setText(productBean.productSpecs?.productSpecs)
        holder.newPriceText.setText(productBean.productSpecs?.productPromotionPrice.toString())
        holder.oldPriceText.setText(productBean.productSpecs?.productPrice.toString())
        // 加入横线
        holder.oldPriceText.paintFlags = holder.oldPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        // 点击事件
        holder.itemView.setOnClickListener {
            ProductDetailDialog(activity, productBean).show()
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val activityText: TextView = itemView.findViewById(R.id.tv_activity)
        val nameZhText: TextView = itemView.findViewById(R.id.tv_name_zh)
        val nameEnText: TextView = itemView.findViewById(R.id.tv_name_en)
        val typeText: TextView = itemView.findViewById(R.id.tv_type)
        val newPriceText: TextView = itemView.findViewById(R.id.tv_new_price)
        val oldPriceText: TextView = itemView.findViewById(R.id.tv_old_price)
        val productImage: ImageView = itemView.findViewById(R.id.iv_product)
        val addImage: ImageView = itemView.findViewById(R.id.iv_add)
    }

}
