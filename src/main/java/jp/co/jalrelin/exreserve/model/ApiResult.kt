/*
 * Wraps an API call's outcome as either a success value or an ApiError.
 */
package jp.co.jalrelin.exreserve.model

import jp.co.jalrelin.exreserve.api.ApiError

sealed class ApiResult<T> {
    data class Success<T>(val value: T) : ApiResult<T>()
    data class Failure<T>(val error: ApiError) : ApiResult<T>()
}
