/*
 * Stores card payments in CREDIT_PAY_RESULT and reads them back. insertCreditResPay writes a new
 * row, and updateCancelStatus later marks that same row, found by TID and BIZ_NO, with the cancel
 * columns. Every read goes through select, which copies named columns via Dal_Bank.text, and sorts
 * with NEWEST_FIRST. first turns an empty list into a fresh entity, so the single-row lookups
 * never return null.
 */
package com.ixtetec.mobile.dionysos.mpsi.dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaLocalDBUtil;

import java.util.ArrayList;

/**
 * The PG card payments made on this terminal (table CREDIT_PAY_RESULT), newest first.
 */
public class Dal_CreditPayResult {

	/**
	 * One shared suffix so every query sorts the same way. As text, APPROV_DT and APPROV_TM sort
	 * in time order only while they keep fixed-width digit forms. rowid breaks ties, so a later
	 * insert with the same date and time comes first.
	 */
	private static final String NEWEST_FIRST = " ORDER BY APPROV_DT DESC, APPROV_TM DESC, rowid DESC";

	/**
	 * The cancel columns are not written, so a new row starts with them NULL, which select reads
	 * back as "".
	 */
	public void insertCreditResPay(Context context, Entity_CreditResPay r) {
		ContentValues values = new ContentValues();
		values.put("MID", r.getMid());
		values.put("MID_NM", r.getMidNm());
		values.put("TID", r.getTid());
		values.put("ORDER_NO", r.getOrderNo());
		values.put("APPROV_NO", r.getApprovNo());
		values.put("APPROV_DT", r.getApprovDt());
		values.put("APPROV_TM", r.getApprovTm());
		values.put("APPROV_AMT", r.getApprovAmt());
		values.put("ISSUE_CODE", r.getIssueCode());
		values.put("ISSUE_NAME", r.getIssueName());
		values.put("PURCHASE_CODE", r.getPurchaseCode());
		values.put("PURCHASE_NAME", r.getPurchaseName());
		values.put("NOINT", r.getNoint());
		values.put("QUOTA_MONTHS", r.getQuotaMonths());
		values.put("CARD_NO", r.getCardNo());
		values.put("BIZ_NO", r.getBizNo());
		values.put("API_KEY", r.getApiKey());
		values.put("STATUS", r.getStatus());
		values.put("REPR_MOBLPHON_NO", r.getPhonNo());
		values.put("CUST_NM", r.getCustNm());
		values.put("BIZR_REG_NO", r.getCustBizNo());
		BonaLocalDBUtil.getInstance(context).getLocalDb().insert("CREDIT_PAY_RESULT", null, values);
	}

	/** The payment tid of bizNo, or an empty entity. */
	public Entity_CreditResPay searchResultCreditPay(Context context, String tid, String bizNo) {
		// If several rows share the TID and business number, the newest of them is returned.
		return first(select(context, "SELECT * FROM CREDIT_PAY_RESULT WHERE TID=? AND BIZ_NO=?" + NEWEST_FIRST, new String[]{tid, bizNo}));
	}

	/** The latest payment of bizNo, or an empty entity. */
	public Entity_CreditResPay searchResultCreditPayJustBefore(Context context, String bizNo) {
		// The newest by approval date, then time, then rowid; a cancelled payment still counts as
		// a candidate.
		return first(select(context, "SELECT * FROM CREDIT_PAY_RESULT WHERE BIZ_NO=?" + NEWEST_FIRST, new String[]{bizNo}));
	}

	/**
	 * Matches on r's TID and BIZ_NO, so r must carry the original payment's values. Every matching
	 * row changes, and no match is silent.
	 */
	public void updateCancelStatus(Context context, Entity_CreditResPay r) {
		ContentValues values = new ContentValues();
		values.put("STATUS", r.getStatus());
		values.put("CANCEL_TID", r.getCancelTid());
		values.put("CANCEL_DT", r.getCancelDt());
		values.put("CANCEL_TM", r.getCancelTm());
		values.put("CANCEL_AMT", r.getCancelAmt());
		BonaLocalDBUtil.getInstance(context).getLocalDb().update("CREDIT_PAY_RESULT", values, "TID=? AND BIZ_NO=?", new String[]{r.getTid(), r.getBizNo()});
	}

