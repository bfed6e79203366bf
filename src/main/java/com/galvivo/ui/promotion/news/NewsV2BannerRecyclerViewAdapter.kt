/*
 * Each item is a plain full-width ImageView built in code and sized to its image by
 * adjustViewBounds; binding loads the banner's image through Universal Image Loader with memory
 * and disk caching and sets a click listener that reports the item's position.
 */
package com.galvivo.ui.promotion.news

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoader

/**
 * The banner list of a news menu: one image a banner, each telling the item click listener its position.
 */
class NewsV2BannerRecyclerViewAdapter(private val activity: Activity, private val bannerList: ArrayList<BannerList.Banner>?) :
    RecyclerView.Adapter<NewsV2BannerRecyclerViewAdapter.BannerViewHolder>() {
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int)
    }

    class BannerViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    private var onItemClickListener: OnItemClickListener? = null
    private val options = DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build()

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(activity)
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        imageView.adjustViewBounds = true
        return BannerViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
        // The non-null assertion holds because getItemCount gives 0 for a null list, so nothing is
        // ever bound then.
        ImageLoader.getInstance().displayImage(bannerList!![position].image, holder.imageView, options)
        // The position is read at click time, so a moved item reports where it is now and a
        // removed one reports NO_POSITION.
        holder.imageView.setOnClickListener { onItemClickListener?.onItemClick(it, holder.adapterPosition) }
    }

    override fun getItemCount(): Int = bannerList?.size ?: 0
}
