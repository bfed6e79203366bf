package com.galvivo.social

/**
 * 아무것도 하지 않는 빈 콜백
 * @see [SocialHiveImpl.getJSONFromProfileHive]
 */
internal object EmptyProfileHiveCallback : (() -> Unit) {
    /**
     * Does nothing; stands in where a no-argument callback must be supplied.
     */
    override fun invoke() {

    }
}
