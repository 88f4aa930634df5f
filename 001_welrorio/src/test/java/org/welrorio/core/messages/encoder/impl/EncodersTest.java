/*
 * Round-trips data through three encoders: the Java serialisation and XML encoders write a message
 * to an in-memory stream and read it back, and the MIME binary encoder turns bytes into text and
 * back. The message tests compare the decoded parts with the originals by equals, so the id types'
 * equality (and, for the OKC id, its hash code) must hold across encoding.
 */
package org.welrorio.core.messages.encoder.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;

import org.junit.Test;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.impl.EndPointIDImpl;
import org.welrorio.core.id.impl.OkcIDImpl;
import org.welrorio.core.id.impl.RequestIDImpl;
import org.welrorio.core.messages.MessageImpl;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;

public class EncodersTest {

	/**
	 * All ids built here share the loopback address and the user "user", so two of them differ
	 * only by port and numeric id.
	 */
	static EndPointID endPoint(int port, long id) {
		EndPointID epid = new EndPointIDImpl(id);
		epid.setRawIPAddress(InetAddress.getLoopbackAddress().getAddress());
		epid.setPortNumber(port);
		epid.setUserIdentifier("user");
		return epid;
	}

	@Test
	public void aMessageSurvivesJavaSerialisationWithEqualIds() throws Exception {
		EndPointID sender = endPoint(4000, 7);
		EndPointID receiver = endPoint(4001, 3);
		RequestOKCCodeMessage sent = new RequestOKCCodeMessage(new RequestIDImpl(sender), sender, receiver,
				new OkcIDImpl("greeter"));

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JavaSerializationMessageEncoder encoder = new JavaSerializationMessageEncoder();
		encoder.encode(out, sent);
		RequestOKCCodeMessage read = (RequestOKCCodeMessage) encoder.decode(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(sender, read.getSender());
		assertEquals(receiver, read.getReceiver());
		assertEquals(sent.getRequestID(), read.getRequestID());
		assertEquals(sent.getOkcid(), read.getOkcid());
		// Equal ids must also hash equally after decoding, or a decoded id used as a map key would
		// miss entries stored under the original.
		assertEquals(sent.getOkcid().hashCode(), read.getOkcid().hashCode());
	}

	@Test
	public void aMessageWrittenAsXmlIsReadBack() {
		EndPointID sender = endPoint(4000, 7);
		EndPointID receiver = endPoint(4001, 3);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLMessageEncoder encoder = new XMLMessageEncoder();
		encoder.encode(out, new MessageImpl(sender, receiver));
		Message read = encoder.decode(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(sender, read.getSender());
		assertEquals(receiver, read.getReceiver());
	}

	@Test
	public void jarBytesSurviveTheMimeText() {
		byte[] jar = new byte[3000];
		for (int i = 0; i < jar.length; i++)
			jar[i] = (byte) (i * 31);
		// The encoded bytes pass through a String and back with the platform charset, so the test
		// relies on the encoded form being plain text that survives that conversion.
		String text = new String(MimeBinaryEncoder.encode(jar));
		assertArrayEquals(jar, MimeBinaryEncoder.decode(text.getBytes()));
	}
}
