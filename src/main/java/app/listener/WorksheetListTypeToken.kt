package app.listener

import app.model.TopicData

// Type token for a list of topic data
class WorksheetListTypeToken : f.l.d.s.a<ArrayList<TopicData?>?>()
