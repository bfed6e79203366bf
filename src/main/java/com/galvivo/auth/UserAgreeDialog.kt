package com.galvivo.auth

import android.app.Activity

/**
 * The sign-in agreement and permission screen (CheckPermission starts it with CHECK_PERMISSION_ACTION). Only the
 * class so far; the auth area writes the screen.
 */
class UserAgreeDialog : Activity()
