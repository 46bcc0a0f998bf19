/*
 * Contract for items that expose a name string and an integer index.
 */
package app.callback

interface NamedItem {

    fun getName(): String

    fun getIndex(): Int

}
