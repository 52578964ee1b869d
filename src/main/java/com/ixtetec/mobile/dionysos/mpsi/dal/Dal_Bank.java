/*
 * Reads and writes the BANK_CERT and BANK_RESULT tables of the database held by BonaLocalDBUtil.
 * Every read runs raw SQL through selectCert or selectResult, which walk the cursor, copy each
 * column into an entity by name and always close the cursor. The static text helper, also used by
 * Dal_CreditCert and Dal_CreditPayResult, turns NULL text columns into "". searchResult and
 * searchResultICPay build their WHERE clauses with filter, which appends a condition and its bound
 * argument in the same step so placeholders and arguments stay paired. Each write is a single
 * statement with no transaction around it.
 */
package com.ixtetec.mobile.dionysos.mpsi.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The bank tables of the local DB: certificates (BANK_CERT) and payment results (BANK_RESULT).
 */
public class Dal_Bank {

	/**
	 * Every certificate in insertion order (rowid), certified or not; an empty table gives an
	 * empty list, never null.
	 */
	public ArrayList<Entity_BankCert> getBankCert(Context context) {
		return selectCert(context, "SELECT * FROM BANK_CERT ORDER BY rowid", new String[]{});
	}

	/** Certified liquor-card certificates (BB, KFTC). */
	public ArrayList<Entity_BankCert> getBankCertCertificated(Context context) {
		// A row counts only when TERM_ID is neither NULL nor "", so a certificate saved before it
		// got a terminal ID is left out.
		return selectCert(context, "SELECT * FROM BANK_CERT WHERE VAN_TYP IN ('BB','KFTC') AND TERM_ID IS NOT NULL AND TERM_ID<>'' ORDER BY rowid", new String[]{});
	}

	/** Certified credit certificates (BBCD). */
	public ArrayList<Entity_BankCert> getCreditCertCertificated(Context context) {
		return selectCert(context, "SELECT * FROM BANK_CERT WHERE VAN_TYP='BBCD' AND TERM_ID IS NOT NULL AND TERM_ID<>'' ORDER BY rowid", new String[]{});
	}

	public ArrayList<Entity_BankCert> getBankCertByVanType(Context context, String vanTyp) {
		return selectCert(context, "SELECT * FROM BANK_CERT WHERE VAN_TYP=? ORDER BY rowid", new String[]{vanTyp});
	}

	/** Stores a certificate over the row of the same VAN type, business number and serial, or as a new row. */
	public void saveBankCert(Context context, Entity_BankCert cert) {
		ContentValues values = new ContentValues();
		values.put("MXID", cert.getMXID());
		values.put("MXNM", cert.getMXNM());
		values.put("BUSINESS_NO", cert.getBUSINESS_NO());
		values.put("REPR_NM", cert.getREPR_NM());
		values.put("TEL_NO", cert.getTEL_NO());
		values.put("POST_NO", cert.getPOST_NO());
		values.put("ADDR", cert.getADDR());
		values.put("TERM_ID", cert.getTERM_ID());
		values.put("TERM_SN", cert.getTERM_SN());
		values.put("BANK_CD", cert.getBANK_CD());
		values.put("BANK_NAME", cert.getBANK_NAME());
		values.put("ACC_NO", cert.getACC_NO());
		values.put("SYSTEM_ID", cert.getSYSTEM_ID());
		values.put("VAN_TYP", cert.getVAN_TYP());
		values.put("PAY_TYP", cert.getPAY_TYP());
		values.put("PK", cert.getPK());
		values.put("MK", cert.getMK());
		values.put("PWD", cert.getPWD());
		values.put("CONN2", cert.getCONN2());
		values.put("CONN3", cert.getCONN3());
		// Upsert: update changes every row matching all three key values and returns how many rows
		// it changed. Only when none matched is a new row inserted. If several rows share a key,
		// all of them are overwritten. Keys compare as stored, so an entity whose TERM_SN is ""
		// matches only rows whose TERM_SN is "".
		SQLiteDatabase db = BonaLocalDBUtil.getInstance(context).getLocalDb();
		if (db.update("BANK_CERT", values, "VAN_TYP=? AND BUSINESS_NO=? AND TERM_SN=?", new String[]{cert.getVAN_TYP(), cert.getBUSINESS_NO(), cert.getTERM_SN()}) == 0) {
			// The -1 that insert returns on failure is dropped here, whereas insertPayResult
			// reports it.
			db.insert("BANK_CERT", null, values);
		}
	}

