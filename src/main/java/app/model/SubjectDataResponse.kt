package app.model

import com.google.gson.annotations.SerializedName

/**
 * Response for subject data (single UserProfileData)
 */
class SubjectDataResponse : BaseResponse() {
    /**
     * The type is non-null, yet Gson sets fields by reflection and can still store a JSON null
     * here.
     */
    @SerializedName("data") var responseData: UserProfileData = UserProfileData()
}
