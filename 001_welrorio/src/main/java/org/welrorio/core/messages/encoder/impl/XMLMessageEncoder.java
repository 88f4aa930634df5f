package org.welrorio.core.messages.encoder.impl;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.messages.encoder.MessageEncoder;

public class XMLMessageEncoder implements MessageEncoder{
	public static final String SERIAL_VERSION_UID = "serialVersionUID";
	public static final String SENDER = "sender";
	public static final String RECEIVER = "receiver";
	public static final String REPLY_TO = "replyTo";
	private Logger logger = Logger.getLogger("XMLMessageEncoder");

	public XMLMessageEncoder() {
		logger.setLevel(Level.ALL);
	}
	
	@Override
	public void encode(OutputStream out, Message message) {
		XMLEncoder encoder = new XMLEncoder(out);
		
		logger.debug("XMLMessageEncoder - WILL WRITE OBJECT " + message);
		try {
			encoder.writeObject(message);
		} catch (Exception e) {
			e.printStackTrace();
			logger.debug("out = " + out);
		}
		logger.debug("XMLMessageEncoder - WROTE OBJECT " + message);

		encoder.close();
	}

	@Override
	public Message decode(InputStream in) {
		XMLDecoder decoder = new XMLDecoder(in);
		Object retObj = decoder.readObject();
		return (Message)retObj;
	}
	
}
