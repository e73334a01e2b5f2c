package jp.co.jalrelin.exreserve.model

import java.io.Serializable

/**
 * What the login form hands over: the ID, the password and whether the ID is to be saved.
 */
data class LoginUserData(
    val id: String,
    val password: String,
    val isSaveId: Boolean
) : Serializable
