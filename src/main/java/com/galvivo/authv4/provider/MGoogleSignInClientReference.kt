/*
 * Gives read and write access to AuthV4ProviderGoogle's mGoogleSignInClient as a Kotlin mutable
 * property reference bound to one instance. Owner, name and signature describe the property. get
 * and set cast the bound receiver back to AuthV4ProviderGoogle and go straight to the field.
 */
package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.c
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

/**
 * Property reference to [AuthV4ProviderGoogle]'s mGoogleSignInClient.
 */
internal class MGoogleSignInClientReference(google: AuthV4ProviderGoogle) : MutablePropertyReference0(google) {

    private val propertyName = "mGoogleSignInClient"
    /**
     * This JVM getter descriptor, together with the owner and the name, is what identifies the
     * property for this reference.
     */
    private val propertySignature =
        "getMGoogleSignInClient()Lcom/google/android/gms/auth/api/signin/GoogleSignInClient;"

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(AuthV4ProviderGoogle::class.java)
    override val name get() = propertyName
    override fun getSignature() = propertySignature

    override fun get(): Any? = (receiver as AuthV4ProviderGoogle).mGoogleSignInClient

    /**
     * The cast is unchecked, so a null value or one that is not a c throws instead of being
     * stored.
     */
    override fun set(value: Any?) {
        (receiver as AuthV4ProviderGoogle).mGoogleSignInClient = value as c
    }
}
