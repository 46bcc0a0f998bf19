package app.data.dao

import app.model.PersonalisedRevTopic
import f.l.d.s.a

/**
 * getRevisionItems uses this to read a revision's stored topics back as a list.
 */
class RevisionListType : a<List<PersonalisedRevTopic>>() {

}
