/*
 * Drives an IC card through the terminal's ICC reader and reports each stage to the caller's
 * Handler as numbered messages. open powers the reader. startICStep detects and resets the card,
 * selects it, reads a key version and up to ten records, and posts account strings. pinICStep
 * sends the PIN, and endICStep sends a date-plus-random block with a password, then posts the
 * card's reply with the key version and serial. Every exchange shares the rspBuf and swBuf fields,
 * so each step reads the status word left by the one before, and the steps must run one at a time
 * in that order.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;
import com.pos.sdk.cardreader.PosCardReaderInfo;
import com.pos.sdk.cardreader.PosCardReaderManager;
import com.pos.sdk.cardreader.PosIccCardReader;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.PosUtils;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public class BonaIWCardUtil
{
    Activity_Base _context;
    Handler       _handler;
    PosIccCardReader    cardReader ; // IC 카드 리더기
    /**
     * Response data and status word buffers reused by every APDU exchange in this class; each
     * transmit overwrites them, and later steps read whatever the last exchange left.
     */
    PosByteArray rspBuf = new PosByteArray();
    PosByteArray swBuf = new PosByteArray();
    int th =0;
    /**
     * Filled by startICStep and returned by endICStep as the third and fourth result entries; they
     * stay empty if startICStep never reached them.
     */
    String keyVersion = "";
    String csn = "";
    /**
     * Last return code of open, reset, transmit or close, where 0 means success; starting at -1
     * makes the first open call open the reader without closing it first.
     */
    private int CARD_READ_OPEN = -1;
    public BonaIWCardUtil(Activity_Base act, Handler handler)
    {
        _context = act;
        _handler = handler;
        cardReader=  PosCardReaderManager.getDefault(act).getIccCardReader();
    }

    public PosIccCardReader getCardReader(){
        return cardReader;
    }

    /**
     * Sends message 6441 when the reader opens with code 0, otherwise an error text as 6447; a
     * reader already open is closed and reopened, so repeated calls start fresh.
     */
    public void open()
    {
        if (cardReader != null) {
            System.out.println("****** ICC test******");

            if (CARD_READ_OPEN != 0) {
				/*카드리더기를 활성화한다.*/
                CARD_READ_OPEN = cardReader.open();
            }else{
				/*이미 활성화 된 카드리더기를 비활성화 시키고 다시 활성화 한다.*/
                CARD_READ_OPEN = cardReader.close();
                CARD_READ_OPEN = cardReader.open();
            }

            System.out.println("open::" +CARD_READ_OPEN);

            if (CARD_READ_OPEN == 0){
                _handler.sendEmptyMessage(6441);
            }else{
                errMsgSend("카드 리더기 활성화 실패!\n 재시도 해주세요.");
            }

        } else {
            errMsgSend("카드 리더기 활성화 실패!\n 재시도 해주세요.");
        }
    }

    public void startICStep(){

        // Runs only after a successful open; a nonzero code left by a failed reset or exchange
        // also stops it until open is called again.
        if (CARD_READ_OPEN ==0) {
            /*IC 카드 감지
             * 50ms 간격으로 최대 100회까지 감지를 반복하고, 성공하면 종료한다.
             */


            int flag = 0;
            System.out.println("start to detect");
            // Up to 100 tries spaced 50 ms apart, so a card not found within about five seconds
            // ends in the failure branch that closes the reader.
            for (int j = 0; j < 100; j++) {
                int ret = cardReader.detect();
                if (ret == 0) {
                    flag = 1;
                    break;
                }
                System.out.println(j + 1);
                PosUtils.delayms(50);
            }

            System.out.println("detect:: " + ((flag != 0) ? "ok" : "fail"));

            if (flag == 1) {

                /*IC 카드 리셋*/
                CARD_READ_OPEN = cardReader.reset();
                System.out.println("reset:: " + ((CARD_READ_OPEN != 0) ? "fail" : "ok"));

                if (CARD_READ_OPEN == 0) {

                    //PosCardReaderInfo 정보 참조를 위해 선언
                    PosCardReaderInfo cri = cardReader.getCardReaderInfo();
                    System.out.println("reset:: " + ((cri != null) ? cri.toString() : "null"));

				   /*IC 카드 Tx/Rx
				   선택 APDU 전송, 상태 값 "9000" 수신 되면 성공*/


                    CARD_READ_OPEN = cardReader.transmitApdu(PosUtils.hexStringToBytes("00A4040007D4106509900010"),
                            rspBuf, swBuf);

                    System.out.println("transmitApdu:: " + ((CARD_READ_OPEN == 0) ? "ok, radom=" +
                            PosUtils.bytesToHexString((rspBuf.len > 0) ? rspBuf.buffer : swBuf.buffer) : "fail"));
                    // The select step counts as successful only when the status word is exactly
                    // two bytes rendering as 9000.
                    String status = PosUtils.bytesToHexString(swBuf.buffer);
                    if (status.equals("9000") & swBuf.len == 2) {

                        // BF 0C 태그를 찾아 키 버전을 읽는다 (인덱스는 비교 중에 한 칸 증가한다)
                        for (int i = 0; i < rspBuf.len - 1; ) {

                            if ((rspBuf.buffer[i] == (byte) 0xBF) & (rspBuf.buffer[++i] == 0x0C)) {
                                System.out.println("Key Version :: " + PosUtils.bytesToHexString(rspBuf.buffer, (i + 3), 1));
                                keyVersion = PosUtils.bytesToHexString(rspBuf.buffer, (i + 3), 1);
                                break;
                            }
                        }
                        // The return code of this read is not stored, so the log line below still
                        // reports the select result; its status word is what the record loop
                        // checks.
                        cardReader.transmitApdu(
                                PosUtils.hexStringToBytes("00B2010CFF"), rspBuf, swBuf);
                        System.out.println("transmitRead:: " + ((CARD_READ_OPEN == 0) ? "ok, radom=" +
                                PosUtils.bytesToHexString((rspBuf.len > 0) ? rspBuf.buffer : swBuf.buffer) : "fail"));

                    }
                    // This status is captured once and is not refreshed inside the record loop, so
                    // every iteration tests the same value.
                    status = PosUtils.bytesToHexString(swBuf.buffer);

                    StringBuffer sbCardInfo = new StringBuffer();

                    String[] areaInfo = new String[10];//실제 카드의 구역 정보
                    int areaInfoStartIdx = 0x07;

                    int acctCnt = 0;
                    // Reads records 1 to 10; the record number becomes two lowercase hex digits,
                    // so record 3 gives command 00B20314FF.
                    for (int i = 1; i < 11; i++) {
                        String cmd = "00B2" + String.format("%02x", i) + "14FF";
                        if ((swBuf.len == 2) & status.equals("9000")) {
                            cardReader.transmitApdu(
                                    PosUtils.hexStringToBytes(cmd), rspBuf, swBuf);
                            /* 계좌조회 요청 value check */

                            try {
                                Log.d("getAccounts", PosUtils.bytesToHexString(rspBuf.buffer, 0, rspBuf.buffer.length));
                                Log.d("full Account info", PosUtils.bytesToHexString(rspBuf.buffer, 0, rspBuf.buffer.length));
                            } catch (NullPointerException ex) {
                                ex.printStackTrace();
                                cmd = "00B2" + String.format("%02x", (i - 1)) + "14FF";
                                cardReader.transmitApdu(
                                        PosUtils.hexStringToBytes(cmd), rspBuf, swBuf);
                                break;
                            }

                            //구역 값이 'd'로 시작하면 계좌 정보
                            String areasub = String.format("%02x", rspBuf.buffer[areaInfoStartIdx]);
                            if (areasub.substring(0, 1).equals("d")) {
                                sbCardInfo.append(areasub.substring(1, 2));
                                for (int j = 1; j < (rspBuf.buffer[rspBuf.len - 5 - 1] / 2); j++) {//계좌번호 길이

                                    sbCardInfo.append(String.format("%02x", rspBuf.buffer[areaInfoStartIdx + j]));
                                }
                                sbCardInfo.append(String.format("%02x", (rspBuf.buffer[rspBuf.len - 5 - 1] / 2 + 1)).substring(1, 2)); //계좌번호 종료플래그

                                // Only the raw record hex without its first four characters is
                                // kept for output; sbCardInfo accumulates across accounts and is
                                // only logged.
                                areaInfo[acctCnt] = PosUtils.bytesToHexString(rspBuf.buffer, 0, rspBuf.buffer.length).substring(4);
                                acctCnt++;

                                System.out.println("계좌" + acctCnt + ":" + sbCardInfo);
                            }
                        }
                    }

                    // Each output string drops three more hex characters and is uppercased, so it
                    // starts seven characters into the record; the array length equals the number
                    // of account areas found, possibly zero.
                    String outAccInfo[] = new String[acctCnt];
                    for (int z = 0; z < acctCnt; z++) {
                        outAccInfo[z] = areaInfo[z].toUpperCase().substring(3);
                    }

                    String cmd = "00CA011108";
                    cardReader.transmitApdu(PosUtils.hexStringToBytes(cmd), rspBuf, swBuf);

                    System.out.println("transmitRead :: " + ((CARD_READ_OPEN == 0) ? "ok, radom=" +
                            PosUtils.bytesToHexString((rspBuf.len > 0) ? rspBuf.buffer : swBuf.buffer) : "fail"));

                    // The whole response buffer is kept as csn for endICStep; message 6443 then
                    // carries the account array.
                    csn = PosUtils.bytesToHexString(rspBuf.buffer);
                    Message msg = new Message();
                    msg.what = 6443;
                    msg.obj = outAccInfo;
                    _handler.sendMessage(msg);

                } else {
                    // Reset failed: report the error and close the reader, which also overwrites
                    // CARD_READ_OPEN with the close result.
                    errMsgSend("카드 리딩 실패!\n다시 시도해 주세요");

                    CARD_READ_OPEN = cardReader.close();

                }
            } else {

                errMsgSend("카드 리딩 실패!\n다시 시도해 주세요");

                CARD_READ_OPEN = cardReader.close();
                System.out.println("close:: " + ((CARD_READ_OPEN != 0) ? "fail" : "ok"));
            }
        }// end of process
    }//end of start card read

    /**
     * Runs on a new thread and first posts a progress text as message 312 to the activity's
     * basehandler.
     */
    public void endICStep(final String ispasswd){

        Thread transCardInfo = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    Message msg = new Message();
                    msg.what = 312;
                    msg.obj = Html.fromHtml("IC 전송데이터 생성중...<br><font color=#ff0000>카드를 제거하지 마세요.</font>");
                    _context.basehandler.sendMessage(msg);

                    String status = PosUtils.bytesToHexString(swBuf.buffer);

                    StringBuffer sbCardInfo = new StringBuffer();

                    // Proceeds only when the last exchange before this call, such as the PIN
                    // check, left status 9000; otherwise sbCardInfo stays empty and the old
                    // buffers are reported as they are.
                    if (status.equals("9000") & swBuf.len == 2) {

                        SecureRandom random = new SecureRandom();
                        byte[] temp = new byte[16];
                        String cmd = "";
                        random.nextBytes(temp);

                        // Builds a 16-byte block as hex: six characters of the date string become
                        // 12 hex digits, and the first 10 of the 16 random bytes add 20 more, for
                        // 32 hex digits.
                        sbCardInfo.append(PosUtils.bytesToHexString(BonaDateUtil.getDate().substring(2, 8).getBytes()));//날짜 문자열의 2~8번째 자리
                        for (int i = 0; i < 10; i++) {
                            sbCardInfo.append(String.format("%02x", temp[i]));
                        }
                        String pass = ispasswd;

                        pass = PosUtils.bytesToHexString(pass.getBytes(Charset.forName("UTF-8")));
                        cmd = "90E4008114" + sbCardInfo + pass + "FF";
                        cardReader.transmitApdu(
                                PosUtils.hexStringToBytes(cmd), rspBuf, swBuf);
                        // A reply not exactly 32 bytes long aborts with an alert shown directly on
                        // the activity and sends no handler message.
                        if (rspBuf.len != 32) {//응답 길이가 32가 아니면 실패 처리
                            _context.hideProgressDialog();
                            _context.showAlert("카드 정보 인식에 실패했습니다.\n다시 시도해주십시오");
                            return;
                        }
                    } else {
                        if(th>1)
                        {
                            System.out.println("PIN PASS ERROR");
                        }
                    }
                    // Result order is card reply hex, sent block hex, key version, serial; the
                    // receiver of 6445 reads them by position.
                    String[] result = new String[]{
                            PosUtils.bytesToHexString((rspBuf.len > 0) ? rspBuf.buffer : swBuf.buffer),
                            sbCardInfo.toString(),
                            keyVersion,
                            csn
                    };

                    try {
                        // After a 500 ms pause an empty reply sends 6449 instead of the result;
                        // any exception in the thread also ends in 6449.
                        Thread.sleep(500);
                        if (rspBuf.len == 0) {
                            _handler.sendEmptyMessage(6449);
                        } else {
                            msg = new Message();
                            msg.what = 6445;
                            msg.obj = result;
                            _handler.sendMessage(msg);
                        }

                    } catch (InterruptedException e) {
                        _handler.sendEmptyMessage(6449);
                        e.printStackTrace();
                    }

                }
                catch (Exception exception)
                {
                    _handler.sendEmptyMessage(6449);
                    exception.printStackTrace();
                }
            }
        };
        transCardInfo.start();
    }

    /**
     * Stores the close result in CARD_READ_OPEN, which the next open uses to decide whether to
     * close before opening.
     */
    public void close(){

        if (cardReader!=null) {
            CARD_READ_OPEN = cardReader.close();
        }
        System.out.println("close:: " + ((CARD_READ_OPEN == 0) ? "ok" : "fail"));

    }

    /**
     * On a new thread, appends the PIN as UTF-8 hex and two zero bytes to a fixed header, so PIN
     * 1234 gives 0020000108313233340000; status 9000 posts 6444 with the response buffer, other
     * statuses go through errPinCode as 6447, and an exception posts 6448.
     */
    public void pinICStep(final String pin) {

        Thread PINCheck = new Thread() {
            @Override
            public void run() {
                try {
                    Message msg1= new Message();

                    msg1.what = 312;
                    msg1.obj = Html.fromHtml("IC PIN 인증...<br><font color=#ff0000>카드를 제거하지" +
                            " 마세요.</font>");
                    _context.basehandler.sendMessage(msg1);
                    String cmd = "0020000108";
                    cmd = cmd + PosUtils.bytesToHexString(pin.getBytes(Charset.forName("UTF-8"))) + "0000";
                    cardReader.transmitApdu(
                            PosUtils.hexStringToBytes(cmd), rspBuf, swBuf);
                    System.out.println("transmitRead:: " + ((CARD_READ_OPEN == 0) ? "ok, radom=" +
                            PosUtils.bytesToHexString((rspBuf.len > 0) ? rspBuf.buffer : swBuf.buffer) : "fail"));
                    String status = PosUtils.bytesToHexString(swBuf.buffer);
                    if ((swBuf.len == 2) & status.equals("9000")) {
                        Message msg = new Message();
                        msg.what = 6444;
                        msg.obj = rspBuf.buffer;

                        _handler.sendMessage(msg);
                    } else {
                        errMsgSend(errPinCode(status));
                    }
                } catch (Exception ex) {
                    _handler.sendEmptyMessage(6448);
                    ex.printStackTrace();
                    return;
                }
            }
        };
        PINCheck.start();

    }

    /**
     * Every error text goes to the caller's handler as message 6447 with the text in obj.
     */
    private void errMsgSend(String errmsg) {
        Message msg = new Message();
        msg.what = 6447;
        msg.obj = errmsg;
        _handler.sendMessage(msg);
    }

    /**
     * Maps a PIN status word to a message: 6984 means the try limit is exceeded, and 63Cx reports
     * x as the tries left, e.g. 63C2 gives 2; anything else gets the generic text.
     */
    private String errPinCode(String errcd) {
        if (errcd.equals("6984")) {
            return "PIN 인증 실패!\nPIN 오류횟수 초과";
        } else if (errcd.substring(0, 3).equals("63C")) {
            return "PIN 인증 실패!\n재시도 가능횟수 : " + errcd.substring(3, 4);
        } else {
            return "PIN 인증 실패!";
        }
    } /*end of err pincode */

}
