/*
 * Checks the app's local SQLite database on a background thread. It creates the DB_INFO version
 * table, then applies numbered schema upgrades in order. Progress and outcome go to the owning
 * activity's basehandler as Handler messages. Build it with an Activity_Base whose basehandler is
 * set, then call checkLocalDb. The call returns at once, so callers learn the result only from
 * message 4101 (starting), -316 (a schema step threw) or 4103 (done, or an unguarded step failed).
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.os.Message;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;

public class BonaProgramCheckUtil {
	public BonaProgramCheckUtil(Activity_Base context){
		this._context = context;
	}
	Activity_Base _context;
	int _prgPos,_prgMax;
	public void checkLocalDb(){
		Thread dbcheckThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg;
				try{
					// Status message sent before any database work, with status text in obj and
					// 100 and 0 in arg1 and arg2; the one-second sleep that follows keeps it on
					// screen.
					msg = new Message();
					msg.what = 4101;
					msg.obj = "로컬 데이터베이스 확인중...";
					msg.arg1 = 100;
					msg.arg2 = 0;
					_context.basehandler.sendMessage(msg);
					Thread.sleep(1000);
					try {
						// Both statements are safe to repeat. When the version lookup returns an
						// empty string, the database is new, so it is stamped "1" and every
						// upgrade below runs in this same pass.
						BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("CREATE TABLE IF NOT EXISTS DB_INFO(CODE      VARCHAR2(255),DATA      VARCHAR2(255))");
						if("".equals(BonaLocalDBUtil.simpleSelectKey(_context,BonaLocalDBUtil.KEY_DB_VERSION)))
							BonaLocalDBUtil.simpleInsertDbVersion(_context, "1");
					} catch (Exception e) {
						e.printStackTrace();
						_context.basehandler.sendEmptyMessage(-316);
						return;
					}
					// A non-numeric stored version makes parseInt throw here. That is caught by
					// the outer handler, which sends 4103 rather than -316.
					int dbversion = Integer.parseInt(BonaLocalDBUtil.simpleSelectKey(_context,BonaLocalDBUtil.KEY_DB_VERSION));
					System.out.println("패치 버전 "+dbversion);
					// version 2: card certification and payment result tables
					if(dbversion<2){
						try{
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("CREATE TABLE IF NOT EXISTS CREDIT_CERT(MID      VARCHAR2(255),BIZ_NO      VARCHAR2(255),MID_NAME      VARCHAR2(255),ADDR      VARCHAR2(255),TEL_NO      VARCHAR2(255),REP_NAME      VARCHAR2(255),REP_TEL      VARCHAR2(255),BIZ_KEY      VARCHAR2(255),API_KEY      VARCHAR2(255))");
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("CREATE TABLE IF NOT EXISTS CREDIT_PAY_RESULT(MID      VARCHAR2(255),MID_NM      VARCHAR2(255),TID      VARCHAR2(255),ORDER_NO      VARCHAR2(255),APPROV_NO      VARCHAR2(255),APPROV_DT      VARCHAR2(255),APPROV_TM      VARCHAR2(255),APPROV_AMT      VARCHAR2(255),ISSUE_CODE      VARCHAR2(255),ISSUE_NAME      VARCHAR2(255),PURCHASE_CODE      VARCHAR2(255),PURCHASE_NAME      VARCHAR2(255),NOINT      VARCHAR2(255),QUOTA_MONTHS      VARCHAR2(255),CARD_NO      VARCHAR2(255),BIZ_NO      VARCHAR2(255),API_KEY      VARCHAR2(255),STATUS      VARCHAR2(255),REPR_MOBLPHON_NO      VARCHAR2(255),CUST_NM      VARCHAR2(255),BIZR_REG_NO      VARCHAR2(255))");
							BonaLocalDBUtil.simpleUpdateDbInfo(_context, "DB_VERSION", "2");
							// Updating the local copy lets the version-3 block run in the same
							// call without re-reading DB_INFO.
							dbversion = 2;
						}catch(Exception e){
							e.printStackTrace();
							_context.basehandler.sendEmptyMessage(-316);
							return;
						}
					}
					// version 3: cancel columns on payment results
					if(dbversion<3){
						try{
							// Unlike CREATE TABLE IF NOT EXISTS, ADD COLUMN throws if the column
							// already exists. The version is therefore written only after all four
							// columns are added.
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("ALTER TABLE CREDIT_PAY_RESULT ADD COLUMN CANCEL_TID VARCHAR2(255)");
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("ALTER TABLE CREDIT_PAY_RESULT ADD COLUMN CANCEL_DT VARCHAR2(255)");
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("ALTER TABLE CREDIT_PAY_RESULT ADD COLUMN CANCEL_TM VARCHAR2(255)");
							BonaLocalDBUtil.getInstance(_context).getLocalDb().execSQL("ALTER TABLE CREDIT_PAY_RESULT ADD COLUMN CANCEL_AMT VARCHAR2(255)");
							BonaLocalDBUtil.simpleUpdateDbInfo(_context, "DB_VERSION", "3");
						}catch(Exception e){
							e.printStackTrace();
							_context.basehandler.sendEmptyMessage(-316);
							return;
						}
					}
					_context.basehandler.sendEmptyMessage(4103);
				}catch(Exception e){
					e.printStackTrace();
					_context.basehandler.sendEmptyMessage(4103);
					return;
				}
			}
		});
		// Minimum priority keeps this startup check from competing with the UI thread it reports
		// to.
		dbcheckThread.setPriority(Thread.MIN_PRIORITY);
		dbcheckThread.start();
	}
	
	private void patchDB(final int version){
	}
}
