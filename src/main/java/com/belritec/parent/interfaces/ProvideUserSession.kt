package com.belritec.parent.interfaces

import app.model.User

/** Host of UpgradePremiumSubscriptionFragment that hands it the signed-in user, to prefill the request form. */
interface ProvideUserSession {
    fun getUserSession(): User?
}
