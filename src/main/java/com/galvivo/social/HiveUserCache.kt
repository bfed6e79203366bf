package com.galvivo.social

import com.galvivo.SocialHive
import java.util.concurrent.ConcurrentHashMap

/**
 * The profiles of users seen in this run, by vid, so that requests by vid need not ask the login center for their uid.
 */
object HiveUserCache {
    private val profilesByVid = ConcurrentHashMap<String, SocialHive.ProfileHive>()

    /** Keeps a profile that has a vid (not blank, not the login center's "0" of none); a later one of the vid replaces it. */
    fun addProfile(profile: SocialHive.ProfileHive) {
        profile.vid?.takeIf { it.isNotBlank() && it != "0" }?.let { profilesByVid[it] = profile }
    }

    fun addProfiles(profiles: List<SocialHive.ProfileHive>) = profiles.forEach { addProfile(it) }

    fun getProfileByVID(vid: String): SocialHive.ProfileHive? = profilesByVid[vid]
}
