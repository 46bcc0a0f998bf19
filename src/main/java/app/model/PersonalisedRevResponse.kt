/*
 * Holds a response's "last_oW" marker and its "data" list of revisions. Equality, hashing and text
 * compare or show only those two fields. Fields inherited from BaseResponse do not take part.
 * RevisionListResponse is another name for the same type.
 */
package app.model

import com.google.gson.annotations.SerializedName
import java.util.Objects

class PersonalisedRevResponse: BaseResponse() {
    @JvmField
    @SerializedName("last_oW")
    var lastOw: String = ""

    @SerializedName("data")
    var records : List<PersonalisedRevision> = listOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is PersonalisedRevResponse && lastOw == other.lastOw && records == other.records
    }

    /**
     * Objects.hashCode returns 0 for null, so a null value set by deserialisation does not throw
     * here.
     */
    override fun hashCode(): Int = Objects.hashCode(lastOw) * 31 + Objects.hashCode(records)

    override fun toString(): String = "KotlinPersonalisedRevResponse(lastOw=$lastOw, data=$records)"
}

typealias RevisionListResponse = PersonalisedRevResponse
