/*
 * Function object that builds promotion view post data by passing the web view info and pubToken
 * to PromotionImpl.generatePromotionViewPostData.
 */
package com.galvivo.promotion

import com.galvivo.ui.promotion.PromotionView

internal object NestedShowCustomContentsPostDataFunction : (PromotionView.WebViewInfo, String) -> String {
    override fun invoke(webViewInfo: PromotionView.WebViewInfo, pubToken: String): String {
        return PromotionImpl.generatePromotionViewPostData(webViewInfo, pubToken)
    }
}
