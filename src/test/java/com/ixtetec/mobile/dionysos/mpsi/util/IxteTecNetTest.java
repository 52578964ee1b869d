package com.ixtetec.mobile.dionysos.mpsi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtetec.mobile.dionysos.mpsi.Config;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankDBResult;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankReq2100;
import com.ixtetec.mobile.dionysos.mpsi.entity.bank.Entity_BankResp5100;
import com.micesoft.bonavan.BN_Bank;
import com.micesoft.info.PDAInfo;
import com.micesoft.listener.OnResponseListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import stub.VanServer;

/** The VAN's replies as IxteTecNet reads them: the DGB (BK31) layouts, and refusals as callBackFail shows them. */
@RunWith(RobolectricTestRunner.class)
public class IxteTecNetTest {
	/**
	 * The 22-character prefix is left-justified to 104 characters, and every padding space becomes
	 * F, giving 82 trailing Fs.
	 */
	static final String MS = String.format("%-104s", "0159031012345678901234").replace(' ', 'F');

	VanServer van;
	byte[] ok, fail;
	final IxteTecNet net = new IxteTecNet();

	@Before
	public void setUp() throws Exception {
		van = VanServer.start();
		BN_Bank.setOnResponseListener(null, new OnResponseListener() {
			public void callBackResponse(byte[] data) { ok = data; }
			public void callBackFail(byte[] data) { fail = data; }
		});
		BN_Bank.setIp("127.0.0.1");
		BN_Bank.setPort(Config.Ixtetec_VanPort_KT_DG);
		PDAInfo.setBank_code("31");
	}

	@After
	public void tearDown() throws Exception {
		van.stop();
	}

	void await() throws InterruptedException {
		ok = fail = null;
		for (int i = 0; i < 100 && ok == null && fail == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void dgbPayThenBalance() throws Exception {
		Entity_BankReq2100 req = new Entity_BankReq2100();
		req.setSUPP_AMT("10000"); req.setVAT_AMT("1000"); req.setGRNT_AMT("500"); req.setRETRV_AMT("200"); req.setTOT_AMT("11300");
		// The total is 11300 = 10000 + 1000 + 500 − 200, matching req. The request sends the
		// merchant number with a trailing space.
		BN_Bank.bnVD171("T000000001", "3456789012 ", MS, "    ", "          ", "10000", "1000", "500", "200", "11300", "0", "IC01");
		await();
		Entity_BankDBResult r = net.createEntityBankDBResult_DGB(ok, req);
		// Expects job code 0210, both error codes 0000, job 170, merchant 3456789012 without its
		// trailing space, and bank 31. The next line adds the account, total 11300, amount 500 and
		// a fee of 33.
		assertEquals("0210/0000/0000/170/3456789012/31", net.getJobCd(ok) + "/" + r.getERR_CD() + "/" + r.getBANK_ERR_CD() + "/" + r.getJOB_FG() + "/" + r.getMX_ID() + "/" + r.getDEP_BANK_CD());
		assertEquals("iM뱅크/12345678901234/11300/500/33", r.getDEP_BANK_NM() + "/" + r.getWR_ACC_NO() + "/" + r.getTOT_AMT() + "/" + r.getGRNT_AMT() + "/" + r.getMX_FEE());
		// The balance request reuses MS; the reply must give error codes 0000 and a balance of
		// 1000000.
		BN_Bank.bnVD301("T000000001", MS, "0000", "IC01");
		await();
		Entity_BankResp5100 b = net.createEntity5100_DGB(ok);
		assertEquals("0000/0000/1000000", b.getERR_CD() + "/" + b.getBANK_ERR_CD() + "/" + b.getBAL_AMT());
	}

	@Test
	public void refusals() throws Exception {
		BN_Bank.bnV4700("000", "C00000000001", 1L, 1L, 0L, "", "", 0L, 0L, 0L, "001234567890");
		await();
		assertEquals("4700", net.getJobCd(fail));
		// Nothing listens on port 1, so the failure text starts with VAN 통신 오류 instead of a job
		// code.
		BN_Bank.setPort("1");
		BN_Bank.bnV5400("T000000001", "001234567890", "1", "MK");
		await();
		assertTrue(net.getJobCd(fail).startsWith("VAN 통신 오류"));
	}

	/** A server that cannot be reached is an error to the PG request (BonaNet), not an empty reply. */
	@Test(expected = IOException.class)
	public void bonaNetThrowsWhenServerUnreachable() throws Exception {
		BonaNet.requestPostUrl("http://127.0.0.1:1/", "{}", "UTF-8", null);
	}
}