	/** The payments of bizNo approved from sdt to edt (yyyyMMdd). */
	public ArrayList<Entity_CreditResPay> getCreditResPayDateBiz(Context context, String sdt, String edt, String bizNo) {
		// Both bounds are inclusive, and they compare as text against APPROV_DT, so sdt and edt
		// must have the same yyyyMMdd width. An sdt later than edt returns an empty list.
		return select(context, "SELECT * FROM CREDIT_PAY_RESULT WHERE APPROV_DT>=? AND APPROV_DT<=? AND BIZ_NO=?" + NEWEST_FIRST, new String[]{sdt, edt, bizNo});
	}

	/**
	 * An empty result gives a new Entity_CreditResPay instead of null; its field values are
	 * whatever that class starts with.
	 */
	private static Entity_CreditResPay first(ArrayList<Entity_CreditResPay> list) {
		return list.size() == 0 ? new Entity_CreditResPay() : list.get(0);
	}

	/**
	 * The finally block closes the cursor even if a column lookup throws.
	 */
	private ArrayList<Entity_CreditResPay> select(Context context, String sql, String[] args) {
		ArrayList<Entity_CreditResPay> list = new ArrayList<Entity_CreditResPay>();
		Cursor c = BonaLocalDBUtil.getInstance(context).getLocalDb().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				Entity_CreditResPay r = new Entity_CreditResPay();
				r.setMid(Dal_Bank.text(c, "MID"));
				r.setMidNm(Dal_Bank.text(c, "MID_NM"));
				r.setTid(Dal_Bank.text(c, "TID"));
				r.setOrderNo(Dal_Bank.text(c, "ORDER_NO"));
				r.setApprovNo(Dal_Bank.text(c, "APPROV_NO"));
				r.setApprovDt(Dal_Bank.text(c, "APPROV_DT"));
				r.setApprovTm(Dal_Bank.text(c, "APPROV_TM"));
				r.setApprovAmt(Dal_Bank.text(c, "APPROV_AMT"));
				r.setIssueCode(Dal_Bank.text(c, "ISSUE_CODE"));
				r.setIssueName(Dal_Bank.text(c, "ISSUE_NAME"));
				r.setPurchaseCode(Dal_Bank.text(c, "PURCHASE_CODE"));
				r.setPurchaseName(Dal_Bank.text(c, "PURCHASE_NAME"));
				r.setNoint(Dal_Bank.text(c, "NOINT"));
				r.setQuotaMonths(Dal_Bank.text(c, "QUOTA_MONTHS"));
				r.setCardNo(Dal_Bank.text(c, "CARD_NO"));
				r.setBizNo(Dal_Bank.text(c, "BIZ_NO"));
				r.setApiKey(Dal_Bank.text(c, "API_KEY"));
				r.setStatus(Dal_Bank.text(c, "STATUS"));
				// REPR_MOBLPHON_NO maps to phonNo and BIZR_REG_NO to custBizNo, the same pairing
				// insertCreditResPay uses.
				r.setPhonNo(Dal_Bank.text(c, "REPR_MOBLPHON_NO"));
				r.setCustNm(Dal_Bank.text(c, "CUST_NM"));
				r.setCustBizNo(Dal_Bank.text(c, "BIZR_REG_NO"));
				r.setCancelTid(Dal_Bank.text(c, "CANCEL_TID"));
				r.setCancelDt(Dal_Bank.text(c, "CANCEL_DT"));
				r.setCancelTm(Dal_Bank.text(c, "CANCEL_TM"));
				r.setCancelAmt(Dal_Bank.text(c, "CANCEL_AMT"));
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
