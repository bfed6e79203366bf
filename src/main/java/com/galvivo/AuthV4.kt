package com.galvivo

/**
 * Sign-in (v4). Only what the promotion area's files use so far; the authv4 area writes the rest.
 */
object AuthV4 {
    interface InquiryShowCallback {
        fun onInquiryShow(result: ResultAPI?)
    }
}
