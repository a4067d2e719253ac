/*
 * Gives each DAO the writable database obtained from TMLiveBaseDato, plus thin wrappers over
 * SQLite's transaction calls, so a caller can cover writes from several DAOs with one transaction.
 * The order to keep is beginTransaction, the writes, setTransactionSuccessful, then endTransaction
 * in a finally block. Calling endTransaction without the successful mark rolls the work back.
 */
package com.fenvirel.app.tmlive.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenvirel.app.tmlive.basedato.TMLiveBaseDato;
import com.fenvirel.app.tmlive.utils.Utils;

/**
 * Base of the DAOs: the app's writable database, its transaction calls and a log by level
 * (1 debug, 2 info, 3 error).
 */
public class GenericDao {

    private static final String TAG = GenericDao.class.getSimpleName();

    protected Context ourContext;
    protected SQLiteDatabase ourDatabase;

    protected GenericDao(Context ctx) {
        ourContext = ctx;
        // The connection comes from TMLiveBaseDato.getInstance, so DAOs do not open databases of
        // their own.
        ourDatabase = TMLiveBaseDato.getInstance(ctx).getMyWritableDatabase();
    }

    public void beginTransaction() {
        ourDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        ourDatabase.setTransactionSuccessful();
    }

    public boolean inTransaction() {
        return ourDatabase.inTransaction();
    }

    public void endTransaction() {
        ourDatabase.endTransaction();
    }

    /**
     * Any level outside 1 to 3 logs nothing. Level 3 goes through Utils.log, which writes at error
     * level with the stack trace.
     */
    public void log(int nivel, Exception e) {
        switch (nivel) {
            case 1:
                Log.d(TAG, e.toString(), e);
                break;
            case 2:
                Log.i(TAG, e.toString(), e);
                break;
            case 3:
                Utils.log(TAG, e);
                break;
            default:
                break;
        }
    }
}
