package app.ui.adapter

import android.view.View

/**
 * Position is fixed at creation and passed unchanged to ItemActionHandler.onAction.
 */
class PositionClickListener(val target: ItemActionHandler, val position: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        ItemActionHandler.onAction(target, position)
    }

}
