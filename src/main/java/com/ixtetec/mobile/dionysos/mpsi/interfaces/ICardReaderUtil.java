/*
 * Reader contract: open/close, IC start, end and pin steps taking a password string, detection
 * start/stop, index selection, disposal.
 */
package com.ixtetec.mobile.dionysos.mpsi.interfaces;

public interface ICardReaderUtil
{
    void open();
    void close();

    void startICStep();
    void endICStep(String certPw);
    void pinICStep(String certPw);

    void detect();
    void stopDetect();

    void setSelectedIndex(int selectedIndex);

    void dispose();
}
