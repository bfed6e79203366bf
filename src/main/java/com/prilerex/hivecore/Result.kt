package com.prilerex.hivecore

/**
 * Transport outcome of a [Request]: only an HTTP 200 is a Success.
 */
class Result @JvmOverloads constructor(var code: Code = Code.Success, var message: String = "") {
    enum class Code { Success, Failed, InvalidParameters, Timeout, Unknown, DecryptionFailed }

    val isSuccess: Boolean
        get() = code == Code.Success

    val isFailure: Boolean
        get() = !isSuccess

    override fun toString(): String = "Result(code=$code, message=$message)"
}
