/*
 * Drives an IC card reader and its cash-card account service on background threads, reporting
 * results to the Handler given to the constructor as numbered messages. open() must run first: it
 * obtains KCashManager and SmartCardLowControl, prepares the read thread and initializes slot 0,
 * sending 6441 on success. startICStep waits for a card, powers it up, reads its accounts and
 * sends them as 6443. After the caller chooses an account with setSelectedIndex, pinICStep
 * verifies the PIN (6444 or 6448) and endICStep builds a four-part result from the enciphered PIN
 * and the card's final data (6445 or 6449). Errors with display text go out as 6447, progress text
 * goes to the activity's basehandler as 312, and close() deinitializes the reader.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import com.bluebirdcorp.payment.kcash.KCashData;
import com.bluebirdcorp.payment.kcash.KCashManager;
import com.bluebirdcorp.payment.smartcard.SmartCardLowControl;
import com.bluebirdcorp.payment.smartcard.data.SmartCardData;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;

public class BonaBBCardUtil {
	Handler _handler;
	Activity_Base _context;
	
	
	/**
	 * Gap between polls and retries. With the 50-poll detection loop this gives about 10 s (50 ×
	 * 200 ms) to present a card.
	 */
	private final static long THREAD_INTERVAL = 200L; // thread interval (ms unit)
    private final static long THREAD_WAIT_TIMEOUT = 30 * 1000L; // thread timeout (ms unit)
    private final static int MSG_DISPLAY = 1;
    private final static int MSG_RESULT = 2;
    private final static int MSG_RESULT_APPEND_LINE = 3;
    private final static int MSG_ACCOUNT_DIALOG = 4;
    private final static int MSG_INPUT_DIALOG = 5;
    private final static int MSG_DISMISS_INPUT_DIALOG = 6;
    private final static int MSG_DISMISS_ACCOUNT_DIALOG = 7;
    private final static int MSG_TOAST = 8;
    private SmartCardLowControl smartCardLowControl;
    private KCashManager kCashManager;
    private AlertDialog accountDialog;
    private AlertDialog inputDialog;
    /**
     * Filled by the read thread with one track-3 string per account and sent as the 6443 payload.
     * The message carries this same array object.
     */
    private String[] account;
    private Object dialogLocker = new Object();
    Thread threadICRead;
    /**
     * Stays -1 until setSelectedIndex is called. endICStep passes it to encipher as the account
     * index, so it should be set from the 6443 list first.
     */
    private int selectedIndex = -1;    
    /**
     * Set true only when initialize returns 0, and cleared by close() so that the next open() runs
     * initialization again.
     */
    private boolean isInited = false;
    private String findata;
    /**
     * Number of accounts reported by the last successful read, used to size account.
     */
    int th = 0;
    String keyVersion = "";
    String csn ="";
    
    
    public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}



	/**
	 * Initial value for the initialize result before the first attempt is made.
	 */
	private int CARD_READ_OPEN = -1;
	public BonaBBCardUtil(Activity_Base context, Handler bbcardhandler)
	{
		_context = context;
		_handler = bbcardhandler;
		
	}
	
	public void open()
	{
		this.kCashManager = (KCashManager)_context.getSystemService("bluebird_kcash");
        this.smartCardLowControl = new SmartCardLowControl(_context);
        
        // The read thread is only created here. startICStep is what starts it.
        threadICRead = icReadThread();
        
        new Thread(new Runnable()
        {
            public void run()
            {
            	if (smartCardLowControl != null)
            	{
            		// Calling close() first deinitializes any earlier session and clears isInited,
            		// so the loop below calls initialize at least once.
            		close();
            		
            		int ret = CARD_READ_OPEN;
            		while (!isInited)
            		{
            			ret = smartCardLowControl.initialize(0);
            			
            			// A result of -2 is retried every THREAD_INTERVAL for as long as it keeps
            			// coming back. Any other code ends the loop, and only 0 counts as success.
            			if (ret == -2)
            			{
            				try
                            {
                                Thread.sleep(BonaBBCardUtil.THREAD_INTERVAL);
                                
                            } catch (InterruptedException e)
                            {
                                e.printStackTrace();
                            }
            			} else
            			{
	                		isInited = ret == 0;
	            			Log.d("SP500 card read", isInited ? "Device initialize success!" : "Device initialize fail! code=" + ret);
	            			break;
            			}
            		
            		}
            		
            		System.out.println("open::" + isInited);
            		if (isInited)
            		{
            			// 6441 tells the handler that the reader is ready, so startICStep can
            			// follow.
            			_handler.sendEmptyMessage(6441);
            		} else
            		{
            			errMsgSend("카드 리더기 활성화 실패!\n 재시도 해주세요.");
            		}
            		
            	} else
            	{
            		errMsgSend("카드 리더기 활성화 실패!\n 재시도 해주세요.");
            	}
            }
        }).start();
	}
	
	private  boolean cardDetect() 
	{
		// Polls slot 0 up to 50 times, 200 ms apart, and returns true on the first status of 1. If
		// no card appears within about 10 s, it returns false.
		int cnt = 0;
		while (cnt++ < 50)
		{
			int cardStatus = this.smartCardLowControl.getStatus(0).getStatus();
			if (cardStatus == 1)
			{
				Log.d("SP500 card read", "Card detected!");
				return true;
			}
			
			System.out.println("cnt : " + cnt);
			try
			{
				new Thread();
				Thread.sleep(THREAD_INTERVAL);
			}catch (InterruptedException e)
			{
				e.printStackTrace();
			}
				
		}
		return false;
	}
	
	private Thread icReadThread() {
        return new Thread(new Runnable()
        {
            public void run()
            {
            	try {
                    boolean cardDetected = false;
                    // Uses the same 50 × 200 ms detection as cardDetect, but written inline so an
                    // interrupt from stopDetect ends the thread. The sleep throws, and run returns
                    // without sending any message.
                    for (int i = 0; i < 50; i++)
                    {
                        int cardStatus = BonaBBCardUtil.this.smartCardLowControl.getStatus(0).getStatus();
                        if (cardStatus == 1)
                        {
                            Log.d("SP500 card read", "Card detected!");
                            cardDetected = true;
                            break;
                        }
                        System.out.println("cnt : " + (i + 1));
                        try
                        {
                            new Thread();
                            Thread.sleep(BonaBBCardUtil.THREAD_INTERVAL);
                            
                        } catch (InterruptedException e)
                        {
                            e.printStackTrace();
                            return;
                        }
                    }
                    if (cardDetected) {

                        //------------------------- Card Powerup -------------------------------
                        SmartCardData smartCardData = BonaBBCardUtil.this.smartCardLowControl.powerUp(0);
                        System.out.println("실패코드 :" + smartCardData.getResult());

                        // Only a power-up result of 0 moves on to selecting and reading the card.
                        // Any other result produces the generic retry text.
                        if (smartCardData.getResult() == 0) {

                            //------------------------ Select file system ----------------------------
                            int selectResult = BonaBBCardUtil.this.kCashManager.select();
                            // Each later step runs only when the previous one returned 0. A
                            // nonzero select or read code is included in the 6447 error text.
                            if (selectResult == 0) {
                                //--------------------------- Read card -------------------------------
                                System.out.println("Reading Card.....");
                                int readResult = BonaBBCardUtil.this.kCashManager.read();
                                if (readResult == 0) {

                                    //------------------ Get account list ------------------------------
                                    BonaBBCardUtil.this.th = BonaBBCardUtil.this.kCashManager.getNumberOfAccount();
                                    System.out.println("th : " + BonaBBCardUtil.this.th);
                                    // The array is sized by the account count. Each entry is the
                                    // account's track-3 bytes as a string with the first character
                                    // dropped by substring(1), so a 17-character track yields 16
                                    // characters.
                                    account = new String[BonaBBCardUtil.this.th];
                                    for (int j = 0; j < BonaBBCardUtil.this.th; j++) {
                                        //  Get account details
                                        BonaBBCardUtil.this.account[j] = new String(BonaBBCardUtil.this.kCashManager.getTrack3(j).getData()).substring(1);
                                    }



                                    // The card serial number is kept in csn. endICStep reads it
                                    // again from the manager for its own result.
                                    BonaBBCardUtil.this.csn = new String(BonaBBCardUtil.this.kCashManager.getCardSerialNumber().getData());

                                    // 6443 hands the account strings to the caller so an index can
                                    // be chosen.
                                    Message msg = new Message();
                                    msg.what = 6443;
                                    msg.obj = BonaBBCardUtil.this.account;


                                    BonaBBCardUtil.this._handler.sendMessage(msg);

                                } else {
                                    Log.d("SP500 card read", "Read fail! code=" + readResult);
                                    errMsgSend("카드 리딩 실패!\n에러 코드 : " + readResult);
                                }
                            } else {
                                Log.e("SP500 card read", "Select fail! code=" + selectResult);
                                errMsgSend("카드 리딩 실패!\n에러 코드 : " + selectResult);
                            }
                        }
                        else
                            errMsgSend("카드 리딩 실패!\n다시 시도해 주세요");
                    } else {
                        errMsgSend("IC카드 인식 실패! 재시도 해주세요");
                    }


                } catch (Exception e) {
                    // Any exception ends in the generic read error, including a null manager when
                    // open() has not run.
                    e.printStackTrace();
                    errMsgSend("카드 리딩 실패!\n다시 시도해 주세요");
                }
            }
        });
    }

    public void startICStep() {
		// A Thread can be started only once, so a finished or missing thread is replaced, while
		// the unstarted one from open() is reused. Calling this while a read is still running
		// makes start() throw IllegalThreadStateException.
		if( this.threadICRead == null || this.threadICRead.getState().toString().equals("TERMINATED"))
		{
			threadICRead = icReadThread();
		}
		
		threadICRead.start();
    }
    
    public void stopDetect() {
    	// Only takes effect while the thread is still polling for a card: the pending or next
    	// sleep throws and the thread ends quietly.
    	threadICRead.interrupt();
    }

    public void endICStep(final String pwd, final String ssn) {
        new Thread(new Runnable()
        {
            public void run()
            {
                try {
                	// Progress text goes to the activity's basehandler as message 312, separately
                	// from the result handler passed to the constructor.
                	_context.basehandler.sendMessage(_context.basehandler.obtainMessage(312,Html.fromHtml("IC 전송데이터 생성중...<br><font color=#ff0000>카드를 제거하지 마세요.</font>")));
                        int selectedAccount = selectedIndex;

                        System.out.println("selectedIndex : " + selectedIndex);

                        // Enciphers the PIN bytes for the selected account with mode argument 2. A
                        // null result and a nonzero result both report 6449.
                        KCashData encipherResult = BonaBBCardUtil.this.kCashManager.encipher(selectedAccount, 2, pwd.getBytes());

                        if (encipherResult == null)
                        {
                            _handler.sendEmptyMessage(6449);
                        } else
                        {
                            if (encipherResult.getResult() == 0)
                            {
                                String encipherKCashResult = BonaStringUtil.byteArrayToHex(encipherResult.getData());

                                //------------------------------ Get final data -------------------------------
                                KCashData finalData = BonaBBCardUtil.this.kCashManager.getFinalData(selectedAccount);
                                findata = BonaStringUtil.byteArrayToString(finalData.getData());
                                // Variation ends up 64 characters long: findata characters 3–34
                                // (32) followed by cipher hex characters 32–63, since 8*8-32 = 32
                                // and 8*8 = 64. A findata shorter than 67 characters or a cipher
                                // hex shorter than 64 throws here and is reported as 6449.
                                String Variation = findata.substring(3, 35);
                                Variation = Variation + encipherKCashResult.substring(8*8-32, 8*8);
                                //-----------------------------------------------------------------------------
                                keyVersion = BonaStringUtil.byteArrayToString(finalData.getData(),65*2+1,2);

                                // Receivers read the result by position: [0] is Variation, [1] is
                                // findata characters 35–66, [2] is the two characters read from
                                // offset 65*2+1 = 131 of the final data, and [3] is the card
                                // serial.
                                String eisInfo[] =new String[4];
                                eisInfo[0] = Variation;
                                eisInfo[1] = findata.substring(35, 67);
                                eisInfo[2] = keyVersion;
                                eisInfo[3] = new String(BonaBBCardUtil.this.kCashManager.getCardSerialNumber().getData());

                                Thread.sleep(500L);
                                Message msg = new Message();
                                msg.obj = eisInfo;

                                msg.what = 6445;

                                _handler.sendMessage(msg);

                            } else {
                                Log.d("SP500 card read", "Password Verification Fail! code=" + encipherResult.getResult());
                                _handler.sendEmptyMessage(6449);
                            }
                        }
                }catch(InterruptedException e){
                    // Every failure path, whether an interruption, a null pwd or a short string,
                    // reports 6449.
                    _handler.sendEmptyMessage(6449);
                    e.printStackTrace();
                }catch(Exception e){
                    _handler.sendEmptyMessage(6449);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void close()
	{
    	// Cleared before deinitializing, so a later open() re-initializes whatever deInitialize
    	// returns.
    	this.isInited = false;
    	int ret = -1;
    	if (smartCardLowControl != null)
    	{
    		// ret stays -1 when no control exists, so the log then reads "fail".
    		ret = smartCardLowControl.deInitialize(0);
    	}
    	
    	System.out.println("close:: "+(ret == 0 ? "ok" : "fail"));
    	
	}

    public void pinICStep(final String pwd) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Message msg = new Message();

                	_context.basehandler.sendMessage(_context.basehandler.obtainMessage(312,Html.fromHtml("IC PIN 인증...<br><font color=#ff0000>카드를 제거하지 마세요.</font>")));

                    // The PIN is verified with pwd's bytes in the platform default charset.
                    int verificationResult = BonaBBCardUtil.this.kCashManager.verifyPin(pwd.getBytes());

                    if (verificationResult != 0)
                    {
                        Log.d("SP500 card read", "PIN Verification Fail! code=" + verificationResult);
                        // 6448 covers both a nonzero verification code and any exception. Success
                        // sends 6444 with an empty string as obj.
                        _handler.sendEmptyMessage(6448);
                } else
                    {
                        msg.what = 6444;
                        msg.obj = "";

                        _handler.sendMessage(msg);
                    }
                }
                catch (Exception e)
                {
                    _handler.sendEmptyMessage(6448);
                    e.printStackTrace();
            	}
            }
        }).start();
    }
    
    /**
     * Errors carry their display text in obj under code 6447, so the handler can show them as they
     * are.
     */
    private void errMsgSend(String obj) {
    	Message msg = new Message(); 
    	msg.what = 6447;
        msg.obj = obj;
        _handler.sendMessage(msg);
    } 
}
