/*
 * Gson-mapped topic with id and name defaulting to empty strings, and a custom toString label.
 */
package app.model

import com.google.gson.annotations.SerializedName

data class PersonalisedRevTopic(
    @SerializedName("id")
    var id: String = "",
    @SerializedName("name")
    var name: String = ""
) {
    override fun toString(): String = "KotlinPersonalisedRevTopic(id=$id, name=$name)"
}
