package org.welrorio.core.messages.encoder.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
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
	/** The classes that may be read from another node: this project's, the tree nodes of the model view,
	 * and the JDK's values, collections and files; any other class is refused before it is made. */
	public static final ObjectInputFilter FILTER = ObjectInputFilter.Config.createFilter(
			"org.welrorio.**;java.lang.*;java.util.*;java.io.File;uk.me.dupplaw.david.tree.*;!*");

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
			ObjectInputStream ois = new ObjectInputStream(in);
			ois.setObjectInputFilter(FILTER);
			return (Message) ois.readObject();
		} catch (IOException e) {
			throw new RuntimeException(e);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
