/*
 * Keeps the CREDIT_CERT table. clearAll empties it, insertCreditCert adds one row per entity, and
 * getCreditCert and searchCreditCertMID read rows back through select, which builds each entity
 * from named columns with Dal_Bank.text so NULLs become "". Nothing here removes duplicate MIDs,
 * so inserting the same list twice without clearAll leaves every MID twice.
 */
package com.ixtetec.mobile.dionysos.mpsi.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import java.util.ArrayList;

/**
 * The PG merchant IDs registered on this terminal (table CREDIT_CERT), in the order they came.
 */
public class Dal_CreditCert {

	public ArrayList<Entity_CreditCertResultDetail> getCreditCert(Context context) {
		return select(context, "SELECT * FROM CREDIT_CERT ORDER BY rowid", new String[]{});
	}

	/** The merchant ID mid, or an empty entity when it is not registered. */
	public Entity_CreditCertResultDetail searchCreditCertMID(Context context, String mid) {
		// With duplicate MIDs the oldest row by rowid wins.
		ArrayList<Entity_CreditCertResultDetail> list = select(context, "SELECT * FROM CREDIT_CERT WHERE MID=? ORDER BY rowid LIMIT 1", new String[]{mid});
		// A missing MID gives an entity of nine "" values, never null, so callers test a field
		// rather than the reference.
		return list.size() == 0 ? new Entity_CreditCertResultDetail("", "", "", "", "", "", "", "", "") : list.get(0);
	}

	public void clearAll(Context context) {
		// A null where clause deletes every row.
		BonaLocalDBUtil.getInstance(context).getLocalDb().delete("CREDIT_CERT", null, null);
	}

	/**
	 * Each entity is its own insert with no transaction, and a failed insert is ignored while the
	 * loop goes on. An empty list writes nothing.
	 */
	public void insertCreditCert(Context context, ArrayList<Entity_CreditCertResultDetail> certs) {
		for (Entity_CreditCertResultDetail cert : certs) {
			ContentValues values = new ContentValues();
			values.put("MID", cert.getMid());
			values.put("BIZ_NO", cert.getBizNo());
			values.put("MID_NAME", cert.getMidName());
			values.put("ADDR", cert.getAddr());
			values.put("TEL_NO", cert.getTelNo());
			values.put("REP_NAME", cert.getRepName());
			values.put("REP_TEL", cert.getRepTel());
			values.put("BIZ_KEY", cert.getBizKey());
			values.put("API_KEY", cert.getApiKey());
			BonaLocalDBUtil.getInstance(context).getLocalDb().insert("CREDIT_CERT", null, values);
		}
	}

	private ArrayList<Entity_CreditCertResultDetail> select(Context context, String sql, String[] args) {
		ArrayList<Entity_CreditCertResultDetail> list = new ArrayList<Entity_CreditCertResultDetail>();
		Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				// The arguments follow the constructor's parameter order (MID, MID_NAME, ADDR,
				// TEL_NO, REP_NAME, REP_TEL, BIZ_NO, BIZ_KEY, API_KEY), not the column order used
				// in insertCreditCert. All are Strings, so a swapped pair would still compile.
				list.add(new Entity_CreditCertResultDetail(Dal_Bank.text(c, "MID"), Dal_Bank.text(c, "MID_NAME"), Dal_Bank.text(c, "ADDR"),
						Dal_Bank.text(c, "TEL_NO"), Dal_Bank.text(c, "REP_NAME"), Dal_Bank.text(c, "REP_TEL"), Dal_Bank.text(c, "BIZ_NO"),
						Dal_Bank.text(c, "BIZ_KEY"), Dal_Bank.text(c, "API_KEY")));
			}
		} finally {
			c.close();
		}
		return list;
	}
}
