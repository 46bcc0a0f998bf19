/*
 * Database open helper whose upgrade first runs the parent helper's upgrade step. It then clears
 * the stored last attempt update marker and the session selection held in preferences. The context
 * given at construction is kept only for those two preference calls.
 */
package app.db;

import android.content.Context;

import app.database.model.DatabaseSchema;
import app.data.prefs.ContentPrefs;
import app.data.prefs.SessionUtils;

import org.greenrobot.greendao.database.Database;

import timber.log.Timber;

/**
 * Open helper that also clears all locally stored data when the database is upgraded.
 */
public class LocalDbHelper extends DatabaseSchema.DropTablesOpenHelper {


    public Context context;

    public LocalDbHelper(Context context, String name) {
        super(context, name);
        this.context = context;
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        Timber.d("UPDATE LOCAL DATABASE, CLEAR ALL LOCAL DATA", new Object[0]);
        ContentPrefs.clearAttemptLastUpdate(this.context);
        SessionUtils.clearSelection(this.context);
    }
}
