/*
 * Chooses one server host for a target and derives every app-server URL from it. The URLs are
 * written into static fields that the rest of the app reads, so a Config must be constructed
 * before any request uses them. The VAN and KFTC port fields are set when the class loads and do
 * not depend on the target. Constructing a Config again overwrites every URL, so the last one
 * constructed wins.
 */
package com.ixtetec.mobile.dionysos.mpsi;

import com.ixtetec.mobile.dionysos.mpsi.activity.Activity_Base;

/**
 * Server addresses of the target chosen in the options (TARGET_SERVER): PROD, OCI or DOS.
 * DOS is the development target: the stand-in servers on this machine (stubs/), on the loopback
 * port that the system property dos.port names (8090 by default).
 */
public class Config {

	/**
	 * This is read once at class load, so changing dos.port afterwards affects neither this host
	 * nor VAN_PORT.
	 */
	public static final String DOS_HOST = "http://127.0.0.1:" + System.getProperty("dos.port", "8090") + "/";

	public static int screenSize;

	public static String dionysos_baseUrl;
	public static String dionysos_billUrl;
	public static String dionysos_server;

	// KCP PG
	public static String Ixtetec_PG_Url;
	public static String Ixtetec_PG_PayPage = "pay.jsp";
	public static String Ixtetec_PG_CancelPage = "cancel.jsp";

	// VAN ports by bank system (CH: BK05/BK91, DG: BK31, WR: the others): WR, WR+1, WR+2. WR is the
	// system property van.port, else 9101 plus 4 for each dos.port above 8090, so that the VAN
	// stand-ins of runs on different dos.ports (stubs/stub/VanServer, its KFTC on WR+3) stay apart
	static final int VAN_PORT = Integer.getInteger("van.port", 9101 + (Integer.parseInt(System.getProperty("dos.port", "8090")) - 8090) * 4);
	public static String Ixtetec_VanPort_KT_WR = "" + VAN_PORT;
	public static String Ixtetec_VanPort_KT_CH = "" + (VAN_PORT + 1);
	public static String Ixtetec_VanPort_KT_DG = "" + (VAN_PORT + 2);

	// KFTC by mobile carrier
	public static String KFTC_VanIp_SK = "kftc-sk.dionysos.example";
	public static String KFTC_VanIp_KT = "kftc-kt.dionysos.example";
	public static String KFTC_VanIp_LG = "kftc-lg.dionysos.example";
	public static String KFTC_VanPort_SK = "9201";
	public static String KFTC_VanPort_KT = "9201";
	public static String KFTC_VanPort_LG = "9201";

	public Config() {
		// With no target given, the production branch of the main constructor is used.
		this("PROD");
	}

	public Config(String target) {
		String host;
		// A null target throws here. Any string other than DOS or OCI falls through to the
		// production host.
		if (target.equals("DOS")) {
			host = DOS_HOST;
		} else if (target.equals("OCI")) {
			host = "http://oci.dionysos.example/";
		} else {
			host = "http://www.dionysos.example/";
		}
		dionysos_baseUrl = host;
		dionysos_billUrl = host + "bill/";
		dionysos_server = host + "fsp/";
		Ixtetec_PG_Url = host + "kcp/";
		// This also changes Activity_Base's PG base URL, so constructing a Config has an effect
		// outside this class.
		Activity_Base.BASE_URL_PG = host;
	}
}
