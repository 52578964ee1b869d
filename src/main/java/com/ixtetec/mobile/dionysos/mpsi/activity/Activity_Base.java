/*
 * Serves as a common base for the app's screens: it hides the title bar, finishes at once when
 * launched with an EXIT extra, and on one device model asks for a set of runtime and device
 * permissions through EasyPermissions. Work off the UI posts message codes to basehandler, which
 * turns each code into a spinner or horizontal progress dialog, a toast or an alert; checkRespMsg
 * maps a failed response array onto those error codes. Every alert button press is routed into
 * onAlertDialog with the caller's alertID, and the ID "EXIT" leads to closeAll. Subclasses
 * override the empty hooks and share one private preference file named "pref".
 */
package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ixtetec.mobile.dionysos.mpsi.Activity_Menu;
import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.R;
import com.ixtetec.mobile.dionysos.mpsi.StringDoc;
import com.ixtetec.mobile.dionysos.mpsi.util.BonaJsonManager;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class Activity_Base extends Activity implements DialogInterface.OnDismissListener, EasyPermissions.PermissionCallbacks {

    /**
     * One request code ties together the permission request, the re-run of the
     * AfterPermissionGranted method and the app settings dialog.
     */
    public static final int REQUEST_PERMISSION = 1;

	/**
	 * Static, so every activity in the process shares the same instance.
	 */
	public static Config _config = new Config();
	public static String BASE_URL_PG;

    /**
     * _progDialog is the indeterminate spinner and _progDialog2 the horizontal bar. Both are
     * created lazily on first show and reused afterwards, and hideProgressDialog dismisses both.
     */
    ProgressDialog _progDialog;
	ProgressDialog _progDialog2;
	public boolean _isMenuActivity = false;

	@Override
   	protected void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
   		// Window features must be requested before any content view is set, so subclasses should
   		// call super.onCreate before setContentView.
   		requestWindowFeature(Window.FEATURE_NO_TITLE);
        // closeAll relaunches Activity_Menu with EXIT set to true, and a screen started with that
        // extra finishes here before doing any other setup.
        if(getIntent().getBooleanExtra("EXIT", false)){
        	finish();
        	return;
        }


        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
   		// Permissions are requested here only on this device model; on other models this step is
   		// skipped.
   		if(Build.MODEL.toString().equals("XPDA-A")){
   			permission();
		}


   	}
	/**
	 * Once every listed permission is granted, EasyPermissions calls this method again;
	 * hasPermissions is then true and nothing further is requested.
	 */
	@AfterPermissionGranted(REQUEST_PERMISSION)
	private void permission(){

		String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.SEND_SMS,
                "com.pos.permission.SECURITY", //보안
                "com.pos.permission.ACCESSORY_DATETIME",//시간
                "com.pos.permission.ACCESSORY_LED",//LED
                "com.pos.permission.ACCESSORY_BEEP",//BEEP
                "com.pos.permission.ACCESSORY_RFREGISTER",
                "com.pos.permission.CARD_READER_ICC",//ICC
                "com.pos.permission.CARD_READER_PICC",//PICC
                "com.pos.permission.CARD_READER_MAG",//MAG
                "com.pos.permission.COMMUNICATION",
                "com.pos.permission.PRINTER",//프린터
                "com.pos.permission.ACCESSORY_RFREGISTER",
                "com.pos.permission.EMVCORE"

                };
		// The request is made only when at least one permission in the list is still missing.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, REQUEST_PERMISSION, perms)
					.setRationale("Dear users\n need to apply for storage Permissions for\n" +
							" your better use of this application")
					.setNegativeButtonText("NO")
					.setPositiveButtonText("YES")
					.build());
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The request code is logged before the result is passed on to EasyPermissions.
		Log.e("Granted", "onRequestPermissionsResult:" + requestCode);
		// EasyPermissions calls onPermissionsGranted/Denied and the @AfterPermissionGranted method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

	}

	//当申请的权限被用户允许时调用
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		Log.e("Granted", "onPermissionsGranted:" + requestCode + ":" + perms.toString());
	}

		//当申请的权限被用户拒绝时调用
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		Log.e("Denied", "onPermissionsDenied:" + requestCode + ":" + perms.toString());
		// The settings dialog appears only when some denial is permanent. After an ordinary denial
		// nothing is shown, and permission() asks again on the next onCreate.
		if (EasyPermissions.somePermissionPermanentlyDenied(Activity_Base.this, perms)) {
			new AppSettingsDialog.Builder(Activity_Base.this)
					.setTitle("温馨提示")
					.setRationale("尊敬的用户为了您能更好的使用本应用需要申请存储权限")
					.setNegativeButton("拒绝")
					.setPositiveButton("去设置")
					.setRequestCode(REQUEST_PERMISSION)
					.build()
					.show();
		}
	}

   	/**
   	 * Empty card-reader hooks that subclasses override. They do nothing in this base class.
   	 */
   	public void onCardReadOn(){
   		
   	}
   	public void onCardReadOff(){
   		
   	}
   	public void onCardReadMsrData(String[] trackdata){
   		
   	}
	public void getPushMessage(int count){
		// Shows the count as a short toast and also writes it to the debug log.
		Toast.makeText(this,"카운트 :" + Integer.toString(count),Toast.LENGTH_SHORT).show();
		Log.d("STATIC_TIMER","카운트 :" + Integer.toString(count));
	}
	
	/**
	 * Empty hook reached through handler code 4, which passes the BonaJsonManager in msg.obj.
	 */
	public void redrawListViewBySort(BonaJsonManager jm){
		
	}
	/**
	 * Handler() binds to the Looper of the thread that builds the activity, normally the main
	 * thread, so messages posted from worker threads run their dialog and toast work on the UI
	 * thread.
	 */
	public Handler basehandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Code 1 only moves the bar of _progDialog2, with arg1 as the new value, so code 3
			// must already have created that dialog.
			if(msg.what == 1){
				showProgressDialog(msg.arg1);
			}
			else if(msg.what == 2 || msg.what == 4103){
				hideProgressDialog();
			}
			else if(msg.what == 3){
				// Code 3 carries the message in obj, the maximum in arg1 and the current value in
				// arg2. For example obj "Loading", arg1 50, arg2 10 shows the bar at 10 of 50.
				showProgressDialog(msg.obj.toString(), msg.arg1, msg.arg2);
			}
			else if(msg.what == 4101){
				showProgressDialog((CharSequence)msg.obj, false);
			}
			else if(msg.what == 4){
				redrawListViewBySort((BonaJsonManager)msg.obj);
			}
			//API RESULT 에서 오는 메시지
			else if(msg.what == 99){
				// Unlike the negative codes below, code 99 shows the alert but leaves any progress
				// dialog on screen.
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "디오니스소 응답서버 오류");
			}
			//최종결과 출력
			else if(msg.what == 100){
				showAlert((String)msg.obj);
				hideProgressDialog();
			}
			else if(msg.what == 101){
				showAlert((String)msg.obj);
				hideProgressDialog();
			}
			else if(msg.what == -315){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "디오니스소 응답서버 오류");
			}
			else if(msg.what == -305){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "디오니스소 응답서버 오류");
			}
			else if(msg.what == -312){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "IO 에러");
			}
			else if(msg.what == -311){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "XML 형식 오류");
			}
			else if(msg.what == -313){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "메모리가 부족합니다");
			}
			else if(msg.what == -314){
				hideProgressDialog();
				showAlert(ALERT_KIND.DIONYSOS_ALERT_NEGATIVE, "지원되지 않는 문자입니다.");
			}
			else if (msg.what == 4104){
				// Code 4104 comes from showToast, where arg1 equal to 1 selects the long duration.
				Toast.makeText(getApplicationContext(), (String)msg.obj,(msg.arg1==1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 312){
				showProgressDialog((CharSequence)msg.obj, false);
			}
			else if(msg.what == -316){
				hideProgressDialog();
				// The alertID "EXIT" makes the button on this alert call closeAll through
				// onAlertDialog.
				showAlert("데이터베이스 패치중 오류가 발생했습니다. 프로그램이 종료됩니다.", "EXIT");
			}
		}
       
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override    
	public void onLowMemory() {              
	   super.onLowMemory();  	
	} 
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
	}
    
    public void showProgressDialog(String msg, int max, int current){
    	showProgressDialog(msg, max, current, false);
    }
    
    public void showProgressDialog(String msg, int max, int current, boolean pTouchOutside){
		// Later calls reuse the existing dialog and only update its cancelable flag, message,
		// maximum and progress. Outside touches never cancel it, while pTouchOutside decides
		// whether the back key can.
		if(_progDialog2 == null){
			_progDialog2 = new ProgressDialog(this);   	
			_progDialog2.setOnDismissListener(this);
			_progDialog2.setCanceledOnTouchOutside(false);
			_progDialog2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		}
		_progDialog2.setCancelable(pTouchOutside);
    	_progDialog2.setMessage(msg);
    	_progDialog2.setMax(max);
    	_progDialog2.setProgress(current);		
    	_progDialog2.show();    	
    }
    
    /**
     * Precondition: the four-argument overload must have created _progDialog2 before this is
     * called.
     */
    public void showProgressDialog(int current){
    	_progDialog2.setProgress(current);		
    }
    
    public void showProgressDialog(String msg){
    	showProgressDialog(msg, false);
    }
    
    public void showProgressDialog(CharSequence msg, boolean pTouchOutside){
    	if(_progDialog == null){
			_progDialog = new ProgressDialog(this);   	
			_progDialog.setOnDismissListener(this);
			_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progDialog.setCanceledOnTouchOutside(false);
		}
		_progDialog.setCancelable(pTouchOutside);
		_progDialog.setMessage(msg);
		_progDialog.show();
    }
    
    /**
     * A non-empty id installs cancel and dismiss listeners that pass the id to the hooks below.
     * These listeners replace the activity-level dismiss listener on the shared spinner and stay
     * attached for later shows of it.
     */
    public void showProgressDialog(String msg, boolean pTouchOutside, final String id){
    	if(_progDialog == null){
			_progDialog = new ProgressDialog(this);   	
			_progDialog.setOnDismissListener(this);
			_progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			_progDialog.setCanceledOnTouchOutside(false);
		}
    	// id must not be null. An empty id leaves whatever listeners are already attached
    	// unchanged.
    	if(!id.equals("")){
			_progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				  @Override
				  public void onCancel(DialogInterface dialog) {
					  onProgressDialogCancel(dialog, id);
				  }
			});
			_progDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				  @Override
				  public void onDismiss(DialogInterface dialog) {
					  onProgressDialogDismiss(dialog, id);
				  }
			});
    	}

		_progDialog.setCancelable(pTouchOutside);
		_progDialog.setMessage(msg);
		_progDialog.show();
    }
    
    /**
     * Empty hooks that subclasses override to react to a spinner shown with a non-empty id.
     */
    public void onProgressDialogCancel(DialogInterface dialog, String id){
    	
    }
    
    public void onProgressDialogDismiss(DialogInterface dialog, String id){
    	
    }
    
    /**
     * Either dialog may not exist yet, so only the ones already created are dismissed.
     */
    public void hideProgressDialog(){
    	if(_progDialog != null){
    		_progDialog.dismiss();
    	}
    	if(_progDialog2 != null){
    		_progDialog2.dismiss();
    	}
    }
    
    /**
     * The toast is sent through basehandler, so this can be called from any thread.
     */
    public void showToast(String msg, boolean isLengthLong){
    	Message m = new Message();
    	m.what = 4104;
    	m.arg1 = (isLengthLong) ? 1 : 0;
    	m.obj = msg;
    	basehandler.sendMessage(m);
    }   
    
    /**
     * The short overloads default to a POSITIVE alert, an empty alertID and a cancelable dialog.
     */
    public void showAlert(String msg){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, "");
    }
    
    public void showAlert(StringDoc msg){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, "");
    }
    
    public void showAlert(ALERT_KIND kind, String msg){
    	showAlert(kind, msg, "");
    }
    
    public void showAlert(ALERT_KIND kind, StringDoc msg){
    	showAlert(kind, msg, "");
    }
    
    public void showAlert(String msg, String id){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, id);
    }
    
    public void showAlert(StringDoc msg, String id){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, id);
    }
    
    public void showAlert(String msg, String id, boolean cancelable){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, id, cancelable);
    }
    
    public void showAlert(StringDoc msg, String id, boolean cancelable){
    	showAlert(ALERT_KIND.DIONYSOS_ALERT_POSITIVE, msg, id, cancelable);
    }
    
    /**
     * For StringDoc messages, the text shown is the value returned by msg.getName().
     */
    public void showAlert(ALERT_KIND kind, StringDoc msg, String alertID){
    	showAlert(kind, msg.getName(), alertID);
    }
    
    public void showAlert(ALERT_KIND kind, StringDoc msg, String alertID, boolean cancelable){
    	showAlert(kind, msg.getName(), alertID, cancelable);
    }
    
    public void showAlert(ALERT_KIND kind, String msg, final String alertID){
    	showAlert(kind, msg, alertID, true);
    }
    
    
    /**
     * The kind decides the title and buttons. POSITIVE has one positive button; NEGATIVE puts
     * positiveBtnLabel on the negative button; YN adds a neutral button; YNC shows all three. SMS
     * matches no branch, so its dialog gets no title, message or buttons.
     */
    public void showAlert(ALERT_KIND kind, String msg, final String positiveBtnLabel, final String negativeBtnLabel, final String neutralBtnLabel, final String alertID, boolean pTouchOutside) {
    	AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setCancelable(pTouchOutside);
    	if(kind == ALERT_KIND.DIONYSOS_ALERT_POSITIVE){
    		alert.setTitle("정보");
    		alert.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		alert.setMessage(msg);
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_NEGATIVE){
    		alert.setTitle("경고");
    		alert.setNegativeButton(positiveBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		// The message is wrapped in bold, red HTML markup before Html.fromHtml renders it.
    		alert.setMessage(Html.fromHtml("<strong><font color=#ff0000>" + msg + "</font></strong>"));
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_YN){
    		alert.setTitle("선택");
    		alert.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		alert.setNeutralButton(neutralBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		alert.setMessage(msg);
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_YNC){
    		alert.setTitle("선택");
    		alert.setPositiveButton(positiveBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		alert.setNegativeButton(negativeBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});    		
    		alert.setNeutralButton(neutralBtnLabel, new DialogInterface.OnClickListener()  {
    			public void onClick(DialogInterface dialog, int whichButton) {
    				onAlertDialog(dialog, whichButton, alertID);
    			}
    		});
    		alert.setMessage(msg);
    	}
    	// The cancel path, through the back key or an outside touch when cancelable, reports the
    	// same alertID to onAlertCancel instead of onAlertDialog.
    	alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
			  @Override
			  public void onCancel(DialogInterface dialog) {
				  onAlertCancel(dialog, alertID);
			  }
		});
    	alert.show();  
    }
    
   
    
    /**
     * YNC uses "예" as the positive label, and every other kind uses "확인". For YN the neutral
     * button reads "취소".
     */
    public void showAlert(ALERT_KIND kind, String msg, final String alertID, boolean pTouchOutside){
    	if(kind == ALERT_KIND.DIONYSOS_ALERT_POSITIVE) {
    		showAlert(kind, msg, "확인", "아니오", "취소", alertID, pTouchOutside);
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_NEGATIVE) {
    		showAlert(kind, msg, "확인", "아니오", "취소", alertID, pTouchOutside);
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_YN) {
    		showAlert(kind, msg, "확인", "아니오", "취소", alertID, pTouchOutside);
    	}
    	else if(kind == ALERT_KIND.DIONYSOS_ALERT_YNC) {
    		showAlert(kind, msg, "예", "아니오", "취소", alertID, pTouchOutside);
    	}
    }
    
    /**
     * which is the DialogInterface BUTTON_ constant of the pressed button. Only the alertID "EXIT"
     * is acted on here, and subclasses override this to handle other IDs.
     */
    public void onAlertDialog(DialogInterface dialog, int which, String alertID){
    	if(alertID.equals("EXIT")){
    		closeAll();
    	}
    }
    public void onAlertCancel(DialogInterface dialog, String alertID){
    	
    }
 
    /**
     * Empty listener; the progress dialogs register it unless an id-bearing spinner has replaced
     * it.
     */
    public void onDismiss(DialogInterface dialog){ 
		
    }
	
	/**
	 * ret[0] holds a status code as text. For example {"-312", ...} posts -312, which shows an IO
	 * error alert, and returns false. A null array or null first element also counts as failure,
	 * and any other value returns true.
	 */
	public boolean checkRespMsg(String[] ret){
		if(ret == null){
			basehandler.sendEmptyMessage(-315);
			return false;
		}
		else if(ret[0] == null){
			basehandler.sendEmptyMessage(-305);
			return false;
		}
		else if(ret[0].equals(Integer.toString(-312))){
			basehandler.sendEmptyMessage(-312);
			return false;
		}
		else if(ret[0].equals(Integer.toString(-311))){
			basehandler.sendEmptyMessage(-311);
			return false;
		}
		else if(ret[0].equals(Integer.toString(-313))){
			basehandler.sendEmptyMessage(-313);
			return false;
		}
		else if(ret[0].equals(Integer.toString(-314))){
			basehandler.sendEmptyMessage(-314);
			return false;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after super.finish so that every closing screen uses the same slide-down animation.
		overridePendingTransition(R.anim.animation_half_down, R.anim.animation_down);
	}
	
	 /**
	  * Fixes the requested orientation to the current one. Orientations other than portrait or
	  * landscape leave the setting unchanged.
	  */
	 private void mLockScreenRotation() {
	     // Stop the screen orientation changing during an event
	     switch (this.getResources().getConfiguration().orientation) {
	         case Configuration.ORIENTATION_PORTRAIT:
	             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	             break;
	         case Configuration.ORIENTATION_LANDSCAPE:
	             this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	             break;
	     }
    }

	/**
	 * Falls back to defValue when the key is absent or its stored value is not a String.
	 */
	public String getPreferences(String key, String defValue) {
		SharedPreferences pref = getSharedPreferences("pref",
				Activity.MODE_PRIVATE);
		try {
			return pref.getString(key, defValue);
		} catch (ClassCastException e) {
		}
		return defValue;
	}

	public void setPreferences(String key, String value) {
		SharedPreferences.Editor e = getSharedPreferences("pref",
				Activity.MODE_PRIVATE).edit();
		e.putString(key, value);
		// commit writes the change synchronously before returning.
		e.commit();
	}

	protected void removePreferences(String key) {
		SharedPreferences.Editor e = getSharedPreferences("pref",
				Activity.MODE_PRIVATE).edit();
		e.remove(key);
		e.commit();
	}	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item IDs 1 to 3 are the ones matched in onOptionsItemSelected.
		menu.add(0, 1, 0, "버전정보");
		menu.add(0, 2, 0, "공지사항");
		menu.add(0, 3, 0, "종료");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			Intent newActivity = new Intent(Activity_Base.this, Activity_Version.class);
			startActivity(newActivity);
			return true;
		case 2:
			// Item 2 is consumed but starts nothing.
			return true;
		case 3:
			closeAll();
			return true;
		}
		return false;
	}

	protected void closeAll() {
		try {
			Intent i = new Intent(getApplicationContext(), Activity_Menu.class);
			// CLEAR_TOP finishes the activities above an existing Activity_Menu, and the EXIT
			// extra then makes that screen finish if it handles it as onCreate here does.
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("EXIT", true);
			startActivity(i);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/*************************
	 * PAUSE & RESUME
	 ************************/
	protected void onPause() {
		super.onPause();
	}
	protected void onResume() {
		super.onResume();
	}

	/**
	 * SMS has no branch in the seven-argument showAlert.
	 */
	public static enum ALERT_KIND{
   		DIONYSOS_ALERT_POSITIVE, 
   		DIONYSOS_ALERT_NEGATIVE, 
   		DIONYSOS_ALERT_YN, 
   		DIONYSOS_ALERT_YNC, 
   		DIONYSOS_ALERT_SMS
   	}
	
}
