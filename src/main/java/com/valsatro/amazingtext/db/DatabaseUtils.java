package com.valsatro.amazingtext.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valsatro.amazingtext.log.L;

public class DatabaseUtils {
    
    private DatabaseUtils() {
    }
    
    /**
     * A failing statement is logged and swallowed, so the caller carries on.
     */
    public static final void tryExecSQL(SQLiteDatabase db, String sqlStatement) {
        try {
        	L.d("Executing SQL: " + sqlStatement);
            db.execSQL(sqlStatement);
        } catch (SQLException sqlEx) {
            L.e("DatabaseUtils.tryExecSQL()", sqlEx);
        }
    }   
    
	public static final void upgradeDb(final SQLiteDatabase db, int oldVersion, int newVersion, String[] upgradeSqlStmts) {
		L.d("Upgrading db from V" + oldVersion + " to V" + newVersion);
        // Runs the statement whose index equals each target version, from oldVersion + 1 through
        // newVersion. For example, going from 9 to 11 runs indexes 10 and 11. A failing statement
        // throws, so the upgrade's transaction is rolled back and the old rows stay.
        for (int version = oldVersion + 1; version <= newVersion; ++version) {
        	String sqlStmt = upgradeSqlStmts[version];        	
        	db.execSQL(sqlStmt);
        }		
	}    
}
