/*
 * The login and profile methods take where the flow started and which provider was used;
 * TrackersTest expects these as their value strings.
 */
package tracker

/**
 * Account analytics: login, profile and password events. flush sends what the event service
 * holds.
 */
interface RegistrationTracker {
    fun trackUserLogin(trigger: LoginTrigger, provider: LoginProvider)
    /**
     * errorCode is sent as an Int, e.g. 401 as 'profile error code'.
     */
    fun trackUserLoginError(trigger: LoginTrigger, provider: LoginProvider, errorCode: Int)
    fun trackProfileCreated(trigger: LoginTrigger, provider: LoginProvider)
    fun trackProfileCreatedError(trigger: LoginTrigger, provider: LoginProvider, errorCode: Int)
    fun trackProfileChanged()
    fun trackProfileVerified()
    fun trackProfileDeleted()
    fun trackPasswordReset()
    fun trackPasswordResetRequested()
    fun trackPasswordUpdated()
    fun trackRegistrationValuePropOpened(trigger: LoginTrigger)
    fun trackUserLogout()
    fun flush()
}
