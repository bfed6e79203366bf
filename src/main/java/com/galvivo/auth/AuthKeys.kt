package com.galvivo.auth

/**
 * The Property keys (and stored values) of sign-in (v1). Only those the foundation's files use so far.
 */
object AuthKeys {
    val DID = "auth.did"
    /** The vid of the signed-in sign-in (v1) account. */
    const val ACCOUNT_VID = "auth.account_vid"
    val INSTALL_REFERRER = "auth.referrer"
    val IS_SENT_REFERRER = "auth.is_sent_referrer"
    val MIGRATION_COMPLETION = "auth.migration_completion"
    val AGREEMENT_VERSION = "auth.agreement_version"
    val AGREEMENT_SCHEME_DATA = "auth.agreement_scheme_data"
    val AGREEMENT_EX_STATE = "auth.agreement_ex_state"
    val AGREEMENT_EX_SCHEME_DATA = "auth.agreement_ex_scheme_data"
    val AGREEMENT_PRIVACY_STATE = "auth.agreement_privacy_state"
    val AGREEMENT_PRIVACY_VALUE_AGREE = "agree"
    val AGREEMENT_PRIVACY_VALUE_COMPLETED = "completed"
    val AGREEMENT_LOG_PROPERTY = "auth.agreement_log_property"
    val AGREEMENT_LOG_VALUE_SENDING = "sending"
    val AGREEMENT_LOG_VALUE_COMPLETED = "completed"
    val AGREEMENT_COUNTRY_VERSION_WITH_VID = "auth.agreement_country_version_with_vid"
    val DOWNLOAD_CHECK_APP_VERSION = "auth.download_check_app_version"
    val PERMISSION_VIEW_PAGE_SHOWN = "auth.permission_view_page_shown"
    val PERMISSION_VIEW_DATA_SHOWN = "auth.permission_view_data_shown"
    val IS_CHECKED_PERMISSION = "auth.is_checked_permission"
}
