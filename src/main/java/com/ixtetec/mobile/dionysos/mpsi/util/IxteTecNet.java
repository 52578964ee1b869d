/*
 * Turns the VAN's fixed-width byte replies into the bank entities by walking each record with one
 * cursor. Every reader first calls head, which stores the array in _data and sets _pos to 4. It
 * then takes the fields in wire order through next and nextLong, and each of them moves _pos on by
 * the field's byte width. Because _data and _pos belong to the instance, one read must finish
 * before another starts on the same object. Widths count KSC5601 bytes, and a Hangul character
 * takes two of them.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankReq2100;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp4400;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5400;

import java.nio.charset.Charset;

/**
 * Reads the VAN's replies (BN_Bank callBackResponse / callBackFail). Every reply is a fixed-width
 * KSC5601 record that starts with the same head: job code (4), ERR_CD (4), ERR_MSG (32). A
 * refusal is the head alone. The job's fields follow, in the order of each reader below; text is
 * blank-padded, amounts and counts zero-padded.
 */
public class IxteTecNet {

	/**
	 * Charset.forName throws when the class loads if the runtime has no such charset.
	 */
	static final Charset KSC5601 = Charset.forName("ksc5601");

	IxteTecUtil _bankUtil = new IxteTecUtil();

	/**
	 * The record being read and the offset of its next unread byte. Only head sets them; only next
	 * and the raw read in createEntityBankResp4400 move _pos.
	 */
	byte[] _data;
	int _pos;

	public IxteTecUtil get_bankUtil() {
		return _bankUtil;
	}

	public String getBankName(String bankCode) {
		return _bankUtil.getBankName(bankCode);
	}

	/**
	 * The job code of a VAN reply (its first 4 characters). Anything shorter than a head, or not
	 * starting with a job code, is the library's own error text and comes back whole.
	 */
	public String getJobCd(byte[] data) {
		// Math.min keeps the decode in range for replies under 4 bytes; an empty array gives an
		// empty job code and then an empty string.
		String jobCd = new String(data, 0, Math.min(4, data.length), KSC5601);
		// 40 bytes is the whole head (4 + 4 + 32). For example, a 40-byte reply starting "5100"
		// returns "5100", while a 12-byte text comes back whole, trimmed.
		if (data.length >= 40 && jobCd.matches("[0-9A-Z]{4}"))
			return jobCd;
		return new String(data, KSC5601).trim();
	}

	/** 2100 (V2101): BANK_ERR_CD 4, TELEX_FG 1, JOB_FG 3, MX_ID 12, TERM_ID 10, TERM_COUNT 6, CS_TEL_NO 13, then as _DGB from BANK_PROC_NO, and CS_FEE 10, MX_FEE 10. */
	public Entity_BankDBResult createEntityBankDBResult(byte[] data, Entity_BankReq2100 req) {
		// With a 12-byte MX_ID the fields run as follows: head to byte 40, payHead to 70,
		// TERM_COUNT and CS_TEL_NO to 89, payBody to 243, and the two fees to 263.
		Entity_BankDBResult result = payHead(data, req, 12);
		result.setTERM_COUNT(next(6));
		result.setCS_TEL_NO(next(13));
		payBody(result);
		result.setCS_FEE(nextLong(10));
		result.setMX_FEE(nextLong(10));
		return result;
	}

	/**
	 * 0210 (VD101/151/171): BANK_ERR_CD 4, TELEX_FG 1, JOB_FG 3, MX_ID 11, TERM_ID 10, BANK_PROC_NO 12,
	 * CTR_NO 12, DATE 8, TIME 6, WR_BANK_CD 2, WR_BANK_NM 20, WR_NM 30, WR_ACC_NO 16, WR_BIZ_NO 10,
	 * DEP_BANK_CD 2, DEP_BANK_NM 20, DEP_ACC_NO 16, fee 10 (all of it the merchant's).
	 */
	public Entity_BankDBResult createEntityBankDBResult_DGB(byte[] data, Entity_BankReq2100 req) {
		// With the 11-byte MX_ID this record ends at byte 233: payHead to 69, payBody to 223,
		// MX_FEE to 233. CS_FEE is never set here.
		Entity_BankDBResult result = payHead(data, req, 11);
		payBody(result);
		result.setMX_FEE(nextLong(10));
		return result;
	}

