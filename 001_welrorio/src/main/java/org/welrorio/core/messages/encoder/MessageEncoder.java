/*
 * Contract for writing a Message to a stream and reading one back from another.
 */
package org.welrorio.core.messages.encoder;

import java.io.InputStream;
import java.io.OutputStream;

import org.welrorio.core.Message;

public interface MessageEncoder {

	  public void encode(OutputStream out, Message message);
	  
	  public Message decode(InputStream in);
}
