/*
 * Fixes one schema version for every history database helper and passes a null cursor factory, so
 * the default cursors are used.
 */
package lib.sqlite.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the history database helpers. Version 3 is the schema whose upgrade steps
 * HistoryDbHelper carries.
 */
public abstract class HistoryDatabase extends SQLiteOpenHelper {
    /**
     * Raising this number makes the framework call onUpgrade on databases that already exist.
     */
    private static final int VERSION = 3;

    public HistoryDatabase(Context context, String name) {
        super(context, name, null, VERSION);
    }
}