	/** 5100 (V5101): BANK_ERR_CD 4, BANK_PROC_NO 12, BAL_AMT 13, NT_BAL_AMT 13. */
	public Entity_BankResp5100 createEntity5100(byte[] data) {
		Entity_BankResp5100 resp = new Entity_BankResp5100();
		// The record runs to byte 82. Each amount may be blank-padded at most around its digits,
		// or nextLong throws NumberFormatException.
		resp.setERR_CD(head(data));
		resp.setERR_MSG(next(32));
		resp.setBANK_ERR_CD(next(4));
		resp.setBANK_PROC_NO(next(12));
		resp.setBAL_AMT(nextLong(13));
		resp.setNT_BAL_AMT(nextLong(13));
		return resp;
	}

	/** 0310 (VD301): BANK_ERR_CD 4, BAL_AMT 13, BANK_PROC_NO 12. */
	public Entity_BankResp5100 createEntity5100_DGB(byte[] data) {
		Entity_BankResp5100 resp = new Entity_BankResp5100();
		// Unlike 5100, BAL_AMT comes before BANK_PROC_NO and there is no NT_BAL_AMT, 69 bytes in
		// all.
		resp.setERR_CD(head(data));
		resp.setERR_MSG(next(32));
		resp.setBANK_ERR_CD(next(4));
		resp.setBAL_AMT(nextLong(13));
		resp.setBANK_PROC_NO(next(12));
		return resp;
	}

	/**
	 * 4400 (V4400): BANK_ERR_CD 3 (kept as sent, blank when no bank answered), JOB_FG 3, then
	 * TOT_SUPP_AMT 12, TOT_VAT_AMT 12, TOT_GRNT_AMT 12, TOT_RETRV_AMT 12, TOT_CNT 6, TOT_AMT 12,
	 * CARD_CNT 6, CARD_AMT 12, CASH_CNT 6, CASH_AMT 12, CRDT_CNT 6, CRDT_AMT 12, TOT_FEE 12,
	 * TOT_REAL_AMT 12, CANCEL_CNT 6, CANCEL_AMT 12, as plain digits.
	 */
	public Entity_BankResp4400 createEntityBankResp4400(byte[] data) {
		Entity_BankResp4400 resp = new Entity_BankResp4400();
		resp.setERR_CD(head(data));
		resp.setERR_MSG(next(32));
		// Read without next, so its blanks stay: a blank code comes back as three spaces, not as
		// an empty string.
		resp.setBANK_ERR_CD(new String(_data, _pos, 3, KSC5601));
		_pos += 3;
		resp.setJOB_FG(next(3));
		// Each amount goes through nextLong and back to text, which drops the zero padding:
		// "000000012500" becomes "12500". The record ends at byte 208.
		resp.setTOT_SUPP_AMT("" + nextLong(12));
		resp.setTOT_VAT_AMT("" + nextLong(12));
		resp.setTOT_GRNT_AMT("" + nextLong(12));
		resp.setTOT_RETRV_AMT("" + nextLong(12));
		resp.setTOT_CNT("" + nextLong(6));
		resp.setTOT_AMT("" + nextLong(12));
		resp.setCARD_CNT("" + nextLong(6));
		resp.setCARD_AMT("" + nextLong(12));
		resp.setCASH_CNT("" + nextLong(6));
		resp.setCASH_AMT("" + nextLong(12));
		resp.setCRDT_CNT("" + nextLong(6));
		resp.setCRDT_AMT("" + nextLong(12));
		resp.setTOT_FEE("" + nextLong(12));
		resp.setTOT_REAL_AMT("" + nextLong(12));
		resp.setCANCEL_CNT("" + nextLong(6));
		resp.setCANCEL_AMT("" + nextLong(12));
		return resp;
	}

