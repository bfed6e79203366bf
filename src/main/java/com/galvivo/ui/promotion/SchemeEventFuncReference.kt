/*
 * Wraps a PromotionView as a mutable property reference so its schemeEventFunc can be read and
 * written through the reference. Both get and set cast the stored receiver back to PromotionView.
 */
package com.galvivo.ui.promotion

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound reference to PromotionView.schemeEventFunc, used to check whether the lateinit property is set.
internal class SchemeEventFuncReference(view: PromotionView) : MutablePropertyReference0(view) {
    override fun get(): Any? {
        return (this.receiver as PromotionView).schemeEventFunc
    }

    override val name: String
        get() = "schemeEventFunc"

    override fun getOwner(): KDeclarationContainer {
        return PromotionView::class
    }

    override fun getSignature(): String {
        return "getSchemeEventFunc()Lkotlin/jvm/functions/Function1;"
    }

    /**
     * The value must be a Scheme-to-Boolean function; anything else fails the cast with
     * ClassCastException.
     */
    override fun set(value: Any?) {
        (this.receiver as PromotionView).schemeEventFunc = value as (com.galvivo.ui.Scheme) -> Boolean
    }
}
