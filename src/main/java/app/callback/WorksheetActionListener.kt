/*
 * Groups six callbacks, each taking a non-null Worksheet, one per item action: select, delete,
 * edit, share, open and rate.
 */
package app.callback

import app.model.Worksheet

interface WorksheetActionListener {

    fun onItemSelected(worksheet: Worksheet)

    fun onItemDeleted(worksheet: Worksheet)

    fun onItemEdited(worksheet: Worksheet)

    fun onItemShared(worksheet: Worksheet)

    fun onItemOpened(worksheet: Worksheet)

    fun onItemRated(worksheet: Worksheet)

}
