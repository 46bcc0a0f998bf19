/*
 * Binds DialogHelper's dialog callback to a splash activity, exposed as context.
 */
package app.ui.handlers

import app.ui.DialogHelper
import com.belritec.parent.activities.KotlinSplashActivity

class SplashCallback(val context: KotlinSplashActivity) : DialogHelper.DialogCallback
