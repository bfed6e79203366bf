/*
 * Function object that returns PromotionImpl.processPromotionScheme's boolean answer for the given
 * scheme.
 */
package com.galvivo.promotion

import com.galvivo.ui.Scheme

internal object ShowCustomContentsSchemeFunction : (Scheme) -> Boolean {
    override fun invoke(scheme: Scheme): Boolean {
        return PromotionImpl.processPromotionScheme(scheme)
    }
}
