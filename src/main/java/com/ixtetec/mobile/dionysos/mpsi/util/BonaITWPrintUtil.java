/*
 * Drives a receipt printer behind the IPrinterUtil interface, using the PosPrinter SDK for text
 * and the basewin ServiceManager printer for images. Text is queued in the printer's cache by
 * addPrintLine, which estimates the printed lines it adds and runs a blocking flush once 40 build
 * up; feed flushes the remainder. PosPrinter events are forwarded as messages to _printHandler.
 * That handler wakes a waiting flush through the PrintObject monitor and clears the isPrinting
 * flag, which printBitmap and reportPrintStart poll before they submit a job. When no printer
 * opens, mPosPrinter stays null and the public text methods return early without printing.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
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

public class BonaITWPrintUtil implements IPrinterUtil {

    private static final String TAG = "Activity_Base";
    /**
     * Created by the instance initializer at the end of the class, which Java runs before the
     * constructor body, so it already exists when init() registers the printer listener that posts
     * to it.
     */
    Handler _printHandler;

    /**
     * The context must be an Activity_Base, or the cast throws ClassCastException; it owns the
     * alert dialog and toasts. Because _printHandler uses the no-argument Handler constructor, the
     * object has to be created on a thread with a Looper, and handler messages run on that thread.
     */
    public BonaITWPrintUtil(Context context, Handler handler) {
        _context = (Activity_Base) context;
        _handler = handler;
        init();
    }

    Activity_Base _context;

    private PosPrinter mPosPrinter; // 프린터 핸들러 변수
    private PosPrintStateInfo mPosPrintStateInfo; // 프린팅 상태 변수

    /**
     * Fallback font locations used when the system font is absent; init picks fontPath2 on Android
     * P and later and fontPath1 before that.
     */
    private final String fontPath1 = "/sdcard/fonts/HYGulimChe.ttf";
    private final String fontPath2 = Environment.getExternalStorageDirectory().toString() + "/fonts/HYGulimChe.ttf";
    /**
     * Resolved by init() and pushed to the printer as the font name by both printerCharSetting
     * overloads.
     */
    private String fontPath = "";

    /**
     * These settings are static, so every instance shares them, and each new instance's init()
     * resets them to the same values.
     */
    private static int lineSpace; //행간
    private static int fontDensity; // 농도
    private static int titleFontSize; // 제목글자크기

    private static int defaultFontSize; // 기본글자크기
    private static int defaultPrizeFontSize; // 금액글자크기

    private int maxLine = 70;

    /**
     * Set while the printer reports sending or printing. It is cleared by _printHandler on
     * completion or error and by the image listener; printBitmap and reportPrintStart poll it
     * every 50 ms before starting a job.
     */
    private volatile boolean isPrinting = false; // 프린터 작업 진행 중인지 체크

    /**
     * Monitor shared by synchronizedObjectWait and synchronizedObjectNotify. isPrintDone is the
     * wait condition, so a notify that arrives before the wait begins is not lost.
     */
    private final Object PrintObject = new Object(); // 동기화를 위한 오브젝트 생성
    private boolean isPrintDone = false; // 출력 완료 알림을 받았는지 (PrintObject 로 보호)
    // 프린터 작업을 체크하는 클래스
    private final PrinterInfo oPrinterInfo = new PrinterInfo();

    private boolean isTitle = false;

    /**
     * Per-instance print bookkeeping. In this class only the line counter, the column width and
     * the status flag are read, and the line counter is what addPrintLine compares with
     * PRINTER_MAX_LINE.
     */
    public class PrinterInfo {

        /**
         * Result of the last flush: true when the printer reported completion, false on an error
         * message. It is reset to false before each print.
         */
        private boolean bPrintStatus;
        private int iPrintReciptID = 0; // 현재 출력 하고 있는 영수증 ID
        private int iCurrentReciptPrintPosition = 0; // 현재 출력중인 영수증의 출력 위치
        private int iNextReciptPrintPosition = 0; // 출력 후의 위치
        private int iPrintLineCnt = 0; // 출력된 줄 수
        /**
         * Width in EUC-KR bytes, so 42 ASCII characters or 21 Hangul syllables fit on one printed
         * line.
         */
        private int iColPerLine = 42; // 한줄의 표시 가능한 칸수

        PrinterInfo() {

        }

        public int GetPrintReciptID() {
            return iPrintReciptID;
        }

        public void SetPrintReciptID(int iPrintReciptID) {
            this.iPrintReciptID = iPrintReciptID;
        }

        public int GetCurrentReciptPrintPosition() {
            return iCurrentReciptPrintPosition;
        }

        public void SetCurrentReciptPrintPosition(int iCurrentReciptPrintPosition) {
            this.iCurrentReciptPrintPosition = iCurrentReciptPrintPosition;
        }

        public int GetNextReciptPrintPosition() {
            return iNextReciptPrintPosition;
        }

        public void SetNextReciptPrintPosition(int iNextReciptPrintPosition) {
            this.iNextReciptPrintPosition = iNextReciptPrintPosition;
        }

        public int getColPerLine() {
            return iColPerLine;
        }

        public void setColPerLine(int iColPerLine) {
            this.iColPerLine = iColPerLine;
        }

        public int GetPrintLineCnt() {
            return iPrintLineCnt;
        }

        public void SetPrintLineCnt(int iPrintLineCnt) {
            this.iPrintLineCnt = iPrintLineCnt;
        }

        public void setPrintStatus(boolean p_bPrintStatus) {
            this.bPrintStatus = p_bPrintStatus;
        }

        public boolean isPrintStatus() {
            return this.bPrintStatus;
        }
    }


    /**
     * Resets the shared print settings, opens the printer if the SDK counts any, wires its events
     * to _printHandler, then resolves the font file. iRet stays -1 both when no printer is counted
     * and when open() returns null; either way a non-cancelable alert appears whose button only
     * closes it.
     */
    @Override
    public void init() {

        lineSpace = 4; //적정 행간
        fontDensity = 2500; // 적정 농도
        titleFontSize = 33; // 제목글자크기

        defaultFontSize = 24; // 일반글자크기
        defaultPrizeFontSize = 24; // 금액글자크기

        int iRet = -1;
        int iPrinterCnt = PosPrinter.getNumberOfPrinters();

        if (0 < iPrinterCnt) {
            mPosPrinter = PosPrinter.open();
            Log.d(TAG, "getPrintStateInfo : " + PosPrinter.getPrintStateInfo(0).toString());

            //프린터 객체가 있는경우
            if (mPosPrinter != null) {

                iRet = 0;
                // Callbacks are not acted on here; they become _printHandler messages, so state
                // changes and toasts run on the handler's thread.
                mPosPrinter.setOnEventListener(new PosPrinter.EventListener() {

                    @Override
                    public void onInfo(PosPrinter posPrinter, int what, int extra) {
                        Log.i(TAG, "onInfo: what= " + what + ", extra= " + extra);

                        // 상태 변경 알림
                        if (what == 1) {
                            // Event 1 is forwarded as message 6304 with extra as arg1, which the
                            // handler reads as the printer state.
                            _printHandler.sendMessage(_printHandler.obtainMessage(6304, extra, 0));
                        }
                    }

                    @Override
                    public void onError(PosPrinter posPrinter, int what, int extra) {
                        // Error codes are forwarded with the same number as the message what, so
                        // handler cases 1, 2 and 6 line up with these; other codes are only logged
                        // and wake no waiting flush.
                        switch (what) {
                            case 2:
                                Log.e(TAG, "PRINTER_ERROR_NO_PAPER");
                                _printHandler.sendEmptyMessage(2);
                                break;
                            case 1:
                                Log.e(TAG, "PRINTER_ERROR_OVER_HEAT");
                                _printHandler.sendEmptyMessage(1);
                                break;
                            case 6:
                                Log.e(TAG, "PRINTER_ERROR_NO_BATTERY");
                                // The battery error is forwarded only when extra is 8.
                                if (extra == 8) {
                                    _printHandler.sendEmptyMessage(6);
                                }
                                break;
                            default:
                                Log.e(TAG, "PRINTER_ERROR: " + what);
                                break;
                        }
                    }

                    @Override
                    public void onCursorChanged(PosPrinter posPrinter, int x, int y, int lastX, int lastY) {
                        Log.d(TAG, "onCursorChanged: x= " + x + ", y= , lastX= , lastY=" + lastY);
                    }
                });

            }
        } else {
            iRet = -1;
        }

        try {

            // A non-empty font under /system/fonts takes priority; only without it does the path
            // depend on the Android version.
            File file = new File("/system/fonts/HYGulimChe.ttf");
            if (file.exists() && file.length() != 0) {

                fontPath = "/system/fonts/HYGulimChe.ttf";

            } else {
                fontPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? fontPath2 : fontPath1);

                Log.d("dev check", "ServiceManager.getInstence().getPrinter().getParameters().getFontName(): " + ServiceManager.getInstence().getPrinter().getParameters().getFontName());
                // On P and later, a missing or empty font file is supplied by
                // setPrintFontByAsserts from the bundled HYGulimChe.ttf. Earlier versions do this
                // only when the basewin printer's current font name differs from the chosen path.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    File checkFont = new File(fontPath);
                    if (!checkFont.exists() || checkFont.length() == 0) {
                        ServiceManager.getInstence().getPrinter().setPrintFontByAsserts("HYGulimChe.ttf");
                    }
                } else if (!ServiceManager.getInstence().getPrinter().getParameters().getFontName().equals(fontPath)) {//check font path make sure the path is effect
                    File checkFont = new File(fontPath);
                    if (!checkFont.exists() || checkFont.length() == 0) {
                        System.out.println("font file is not exist! font file copy start.");
                        ServiceManager.getInstence().getPrinter().setPrintFontByAsserts("HYGulimChe.ttf");
                    }
                }
                System.out.println("changed font name : " + ServiceManager.getInstence().getPrinter().getParameters().getFontName());
            }


        } catch (Exception e) {
            // Any failure while resolving the font is only logged, and fontPath keeps the value
            // chosen so far.
            e.printStackTrace();
        }

        if (iRet == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setTitle("프린터를 찾을수 없습니다");
            builder.setMessage("프린터가 없습니다. 인쇄 하드웨어가 정상인지 확인 하십시오");
            builder.setCancelable(false);
            builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });

            builder.show();
        }

    }

    /**
     * 프린터 내부캐쉬에 라인을 추가
     */
    private int LineCntaddTextToCurCache(String p_strCont) {

        // The null check sits outside the try, so a missing printer throws NullPointerException to
        // the caller instead of returning -1.
        Objects.requireNonNull(mPosPrinter, "mPosPrinter is null!!");

        try {

            // Counts exactly one line per call, whatever the text holds, unlike the estimate in
            // addPrintLine.
            oPrinterInfo.SetPrintLineCnt(oPrinterInfo.GetPrintLineCnt() + 1);

            return mPosPrinter.addTextToCurCache(p_strCont);
        } catch (Exception e) {

            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Empties the printer's text cache and resets the line counter, so queued text that was not
     * flushed is dropped; it also refreshes mPosPrintStateInfo.
     */
    @Override
    public void printerClear() {
        oPrinterInfo.SetPrintLineCnt(0);
        if (null != mPosPrinter) {
            mPosPrintStateInfo = PosPrinter.getPrintStateInfo(0);

            mPosPrinter.cleanCache();
        }
    }

    /**
     * Applies the default font size with no effect or flags, plus the shared density and font.
     * Line spacing is lineSpace when bIsCustom is true and 0 otherwise. Unlike the other overload,
     * it always writes the parameters back.
     */
    @Override
    public void printerCharSetting(boolean bIsCustom, String p_strCont) {
        if (null == mPosPrinter) return;
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        parameters.setFontSize(defaultFontSize);
        parameters.setFontEffet(0);
        parameters.setFontFlags(0);
        if (bIsCustom)
            parameters.setLineSpace(lineSpace);
        else
            parameters.setLineSpace(0);

        parameters.setPrintGray(fontDensity);

        parameters.setFontName(fontPath);
        mPosPrinter.setParameters(parameters);
    }

    /**
     * Builds one parameter set and writes it back only if something differs. Size is titleFontSize
     * when bIsLarge and defaultFontSize otherwise, the effect is 1 for bold, and the flags are 8
     * when bIsCustom. On P and later the font name and density are always reapplied, so a write
     * always happens there. Line spacing is always driven toward lineSpace.
     */
    @Override
    public void printerCharSetting(boolean bIsLarge, boolean bIsBold, boolean bIsCustom, boolean bIsWordFonts, String p_strCont) {
        int iNewSize = 0;
        boolean bIsChange = false;

        if (null == mPosPrinter) return;
        PosPrinter.Parameters parameters = mPosPrinter.getParameters();
        // 1. 글자 크기
        // true: 제목글씨사이즈, false: 기본글씨사이즈
        iNewSize = bIsLarge ? titleFontSize : defaultFontSize;
        int daFlag = bIsCustom ? 8 : 0;

        if (mPosPrinter.getParameters().getFontSize() != iNewSize
                || mPosPrinter.getParameters().getFontEffet() != ((bIsBold) ? 1 : 0)
                || mPosPrinter.getParameters().getFontFlags() != daFlag) {
            parameters.setFontSize(iNewSize);
            parameters.setFontEffet((bIsBold) ? 1 : 0);
            parameters.setFontFlags(daFlag);
            bIsChange = true;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            parameters.setFontName(fontPath);
            parameters.setPrintGray(fontDensity);

            bIsChange = true;
        } else if (!mPosPrinter.getParameters().getFontName().equals(fontPath)) {
            parameters.setFontName(fontPath);
            parameters.setPrintGray(fontDensity);

            bIsChange = true;
        }

        // 2. 라인 간격
        if (mPosPrinter.getParameters().getLineSpace() != lineSpace) {
            parameters.setLineSpace(lineSpace);
            bIsChange = true;
        }

        System.out.println("isChange? " + bIsChange + " / " + p_strCont);

        if (bIsChange)
            mPosPrinter.setParameters(parameters);

    }

    /**
     * Called from _printHandler. It records the flush result and sets isPrintDone before notify,
     * all under PrintObject, so a waiter that checks the flag later still sees it.
     */
    private void synchronizedObjectNotify(boolean isStatus) {
        synchronized (PrintObject) {

            oPrinterInfo.setPrintStatus(isStatus);
            isPrintDone = true;

            PrintObject.notify();
        }
    }

    /**
     * Blocks until isPrintDone is set, looping to absorb spurious wakeups, then returns the
     * recorded status. An interrupt lands in the catch, and the method returns false.
     */
    private boolean synchronizedObjectWait() {

        synchronized (PrintObject) {

            try {
                Log.d(TAG, "mPosPrinter.print(0) wait");
                while (!isPrintDone)
                    PrintObject.wait();
                Log.d(TAG, "mPosPrinter.print(0) run");

                return oPrinterInfo.isPrintStatus();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Prints the cache and blocks until _printHandler reports completion (true) or a forwarded
     * error (false). Both flags are cleared before print(), so the wait is for a result that
     * arrives after this call. Returns false at once when there is no printer.
     */
    private boolean printTextToCurCache() {

        oPrinterInfo.setPrintStatus(false);
        isPrintDone = false;

        if (null == mPosPrinter) return false;
        mPosPrinter.print();

        return synchronizedObjectWait();
    }

    /**
     * Queues the text through addPrintLine, which may run a blocking flush once the count reaches
     * 40; that result is not returned.
     */
    @Override
    public void printStart(String p_strCont, boolean bPrintToAll) {
        addPrintLine(p_strCont);
    }

    /**
     * Queues the whole string, then estimates its printed lines by splitting at each newline and
     * measuring each piece in EUC-KR bytes. A piece within getColPerLine() counts 1 line, and a
     * longer one counts len / 42 + 1, so 50 bytes gives 2 and 84 bytes gives 3. An empty remainder
     * after a final newline is not counted, so "abc\n" adds 1 line, while an empty string still
     * adds 1.
     */
    private boolean addPrintLine(String p_strCont) {

        int iLineCnt = 0;
        int iTmpCurPos = -1;
        int iStartPos = 0;
        int iStringLen = 0;
        int iTmpLen = 0;

        if (null == mPosPrinter) return false;
        mPosPrinter.addTextToCurCache(p_strCont);

        // With no newline, the whole string is the single piece.
        iStringLen = p_strCont.indexOf("\n");
        if (-1 == iStringLen) {
            iStringLen = p_strCont.length();
        }

        while (0 <= iStringLen) {

            String strTmp = p_strCont.substring(iStartPos, iStringLen);

            try {

                // If encoding fails, iTmpLen keeps the previous piece's length, which is 0 for the
                // first piece.
                iTmpLen = strTmp.getBytes("euc-kr").length; //한글로 세팅
            } catch (Exception e) {

                e.printStackTrace();
            }

            if (iTmpLen <= oPrinterInfo.getColPerLine()) {

                iLineCnt++;
            } else {

                iLineCnt = iLineCnt + ((iTmpLen / oPrinterInfo.getColPerLine()) + 1);
            }

            // 다음 줄바꿈 위치 검색
            iStartPos = iStringLen + 1;
            // A search that starts past the end returns -1, which ends the loop after the last
            // piece.
            iTmpCurPos = p_strCont.indexOf("\n", iStartPos);

            if (0 <= iTmpCurPos) {
                iStringLen = iTmpCurPos;
            } else {

                iStringLen = -1;
            }
        }

        oPrinterInfo.SetPrintLineCnt(oPrinterInfo.GetPrintLineCnt() + iLineCnt);

        Log.d(TAG, oPrinterInfo.GetPrintLineCnt() + " - " + p_strCont);

        // Reaching PRINTER_MAX_LINE resets the counter and runs a blocking flush. The method then
        // reports that flush's result, where false means no printer or a printer error.
        if (PRINTER_MAX_LINE <= oPrinterInfo.GetPrintLineCnt()) {
            oPrinterInfo.SetPrintLineCnt(0);
            return printTextToCurCache();
        }

        return true;
    }

    /**
     * Adds iCnt blank lines. On model SP500 they go out as one string of newlines with custom
     * spacing, each counted as a line: 3 gives "\n\n\n" and 3 lines, while 0 gives an empty string
     * counted as 1. That branch always returns true. Other models queue a single space per line
     * and return false on the first failed add or flush.
     */
    public boolean addNewLine(int iCnt) {

        if (Build.MODEL.equals("SP500")){
            StringBuilder DaAdded = new StringBuilder();

            for(int cou = 0; cou < iCnt ; cou++){ DaAdded.append("\n"); }

            printerCharSetting(true, DaAdded.toString());
            printStart(DaAdded.toString(), false);
        }else
        {
            for (int i = 0; i < iCnt; i++) {
                if (!addPrintLine(" ")) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void printSolidLine() {
        // 42 dashes match the default getColPerLine(), so the rule counts as exactly one line; it
        // prints with default settings and no extra line spacing.
        int iLen = 42;
        String strTemp = "";
        for (int i = 0; i < iLen; i++) {
            strTemp = strTemp + "-";
        }
        strTemp = strTemp + "\n";
        printerCharSetting(false,strTemp);
        printStart(strTemp,false);
    }

    /**
     * Adds three blank lines, then flushes whatever is still counted. The flush is skipped only
     * when the counter is already 0, as when the last blank line itself reached PRINTER_MAX_LINE.
     */
    @Override
    public void feed() {

        if (!addNewLine(3)) {
            return;
        }

        if (0 != oPrinterInfo.GetPrintLineCnt()) {
            oPrinterInfo.SetPrintLineCnt(0);
            printTextToCurCache();
        }
    }

    @Override
    public void printBitmap(String imgFilePath) {

        // Pending text is printed first, blocking, and the cache is cleared, so text and image
        // come out in order.
        printTextToCurCache();
        printerClear();

        OnPrinterListener mOnPrinterListener = new OnPrinterListener() {
            @Override
            public void onError(int p_nErrCode, String p_strErrDesc) {
                isPrinting = false;
            }

            @Override
            public void onFinish() {
                isPrinting = false;
            }

            @Override
            public void onStart() {

            }
        };

        JSONObject jsonSpos = new JSONObject();
        JSONArray sposBody = new JSONArray();
        JSONObject sposItem = new JSONObject();

        try {
            sposItem.put("content-type", "jpg");
            sposItem.put("position", "top");
            sposItem.put("size", "24");
            sposItem.put("content", "");
            sposItem.put("offset", "0");
            sposItem.put("bold", "0");
            sposItem.put("italic", "0");
            sposItem.put("height", "-1");

            sposBody.put(sposItem);
            jsonSpos.put("spos", sposBody);

            FileInputStream in = new FileInputStream(imgFilePath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // A file that does not decode gives null, and the method returns without printing.
            if (null == bitmap)
                return;

            Bitmap oscBitmap = bitmap;
            // Images wider than 384 pixels go through PicUtils.zoomImage with that width, then
            // every image goes through PicUtils.switchColor.
            if (384 < oscBitmap.getWidth())
                oscBitmap = PicUtils.zoomImage(bitmap, 384);

            oscBitmap = PicUtils.switchColor(oscBitmap);
            Bitmap[] bitmaps = new Bitmap[]{
                    oscBitmap,

            };

            // Waits for any job still flagged, then claims isPrinting; the listener or
            // _printHandler releases it.
            while(isPrinting){
                try {
                    Thread.sleep(50);
                }catch (InterruptedException eee) {}
            }

            isPrinting = true;

            ServiceManager.getInstence().getPrinter().setPrintGray(fontDensity);

            ServiceManager.getInstence().getPrinter().print(jsonSpos.toString(), bitmaps, mOnPrinterListener);

            try{
                // Waits one second after submitting; the listener clears isPrinting when the image
                // is done or fails.
                Thread.sleep(1000);
            }catch (InterruptedException ee) {
                ee.printStackTrace();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            // On failure the flag is released, so later jobs do not wait on it.
            isPrinting = false;
        }
    }

    @Override
    public void pump() {

        reportPrintStart();
    }

    /**
     * Acts on model XPDA-A only. It appends ceil((count - 4) / 7 + 1) newlines, taken from the
     * loop bound cou < value + 1, then prints without waiting and clears the counter. For example,
     * 18 counted lines give 2.0 and 3 newlines, 12 give 1.14 and 3 newlines, and 4 or fewer give 1
     * newline.
     */
    public void reportPrintStart() {

        if(Build.MODEL.toString().equals("XPDA-A") && null != mPosPrinter){

            double daAddLine = (Double.valueOf(oPrinterInfo.GetPrintLineCnt()) - 4) / 7;
            StringBuilder DaAdded = new StringBuilder();

            for(int cou = 0; cou < daAddLine + 1; cou++){
                DaAdded.append("\n");
            }

            // Busy-waits for the previous job, then sets isPrinting itself; it is cleared when
            // _printHandler receives a finished state or an error.
            while (isPrinting) {
                try {
                    Thread.sleep(50);
                }catch (InterruptedException eee) {}
            }

            isPrinting = true;

            mPosPrinter.addTextToCurCache(DaAdded.toString());
            mPosPrinter.print();

            printerClear();
        }
    }

    @Override
    public void dispose() {
        // Detaches the listener before releasing the printer; failures are only logged.
        if (null != mPosPrinter) {
            try {

                mPosPrinter.setOnEventListener(null);
                mPosPrinter.release();
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
    }

    Handler _handler = null;
    /**
     * Counted-line threshold at which addPrintLine flushes the cache.
     */
    private final int PRINTER_MAX_LINE = 40; // 인쇄 최대 라인수

    {
        // Runs on the Looper of the constructing thread. Codes 1, 2 and 6 come from onError, and
        // each one releases isPrinting, shows a toast on _context and wakes a waiting flush with
        // false.
        _printHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        Log.e(TAG, "PRINTER_ERROR_OVER_HEAT");

                        isPrinting = false;

                        Toast.makeText(_context, "프린터가 과열되었습니다.\n잠시후 다시 시도해주세요", Toast.LENGTH_SHORT).show();

                        synchronizedObjectNotify(false);
                        break;
                    case 2:
                        Log.e(TAG, "PRINTER_ERROR_NO_PAPER");

                        isPrinting = false;

                        Toast.makeText(_context, "용지가 없습니다.", Toast.LENGTH_SHORT).show();
                        synchronizedObjectNotify(false);
                        break;
                    case 6:
                        Log.e(TAG, "PRINTER_ERROR_NO_BATTERY");

                        isPrinting = false;

                        Toast.makeText(_context, "배터리가 부족합니다!\n충전후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
                        synchronizedObjectNotify(false);
                        break;

                    case 6304: {

                        Log.d(TAG, "PRINTER_STATE_CHANGED");
                        Log.d(TAG, "handler what = " + msg.what);
                        Log.d(TAG, "handler arg1 = " + msg.arg1);
                        Log.d(TAG, "handler arg2 = " + msg.arg2);
                        Log.d(TAG, "handler obj = " + (String) msg.obj);
                        Log.d(TAG, "Total Memory : [PRINTER_STATE_CHANGED] OK!: " + String.format("%6.2f MB", Runtime.getRuntime().totalMemory() / (1024.00 * 1024.00)));
                        Log.d(TAG, "Max Memory : [PRINTER_STATE_CHANGED] OK! : " + String.format("%6.2f MB", Runtime.getRuntime().maxMemory() / (1024.00 * 1024.00)));
                        Log.d(TAG, "free Memory : [PRINTER_STATE_CHANGED] OK! : " + String.format("%6.2f MB", Runtime.getRuntime().freeMemory() / (1024.00 * 1024.00)));
                        // The state snapshot is refreshed on every state change but only logged
                        // here.
                        mPosPrintStateInfo = PosPrinter.getPrintStateInfo(0);
                        Log.d(TAG, "getPrintStateInfo : " + mPosPrintStateInfo.toString());

                        // arg1 carries the state from onInfo. 3 and 2 mark the printer busy, and
                        // any other value counts as finished, which releases isPrinting and wakes
                        // the blocked flush with true.
                        if (3 == msg.arg1) {
                            // 프린터에서 인쇄 중입니다.
                            Log.e(TAG, "프린터에서 출력 중입니다.");
                            isPrinting = true;
                        } else if (2 == msg.arg1) {
                            // 프린터 출력 데이타 전송 중입니다.
                            Log.e(TAG, "프린터 출력 데이타 전송 중입니다.");
                            isPrinting = true;
                        } else {
                            Log.e(TAG, "프린터 출력이 완료 되었습니다");

                            isPrinting = false;

                            synchronizedObjectNotify(true);
                        }
                    }
                    break;
                }
            }
        };
    }
}
