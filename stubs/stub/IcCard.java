/*
 * Stand-in for the liquor card (a bank IC card) in the terminal's card slot. The XPDA-A reader
 * (com.pos.sdk.cardreader) hands it command APDUs; the SP500 KCash manager (com.bluebirdcorp)
 * uses its PIN, tracks, serial and encipher directly.
 * The card is a setting: the system property "card", else DEFAULT; "none" leaves the slot empty.
 * Format: PIN:account password:serial (16 hex digits):bank code-account digits,bank code-account...
 * Each account is kept as its track-3 text: "0159" "0" <bank code> "D" <account digits>, padded
 * with "0" to at least 105 (odd) characters (the app takes chars 5-6 as bank code, 8- as account, 104 as MS_DATA).
 * A test may clear keyVersionTag: the select answer then carries no key version (BF0C).
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * The slot holds one parsed card at a time, swapped by insert. apdu dispatches on the instruction
 * byte and answers 6985 to everything but SELECT until the application is selected; reset clears
 * that selection, and unknown instructions get 6D00. VERIFY strips trailing zero bytes before
 * comparing, and encipher reads the first 16 data bytes as the terminal random and the rest as the
 * password. The PIN and the password each have three tries, counted separately: a wrong value
 * answers 63C plus the count left (3 tries, one miss: 63C2), a right one restores three, and at
 * zero even the right value gets 6984.
 */
public class IcCard {

	public static final String DEFAULT = "123456:1234:5A17000012345678:11-30201234567890,04-12345678901234";
	public static final String AID = "D4106509900010";
	public static final String KEY_VERSION = "02";
	private static final int TRIES = 3;

	private static IcCard inserted = parse(null);
	public static volatile boolean keyVersionTag = true;

	public final String pin, password, serial;
	public final String[] tracks;
	private final int[] tries = {TRIES, TRIES}; // PIN, account password
	private boolean selected;

	/** Puts the card of spec in the slot: null = the "card" setting (or DEFAULT), "none" = no card. */
	public static synchronized void insert(String spec) {
		inserted = parse(spec);
	}

	/** The card in the slot, or null. */
	public static synchronized IcCard inserted() {
		return inserted;
	}

	private static IcCard parse(String spec) {
		if (spec == null)
			spec = System.getProperty("card", DEFAULT);
		return spec.equals("none") ? null : new IcCard(spec.split(":"));
	}

	private IcCard(String[] f) {
		pin = f[0];
		password = f[1];
		serial = f[2].toUpperCase();
		String[] accounts = f[3].split(",");
		tracks = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			String[] a = accounts[i].split("-");
			StringBuilder t = new StringBuilder("01590" + a[0] + "D" + a[1]);
			while (t.length() < 105 || t.length() % 2 == 0) // odd: whole bytes after the record's 7-digit head
				t.append('0');
			tracks[i] = t.toString();
		}
	}

	/** Power-up: the card answers to reset and forgets its selected application. */
	public synchronized String reset() {
		selected = false;
		return "3B68" + serial;
	}

	/** One command APDU in, response data + status word out (ISO 7816-4 / the card's encipher). */
	public synchronized byte[] apdu(byte[] c) {
		int ins = c[1] & 0xFF, p1 = c[2] & 0xFF, p2 = c[3] & 0xFF, lc = c.length > 5 ? c[4] & 0xFF : 0;
		byte[] data = Arrays.copyOfRange(c, 5, 5 + lc);
		if (ins == 0xA4) { // SELECT by name; the FCI carries the key version under BF0C
			selected = hex(data).equals(AID);
			return selected ? bytes((keyVersionTag ? "6F108407" + AID + "A505BF0C0201" + KEY_VERSION : "6F098407" + AID) + "9000") : sw(0x6A82);
		}
		if (!selected)
			return sw(0x6985);
		if (ins == 0xB2 && p2 >> 3 == 1 && p1 == 1) // card record: the serial
			return bytes("5A08" + serial + "9000");
		if (ins == 0xB2 && p2 >> 3 == 2) // account records, one per track
			return p1 >= 1 && p1 <= tracks.length ? bytes("703653" + "3" + tracks[p1 - 1] + "9000") : sw(0x6A83);
		if (ins == 0xCA && p1 == 0x01 && p2 == 0x11) // card serial number
			return bytes(serial + "9000");
		if (ins == 0x20) { // VERIFY: the PIN in ASCII, padded with 00
			int n = data.length;
			while (n > 0 && data[n - 1] == 0)
				n--;
			return sw(verifyPin(new String(data, 0, n, StandardCharsets.US_ASCII)));
		}
		if (ins == 0xE4 && p1 == 0x00 && p2 == 0x81) // encipher: terminal random (16) + password
			return encipher(Arrays.copyOf(data, 16), new String(data, 16, data.length - 16, StandardCharsets.US_ASCII));
		return sw(0x6D00);
	}

	/** 9000, 63Cx (x tries left) or 6984 (no tries left). */
	public synchronized int verifyPin(String value) {
		return check(0, value.equals(pin));
	}

	/**
	 * Checks the account password and answers card random (16 bytes) + cryptogram (16 bytes) +
	 * 9000, or just the status word (63Cx / 6984).
	 */
	public synchronized byte[] encipher(byte[] termRandom, String value) {
		int status = check(1, value.equals(password));
		if (status != 0x9000)
			return sw(status);
		byte[] out = new byte[34];
		new SecureRandom().nextBytes(out);
		System.arraycopy(cryptogram(Arrays.copyOf(out, 16), termRandom, password, serial), 0, out, 16, 16);
		out[32] = (byte) 0x90;
		out[33] = 0;
		return out;
	}

	/** What a bank can check: the first 16 bytes of SHA-256(card random, terminal random, password, serial). */
	public static byte[] cryptogram(byte[] cardRandom, byte[] termRandom, String password, String serial) {
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(cardRandom);
			md.update(termRandom);
			md.update(password.getBytes(StandardCharsets.US_ASCII));
			md.update(serial.getBytes(StandardCharsets.US_ASCII));
			return Arrays.copyOf(md.digest(), 16);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private int check(int which, boolean ok) {
		if (tries[which] == 0)
			return 0x6984;
		if (!ok)
			return 0x63C0 | --tries[which];
		tries[which] = TRIES;
		return 0x9000;
	}

	private static byte[] sw(int sw) {
		return new byte[] {(byte) (sw >> 8), (byte) sw};
	}

	public static String hex(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b)
			s.append(String.format("%02X", x));
		return s.toString();
	}

	public static byte[] bytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
