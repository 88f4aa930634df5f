/*
 * Turns one complete framed message into a Message by Java-serialization decoding and routes it by
 * its receiver ID. Messages for this node's address and port go to inQueue for the reception
 * threads, messages whose receiver names this node as relay go to outQueue to be forwarded, and
 * any other message is logged and dropped. The returned sender user identifier is the name
 * RxWorker registers the socket channel under.
 */
package org.welrorio.core.module.communicationLayer.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;

import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.messages.encoder.MessageEncoder;
import org.welrorio.core.messages.encoder.impl.JavaSerializationMessageEncoder;

public class RxWorkerImpl extends RxWorker
{
	protected BlockingQueue<Message> inQueue;
	protected BlockingQueue<Message> outQueue;
	protected InetAddress localAddress;
	/**
	 * -1 marks an unset port; decodeMessage asserts it has been replaced.
	 */
	protected int localPort = -1;

	public RxWorkerImpl(BlockingQueue<Message> inq, BlockingQueue<Message> outq,
						InetAddress localaddr, int localport, ChannelRepository chrep)
    {
		super(chrep);

		inQueue = inq;
		outQueue = outq;
		localAddress = localaddr;
		localPort = localport;
    }
	
	@Override
	protected String decodeMessage(byte[] data)
	{
		ByteArrayInputStream inputStream = new ByteArrayInputStream(data);
		MessageEncoder messageEncoder = new JavaSerializationMessageEncoder();
        Message message = messageEncoder.decode(inputStream);
        try
		{
			inputStream.close();
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}
        logger.debug("Message decoded!");

		// These checks run only when assertions are enabled.
		assert inQueue != null : "Incoming Queue cannot be null";
		assert outQueue != null : "Outgoing Queue cannot be null";
		assert localAddress != null : "Local Address cannot be null";
		assert localPort != -1 : "Local port cannot be unset";

        try
        {
            EndPointID receiver = message.getReceiver();
            logger.debug("Message recipient: " + receiver.retrieveInetAddress() + ":" + receiver.getPortNumber());
            // Direct delivery is tested before the relay case, so a receiver whose own address and
            // port are local is never relayed.
            if (receiver.retrieveInetAddress().equals(localAddress) &&
                    receiver.getPortNumber() == localPort)
                inQueue.put(message);
            else if (receiver.hasRelay() &&
                    receiver.retrieveRelayInetAddress().equals(localAddress) &&
                    receiver.getRelayPortNumber() == localPort)
            {
                outQueue.put(message);
                logger.debug("Message relayed to " +  receiver);
            }
            else
                logger.warn("Message lost in the 'ethernet': unknown recipient, unknown relay");
            // A message without a sender yields null, which RxWorker still passes to the channel
            // repository as the name.
            return message.getSender() != null ? message.getSender().getUserIdentifier() : null;
        } catch (InterruptedException e)
        {
            // After an interrupt during put, the message is not queued and null is returned as the
            // sender name.
            e.printStackTrace();
            return null;
        }
	}
}
