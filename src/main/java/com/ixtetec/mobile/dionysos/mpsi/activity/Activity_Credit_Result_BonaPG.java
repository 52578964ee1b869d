/*
 * Shows stored card payment results (approvals and cancellations) for one business over a
 * start–end date range, fills detail fields from the selected row, copies its transaction number
 * and prints customer or merchant receipts. onCreate lays out the views, and loadHeader loads the
 * stored certificates, builds the printer helper and query object, and posts message 99. When that
 * message arrives after 2000 ms, _handler runs reloadHeader, which queries, binds the list and
 * reselects a row through onItemClick. Date dialogs return through onDialogReturn, which queries
 * again. onItemClick keeps _listSelection, the adapter's selected row and _EntityCreditCert in
 * step for the print buttons.
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.custom.Cd_WheelDate;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditCert;
import com.ixtetec.mobile.dionysos.mpsi.dal.Dal_CreditPayResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditCertResultDetail;
import com.ixtetec.mobile.dionysos.mpsi.entity.credit_pg.Entity_CreditResPay;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.Icd_Date;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditCancelPGResult;
import com.ixtetec.mobile.dionysos.mpsi.report.printCreditPGResult;
import com.ixtetec.mobile.dionysos.mpsi.uc.uc_EditText_NumberComma;
import com.ixtetec.mobile.dionysos.mpsi.ul.adapter.ul_cd_credit_result_item_adapter;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaDateUtil;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaPrintUtil;

import java.util.ArrayList;

public class Activity_Credit_Result_BonaPG extends Activity_Base implements View.OnClickListener, AdapterView.OnItemClickListener, Icd_Date
{
	//SDT : Start date. EDT : End date.
	String SDT;
	String EDT;

	uc_EditText_NumberComma _uedtApprovAmt;

	//날짜 변수
	EditText _calSDT;
	EditText _calEDT;

	//불러오기 한번에 필요한 데이터 entity
	ArrayList<Entity_CreditCertResultDetail> _arrEntityCreditCert;
	//조회 결과 리스트
	ArrayList<Entity_CreditResPay> _arrayCreditPayResponse;
	//조회 결과 리스트와 함게 사용될 adapter
	ul_cd_credit_result_item_adapter _adapter;

	EditText _edtDttm;                            //거래일시
	EditText _edtMidName;                        //가맹점명
	EditText _edtCustName;                        //고객명
	EditText _edtIssueName;                        //발행사명
	EditText _edtTid;                            //거래번호
	TextView _txtBANK_PROC_NO;
	TableRow _tbrowQuata;
	EditText _edtQuotaMonths;                    //할부개월
	EditText _edtCardNo;                        //카드번호
	EditText _edtStatus;                        //취소/승인

	//버튼
	Button _btnCopyTid;
	Button _btnPrintCustomer;
	Button _btnPrintMember;
	//LIST
	ListView _listView;

	//인증 entity
	Dal_CreditCert _dalCredit;
	//특정 조건으로 조회하기 위한 dal entity
	Dal_CreditPayResult dalCreditPayResult;
	//프린터
	BonaPrintUtil _printerUtil;
	//인증 entity
	Entity_CreditCertResultDetail _EntityCreditCert;
	boolean isCustomer = false;
	
	/**
	 * Index of the row shown in the detail fields; it survives reloads and is reset to 0 only when
	 * a new result has fewer rows.
	 */
	int _listSelection = 0;

	/**
	 * Time from SystemClock.elapsedRealtime of the last accepted click; onClick ignores any click
	 * within 100 ms of it.
	 */
	private long mLastClickTime = 0;

	Cd_WheelDate _cdDate;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Views must be found before loadHeader, because the delayed reloadHeader writes to them.
		initLayout();

		try
		{
			loadHeader();
		}
		catch (RuntimeException e)
		{
			// Any runtime failure while loading certificates or creating helpers closes the screen
			// instead of leaving it half set up.
			e.printStackTrace();
			finish();
		}
	}

	@Override protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	private void initLayout()
	{
		setContentView(R.layout.activity_credit_result_bonapg);

		_calSDT = (EditText) findViewById(R.id.cal_credit_result_SDT);
		_calEDT = (EditText) findViewById(R.id.cal_credit_result_EDT);

		_edtDttm = (EditText) findViewById(R.id.edt_credit_result_DTTM);
		_edtMidName = (EditText) findViewById(R.id.edt_credit_result_MID_NAME);
		_edtCustName = (EditText) findViewById(R.id.edt_credit_result_CUST_NM);
		_uedtApprovAmt = (uc_EditText_NumberComma) findViewById(R.id.edt_credit_result_APPROV_AMT);
		_edtTid = (EditText) findViewById(R.id.edt_credit_result_TID);
		_edtIssueName = (EditText) findViewById(R.id.edt_credit_result_ISSUE_NAME);
		_edtQuotaMonths = (EditText) findViewById(R.id.edt_credit_result_QUOTA_MONTHS);
		_edtCardNo = (EditText) findViewById(R.id.edt_credit_result_CARD_NO);
		_edtStatus = (EditText) findViewById(R.id.edt_credit_result_STATUS);

		_btnCopyTid = (Button) findViewById(R.id.btn_credit_result_tid_copy);
		_btnPrintCustomer = (Button) findViewById(R.id.btn_credit_result_print_customer);
		_btnPrintMember = (Button) findViewById(R.id.btn_credit_result_print_member);

		_listView = (ListView) findViewById(R.id.lv_credit_result);

		_calSDT.setOnClickListener(this);
		_calEDT.setOnClickListener(this);
		_btnCopyTid.setOnClickListener(this);
		_btnPrintCustomer.setOnClickListener(this);
		_btnPrintMember.setOnClickListener(this);
		_listView.setOnItemClickListener(this);

	}

	/**
	 * Created while the activity is built on the UI thread, so message 99 is handled there and the
	 * query in reloadHeader runs on the UI thread.
	 */
	Handler _handler = new Handler()
	{
		@Override public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 99:
					hideProgressDialog();
					reloadHeader();
					break;
			}
		}
	};

	private void loadHeader()
	{
		//기본 세팅값
		SDT = BonaDateUtil.getDate().substring(0, 8);
		EDT = BonaDateUtil.getDate().substring(0, 8);

		_dalCredit = new Dal_CreditCert();
		_arrEntityCreditCert = _dalCredit.getCreditCert(Activity_Credit_Result_BonaPG.this);

		// With no stored certificate the alert's "back" tag leads onAlertDialog to call
		// onBackPressed; _printerUtil and dalCreditPayResult stay null and no query is posted.
		if (_arrEntityCreditCert.size() == 0 && _arrEntityCreditCert.size() == 0)
		{
			showAlert(StringDoc.ERROR_NO_CERT, "back");
			return;
		}

		_printerUtil = new BonaPrintUtil(Activity_Credit_Result_BonaPG.this, _handler);

		dalCreditPayResult = new Dal_CreditPayResult();

		showProgressDialog("자료 조회 중입니다...");
		// Delaying the query by 2000 ms lets the progress dialog appear first; the handler hides
		// it before querying.
		_handler.sendEmptyMessageDelayed(99, 2000);
	}

	private void reloadHeader()
	{
		_calSDT.setText(BonaDateUtil.stringToFormatDate(SDT));
		_calEDT.setText(BonaDateUtil.stringToFormatDate(EDT));

		// Only the first stored certificate's business number filters the query, whatever the
		// number of certificates.
		_arrayCreditPayResponse = dalCreditPayResult.getCreditResPayDateBiz(Activity_Credit_Result_BonaPG.this, SDT, EDT, _arrEntityCreditCert.get(0).getBizNo());

		// A new adapter starts with its own selection, so the onItemClick call below restores the
		// remembered row in both adapter and activity.
		_adapter = new ul_cd_credit_result_item_adapter(Activity_Credit_Result_BonaPG.this, _arrayCreditPayResponse);

		_listView.setAdapter(_adapter);

		if (_arrayCreditPayResponse.size() != 0)
		{
			//새 조회 결과가 이전 선택 위치보다 짧으면 처음 항목 선택
			if (_listSelection >= _arrayCreditPayResponse.size())
			{
				_listSelection = 0;
			}

			// Called directly with null parent and view; onItemClick only uses the position, so
			// this fills the detail fields exactly as a tap would.
			onItemClick(null, null, _listSelection, _listSelection);
		}
		else
		{
			clearData();
		}
	}

	@Override
	public void onDialogReturn(String value, String target)
	{
		// Targets match the tags given to Cd_WheelDate in onClick; any other target leaves both
		// dates alone but still queries again.
		if (target.equals("SDT"))
		{
			SDT = value;
		}
		else if (target.equals("EDT"))
		{
			EDT = value;
		}

		reloadHeader();
	}

	@Override
	public void onClick(View v)
	{
		//버튼 더블 클릭 방지
		if ((SystemClock.elapsedRealtime() - mLastClickTime) > 100)
		{
			mLastClickTime = SystemClock.elapsedRealtime();

			if (v.getId() == R.id.cal_credit_result_SDT)
			{
				_cdDate = new Cd_WheelDate(Activity_Credit_Result_BonaPG.this, SDT, "SDT");
				_cdDate.show();
			}
			else if (v.getId() == R.id.cal_credit_result_EDT)
			{
				_cdDate = new Cd_WheelDate(Activity_Credit_Result_BonaPG.this, EDT, "EDT");
				_cdDate.show();
			}
			else if (v.getId() == R.id.btn_credit_result_tid_copy)
			{
				copyTid();
			}
			else if (v.getId() == R.id.btn_credit_result_print_customer)
			{
				// Checked first because an empty list has no row for getSelectedRow to point at.
				if (_arrayCreditPayResponse.size() == 0)
				{
					Toast.makeText(Activity_Credit_Result_BonaPG.this, "조회 결과가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}

				boolean isPrint = true;

				int row = _adapter.getSelectedRow();

				// A row with status STSR prints an approval receipt; any other row prints a cancel
				// receipt only if it has a non-empty cancel amount, otherwise an alert is shown
				// and nothing prints.
				if (_arrayCreditPayResponse.get(row).getStatus().equals("STSR"))
				{
					isPrint = true;
				}
				else
				{
					if (_arrayCreditPayResponse.get(row).getCancelAmt() != null && !_arrayCreditPayResponse.get(row).getCancelAmt().equals(""))
					{
						isPrint = false;
					}
					else
					{
						showAlert("출력이 불가능한 데이터입니다.");
						return;
					}
				}

				if (isPrint)
				{
					// true selects the customer copy; the merchant button below passes false to
					// the same methods.
					goPrint(true);
				}
				else
				{
					goPrintCancel(true);
				}
			}
			else if (v.getId() == R.id.btn_credit_result_print_member)
			{
				// Same row checks as the customer button, differing only in the flag passed to the
				// print methods.
				if (_arrayCreditPayResponse.size() == 0)
				{
					Toast.makeText(Activity_Credit_Result_BonaPG.this, "조회 결과가 없습니다.", Toast.LENGTH_SHORT).show();
					return;
				}

				boolean isPrint = true;

				int row = _adapter.getSelectedRow();

				if (_arrayCreditPayResponse.get(row).getStatus().equals("STSR"))
				{
					isPrint = true;
				}
				else
				{
					if (_arrayCreditPayResponse.get(row).getCancelAmt() != null && !_arrayCreditPayResponse.get(row).getCancelAmt().equals(""))
					{
						isPrint = false;
					}
					else
					{
						showAlert("출력이 불가능한 데이터입니다.");
						return;
					}
				}

				if (isPrint)
				{
					goPrint(false);
				}
				else
				{
					goPrintCancel(false);
				}
			}
		}
	}

	@Override public void onDestroy()
	{
		super.onDestroy();

		// Drops the first query (message 99) when the screen closes within its 2000 ms.
		_handler.removeCallbacksAndMessages(null);

		// Null when loadHeader stopped at the missing-certificate alert.
		if (_printerUtil != null)
		{
			_printerUtil.dispose();
		}
	}

	@Override public void onConfigurationChanged(final Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Re-inflating the layout replaces every view, so initLayout re-finds them and re-attaches
		// listeners before reloadHeader rebinds the data. Without a stored certificate loadHeader
		// set up no query (dalCreditPayResult null), and the alert still leaves the screen.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			initLayout();
			if (dalCreditPayResult != null)
			{
				reloadHeader();
			}
		}
	}

	/**
	 * Used when a query returns no rows, so the fields don't keep showing a row from the previous
	 * range.
	 */
	private void clearData()
	{
		_edtDttm.setText("");                            //거래일시
		_edtMidName.setText("");                        //가맹점명
		_edtCustName.setText("");                        //고객명
		_uedtApprovAmt.setText("");            //거래금액
		_edtTid.setText("");                            //거래번호
		_edtIssueName.setText("");                        //발행사명
		_edtQuotaMonths.setText("");                    //할부개월
		_edtCardNo.setText("");                        //카드번호
		_edtStatus.setText("");                        //취소/승인
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		// Adapter row and _listSelection are set together; the print buttons check the row through
		// the adapter but print the one at _listSelection.
		_adapter.setSelecteRow(position);
		_listSelection = position;

		loadResponse();
	}

	private void loadResponse()
	{
		// An empty result has no row to show; this guard keeps the get below from failing.
		if (_arrayCreditPayResponse.size() == 0)
			return;

		//각 edittext에 승인 내영 data로 display
		Entity_CreditResPay _entityCredigPayResponse = _arrayCreditPayResponse.get(_listSelection);

		//날짜-/:/를 붙임
		String approvDttm =
				_entityCredigPayResponse.getApprovDt().substring(0, 4) + "-" + _entityCredigPayResponse.getApprovDt().substring(4, 6) + "-" + _entityCredigPayResponse.getApprovDt()
						.substring(6, 8) + " " + _entityCredigPayResponse.getApprovTm().substring(0, 2) + ":" + _entityCredigPayResponse.getApprovTm().substring(2, 4) + ":" + _entityCredigPayResponse.getApprovTm()
						.substring(4, 6);

		// approvDttm takes the first 8 characters of the approval date as yyyy-MM-dd and the first
		// 6 of the time as HH:mm:ss; shorter values throw StringIndexOutOfBoundsException.
		_edtDttm.setText(approvDttm);
		_edtMidName.setText(_entityCredigPayResponse.getMidNm());
		_edtCustName.setText(_entityCredigPayResponse.getCustNm());
		_uedtApprovAmt.setText(_entityCredigPayResponse.getApprovAmt());
		_edtTid.setText(_entityCredigPayResponse.getTid());
		_edtIssueName.setText(_entityCredigPayResponse.getIssueName());
		_edtQuotaMonths.setText(_entityCredigPayResponse.getQuotaMonths());
		_edtCardNo.setText(_entityCredigPayResponse.getCardNo());

		String status = _entityCredigPayResponse.getStatus();
		// Only "STSR" shows as a normal approval; any other status shows as a cancelled payment.
		if (status.equals("STSR"))
		{
			status = "정상 승인";
		}
		else
		{
			status = "결제 취소";
		}

		_edtStatus.setText(status);

		// The certificate matching this row's MID is kept for goPrint and goPrintCancel, so it
		// changes with every selection.
		_EntityCreditCert = _dalCredit.searchCreditCertMID(Activity_Credit_Result_BonaPG.this, _entityCredigPayResponse.getMid());

	}

	@Override
	public void onAlertDialog(DialogInterface dialog, int which, String tag)
	{
		// "back" comes from the missing-certificate alert in loadHeader; the base handler still
		// runs after either tag.
		if (tag.equals("back"))
		{
			onBackPressed();
		}
		else if (tag.equals("EXIT_ACTIVITY"))
		{
			finish();
		}

		super.onAlertDialog(dialog, which, tag);
	}

	private void copyTid()
	{
		String tid = _edtTid.getText().toString();

		// An empty transaction number copies nothing and shows no toast.
		if (tid.equals(""))
			return;

		ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("copyText", tid);
		clipboard.setPrimaryClip(clip);

		Toast.makeText(Activity_Credit_Result_BonaPG.this, "거래번호가 복사되었습니다.", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Printing runs off the UI thread. The selected row and its certificate are taken when the
	 * button is pressed, before the thread starts. The printer buffer is cleared before each receipt.
	 */
	private void goPrint(final boolean isCustomer)
	{
		final Entity_CreditCertResultDetail cert = _EntityCreditCert;
		final Entity_CreditResPay pay = _arrayCreditPayResponse.get(_listSelection);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				_printerUtil.printerClear();

				// The receipt object is built and not kept; constructing it is the only work done
				// for this print.
				new printCreditPGResult(Activity_Credit_Result_BonaPG.this, _printerUtil, cert, pay, isCustomer, true);
			}
		}).start();
	}

	/**
	 * Same steps as goPrint, but with the cancellation receipt class.
	 */
	private void goPrintCancel(final boolean isCustomer)
	{
		final Entity_CreditCertResultDetail cert = _EntityCreditCert;
		final Entity_CreditResPay pay = _arrayCreditPayResponse.get(_listSelection);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				_printerUtil.printerClear();

				new printCreditCancelPGResult(Activity_Credit_Result_BonaPG.this, _printerUtil, cert, pay,
						isCustomer, true);

			}
		}).start();
	}
}
