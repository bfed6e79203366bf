/*
 * Shows a vertical list of news banners. When a banner is tapped, it either opens as a web frame
 * overlay inside this fragment or is handed to the hosting NewsV2Activity. addView puts the
 * overlay into frameLayout and stores it in showingView; removeView takes it out and clears the
 * reference. isShowingView reflects that state for both canOnBackPressed and the back-press
 * callback. The list needs an Activity passed through a constructor, because the adapter is built
 * only when mActivity is non-null. frameLayout is assigned in onCreateView, so addView and
 * removeView must not run before it.
 */
package com.galvivo.ui.promotion.news

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.activity.OnBackPressedCallback
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvivo.ui.R
import com.galvivo.ui.Util

class NewsV2BannerFragment : NewsV2Fragment {
    private var mActivity: Activity? = null
    private var menu: Navigation.Menu? = null
    /**
     * When this is null, banner taps do nothing.
     */
    private var bannerList: ArrayList<BannerList.Banner>? = null
    private var showingView: NewsV2View? = null
    lateinit var frameLayout: FrameLayout

    /**
     * Leaves mActivity null, so onCreateView attaches no adapter and the list stays empty.
     */
    constructor()

    constructor(mActivity: Activity) : this() {
        this.mActivity = mActivity
    }

    constructor(
        mActivity: Activity,
        menu: Navigation.Menu,
        bannerList: java.util.ArrayList<BannerList.Banner>?
    ) : this(mActivity) {
        this.menu = menu
        this.bannerList = bannerList
    }

    fun addView(url: String, showBackButton: Boolean = true) {
        val newsV2View = NewsV2FrameView(
            requireActivity(),
            true,
            url,
            NewsV2Activity.basePostData,
            showBackButton
        )
        // Back inside the frame view closes only the overlay, not the screen.
        newsV2View.setOnButtonClickListener(object : NewsV2View.ButtonClickListener {
            override fun onBack() {
                removeView()
            }
        })
        showingView = newsV2View
        frameLayout.addView(showingView)
    }

    override fun canOnBackPressed(): Boolean {
        return isShowingView
    }

    val isShowingView: Boolean
        get() = showingView != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created disabled, so it intercepts back only once enabled, and then forwards the press
        // only while an overlay is shown.
        backPressedCallback = object : OnBackPressedCallback(false) {
            override fun handleOnBackPressed() {
                if (isShowingView) {
                    showingView?.onBackPressed()
                }
            }
        }
        // Tied to the activity's lifecycle, so the callback is dropped when the activity is
        // destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(
            requireActivity(),
            backPressedCallback
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.news_banner_fragment, container, false) as ViewGroup
        frameLayout = rootView.findViewById(R.id.frameLayout)
        val promotionNewsBannerListView: RecyclerView =
            rootView.findViewById(R.id.promotion_news_banner_listView)
        promotionNewsBannerListView.layoutManager =
            LinearLayoutManager(mActivity)
        mActivity?.let { activity ->
            val bannerRecyclerViewAdapter: NewsV2BannerRecyclerViewAdapter =
                NewsV2BannerRecyclerViewAdapter(
                    activity, bannerList
                )
            bannerRecyclerViewAdapter.setOnItemClickListener(object :
                NewsV2BannerRecyclerViewAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, position: Int) {
                    if (bannerList != null) {
                        if (mActivity is NewsV2Activity) {
                            // position indexes bannerList directly, which assumes the adapter
                            // shows the same list in the same order.
                            val banner: BannerList.Banner = bannerList!![position]
                            // The shared listener hears about every tap before the banner is
                            // opened.
                            if (NewsV2Activity.Companion.buttonClickedListener != null) {
                                NewsV2Activity.Companion.buttonClickedListener!!.onBanner(banner)
                            }

                            // Frame banners open inside this fragment in portrait; everything else goes to the activity.
                            if (Util.isPortrait(activity) && banner.viewType == "frame") {
                                addView(banner.link)
                            } else {
                                (mActivity as NewsV2Activity).addView(
                                    banner.viewType,
                                    banner.link
                                )
                            }
                        }
                    }
                }
            })
            promotionNewsBannerListView.adapter = bannerRecyclerViewAdapter
        }
        return rootView
    }

    /**
     * Does nothing when no overlay is shown.
     */
    fun removeView() {
        if (isShowingView) {
            frameLayout.removeView(showingView)
            showingView = null
        }
    }
}
