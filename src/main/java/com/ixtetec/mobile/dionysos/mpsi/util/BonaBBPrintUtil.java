/*
 * Drives the built-in printer obtained as a system service, behind the shared printer interface.
 * The constructor runs init, which opens the printer and applies its base configuration. Callers
 * then choose a style with printerCharSetting and send text with printStart, which turns the
 * stored title flag or the underline argument into a print option. feed queues blank lines, waits
 * for the job to end, and turns a nonzero status into a toast through _printHandler.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.bluebirdcorp.printer.InnerPrinterManager;
import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.ixtetec.mobile.dionysos.mpsi.interfaces.IPrinterUtil;

import java.io.FileInputStream;
import java.util.Objects;

public class BonaBBPrintUtil implements IPrinterUtil{
    private static final String TAG = "Activity_Base";
    private final String fontPath = "/sdcard/fonts/HYGulimChe.ttf";
    // 글자 사이즈 (세로)
    private static int defaultFontSize = 24;
    //Prize 라인은 24 사이즈
    private static int defaultPrizeFontSize = 24;

    /**
     * Like the other static settings here, this is shared by every instance and reset by each init
     * call.
     */
    private static int titleFontSize = 40;
    // 농도
    private static int fontDensity = 2500;
    // 줄 간격
    private static int lineSpace = 4;
    private int maxLine = 70;
    private boolean isPrinting = false;
    InnerPrinterManager printerManager;

    Activity_Base _context;
    Handler _handler;

    /**
     * These are the option values passed as the second argument of print; DOUBLESIZE is 24, the
     * sum of the width value (8) and the height value (16).
     */
    private final int PRINT_OPTION_DEFAULT = 0;
    private final int PRINT_OPTION_DOUBLEWIDTH = 8;
    private final int PRINT_OPTION_DOUBLEHEIGHT = 16;
    private final int PRINT_OPTION_DOUBLESIZE = 24;
    private final int PRINT_OPTION_UNDERLINE = 32;

    /**
     * The five-argument printerCharSetting sets this flag and the two-argument form clears it;
     * printStart reads it to choose double height.
     */
    private boolean isTitle = false;

    int PRINTER_STATE_CHANGED	           = 1;
    /**
     * The handler runs on the looper of the thread that builds this object. feed sends the
     * printer's end status as the message code, and only 300 (no paper), 302 (overheating) and 306
     * (cover open) show a toast; other codes are ignored.
     */
    Handler _printHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ( msg.what == 300)
            {
                Toast.makeText(_context, "용지가 없습니다.", Toast.LENGTH_SHORT).show();
            }
            else if ( msg.what == 302)
            {
                Toast.makeText(_context, "프린터가 과열되었습니다.\n잠시후 다시 시도해주세요", Toast.LENGTH_SHORT).show();
            }
            else if ( msg.what == 306)
            {
                Toast.makeText(_context, "프린터 덮개를 닫아주세요!", Toast.LENGTH_SHORT).show();
            }
        }
    };

    public BonaBBPrintUtil(Context context, Handler handler) {
        // The cast means the context must be an Activity_Base, otherwise construction throws
        // ClassCastException.
        _context = (Activity_Base) context;
        _handler = handler;
        init();
    }

    @Override
    public void init() {

        // Resets the static settings shared by all instances before the printer is opened.
        lineSpace = 4;
        fontDensity = 2500;
        titleFontSize = 40;
        defaultFontSize = 24;
        defaultPrizeFontSize = 24;

        printerManager =(InnerPrinterManager)_context.getSystemService("bluebird_inner_printer");
        printerManager.openWithfont( 1 );

        printerManager.setAllFontsetSize(0);
        printerManager.setLineSpacing(0);
        printerManager.setDensity(8);

        printerManager.applyConfig();
    }

    @Override
    public void printerCharSetting(boolean isTitle, String strSource)
    {
        // This form clears the title flag whatever the arguments, so text from addNewLine and
        // printSolidLine prints with the default option.
        this.isTitle = false;
    }

    @Override
    public void printerCharSetting(boolean isTitle, boolean isBold, boolean isDouble, boolean bno, String sData) {

        if (isTitle)
            this.isTitle = true;
        else
            this.isTitle = false;

    }

    @Override
    public void printerClear()
    {
        return;
    }


    @Override
    public void printStart(String sData, boolean isUnderline) {
        // The title flag wins over isUnderline, so a title prints double height without underline
        // even when underline is requested.
        if (isTitle)
            this.printerManager.print(sData, PRINT_OPTION_DOUBLEHEIGHT);
        else if (isUnderline)
            this.printerManager.print(sData, PRINT_OPTION_UNDERLINE);
        else
            this.printerManager.print(sData, PRINT_OPTION_DEFAULT);

    }

    @Override
    public void printSolidLine()
    {
        String tmp = "";
        // Builds a rule of 42 dashes plus a newline and prints it in the non-title style.
        for(int i=0; i<42; i++)
        {
            tmp += "-";
        }

        tmp = tmp + "\n";

        printerCharSetting(false, tmp);
        printStart(tmp, false);
    }

    @Override
    public void feed() {
        // addNewLine always returns true here, so feed always goes on to wait for the end of
        // printing.
        if (!addNewLine(3))
            return;

        // 인쇄 완료까지 대기 후 오류 코드가 있으면 알림
        int opStatus = this.printerManager.waitUntilPrintEnd();
        // A zero status sends nothing; any other value becomes the message code.
        if ( opStatus != 0)
            _printHandler.sendEmptyMessage(opStatus);
    }

    /**
     * Prints nCount newline characters, or an empty string when nCount is 0 or less; the result is
     * always true.
     */
    public boolean addNewLine(int nCount){

        StringBuilder builder = new StringBuilder();
        for(int i = 0; i < nCount; i++)
        {
            builder.append("\n");
        }

        printerCharSetting(true, builder.toString());

        printStart(builder.toString(), false);

        return true;
    }

    @Override
    public void pump()
    {
        return;
    }

    @Override
    public void printBitmap( String imgFilePath) {

        try {
            FileInputStream in = new FileInputStream(imgFilePath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // If the data is not an image, decodeStream yields null, which is passed on as is. A
            // missing file or any printing error is only logged, so nothing reaches the caller.
            printerManager.printBitmapObject(bitmap, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void dispose(){
        // Errors from close are logged and swallowed, so dispose does not throw from here.
        if(printerManager != null){
            try {
                printerManager.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
