package com.belritec.parent.di.component

/** The application component under the name ProfileActivity casts to. */
typealias DaggerAppComponent = com.belritec.parent.di.components.DaggerAppComponent
