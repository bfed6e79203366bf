package com.galvivo.authv4.helper

import com.galvivo.AuthV4

/** The conflict screen's start for a showConflict call (owner), whose listener hears the outcome. */
internal class ShowConflictOnCreateListener(val owner: Owner) {
    class Owner(val listener: AuthV4.Helper.AuthV4HelperListener)
}
