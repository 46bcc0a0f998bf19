/*
 * Groups shared values in a companion object, so callers read them as Constants.NAME without
 * creating an instance. It holds integer codes, string keys for route and deep-link parameters,
 * and integer action codes.
 */
package app.util

class Constants {
    companion object{

        /**
         * These are ordinary properties, not const values, so callers read them through the
         * companion's getters at runtime.
         */
        val PRESTO: Int = 3
         val ALEGRO: Int = 5
        val PIKO: Int = 2
        val GENIE: Int = 1

        val MAESTRO: Int = 4
        val PERFECTION: Int = 7


        //Route Key
        const val actionKey: String  ="action"
        const val studentIdKey: String    ="student_id"
        const val studyPlanIdKey: String  ="study_plan_id"
        const val studyPlanWeekIdKey: String    ="study_plan_week_id"
        const val subjectIdKey: String    ="subject_id"
        const val topicIdKey: String    ="topic_id"
        const val worksheetIdKey: String    ="worksheet_id"
        /**
         * actionKey and DEEPLINK_PARAM share the same key, "action".
         */
        const val ACTION_CODE_METHOD: Int    =82
        const val ACTION_WEEK_METHOD: Int =85;
        const val ACTION_PROGRESS_METHOD: Int  =83;

        const val DEEPLINK_PARAM: String  = "action"



    }




}
