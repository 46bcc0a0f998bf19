package app.parent.core.constants

import app.constant.Constant

/** The assign screen's result codes, as the worksheets tab reads them. */
object WorksheetConstants {
    @JvmField
    val REQUEST_CODE_START: Int? = Constant.CONS_WORKSHEET_ASSIGN_NEW
    @JvmField
    val REQUEST_CODE_END: Int? = Constant.CONS_WORKSHEET_ASSIGN_GENIE
}
