package app.constant

/** Result codes an assign screen returns in "param_ws_assign_status". */
object Constant {
    const val CONS_WORKSHEET_ASSIGN_NEW = 1
    const val CONS_WORKSHEET_ASSIGN_GENIE = 2
}
