/*
 * Opens the app's SQLite database for the application context and keeps one handle open for reuse.
 * getInstance replaces the singleton when given a different application context, and getLocalDb
 * reopens the database if the handle was closed. The static simple methods read and write the
 * DB_INFO code/data table through that shared handle; DB_INFO is not created here, so it has to
 * exist before they run.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The app's local SQLite database (mpsi.db). copyDB makes it on first start with the tables that
 * BonaProgramCheckUtil does not create: the bank certificates and the bank payment results.
 */
public class BonaLocalDBUtil {

	public static final String DB_NAME = "mpsi.db";

	// simpleSelectKey keys
	public static final int KEY_DB_VERSION = 7004;

	private static BonaLocalDBUtil _instance;
	private final Context _context;
	private SQLiteDatabase _db;

	private BonaLocalDBUtil(Context context) {
		// Holding the application context rather than the caller's lets the singleton outlive any
		// single screen.
		_context = context.getApplicationContext();
	}

	public static synchronized BonaLocalDBUtil getInstance(Context context) {
		// Comparing application contexts means calls from different activities of the same app
		// share one instance.
		if (_instance == null || _instance._context != context.getApplicationContext()) {
			_instance = new BonaLocalDBUtil(context);
		}
		return _instance;
	}

	public boolean IsExistDB() {
		// Only the file's presence is checked; an existing file says nothing about which tables it
		// holds.
		return _context.getDatabasePath(DB_NAME).exists();
	}

	public void copyDB(Context context) {
		SQLiteDatabase db = getLocalDb();
		// IF NOT EXISTS leaves existing tables and their rows untouched, so calling copyDB again
		// changes nothing, and it never adds columns to an older table.
		db.execSQL("CREATE TABLE IF NOT EXISTS BANK_CERT(MXID VARCHAR2(255),MXNM VARCHAR2(255),BUSINESS_NO VARCHAR2(255),REPR_NM VARCHAR2(255),TEL_NO VARCHAR2(255),POST_NO VARCHAR2(255),ADDR VARCHAR2(255),TERM_ID VARCHAR2(255),TERM_SN VARCHAR2(255),BANK_CD VARCHAR2(255),BANK_NAME VARCHAR2(255),ACC_NO VARCHAR2(255),SYSTEM_ID VARCHAR2(255),VAN_TYP VARCHAR2(255),PAY_TYP VARCHAR2(255),PK VARCHAR2(255),MK VARCHAR2(255),PWD VARCHAR2(255),CONN2 VARCHAR2(255),CONN3 VARCHAR2(255))");
		// SQLite gives VARCHAR2(255) columns text affinity without enforcing the length, and the
		// amount columns integer affinity.
		db.execSQL("CREATE TABLE IF NOT EXISTS BANK_RESULT(VAN_TYP VARCHAR2(255),TELEX_FG VARCHAR2(255),JOB_FG VARCHAR2(255),MX_ID VARCHAR2(255),TERM_ID VARCHAR2(255),TERM_COUNT VARCHAR2(255),CS_TEL_NO VARCHAR2(255),ERR_CD VARCHAR2(255),ERR_MSG VARCHAR2(255),BANK_ERR_CD VARCHAR2(255),BANK_PROC_NO VARCHAR2(255),CTR_NO VARCHAR2(255),ORDER_NO VARCHAR2(255),DATE VARCHAR2(255),TIME VARCHAR2(255),WR_BANK_CD VARCHAR2(255),WR_BANK_NM VARCHAR2(255),WR_NM VARCHAR2(255),WR_ACC_NO VARCHAR2(255),WR_BIZ_NO VARCHAR2(255),DEP_BANK_CD VARCHAR2(255),DEP_BANK_NM VARCHAR2(255),DEP_ACC_NO VARCHAR2(255),DEP_NAME VARCHAR2(255),CONN1 VARCHAR2(255),CONN2 VARCHAR2(255),CONN3 VARCHAR2(255),TOT_AMT INTEGER,SUPP_AMT INTEGER,VAT_AMT INTEGER,GRNT_AMT INTEGER,RETRV_AMT INTEGER,CS_FEE INTEGER,MX_FEE INTEGER)");
	}

	public synchronized SQLiteDatabase getLocalDb() {
		if (_db == null || !_db.isOpen()) {
			// openOrCreateDatabase creates mpsi.db when missing, so opening alone cannot tell a
			// new database from an old one; IsExistDB has to be asked first.
			_db = _context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		}
		return _db;
	}

	/**
	 * The DB_INFO value under the key's code, or "" when there is none.
	 */
	public static String simpleSelectKey(Context context, int key) {
		String code = key == KEY_DB_VERSION ? "DB_VERSION" : String.valueOf(key);
		// CODE is bound as a parameter, so no quoting of the code text is needed.
		Cursor c = getInstance(context).getLocalDb().rawQuery("SELECT DATA FROM DB_INFO WHERE CODE=?", new String[]{code});
		try {
			// Only the first matching row is read; a NULL DATA and no matching row both give "".
			return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	public static void simpleInsertDbVersion(Context context, String version) {
		ContentValues values = new ContentValues();
		values.put("CODE", "DB_VERSION");
		values.put("DATA", version);
		// insertOrThrow raises SQLException when the insert fails, for example when DB_INFO does
		// not exist; it is an insert, not an update, so any existing DB_VERSION row stays as it
		// is.
		getInstance(context).getLocalDb().insertOrThrow("DB_INFO", null, values);
	}

	public static void simpleUpdateDbInfo(Context context, String code, String data) {
		ContentValues values = new ContentValues();
		values.put("DATA", data);
		// update changes only rows that already have this CODE; when none exists nothing is
		// inserted and no error is raised.
		getInstance(context).getLocalDb().update("DB_INFO", values, "CODE=?", new String[]{code});
	}
}
