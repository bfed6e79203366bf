/*
 * Function object that hands a scheme to PromotionImpl.processPromotionScheme and returns its
 * boolean result.
 */
package com.galvivo.promotion

import com.galvivo.ui.Scheme

internal object NestedShowCustomContentsSchemeFunction : (Scheme) -> Boolean {
    override fun invoke(scheme: Scheme): Boolean {
        return PromotionImpl.processPromotionScheme(scheme)
    }
}
