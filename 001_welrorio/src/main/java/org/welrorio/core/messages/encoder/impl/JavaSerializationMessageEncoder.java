package org.welrorio.core.messages.encoder.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import org.welrorio.core.Message;
import org.welrorio.core.messages.encoder.MessageEncoder;

/**
 * Writes and reads a message with Java serialisation. Failures come out as
 * RuntimeExceptions.
 */
public class JavaSerializationMessageEncoder implements MessageEncoder {

	@Override
	public void encode(OutputStream out, Message message) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(message);
			oos.flush();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Message decode(InputStream in) {
		try {
			return (Message) new ObjectInputStream(in).readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
