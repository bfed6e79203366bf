package com.galvivo.ui.cache

/**
 * How a request of the resource loader ended, with the server's or the failure's message.
 */
class Result(var code: Code) {
    enum class Code { Success, Failed, InvalidParameters, Timeout, Unknown }

    var message: String? = null

    fun isSuccess(): Boolean = code == Code.Success

    override fun toString(): String = "$code: $message"
}
