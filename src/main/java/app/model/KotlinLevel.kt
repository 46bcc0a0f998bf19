/*
 * Level record pairing an id and a name with a mutable selected flag.
 */
package app.model

data class Level(
    var id: String = "",
    var name: String = "",
    var selected: Boolean = false
)
