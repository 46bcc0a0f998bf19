/*
 * Holds the worksheet-result dao taken from the shared session and a Gson instance; it declares no
 * methods.
 */
package app.data.dao;

import com.belritec.parent.database.entity.WorksheetResultEntityDao;
import com.google.gson.Gson;

import app.database.model.AppDaoSession;

public class WorksheetResultStore {

    public WorksheetResultEntityDao worksheetResultDao;

    public Gson gson = new Gson();

    public WorksheetResultStore(AppDaoSession daoSession) {
        worksheetResultDao = daoSession.worksheetResultDao;
    }
}
