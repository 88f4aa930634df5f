package org.welrorio.core.messages.encoder.impl;

import java.util.Base64;

/**
 * Turns binary data, such as an OKC's jar, into MIME Base64 text and back.
 */
public class MimeBinaryEncoder {

	public static byte[] encode(byte[] data) {
		return Base64.getMimeEncoder().encode(data);
	}

	public static byte[] decode(byte[] text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
