/*
 * Lets an adapter bind a holder by position alone, without knowing its concrete type.
 */
package app.ui.adapter

interface PositionBindable {
    fun bindPosition(position: Int)
}
