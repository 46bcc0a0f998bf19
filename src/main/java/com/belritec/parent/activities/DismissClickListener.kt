/*
 * Dialog click handler that simply dismisses whichever dialog was clicked.
 */
package com.belritec.parent.activities

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
