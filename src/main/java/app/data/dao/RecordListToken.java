package app.data.dao;

import app.model.Topic;

import f.l.d.s.a;

import java.util.ArrayList;

/**
 * Type token for a list of {@link Topic} items.
 */
public class RecordListToken extends a<ArrayList<Topic>> {

    /**
     * The subclass records ArrayList<Topic> in its generic superclass, where it stays readable at
     * runtime.
     */
    public RecordListToken(WorksheetResultStore store) {
    }
}
