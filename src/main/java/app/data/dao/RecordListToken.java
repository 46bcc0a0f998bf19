package app.data.dao;

import app.model.Topic;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Type token for a list of {@link Topic} items.
 */
public class RecordListToken extends TypeToken<ArrayList<Topic>> {

    /**
     * The subclass records ArrayList<Topic> in its generic superclass, where it stays readable at
     * runtime.
     */
    public RecordListToken(WorksheetResultStore store) {
    }
}
