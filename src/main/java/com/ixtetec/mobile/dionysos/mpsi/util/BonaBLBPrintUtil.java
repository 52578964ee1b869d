/*
 * Drives a point-of-sale printer through two SDKs: text goes through a PosPrinter whose cache
 * collects lines, and bitmaps go through the ServiceManager printer. init opens the printer,
 * registers an event listener and makes sure the print font file exists, showing a dialog when no
 * printer is found. Callers set a style with printerCharSetting, queue text with printStart, and
 * flush with feed or pump, which add padding lines sized from a call counter, print, and clear the
 * cache. The volatile isPrinting flag serialises jobs: each sender waits in a 50 ms sleep loop
 * until printer state events or the bitmap listener clear it.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.basewin.aidl.OnPrinterListener;
import com.basewin.services.ServiceManager;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.IPrinterUtil;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinter;

import java.io.File;
import java.io.FileInputStream;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class BonaBLBPrintUtil implements IPrinterUtil{
    private static final String TAG = "Activity_Base";
    private final String fontPath = "/sdcard/fonts/HYGulimChe.ttf";
    // 글자 사이즈 (세로)
    private static int defaultFontSize = 24;
    //Prize 라인은 24 사이즈
    private static int defaultPrizeFontSize = 24;

    /**
     * Like the other static settings, this is shared by every instance and reset by each init
     * call.
     */
    private static int titleFontSize = 40;
    // 농도
    private static int fontDensity = 2500;
    // 줄 간격
    private static int lineSpace = 4;
    private int maxLine = 70;
    /**
     * Set when a cache flush or bitmap job starts. It is cleared by _printHandler on any state
     * other than 2 or 3, by the bitmap listener, or when the bitmap call throws. It is volatile so
     * the waiting loops see writes made on other threads.
     */
    private volatile boolean isPrinting = false;

    private PosPrinter mPosPrinter;
    private PosPrintStateInfo mPosPrintStateInfo;

    Activity_Base _context;
    Handler _handler;

    /**
     * Holds the count of text additions since the last clear, which reportPrintStart turns into
     * padding lines.
     */
    private final PrinterInfo oPrinterInfo = new PrinterInfo();

    private boolean isTitle = false;

    int PRINTER_STATE_CHANGED	           = 1;
    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * this object; onInfo forwards state changes here with the new state in arg1.
     */
    Handler _printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PRINTER_STATE_CHANGED) {
                Log.d(TAG, "PRINTER_STATE_CHANGED");
                Log.d(TAG, "handler what = " + msg.what);
                Log.d(TAG, "handler arg1 = " + msg.arg1);
                Log.d(TAG, "handler arg2 = " + msg.arg2);
                Log.d(TAG, "handler obj = " + (String) msg.obj);
                Log.d(TAG, "Total Memory : [PRINTER_STATE_CHANGED] OK!: " + String.format("%6.2f MB", Runtime.getRuntime().totalMemory() / 1024.0 / 1024.0));
                Log.d(TAG, "Max Memory : [PRINTER_STATE_CHANGED] OK! : " + String.format("%6.2f MB", Runtime.getRuntime().maxMemory() / 1024.0 / 1024.0));
                Log.d(TAG, "free Memory : [PRINTER_STATE_CHANGED] OK! : " + String.format("%6.2f MB", Runtime.getRuntime().freeMemory() / 1024.0 / 1024.0));

                // Refreshes the stored state of printer 0 on every state change, for the log line
                // below.
                mPosPrintStateInfo = PosPrinter.getPrintStateInfo(0);
                Log.d(TAG, "getPrintStateInfo : " + mPosPrintStateInfo.toString());
                // States 3 (printing) and 2 (sending data) keep isPrinting set; any other state
                // counts as finished and releases the waiting loops.
                if (msg.arg1 == 3) {
                    Log.d(TAG, "프린터에서 출력 중입니다.");
                } else if (msg.arg1 == 2) {
                    Log.d(TAG, "프린터 출력 데이타 전송 중입니다.");
                } else {
                    isPrinting = false;
                    Log.d(TAG, "프린터 출력이 완료 되었습니다");
                }
            }
        }
    };

    public BonaBLBPrintUtil(Context context, Handler handler) {
        _context = (Activity_Base) context;
        _handler = handler;
        init();
    }

    @Override
    public void init()
    {
        // Resets the static settings shared by all instances before this one is configured.
        lineSpace = 4;
        fontDensity = 2500;
        titleFontSize = 40;
        defaultFontSize = 24;
        defaultPrizeFontSize = 24;

        //PosPrinter 객체 획득 (0: 성공, -1: 프린터 없음)
        int opStatus = -1;
        // With no printer reported, mPosPrinter stays null and opStatus stays -1. Later print calls
        // then do nothing.
        if (PosPrinter.getNumberOfPrinters() > 0) {
            // Only printer index 0 is queried and opened. opStatus becomes 0 only when open
            // returns a printer, and no listener is registered when it returns null.
            Log.d(TAG, "getPrintStateInfo : " + PosPrinter.getPrintStateInfo(0).toString());
            mPosPrinter = PosPrinter.open();
            if ( mPosPrinter != null)
            {
                opStatus = 0;

                // 프린터 EventListener
                PosPrinter.EventListener l = new PosPrinter.EventListener() {
                    @Override
                    public void onInfo(PosPrinter mPrinter, int what, int arg2) {
                        Log.i(TAG, "onInfo: what= " + what + ", extra= " + arg2);
                        if (what == 1) {
                            // Only event 1 is forwarded. Its extra value becomes msg.arg1 as the
                            // new state, and the message's arg2 is 0.
                            _printHandler.sendMessage(_printHandler.obtainMessage(PRINTER_STATE_CHANGED, arg2, 0));
                        }
                    }

                    @Override
                    public void onError(PosPrinter arg0, int arg1, int param) {

                        // Code 1 (overheating) and code 2 (no paper) each show a toast. Code 4
                        // shows the low-battery toast only when param is 8, and any other code is
                        // only logged.
                        switch (arg1)
                        {
                            case 1:
                                Log.e(TAG, "PRINTER_ERROR_OVER_HEAT");
                                Toast.makeText(_context, "프린터가 과열되었습니다.\n잠시후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                                break;
                            case 2:
                                Toast.makeText(_context, "용지가 없습니다.", Toast.LENGTH_SHORT).show();
                                break;
                            case 4:
                                Log.e(TAG, "PRINTER_ERROR_STATE");
                                if( param == 8)
                                    Toast.makeText(_context, "배터리가 부족합니다!\n충전후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                Log.e(TAG, "PRINTER_ERROR: " + arg1);
                                break;
                        }


                    }

                    @Override
                    public void onCursorChanged(PosPrinter mPrinter, int x, int y, int lastX, int lastY) {
                        Log.d(TAG, "onCursorChanged: x= " + x + ", y= " + y + ", lastX= " + lastX + ", lastY=" + lastY);
                    }
                };
                //프린터 이벤트 등록
                mPosPrinter.setOnEventListener(l);
            }
        }

        // 인쇄 폰트가 지정 폰트가 아니면 폰트 파일 존재 여부를 확인하고 없으면 복사한다.
        try
        {
            // ServiceManager is initialised with the application context before its printer is
            // used. When the printer's current font is not fontPath and no file exists there, the
            // font is copied from the app's assets. Any failure in this block is logged and init
            // carries on.
            ServiceManager.getInstence().init(_context.getApplicationContext());
            if(!ServiceManager.getInstence().getPrinter().getParameters().getFontName().equals(fontPath))
            {
                File f = new File(fontPath);
                if(!f.exists())
                {
                    System.out.println("font file is not exist! font file copy start.");
                    ServiceManager.getInstence().getPrinter().setPrintFontByAsserts("/font/HYGulimChe.ttf");
                }
                System.out.println("changed font name : " + ServiceManager.getInstence().getPrinter().getParameters().getFontName());
            }
        }
        catch (Exception ex) {ex.printStackTrace();}

        //프린터를 찾을수 없는 경우
        if(opStatus == -1)
        {
            //경고 메시지 출력
            AlertDialog.Builder alert_ex = new AlertDialog.Builder(_context);
            alert_ex.setTitle("프린터를 찾을수 없습니다");
            alert_ex.setMessage("프린터가 없습니다. 인쇄 하드웨어가 정상인지 확인 하십시오");
            alert_ex.setCancelable(false);
            // The empty handler leaves the positive button to close the dialog, and
            // setCancelable(false) stops back presses or outside taps from dismissing it.
            alert_ex.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {}
            });
            alert_ex.show();
        }

        return;
    }

    private int LineCntaddTextToCurCache(String content) {

        // This check sits outside the try, so a null printer throws NullPointerException to the
        // caller before the counter changes.
        Objects.requireNonNull(mPosPrinter, "mPosPrinter is null!!");
        try
        {
            // Counts calls, not newline characters, and counts before adding, so a failed addition
            // is still counted and then -1 is returned.
            oPrinterInfo.SetPrintLineCnt(oPrinterInfo.GetPrintLineCnt() + 1);
            return mPosPrinter.addTextToCurCache(content);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return -1;
    }

    @Override
    public void printerClear()
    {
        // Resets the call counter even when there is no printer; only the cache clean needs one.
        oPrinterInfo.SetPrintLineCnt(0);
        if (mPosPrinter != null)
            mPosPrinter.cleanCache();
    }


    @Override
    public void printerCharSetting(boolean isBold, String sData)
    {
        if (mPosPrinter == null) return;
        // Always applies the full default style: default font size, no effect or flags, gray level
        // fontDensity, and font fontPath. isBold only chooses the line space: lineSpace (4) when
        // true, 0 when false.
        PosPrinter.Parameters mParams = mPosPrinter.getParameters();

        mParams.setFontSize(defaultFontSize);
        mParams.setFontEffet(0);
        mParams.setFontFlags(0);
        if (isBold)
            mParams.setLineSpace(lineSpace);
        else
            mParams.setLineSpace(0);
        mParams.setPrintGray(fontDensity);
        mParams.setFontName(fontPath);
        mPosPrinter.setParameters(mParams);
    }


    @Override
    public void printerCharSetting(boolean isTitle, boolean isBold, boolean isDouble, boolean bno, String sData) {

        // Unlike the two-argument form, this calls setParameters only when the wanted style
        // differs from the current one, checked in three groups: size, effect and flags; font
        // name; and line space.
        boolean isChange = false;

        if (mPosPrinter == null) return;
        PosPrinter.Parameters mParams = mPosPrinter.getParameters();

        int setTitleFont = 0;
        int setDouble = 0;

        // A title uses titleFontSize (40), otherwise defaultFontSize (24); isDouble maps to flag
        // value 8 and bold to effect 1. Example: title, bold, not double wants size 40, effect 1,
        // flags 0, and if the printer already has exactly those, that group is left alone.
        if (isTitle)
            setTitleFont = titleFontSize;
        else
            setTitleFont = defaultFontSize;

        if (isDouble)
            setDouble = 8;
        else
            setDouble = 0;

        if (mPosPrinter.getParameters().getFontSize() != setTitleFont ||
                mPosPrinter.getParameters().getFontEffet() != (isBold ? 1 : 0) ||
                mPosPrinter.getParameters().getFontFlags() != setDouble)
        {
            mParams.setFontSize(setTitleFont);
            mParams.setFontEffet(isBold ? 1 : 0);
            mParams.setFontFlags(setDouble);

            isChange = true;
        }

        // Density is only rewritten together with the font name, so when the name already matches,
        // the current gray level is kept.
        if (!mPosPrinter.getParameters().getFontName().toString().equals(fontPath))
        {
            // font path
            mParams.setFontName(fontPath);
            // Font 농도
            mParams.setPrintGray(fontDensity);
            isChange = true;
        }

        // A line space of 0 left by the two-argument form fails this test and is set back to
        // lineSpace.
        if (mPosPrinter.getParameters().getLineSpace() != lineSpace) {
            // 줄 간격
            mParams.setLineSpace(lineSpace);
            isChange = true;
        }

        System.out.println("isChange? " + isChange + " / " + sData);

        if (isChange)
            mPosPrinter.setParameters(mParams);
    }



    @Override
    public void printStart(String sData, boolean isUnderline) {
        if (mPosPrinter == null) return;
        // Waits for any running flush or bitmap job to release isPrinting before more text goes
        // into the cache.
        while (isPrinting)
        {
            try
            {
                Thread.sleep(50);
            }
            catch(InterruptedException e){}
        }

        LineCntaddTextToCurCache(sData);
    }

    @Override
    public void printSolidLine()
    {
        String tmp = "";
        for(int i=0; i<42; i++)
        {
            tmp += "-";
        }
        tmp = tmp + "\n";

        // Uses the non-bold default style, so the rule gets line space 0.
        printerCharSetting(false, tmp);
        printStart(tmp, false);
    }

    @Override
    public void feed() {

        // Six newlines are queued in the bold default style, which uses line space lineSpace, and
        // then the cache is flushed.
        String printString = "\n\n\n\n\n\n";
        printerCharSetting(true, printString);

        printStart(printString, false);
        reportPrintStart();
    }

    @Override
    public void pump()
    {
        // Flushes whatever text is already cached without adding feed lines.
        reportPrintStart();
    }

    public void reportPrintStart()
    {
        int i = 0;
        // Only this model flushes the cache, and only with a printer. Otherwise it returns with the
        // cache and counter untouched.
        if(Build.MODEL.toString().equals("XPDA-A") && mPosPrinter != null)
        {

        }
        else
            return;

        // Padding lines come from the call count as (count - 4) / 7 + 1, and the loop runs while i
        // is below that real value. Example: 18 calls give 3.0, so 3 newlines; 20 calls give about
        // 3.29, so 4; 0 calls give about 0.43, so 1.
        double dTemp = Double.valueOf(oPrinterInfo.GetPrintLineCnt());//호출건수
        dTemp = ((dTemp - 4) / 7)+1;//필요한 프린터 라인수
        StringBuilder builder = new StringBuilder();

        for(i = 0; i < dTemp; i++)
        {
            builder.append("\n");
        }

        while (isPrinting)
        {
            try
            {
                Thread.sleep(50);
            }
            catch(InterruptedException e){}
        }

        // isPrinting is raised before print, so later senders wait until a state event other than
        // 2 or 3 clears it.
        isPrinting = true;
        mPosPrinter.addTextToCurCache(builder.toString());
        mPosPrinter.print();

        // Clearing right after print resets the counter, so the next job's padding is counted from
        // zero.
        printerClear();
    }


    @Override
    public void printBitmap(String imgFilePath) {

        // 결과 callback
        OnPrinterListener mListener = new OnPrinterListener() {
            @Override
            public void onError(int arg0, String arg1) {
                isPrinting = false;
            }

            @Override
            public void onFinish() {
                // 성공시
                isPrinting = false;
            }

            @Override
            public void onStart() {

            }
        };

        // Builds a one-entry job description under the key spos, placing the image at the top with
        // the listed size, offset and style values; the image itself is passed separately in the
        // one-element bitmaps array.
        JSONObject mObj = new JSONObject();
        JSONArray mArr = new JSONArray();
        JSONObject mObj1 = new JSONObject();
        try {
            mObj1.put("content-type", "jpg");
            mObj1.put("position",	 "top");
            mObj1.put("size",		 "24");
            mObj1.put("content",	 "");
            mObj1.put("offset",		 "0");
            mObj1.put("bold",		 "0");
            mObj1.put("italic",		 "0");
            mObj1.put("height",		 "-1");
            mArr.put(mObj1);
            mObj.put("spos", mArr);

            Bitmap[] bitmaps = new Bitmap[1];
            // An unreadable file throws here, before the wait, and goes to the catch below.
            FileInputStream in = new FileInputStream(imgFilePath);
            bitmaps[0] = BitmapFactory.decodeStream(in);
            in.close();

            // 전부 인쇄될때 까지 대기
            while (isPrinting)
            {
                try
                {
                    Thread.sleep(50);
                }
                catch(InterruptedException e){}
            }

            isPrinting = true;
            // The bitmap path sets density on the ServiceManager printer, separately from the
            // PosPrinter settings used for text.
            ServiceManager.getInstence().getPrinter().setPrintGray(fontDensity);
            ServiceManager.getInstence().getPrinter().print(mObj.toString(), bitmaps, mListener);

            // 비트맵 인쇄 호출 직후 잠시 대기
            try {
                Thread.sleep(200);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            // The listener clears isPrinting when the bitmap has finished or failed.
        } catch (Exception e) {
            e.printStackTrace();
            isPrinting = false;
        }
    }


    @Override
    public void dispose(){
        if(mPosPrinter != null){
            try {
                // Detaches the listener, then releases the printer; errors are logged and not
                // rethrown.
                mPosPrinter.setOnEventListener(null);
                mPosPrinter.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Per-instance bookkeeping. LineCntaddTextToCurCache and printerClear write the line counter,
     * and reportPrintStart reads it.
     */
    public class PrinterInfo
    {
        private int iPrintReciptID = 0;

        private int iCurrentReciptPrintPosition = 0;//현재 출력 영수증 좌표
        private int iNextReciptPrintPosition = 0;//다음 출력 영수증 좌표

        //출력 강제 실행시키고 난 후 Clear
        private int iPrintLineCnt = 0;

        PrinterInfo() {}

        public int GetPrintReciptID() { return  this.iPrintReciptID; }
        public void SetPrintReciptID(int _iPrintReciptID) { this.iPrintReciptID = _iPrintReciptID; }

        public int GetCurrentReciptPrintPosition() { return  this.iCurrentReciptPrintPosition; }
        public void SetCurrentReciptPrintPosition(int _iCurrentReciptPrintPosition) { this.iCurrentReciptPrintPosition = _iCurrentReciptPrintPosition; }

        public int GetNextReciptPrintPosition() { return  this.iNextReciptPrintPosition; }
        public void SetNextReciptPrintPosition(int _iNextReciptPrintPosition) { this.iNextReciptPrintPosition = _iNextReciptPrintPosition; }

        public int GetPrintLineCnt() { return  this.iPrintLineCnt; }
        public void SetPrintLineCnt(int _iPrintLineCnt) { this.iPrintLineCnt = _iPrintLineCnt; }
    }


}
