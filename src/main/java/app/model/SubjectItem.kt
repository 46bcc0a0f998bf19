/*
 * Gson target for one subscribed subject. The JSON key "subject" fills subjectName and "code"
 * fills subjectCode.
 */
package app.model

import com.google.gson.annotations.SerializedName

class SubjectItem {
    @SerializedName("subject_id") var subjectId: String? = null
    @SerializedName("subject") var subjectName: String? = null
    @SerializedName("code") var subjectCode: String? = null
    @SerializedName("display_name") var displayName: String? = null
    @SerializedName("color") var color: String? = null
    @SerializedName("order") var order: String? = null
    @SerializedName("genie_credit") var genieCredit: String? = null
    @SerializedName("expiry_date") var expiryDate: String? = null
    @SerializedName("plan_description") var planDescription: String? = null
    /**
     * Unlike the string fields, these two are Ints and stay 0 when their keys are missing from the
     * JSON.
     */
    @SerializedName("solution_explanation") var solutionExplanation: Int = 0
    @SerializedName("premium_plan") var premiumPlan: Int = 0
}
