/*
 * Callback delivering nullable details, first name and last name strings together.
 */
package app.callback

interface UserInfoCallback {
    fun onUserInfo(details: String?, firstName: String?, lastName: String?)
}
