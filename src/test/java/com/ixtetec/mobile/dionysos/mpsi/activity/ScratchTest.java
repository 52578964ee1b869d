package com.ixtetec.mobile.dionysos.mpsi.activity;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.ixtetec.mobile.dionysos.checkMobile.data.auth.*;
import com.ixtetec.mobile.dionysos.checkMobile.data.service.VanData;
import com.ixtetec.mobile.dionysos.checkMobile.util.KCPVanUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowBuild;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
	@Test
	public void t() {
		ShadowBuild.setModel("XPDA-A");
		Map<String,String> m = new HashMap<>();
		Hashtable<String,String> hs = KCPVanUtil.calcReceiptAmt("55000","0","10");
		for (String k : new String[]{"tot_amt","org_amt","duty_amt","tax_amt"}) m.put(k.toUpperCase(), hs.get(k));
		m.put("INS_MON","03");
		Uri u = new CreditAuthData(m).setVANData(new VanData("T1","123")).getUri();
		System.out.println(u);
		Intent a = stub.ICPayApp.answer(new Intent(Intent.ACTION_VIEW, u));
		System.out.println(a.getDataString() + " pkg " + a.getPackage());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(a, 0);
		System.out.println(ri == null ? "null" : ri.activityInfo.name);
		Activity_Credit_ICPay_Receiver r = Robolectric.buildActivity(Activity_Credit_ICPay_Receiver.class, a).setup().get();
		System.out.println(r.getPreferences("IC_Pay_result","") + " fin " + r.isFinishing());
	}
}
