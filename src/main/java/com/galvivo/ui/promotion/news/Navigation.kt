package com.galvivo.ui.promotion.news

import org.json.JSONObject

/**
 * The news screen's menus (its tabs), from the navigation answer's result.
 */
class Navigation(json: JSONObject) {
    class Menu(json: JSONObject) {
        class Icon(json: JSONObject) {
            val onLightDark: String = json.optString("on_light_dark")
            val offLight: String = json.optString("off_light")
            val offDark: String = json.optString("off_dark")
        }

        /** Where the menu's contents come from: a page (area "web", link) or the native banner list (area "native"). */
        class Contents(json: JSONObject) {
            val area: String = json.optString("area")
            val accept: String = json.optString("accept")
            val link: String = json.optString("link")
        }

        val id: Int = json.optInt("id")
        val order: Int = json.optInt("order")
        val title: String = json.optString("title")
        val promotionType: String = json.optString("promotion_type")
        val icon: Icon? = json.optJSONObject("icon")?.let { Icon(it) }
        val contents: Contents? = json.optJSONObject("contents")?.let { Contents(it) }
    }

    val giftBoxIconUrl: String = json.optString("gift_box_icon")
    val menuList = ArrayList<Menu>()

    init {
        val menus = json.optJSONArray("menu_list")
        for (i in 0 until (menus?.length() ?: 0)) {
            menus!!.optJSONObject(i)?.let { menuList.add(Menu(it)) }
        }
        menuList.sortBy { it.order }
    }
}
