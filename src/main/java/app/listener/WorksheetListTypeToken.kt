package app.listener

import app.model.TopicData

// Type token for a list of topic data
class WorksheetListTypeToken : com.google.gson.reflect.TypeToken<ArrayList<TopicData?>?>()
