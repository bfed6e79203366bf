/*
 * Lets Kotlin property-reference code read and write PlayStore's mHelper through the object passed
 * to the constructor, named "mHelper" and owned by the PlayStore class.
 */
package com.galvivo.iapv2.google;

import com.galvivo.iapv4.google.PlayStoreHelper;

import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

// Bound property reference to PlayStore's mHelper.
final class MHelperReference extends MutablePropertyReference0 {
    MHelperReference(PlayStore playStore) {
        super(playStore);
    }

    @Override
    public String getName() {
        return "mHelper";
    }

    @Override
    public Object get() {
        // Both get and set go through PlayStore's accessor methods, never a field.
        return ((PlayStore) this.receiver).getMHelper$hive_service_release();
    }

    @Override
    public KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(PlayStore.class);
    }

    @Override
    public String getSignature() {
        // This string must match the getter's JVM name and return type.
        return "getMHelper$hive_service_release()Lcom/galvivo/iapv4/google/PlayStoreHelper;";
    }

    @Override
    public void set(Object obj) {
        ((PlayStore) this.receiver).setMHelper$hive_service_release((PlayStoreHelper) obj);
    }
}
