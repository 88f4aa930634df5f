/*
 * Writes messages as JavaBeans XML and reads them back with XMLDecoder only after a SAX pass over
 * the whole document has succeeded. decode sends the input through checked, which buffers it,
 * parses it once to refuse unlisted classes, unlisted method calls and any DTD, then returns a
 * fresh stream over the same bytes. isAllowed checks each class name against
 * JavaSerializationMessageEncoder.FILTER.
 */
package org.welrorio.core.messages.encoder.impl;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.messages.encoder.MessageEncoder;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLMessageEncoder implements MessageEncoder{
	public static final String SERIAL_VERSION_UID = "serialVersionUID";
	public static final String SENDER = "sender";
	public static final String RECEIVER = "receiver";
	public static final String REPLY_TO = "replyTo";
	/** The methods that XMLEncoder writes itself: for collections, maps, arrays and enums. */
	private static final List<String> METHODS = Arrays.asList("add", "put", "set", "get", "valueOf");
	private static final List<String> PRIMITIVES = Arrays.asList("boolean", "byte", "char", "short", "int", "long", "float", "double");
	/**
	 * Loggers are shared by name, so every constructor sets this shared logger to ALL.
	 */
	private Logger logger = Logger.getLogger("XMLMessageEncoder");

	public XMLMessageEncoder() {
		logger.setLevel(Level.ALL);
	}
	
	@Override
	public void encode(OutputStream out, Message message) {
		XMLEncoder encoder = new XMLEncoder(out);
		List<Exception> failures = new ArrayList<Exception>();
		// XMLEncoder reports most write errors to this listener rather than throwing, so they join
		// anything writeObject throws.
		encoder.setExceptionListener(failures::add);
		
		logger.debug("XMLMessageEncoder - WILL WRITE OBJECT " + message);
		try {
			encoder.writeObject(message);
		} catch (Exception e) {
			failures.add(e);
			logger.debug("out = " + out);
		}
		logger.debug("XMLMessageEncoder - WROTE OBJECT " + message);

		// Closing flushes and closes out first; only then is the first collected failure rethrown.
		encoder.close();
		if (!failures.isEmpty())
			throw new RuntimeException(failures.get(0));
	}

	@Override
	public Message decode(InputStream in) {
		XMLDecoder decoder = new XMLDecoder(checked(in));
		return (Message)decoder.readObject();
	}

	/**
	 * Reads the whole document and checks it before the decoder runs it: every class it names must
	 * pass JavaSerializationMessageEncoder.FILTER, and it may call no method but those in METHODS.
	 * A document with a DTD is refused too. A refused document comes out as a RuntimeException.
	 */
	private static InputStream checked(InputStream in) {
		try {
			// The bytes are buffered because they are read twice, once by the SAX check and once
			// by XMLDecoder.
			byte[] xml = in.readAllBytes();
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.newSAXParser().parse(new ByteArrayInputStream(xml), new DefaultHandler() {
				// Non-null only inside a class element, where it collects the class name text.
				private StringBuilder className = null;

				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					String type = attributes.getValue("class");
					String method = attributes.getValue(qName.equals("method") ? "name" : "method");
					// An element is refused if it is nested in a class element, if its class
					// attribute is not allowed (the root java element's must name XMLDecoder), or
					// if it calls a method outside METHODS; for example <void method="put"> passes
					// and <void method="exec"> fails.
					if (className != null
							|| (type != null && !(qName.equals("java") ? type.equals(XMLDecoder.class.getName()) : isAllowed(type)))
							|| (method != null && !METHODS.contains(method)))
						throw new SAXException("Refused element " + qName);
					if (qName.equals("class"))
						className = new StringBuilder();
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					if (className != null)
						className.append(ch, start, length);
				}

				@Override
				public void endElement(String uri, String localName, String qName) throws SAXException {
					// className is set only for a class element, so this checks the trimmed text
					// of a class element, such as java.util.HashMap.
					if (className != null && !isAllowed(className.toString().trim()))
						throw new SAXException("Refused class " + className);
					className = null;
				}
			});
			return new ByteArrayInputStream(xml);
		} catch (IOException | ParserConfigurationException | SAXException e) {
			throw new RuntimeException(e);
		}
	}

	private static boolean isAllowed(final String name) {
		// Class.forName cannot load names like int, so primitives are accepted first.
		if (PRIMITIVES.contains(name))
			return true;
		final Class<?> type;
		try {
			// The class is loaded without initialization, so checking never runs static
			// initializers; unknown names are refused.
			type = Class.forName(name, false, XMLMessageEncoder.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			return false;
		}
		// The class is offered as one non-array object at depth 1; any status but REJECTED passes.
		return JavaSerializationMessageEncoder.FILTER.checkInput(new ObjectInputFilter.FilterInfo() {
			public Class<?> serialClass() { return type; }
			public long arrayLength() { return -1; }
			public long depth() { return 1; }
			public long references() { return 0; }
			public long streamBytes() { return 0; }
		}) != ObjectInputFilter.Status.REJECTED;
	}
	
}
