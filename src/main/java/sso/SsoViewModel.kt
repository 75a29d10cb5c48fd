package sso

import androidx.lifecycle.ViewModel

/**
 * The single sign-on state shared by the main screen's fragments; the activity creates it.
 */
class SsoViewModel : ViewModel()
