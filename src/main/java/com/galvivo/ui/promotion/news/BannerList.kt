package com.galvivo.ui.promotion.news

import org.json.JSONObject

/**
 * The banners of a news menu, from the server's banner list (result_code, count, banner[]).
 */
class BannerList(json: JSONObject) {
    class Banner(json: JSONObject) {
        val pid: Int = json.optInt("pid")
        val image: String = json.optString("image")
        val link: String = json.optString("link")
        /** How the banner's link opens: "frame", "fullscreen" or "external". */
        val viewType: String = json.optString("view_type")
    }

    val bannerList = ArrayList<Banner>()

    init {
        val banners = json.optJSONArray("banner")
        for (i in 0 until (banners?.length() ?: 0)) {
            banners!!.optJSONObject(i)?.let { bannerList.add(Banner(it)) }
        }
    }
}
