package com.prilerex.hiveprotocol

/**
 * `Protocol<X>()` for Kotlin callers: a new X made by its no-argument constructor. Protocol is a Java class, so its
 * companion's reified invoke cannot be had from it.
 */
inline fun <reified T : ProtocolRequest> Protocol(): Protocol<T> = Protocol<T> { T::class.java.newInstance() }
