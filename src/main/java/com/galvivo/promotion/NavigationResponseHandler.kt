/*
 * Handles a news navigation response. A failure is logged with every key and value of each error
 * object. A success builds a Navigation from the result JSON, publishes it to NewsV2Activity and
 * starts image preloading. It then requests banners for the menus parsed from the menu_list array.
 */
package com.galvivo.promotion

import com.prilerex.hiveprotocol.promotionv2.newsv2.Navigation
import com.galvivo.Promotion
import com.galvivo.analytics.logger.LoggerImpl
import com.galvivo.ui.promotion.news.NewsV2Activity

internal object NavigationResponseHandler : (Navigation) -> Unit {
    override fun invoke(navigation: Navigation) {
        LoggerImpl.d(Promotion.TAG, "[requestNavigation response]\n ${navigation.response}")
        if (navigation.response.isFailure) {
            val sb = StringBuilder()
            sb.append("[requestNavigation response] isFailure errors =\n")
            // errors may be null, and optJSONObject skips any entry that is not a JSON object, so
            // building the log text never throws on odd entries.
            navigation.response.errors?.run {
                (0 until length()).forEach {
                    val jsonObject = optJSONObject(it)
                    if (jsonObject != null) {
                        val keyIterator = jsonObject.keys()
                        while (keyIterator.hasNext()) {
                            val key = keyIterator.next()
                            sb.append("{$key, ${jsonObject.opt(key)}}\n")
                        }
                    }
                }
            }
            LoggerImpl.d(Promotion.TAG, sb.toString())
        } else {
            navigation.response.resultObject?.let { json ->
                try {
                    val navigation = com.galvivo.ui.promotion.news.Navigation(json)
                    NewsV2Activity.navigation = navigation
                    PromotionImpl.preLoadImageNavigation(navigation)

                    val menuList = arrayListOf<PromotionNetwork.Menu>()
                    // A missing menu_list gives an empty list. An entry that is not an object
                    // makes getJSONObject throw, and the catch then skips requestBannerList while
                    // NewsV2Activity.navigation stays assigned.
                    json.optJSONArray("menu_list")?.run {
                        (0 until length()).forEach { index ->
                            val jsonObj = getJSONObject(index)
                            menuList.add(PromotionNetwork.Menu(jsonObj))
                        }
                    }
                    PromotionImpl.requestBannerList(menuList)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

}
