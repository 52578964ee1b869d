/*
 * Mutable holder for one BANK_CERT row, with one field per column that Dal_Bank.saveBankCert
 * writes and selectCert reads. Every field starts as "", so a new instance saved unchanged stores
 * empty strings rather than NULLs. The setters store whatever they get; a null saved becomes NULL
 * in the table and reads back as "" through Dal_Bank.text.
 */
package com.ixtetec.mobile.dionysos.mpsi.entity.bank;

/**
 * A merchant certificate (table BANK_CERT): VAN_TYP BB or KFTC for liquor cards, BBCD for credit.
 * A certificate is certified when TERM_ID is set.
 */
public class Entity_BankCert {
	String MXID = "";
	String MXNM = "";
	String BUSINESS_NO = "";
	String REPR_NM = "";
	String TEL_NO = "";
	String POST_NO = "";
	String ADDR = "";
	/**
	 * Dal_Bank's certified queries require this to be neither NULL nor "", so leaving it at its
	 * default keeps the certificate out of them.
	 */
	String TERM_ID = "";
	/**
	 * Together with VAN_TYP and BUSINESS_NO this is the key saveBankCert uses to decide between
	 * update and insert, so changing any of the three saves a new row instead of overwriting the
	 * old one.
	 */
	String TERM_SN = "";
	String BANK_CD = "";
	String BANK_NAME = "";
	String ACC_NO = "";
	String SYSTEM_ID = "";
	/**
	 * Compared exactly as text by Dal_Bank ('BB', 'KFTC', 'BBCD'), so case and spaces matter.
	 */
	String VAN_TYP = "";
	String PAY_TYP = "";
	String PK = "";
	String MK = "";
	String PWD = "";
	String CONN2 = "";
	String CONN3 = "";

	public String getMXID() { return MXID; }
	public void setMXID(String mxid) { MXID = mxid; }
	public String getMXNM() { return MXNM; }
	public void setMXNM(String mxnm) { MXNM = mxnm; }
	public String getBUSINESS_NO() { return BUSINESS_NO; }
	public void setBUSINESS_NO(String business_no) { BUSINESS_NO = business_no; }
	public String getREPR_NM() { return REPR_NM; }
	public void setREPR_NM(String repr_nm) { REPR_NM = repr_nm; }
	public String getTEL_NO() { return TEL_NO; }
	public void setTEL_NO(String tel_no) { TEL_NO = tel_no; }
	public String getPOST_NO() { return POST_NO; }
	public void setPOST_NO(String post_no) { POST_NO = post_no; }
	public String getADDR() { return ADDR; }
	public void setADDR(String addr) { ADDR = addr; }
	public String getTERM_ID() { return TERM_ID; }
	public void setTERM_ID(String term_id) { TERM_ID = term_id; }
	public String getTERM_SN() { return TERM_SN; }
	public void setTERM_SN(String term_sn) { TERM_SN = term_sn; }
	public String getBANK_CD() { return BANK_CD; }
	public void setBANK_CD(String bank_cd) { BANK_CD = bank_cd; }
	public String getBANK_NAME() { return BANK_NAME; }
	public void setBANK_NAME(String bank_name) { BANK_NAME = bank_name; }
	public String getACC_NO() { return ACC_NO; }
	public void setACC_NO(String acc_no) { ACC_NO = acc_no; }
	public String getSYSTEM_ID() { return SYSTEM_ID; }
	public void setSYSTEM_ID(String system_id) { SYSTEM_ID = system_id; }
	public String getVAN_TYP() { return VAN_TYP; }
	public void setVAN_TYP(String van_typ) { VAN_TYP = van_typ; }
	public String getPAY_TYP() { return PAY_TYP; }
	public void setPAY_TYP(String pay_typ) { PAY_TYP = pay_typ; }
	public String getPK() { return PK; }
	public void setPK(String pk) { PK = pk; }
	public String getMK() { return MK; }
	public void setMK(String mk) { MK = mk; }
	public String getPWD() { return PWD; }
	public void setPWD(String pwd) { PWD = pwd; }
	public String getCONN2() { return CONN2; }
	public void setCONN2(String conn2) { CONN2 = conn2; }
	public String getCONN3() { return CONN3; }
	public void setCONN3(String conn3) { CONN3 = conn3; }
}
