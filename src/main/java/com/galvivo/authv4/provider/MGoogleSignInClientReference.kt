package com.galvivo.authv4.provider

import com.google.android.gms.auth.api.signin.c
import j.g0.d.l
import j.g0.d.z
import j.j0.e

/**
 * Property reference to [AuthV4ProviderGoogle]'s mGoogleSignInClient.
 */
internal class MGoogleSignInClientReference(google: AuthV4ProviderGoogle) : l(google) {

    private val propertyName = "mGoogleSignInClient"
    private val propertySignature =
        "getMGoogleSignInClient()Lcom/google/android/gms/auth/api/signin/GoogleSignInClient;"

    override fun getOwner(): e = z.a(AuthV4ProviderGoogle::class.java)
    override fun getName() = propertyName
    override fun getSignature() = propertySignature

    override fun get(): Any? = (receiver as AuthV4ProviderGoogle).mGoogleSignInClient

    /**
     * A null value or one of another type fails the cast and throws, so the property cannot be
     * cleared through this reference.
     */
    override fun set(value: Any?) {
        (receiver as AuthV4ProviderGoogle).mGoogleSignInClient = value as c
    }
}
