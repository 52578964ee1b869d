/*
 * Printer contract: init/dispose, pump, printStart with a record number and store flag, styled
 * text output, bitmap by file name, feed, clear and solid line.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface IPrinterUtil
{
    void init();
    void dispose();

    void pump();

    void printStart(String CustomRecno, boolean isPrintStore);
    void printerCharSetting(boolean bold, String message);
    void printerCharSetting(boolean bold, boolean underline, boolean doubleHeight, boolean doubleWidth, String message);

    void printBitmap(String filename);
    void feed();
    void printerClear();
    void printSolidLine();
}
