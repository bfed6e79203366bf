/*
 * Function object that returns PromotionImpl.generatePromotionViewPostData for the given web view
 * info and pubToken.
 */
package com.galvivo.promotion

import com.galvivo.ui.promotion.PromotionView

internal object ShowCustomContentsPostDataFunction : (PromotionView.WebViewInfo, String) -> String {
    override fun invoke(webViewInfo: PromotionView.WebViewInfo, pubToken: String): String {
        return PromotionImpl.generatePromotionViewPostData(webViewInfo, pubToken)
    }
}