	/**
	 * 5400 (V5400): BANK_ERR_CD 4, TERM_ID 10, ORG_JOB_FG 3, ORG_DATE 8, ORG_TIME 6, ORG_ORDER_NO 12,
	 * WR_BANK_NM 20, WR_NM 30, WR_ACC_NO 16, DEP_BANK_NM 20, DEP_NM 30, DEP_ACC_NO 16, SUPP_AMT 12,
	 * VAT_AMT 12, TOT_AMT 12, MX_FEE 10, CS_FEE 10.
	 */
	public Entity_BankResp5400 createEntityBankResp5400(byte[] data) {
		Entity_BankResp5400 resp = new Entity_BankResp5400();
		// The fields follow the order above and end at byte 271.
		resp.setERR_CD(head(data));
		resp.setERR_MSG(next(32));
		resp.setBANK_ERR_CD(next(4));
		resp.setTERM_ID(next(10));
		resp.setORG_JOB_FG(next(3));
		resp.setORG_DATE(next(8));
		resp.setORG_TIME(next(6));
		resp.setORG_ORDER_NO(next(12));
		resp.setWR_BANK_NM(next(20));
		resp.setWR_NM(next(30));
		resp.setWR_ACC_NO(next(16));
		resp.setDEP_BANK_NM(next(20));
		resp.setDEP_NM(next(30));
		resp.setDEP_ACC_NO(next(16));
		resp.setSUPP_AMT(nextLong(12));
		resp.setVAT_AMT(nextLong(12));
		resp.setTOT_AMT(nextLong(12));
		resp.setMX_FEE(nextLong(10));
		resp.setCS_FEE(nextLong(10));
		return resp;
	}

	/** Head, BANK_ERR_CD, TELEX_FG, JOB_FG, MX_ID and TERM_ID of a payment reply; the amounts are the request's. */
	private Entity_BankDBResult payHead(byte[] data, Entity_BankReq2100 req, int mxIdLen) {
		Entity_BankDBResult result = new Entity_BankDBResult();
		result.setERR_CD(head(data));
		result.setERR_MSG(next(32));
		result.setBANK_ERR_CD(next(4));
		result.setTELEX_FG(next(1));
		result.setJOB_FG(next(3));
		result.setMX_ID(next(mxIdLen));
		result.setTERM_ID(next(10));
		// These amounts come from req, not from the reply. Long.parseLong needs each one as plain
		// digits, so a null or blank request amount throws NumberFormatException.
		result.setTOT_AMT(Long.parseLong(req.getTOT_AMT()));
		result.setSUPP_AMT(Long.parseLong(req.getSUPP_AMT()));
		result.setVAT_AMT(Long.parseLong(req.getVAT_AMT()));
		result.setGRNT_AMT(Long.parseLong(req.getGRNT_AMT()));
		result.setRETRV_AMT(Long.parseLong(req.getRETRV_AMT()));
		return result;
	}

	/** BANK_PROC_NO 12 to DEP_ACC_NO 16 of a payment reply. */
	private void payBody(Entity_BankDBResult result) {
		result.setBANK_PROC_NO(next(12));
		result.setCTR_NO(next(12));
		result.setDATE(next(8));
		result.setTIME(next(6));
		result.setWR_BANK_CD(next(2));
		result.setWR_BANK_NM(next(20));
		result.setWR_NM(next(30));
		result.setWR_ACC_NO(next(16));
		result.setWR_BIZ_NO(next(10));
		result.setDEP_BANK_CD(next(2));
		result.setDEP_BANK_NM(next(20));
		result.setDEP_ACC_NO(next(16));
	}

	/** Starts reading data after its job code and returns ERR_CD. */
	private String head(byte[] data) {
		// Every later next reads from the array stored here; the 4 skips the job code.
		_data = data;
		_pos = 4;
		return next(4);
	}

	/** The next field of len bytes, without its trailing blanks. */
	private String next(int len) {
		// new String throws IndexOutOfBoundsException when the record ends before _pos + len, so a
		// short reply fails at its first missing field.
		String field = new String(_data, _pos, len, KSC5601);
		_pos += len;
		// Only trailing blanks go; leading ones stay, so "  AB  " reads as "  AB".
		return field.replaceAll(" +$", "");
	}

	private long nextLong(int len) {
		// trim also drops leading blanks before parsing. An all-blank field becomes empty, and
		// Long.parseLong then throws NumberFormatException.
		return Long.parseLong(next(len).trim());
	}
}
