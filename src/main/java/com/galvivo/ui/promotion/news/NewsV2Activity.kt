package com.galvivo.ui.promotion.news

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.galvivo.ui.R
import com.galvivo.ui.Resource
import org.json.JSONObject

/**
 * The news (or notice) screen: a tab a navigation menu, each showing its page (NewsV2WebFragment) or its banner list
 * (NewsV2BannerFragment); links open over it in a frame or full screen view, or in the browser. Unless it was forced,
 * the "not today" button keeps it from opening again today.
 */
class NewsV2Activity : FragmentActivity() {
    interface ForceListener {
        fun getSavedForceTime(key: String): String
        fun onClickedForceButton(key: String)
    }

    interface ButtonClickedListener {
        fun onBanner(banner: BannerList.Banner)
        fun onClose()
    }

    companion object {
        /** The menus, set by PromotionImpl.requestNavigation; the screen opens only once they are known. */
        var navigation: Navigation? = null
        /** The banner list of each native menu, by menu id. */
        val bannerLists = HashMap<Int, BannerList>()
        /** The banner images already downloaded. */
        val downloadBannerList = ArrayList<String>()
        /** The promotions whose gifts the user already has (the game's additional info "complete"). */
        var giftPidList = ArrayList<Int>()
        var basePostData: JSONObject? = null
        var forceListener: ForceListener? = null
        var buttonClickedListener: ButtonClickedListener? = null
    }

    /** "news" or "notice": what was asked for, and the key of its "not today" mark. */
    lateinit var viewType: String
    private lateinit var content: FrameLayout
    private lateinit var tabs: LinearLayout
    private var shownFragment: NewsV2Fragment? = null
    private var shownView: NewsV2View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewType = intent.getStringExtra("type") ?: "news"
        val menus = navigation?.menuList ?: arrayListOf()
        val root = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setBackgroundColor(Color.WHITE) }
        tabs = LinearLayout(this).apply { setBackgroundColor(Color.DKGRAY) }
        root.addView(tabs, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        content = FrameLayout(this).apply { id = View.generateViewId() }
        root.addView(content, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        for (menu in menus) tabs.addView(button(menu.title) { showMenu(menu) }.apply { tag = menu })
        if (!intent.getBooleanExtra("isForced", false)) {
            tabs.addView(button(Resource.getString("hive_promotion_style_banner") ?: "") {
                forceListener?.onClickedForceButton(viewType)
                finish()
            })
        }
        // The tabs share the width left beside the close tab, so all of them show on a narrow screen
        tabs.addView(button("X") { finish() }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        setContentView(root)
        (menus.firstOrNull { it.promotionType == viewType } ?: menus.firstOrNull())?.let { showMenu(it) }
    }

    private fun button(text: String, onClick: () -> Unit) = TextView(this).apply {
        this.text = text
        gravity = Gravity.CENTER
        setPadding(12, 24, 12, 24)
        setTextColor(getColorStateList(R.color.news_tab_text))
        layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
        setOnClickListener { onClick() }
    }

    private fun showMenu(menu: Navigation.Menu) {
        val contents = menu.contents
        val fragment = if (contents?.area == "native" && contents.accept == "banner") {
            NewsV2BannerFragment(this, menu, bannerLists[menu.id]?.bannerList)
        } else {
            NewsV2WebFragment(this, menu, basePostData?.let { JSONObject(it.toString()) })
        }
        shownFragment = fragment
        for (i in 0 until tabs.childCount) tabs.getChildAt(i).let { it.isSelected = it.tag == menu }
        supportFragmentManager.beginTransaction().replace(content.id, fragment).commitNow()
    }

    /** Opens a link of the page or of a banner: over the screen in a frame or full screen view, or in the browser. */
    fun addView(type: String, url: String, showBackButton: Boolean = true) {
        val view = when (type) {
            "frame" -> NewsV2FrameView(this, intent.getBooleanExtra("isForced", false), url, basePostData, showBackButton)
            "fullscreen" -> NewsV2FullScreenView(this, url, basePostData, showBackButton)
            else -> return openExternalBrowser(url)
        }
        view.setOnButtonClickListener(object : NewsV2View.ButtonClickListener {
            override fun onBack() = removeShownView()
        })
        removeShownView()
        shownView = view
        addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    private fun removeShownView() {
        shownView?.let { (it.parent as ViewGroup).removeView(it) }
        shownView = null
    }

    fun openExternalBrowser(link: String) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /** Back goes to the open view first, then to the shown page while it has somewhere to go back to, else closes. */
    override fun onBackPressed() {
        val fragment = shownFragment
        when {
            shownView != null -> shownView?.onBackPressed()
            fragment != null && fragment.canOnBackPressed() -> {
                fragment.backPressedCallback.isEnabled = true
                onBackPressedDispatcher.onBackPressed()
                fragment.backPressedCallback.isEnabled = false
            }
            else -> finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) buttonClickedListener?.onClose()
    }
}
