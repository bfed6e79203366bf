/*
 * Gives a Kotlin property object for PlayStore's mHelper, tied to the PlayStore passed to the
 * constructor. get and set forward to that instance's helper accessors, and the name, owner and
 * getter signature describe the property to Kotlin reflection.
 */
package com.galvivo.iapv2.google;

import com.galvivo.iapv4.google.PlayStoreHelper;

import kotlin.Metadata;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Bound reference to PlayStore's mHelper property.
@Metadata(mv = { 1, 1, 16 })
final class PlayStore$onDestroy$2 extends MutablePropertyReference0
{
    PlayStore$onDestroy$2(final PlayStore playStore) {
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
        // Each call reads the current helper, so a later change through set is seen here.
        return ((PlayStore)this.receiver).getMHelper$hive_service_release();
    }
    
    public void set(final Object o) {
        ((PlayStore)this.receiver).setMHelper$hive_service_release((PlayStoreHelper)o);
    }
}