	/** Deletes the results older than the given number of days. */
	public void deleteOldResult(Context context, int days) {
		// The cutoff is today minus days. With days = 30, rows dated 31 or more days back are
		// deleted and the cutoff day itself is kept because the test is a strict "<". days = 0
		// deletes everything before today.
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.DATE, -days);
		String date = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(oldest.getTime());
		// DATE is compared as text, so this acts as a date test only while DATE holds the same
		// eight-digit yyyyMMdd form the formatter produces.
		BonaLocalDBUtil.getInstance(context).getLocalDb().delete("BANK_RESULT", "DATE<?", new String[]{date});
	}

	/**
	 * Returns false when SQLite's insert reports -1. The seven amounts are stored as long values
	 * and every other column as text.
	 */
	public boolean insertPayResult(Context context, Entity_BankDBResult r) {
		ContentValues values = new ContentValues();
		values.put("VAN_TYP", r.getVAN_TYP());
		values.put("TELEX_FG", r.getTELEX_FG());
		values.put("JOB_FG", r.getJOB_FG());
		values.put("MX_ID", r.getMX_ID());
		values.put("TERM_ID", r.getTERM_ID());
		values.put("TERM_COUNT", r.getTERM_COUNT());
		values.put("CS_TEL_NO", r.getCS_TEL_NO());
		values.put("ERR_CD", r.getERR_CD());
		values.put("ERR_MSG", r.getERR_MSG());
		values.put("BANK_ERR_CD", r.getBANK_ERR_CD());
		values.put("BANK_PROC_NO", r.getBANK_PROC_NO());
		values.put("CTR_NO", r.getCTR_NO());
		values.put("ORDER_NO", r.getORDER_NO());
		values.put("DATE", r.getDATE());
		values.put("TIME", r.getTIME());
		values.put("WR_BANK_CD", r.getWR_BANK_CD());
		values.put("WR_BANK_NM", r.getWR_BANK_NM());
		values.put("WR_NM", r.getWR_NM());
		values.put("WR_ACC_NO", r.getWR_ACC_NO());
		values.put("WR_BIZ_NO", r.getWR_BIZ_NO());
		values.put("DEP_BANK_CD", r.getDEP_BANK_CD());
		values.put("DEP_BANK_NM", r.getDEP_BANK_NM());
		values.put("DEP_ACC_NO", r.getDEP_ACC_NO());
		values.put("DEP_NAME", r.getDEP_NAME());
		values.put("CONN1", r.getCONN1());
		values.put("CONN2", r.getCONN2());
		values.put("CONN3", r.getCONN3());
		values.put("TOT_AMT", r.getTOT_AMT());
		values.put("SUPP_AMT", r.getSUPP_AMT());
		values.put("VAT_AMT", r.getVAT_AMT());
		values.put("GRNT_AMT", r.getGRNT_AMT());
		values.put("RETRV_AMT", r.getRETRV_AMT());
		values.put("CS_FEE", r.getCS_FEE());
		values.put("MX_FEE", r.getMX_FEE());
		return BonaLocalDBUtil.getInstance(context).getLocalDb().insert("BANK_RESULT", null, values) != -1;
	}

	/**
	 * Sets CONN3 on every result with that processing number and date. No match changes nothing
	 * and is not reported.
	 */
	public void updateBankResult(Context context, String conn3, String bankProcNo, String date) {
		ContentValues values = new ContentValues();
		values.put("CONN3", conn3);
		BonaLocalDBUtil.getInstance(context).getLocalDb().update("BANK_RESULT", values, "BANK_PROC_NO=? AND DATE=?", new String[]{bankProcNo, date});
	}

	/** Results, newest first; a null filter takes every value. */
	public ArrayList<Entity_BankDBResult> searchResult(Context context, String vanTyp, String telexFg, String bankProcNo, String fromDate, String toDate) {
		// Concatenation runs left to right, so the arguments land in args in the same order as
		// their placeholders. For example, vanTyp "BB" and fromDate f with the rest null give "
		// AND VAN_TYP=? AND DATE>=?" and args ["BB", f]. An empty string is a real filter that
		// matches only empty values, unlike null.
		ArrayList<String> args = new ArrayList<String>();
		String where = filter("VAN_TYP=?", vanTyp, args) + filter("TELEX_FG=?", telexFg, args) + filter("BANK_PROC_NO=?", bankProcNo, args)
				+ filter("DATE>=?", fromDate, args) + filter("DATE<=?", toDate, args);
		// "1=1" lets every filter begin with " AND ", and with no filters the query returns the
		// whole table. Rows with equal DATE and TIME fall back to the newest rowid.
		return selectResult(context, "SELECT * FROM BANK_RESULT WHERE 1=1" + where + " ORDER BY DATE DESC, TIME DESC, rowid DESC", args.toArray(new String[0]));
	}

	/** The outside IC-payment app's approved payment with that number, the latest one when tno is null, or null. */
	public Entity_BankDBResult searchResultICPay(Context context, String tno) {
		ArrayList<String> args = new ArrayList<String>();
		// Only rows with TELEX_FG 'CREDIT_PAY_ICPAY' and ERR_CD '0000' qualify. A null tno drops
		// the number test, so LIMIT 1 after the newest-first sort picks the latest such row.
		ArrayList<Entity_BankDBResult> list = selectResult(context, "SELECT * FROM BANK_RESULT WHERE TELEX_FG='CREDIT_PAY_ICPAY' AND ERR_CD='0000'" + filter("BANK_PROC_NO=?", tno, args)
				+ " ORDER BY DATE DESC, TIME DESC, rowid DESC LIMIT 1", args.toArray(new String[0]));
		return list.size() == 0 ? null : list.get(0);
	}

	/**
	 * Returns the SQL fragment and adds value to args as a side effect. The two must stay paired,
	 * or placeholders bind the wrong values.
	 */
	private static String filter(String condition, String value, ArrayList<String> args) {
		if (value == null) {
			return "";
		}
		args.add(value);
		return " AND " + condition;
	}

	/**
	 * Maps every BANK_RESULT column by name; getColumnIndexOrThrow throws IllegalArgumentException
	 * if the query's result lacks a column. Text columns go through text, amounts through getLong.
	 */
	private ArrayList<Entity_BankDBResult> selectResult(Context context, String sql, String[] args) {
		ArrayList<Entity_BankDBResult> list = new ArrayList<Entity_BankDBResult>();
		Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(sql, args);
		// The finally block closes the cursor even when a column lookup throws midway, and rows
		// read before that point are then lost with the exception.
		try {
			while (c.moveToNext()) {
				Entity_BankDBResult r = new Entity_BankDBResult();
				r.setVAN_TYP(text(c, "VAN_TYP"));
				r.setTELEX_FG(text(c, "TELEX_FG"));
				r.setJOB_FG(text(c, "JOB_FG"));
				r.setMX_ID(text(c, "MX_ID"));
				r.setTERM_ID(text(c, "TERM_ID"));
				r.setTERM_COUNT(text(c, "TERM_COUNT"));
				r.setCS_TEL_NO(text(c, "CS_TEL_NO"));
				r.setERR_CD(text(c, "ERR_CD"));
				r.setERR_MSG(text(c, "ERR_MSG"));
				r.setBANK_ERR_CD(text(c, "BANK_ERR_CD"));
				r.setBANK_PROC_NO(text(c, "BANK_PROC_NO"));
				r.setCTR_NO(text(c, "CTR_NO"));
				r.setORDER_NO(text(c, "ORDER_NO"));
				r.setDATE(text(c, "DATE"));
				r.setTIME(text(c, "TIME"));
				r.setWR_BANK_CD(text(c, "WR_BANK_CD"));
				r.setWR_BANK_NM(text(c, "WR_BANK_NM"));
				r.setWR_NM(text(c, "WR_NM"));
				r.setWR_ACC_NO(text(c, "WR_ACC_NO"));
				r.setWR_BIZ_NO(text(c, "WR_BIZ_NO"));
				r.setDEP_BANK_CD(text(c, "DEP_BANK_CD"));
				r.setDEP_BANK_NM(text(c, "DEP_BANK_NM"));
				r.setDEP_ACC_NO(text(c, "DEP_ACC_NO"));
				r.setDEP_NAME(text(c, "DEP_NAME"));
				r.setCONN1(text(c, "CONN1"));
				r.setCONN2(text(c, "CONN2"));
				r.setCONN3(text(c, "CONN3"));
				r.setTOT_AMT(c.getLong(c.getColumnIndexOrThrow("TOT_AMT")));
				r.setSUPP_AMT(c.getLong(c.getColumnIndexOrThrow("SUPP_AMT")));
				r.setVAT_AMT(c.getLong(c.getColumnIndexOrThrow("VAT_AMT")));
				r.setGRNT_AMT(c.getLong(c.getColumnIndexOrThrow("GRNT_AMT")));
				r.setRETRV_AMT(c.getLong(c.getColumnIndexOrThrow("RETRV_AMT")));
				r.setCS_FEE(c.getLong(c.getColumnIndexOrThrow("CS_FEE")));
				r.setMX_FEE(c.getLong(c.getColumnIndexOrThrow("MX_FEE")));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * Same cursor pattern as selectResult for BANK_CERT. Every column is text, so NULLs come back
	 * as "" and the TERM_ID checks in the certified queries behave the same as on the entity.
	 */
	private ArrayList<Entity_BankCert> selectCert(Context context, String sql, String[] args) {
		ArrayList<Entity_BankCert> list = new ArrayList<Entity_BankCert>();
		Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				Entity_BankCert cert = new Entity_BankCert();
				cert.setMXID(text(c, "MXID"));
				cert.setMXNM(text(c, "MXNM"));
				cert.setBUSINESS_NO(text(c, "BUSINESS_NO"));
				cert.setREPR_NM(text(c, "REPR_NM"));
				cert.setTEL_NO(text(c, "TEL_NO"));
				cert.setPOST_NO(text(c, "POST_NO"));
				cert.setADDR(text(c, "ADDR"));
				cert.setTERM_ID(text(c, "TERM_ID"));
				cert.setTERM_SN(text(c, "TERM_SN"));
				cert.setBANK_CD(text(c, "BANK_CD"));
				cert.setBANK_NAME(text(c, "BANK_NAME"));
				cert.setACC_NO(text(c, "ACC_NO"));
				cert.setSYSTEM_ID(text(c, "SYSTEM_ID"));
				cert.setVAN_TYP(text(c, "VAN_TYP"));
				cert.setPAY_TYP(text(c, "PAY_TYP"));
				cert.setPK(text(c, "PK"));
				cert.setMK(text(c, "MK"));
				cert.setPWD(text(c, "PWD"));
				cert.setCONN2(text(c, "CONN2"));
				cert.setCONN3(text(c, "CONN3"));
				list.add(cert);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** A text column, "" for NULL. */
	static String text(Cursor c, String column) {
		// Shared by the other DAL classes. A misspelled column fails loudly here instead of
		// reading index -1.
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}
}
