/*
 * Supplies Gson the generic List<PersonalisedRevTopic> type for deserialising topic JSON.
 */
package app.data.dao

import app.model.PersonalisedRevTopic
import com.google.gson.reflect.TypeToken

class RevisionListType : TypeToken<List<PersonalisedRevTopic>>() {

}
