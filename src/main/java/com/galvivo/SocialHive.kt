package com.galvivo

/**
 * The two social types the promotion area uses, until the social area brings SocialHive.java (which declares them
 * with the rest of the social API) into the build: this file goes then.
 */
object SocialHive {
    enum class HiveDialogType(val value: String) { INQUIRY("inquiry") }

    interface ShowHiveDialogListener {
        fun onShowHiveDialog(result: ResultAPI)
    }
}
