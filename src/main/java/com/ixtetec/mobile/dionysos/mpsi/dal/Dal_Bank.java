package com.ixtetec.mobile.dionysos.mpsi.dal;

import android.content.Context;
import android.database.Cursor;

import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankCert;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import java.util.ArrayList;

/**
 * The bank tables of the local DB: certificates (BANK_CERT) and payment results (BANK_RESULT).
 */
public class Dal_Bank {

	public ArrayList<Entity_BankCert> getBankCert(Context context) {
		return selectCert(context, "SELECT * FROM BANK_CERT ORDER BY rowid", new String[]{});
	}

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
		String value = c.getString(c.getColumnIndexOrThrow(column));
		return value == null ? "" : value;
	}
}
