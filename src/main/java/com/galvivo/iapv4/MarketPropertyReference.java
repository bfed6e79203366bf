/*
 * Exposes the market property of one BaseMarketAPI instance as a mutable property reference,
 * sending every read and write through that instance's getter and setter.
 */
package com.galvivo.iapv4;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.Metadata;

@Metadata(mv = {1, 1, 16})
final class MarketPropertyReference extends MutablePropertyReference0 {
    MarketPropertyReference(BaseMarketAPI instance) {
        super(instance);
    }

    public Object get() {
        // Throws the uninitialized-property exception while no market has been set.
        return ((BaseMarketAPI)this.receiver).getMarket$hive_iapv4_release();
    }

    public String getName() {
        return "market";
    }

    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(BaseMarketAPI.class);
    }

    public String getSignature() {
        return "getMarket$hive_iapv4_release()Lcom/galvivo/iapv4/IAPV4Impl$IAPV4Market;";
    }

    // A null value fails the setter's not-null parameter check.
    public void set(Object value) {
        ((BaseMarketAPI)this.receiver).setMarket$hive_iapv4_release((IAPV4Impl.IAPV4Market)value);
    }
}
