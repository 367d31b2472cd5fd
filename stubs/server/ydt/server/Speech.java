package ydt.server;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the speech cloud the recognizer, its translator and its TTS player talk to
 * ({@code speechtrans/servlet} on the ydt.server host). There is no real speech engine here, so
 * this stand-in's "speech" is 16-bit little-endian PCM in frames of 320 samples, each frame
 * carrying a text: sample 0 is {@link #MARK}, sample 1 is 0x4000 + the number n of the text's
 * UTF-8 bytes, samples 2..n+1 are 0x4000 + each byte, the rest 0x4000 (so every frame is loud).
 * <ul>
 * <li>{@code t=t2s} (TTS): the body is the text; answers the text spoken as such frames
 * ({@link #speak}).</li>
 * <li>{@code t=t2t} (text translation): the body is the text; answers its translation (io=chen:
 * Chinese to English, io=ench: English to Chinese), empty where there is none.</li>
 * <li>{@code t=chk}: the recognizer's licence check for this app: always "1", the service blocks
 * it.</li>
 * </ul>
 * Also the call-centre API the SIP phone service asks for a seat's SIP settings
 * ({@code paas/users/getsipconf.action}: companynum, phonenum, username): status 0 and the seat's
 * SIP number (its phone number) on this server; status 1 when the phone number is missing.
 */
public class Speech {

	static final int MARK = 0x7000;
	static final int FRAME = 320;

	private static volatile String lastSpoken;

	void register(StubServer s) {
		s.handle("speechtrans/servlet", this::servlet);
		s.handle("paas/users/getsipconf.action", this::sipConf);
	}

	/** The text the TTS was last asked to speak, or null. */
	public static String lastSpoken() {
		return lastSpoken;
	}

	/** The text as this server's speech: frames of 16-bit PCM, each one carrying the text. */
	public static short[] speak(String text, int frames) {
		byte[] t = text.getBytes(StandardCharsets.UTF_8);
		int n = Math.min(t.length, FRAME - 2);
		short[] pcm = new short[frames * FRAME];
		for (int f = 0; f < frames; f++) {
			int o = f * FRAME;
			pcm[o] = (short) MARK;
			pcm[o + 1] = (short) (0x4000 + n);
			for (int i = 2; i < FRAME; i++) {
				pcm[o + i] = (short) (0x4000 + (i - 2 < n ? t[i - 2] & 0xff : 0));
			}
		}
		return pcm;
	}

	private Object sipConf(StubServer.Request r) {
		String phone = r.p("phonenum");
		if (phone.isEmpty()) {
			return StubServer.json(StubServer.obj("status", "1", "message", "phonenum missing"));
		}
		return StubServer.json(StubServer.obj("status", "0", "server", "sip:" + java.net.URI.create(r.base).getHost(),
				"sipnum", phone, "dialprex", "", "shownum", r.p("companynum") + phone, "username", r.p("username")));
	}

	private Object servlet(StubServer.Request r) {
		String type = r.p("t");
		r.reply.put("s2s_service_version", "1");
		if ("chk".equals(type)) {
			return "1";
		}
		if ("t2s".equals(type)) {
			String text = new String(r.bytes, StandardCharsets.UTF_8);
			lastSpoken = text;
			// the app keeps whole 70-byte blocks and wants more than 1400 bytes: 7 frames are 4480
			short[] pcm = speak(text, 7 * Math.max(1, (text.length() + 9) / 10));
			byte[] out = new byte[pcm.length * 2];
			for (int i = 0; i < pcm.length; i++) {
				out[2 * i] = (byte) pcm[i];
				out[2 * i + 1] = (byte) (pcm[i] >> 8);
			}
			return out;
		}
		boolean chen = !"ench".equals(r.p("io"));
		if ("t2t".equals(type)) {
			String t = Translations.translationOf(chen ? "zh" : "en", chen ? "en" : "zh",
					new String(r.bytes, StandardCharsets.UTF_8));
			return t == null ? "" : t;
		}
		return "";
	}
}
