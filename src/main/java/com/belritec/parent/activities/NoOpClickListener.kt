/*
 * Dialog button listener that does nothing when it is clicked.
 */
package com.belritec.parent.activities

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
    }
}
