/*
 * Wraps PlayStore's mHelper in a Kotlin property object bound to one PlayStore instance. Reads and
 * writes go through that instance's helper accessors, while the name, owner class and JVM getter
 * signature let Kotlin reflection describe the property.
 */
package com.galvivo.iapv2.google;

import com.galvivo.iapv4.google.PlayStoreHelper;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Bound reference to PlayStore's mHelper property.
@Metadata(mv = { 1, 1, 16 })
final class PlayStore$onActivityResult$1 extends MutablePropertyReference0
{
    PlayStore$onActivityResult$1(final PlayStore playStore) {
        super(playStore);
    }
    
    @Override
    public String getName() {
        return "mHelper";
    }
    
    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PlayStore.class);
    }
    
    @Override
    public String getSignature() {
        return "getMHelper$hive_service_release()Lcom/galvivo/iapv4/google/PlayStoreHelper;";
    }
    
    @Override
    public Object get() {
        return ((PlayStore)this.receiver).getMHelper$hive_service_release();
    }
    
    // Any value that is not a PlayStoreHelper fails the cast with a ClassCastException before the
    // setter runs.
    public void set(final Object o) {
        ((PlayStore)this.receiver).setMHelper$hive_service_release((PlayStoreHelper)o);
    }
}
