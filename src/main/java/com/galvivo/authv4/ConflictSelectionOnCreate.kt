package com.galvivo.authv4

import com.galvivo.AuthV4

/** A conflict selection opened from an activity's onCreate: the provider in conflict, and who hears the outcome. */
class ConflictSelectionOnCreate(val selection: Selection) {
    class Selection(val conflictProviderType: AuthV4.ProviderType, val fApiName: String, val listener: AuthV4.AuthV4SignInListener)
}
