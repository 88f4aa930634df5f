package org.welrorio.core.module.communicationLayer.impl;

import java.math.BigInteger;
import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public abstract class RxWorker implements Runnable
{
	public static class ServerDataEvent
	{
		public SocketChannel socket;
		public byte[] data;
		public boolean eof;
		
		public ServerDataEvent(SocketChannel socket, byte[] data)
		{
			this.socket = socket;
			this.data = data;
			eof = false;
		}
		
		public ServerDataEvent(SocketChannel socket, boolean eof)
		{
			this.socket = socket;
			this.eof = true;
		}
	}
	
	private List<ServerDataEvent> queue = new LinkedList<ServerDataEvent>();
	private Map<SocketChannel, byte[]> socketToStream = new HashMap<SocketChannel, byte[]>();
	protected Logger logger = Logger.getLogger("org.welrorio.core.module.communicationLayer");
	private ChannelRepository chrep;
	
	public RxWorker(ChannelRepository chrep)
	{
        logger.setLevel(Level.ALL);
        this.chrep = chrep;
	}
	
	public void processData(SocketChannel socket, byte[] data, int count)
	{
		logger.debug(count + " bytes from " + socket);
		byte[] dataCopy = new byte[count];
		System.arraycopy(data, 0, dataCopy, 0, count);
		synchronized (queue)
		{
			queue.add(new ServerDataEvent(socket, dataCopy));
			queue.notify();
		}
	}
	
	public void signalEndOfMessage(SocketChannel socket)
	{
		logger.debug("Message fully received from " + socket);
		synchronized (queue)
		{
			queue.add(new ServerDataEvent(socket,true));
			queue.notify();
		}
	}
	
	public void start()
	{
		Thread t = new Thread(this);
		t.setName("RxWorker");
		t.start();
	}
	
	@Override
	public void run()
	{
		ServerDataEvent dataEvent;

		while (true)
		{
			// Wait for data to become available
			synchronized (queue)
			{
				while (queue.isEmpty())
				{
					try
					{
						queue.wait();
					}
					catch (InterruptedException e)
					{
					}
				}
				dataEvent = queue.remove(0);
			}

			if (dataEvent.eof)
			{
				// an end of message carries no data: the messages are cut by their length headers
				continue;
			}

			if (! socketToStream.containsKey(dataEvent.socket))
			{
				// first part of a new message incoming
				socketToStream.put(dataEvent.socket, new byte[0]);
			}

			// a part of a previously started message has just arrived
			// append whatever arrived to previous data received
			// for this socket's message.
			// the resulting dataCopy array hence contains either
			// 1) only one message amputed from its length's header: header + mesg;
			// 2) one single part of huge message: partial mesg
			// 3) the end of a huge message, plus other messages: end of mesg + msg.l + msg;
			// 4) the end of a more or less small message plus other msgs: end of msg + msg.l + msg;	
			
			byte[] dataSoFar = socketToStream.get(dataEvent.socket);
			int oldPartLen = dataSoFar.length;
			byte[] dataCopy = new byte[oldPartLen + dataEvent.data.length];
			System.arraycopy(dataSoFar, 0, dataCopy, 0, oldPartLen);
			System.arraycopy(dataEvent.data, 0, dataCopy, oldPartLen, dataEvent.data.length);

			// extract each single message found in the resulting stream,
			// appending the remaining length-header-less message parts to the stream
			byte[] newData = extractMessage(dataCopy, dataEvent.socket);
			socketToStream.put(dataEvent.socket, newData);
		}
	}
	
	// decodes one complete message and returns the sender's name
	protected abstract String decodeMessage(byte[] data);

	// this function may be called with either
	// 1) only one message amputed from its length's header: header + mesg;
	// 2) one single part of huge message: partial mesg
	// 3) the end of a huge message, plus other messages: end of mesg + msg.l + msg;
	// 4) the end of a more or less small message plus other msgs: end of msg + msg.l + msg;
	// this function returns a byte array that either
	// a) contains the remaining part of the amputed message
	// b) is zero length
	// c) contains length or parts of length...
	private byte[] extractMessage(byte currentBuffer[], SocketChannel socketChannel)
	{
		if (currentBuffer.length < 4)
		{
			// we do not have a complete length field yet...
			return currentBuffer;
		}
		
		byte[] sizeBytes = new byte[4];
		System.arraycopy(currentBuffer, 0, sizeBytes, 0, 4);
		int newMessageSize = (new BigInteger(sizeBytes)).intValue();
		
		if (newMessageSize >= 0 && currentBuffer.length - 4 >= newMessageSize)
		{
			// we have a complete message in the stream
			byte[] newMessage = new byte[newMessageSize];
			System.arraycopy(currentBuffer, 4, newMessage, 0, newMessageSize);
			String senderName = decodeMessage(newMessage);
			
			// we will use this channel for further communications
			chrep.addChannel(senderName, socketChannel);
			chrep.setChannelReady(socketChannel);

			// chop the processed message and its 4-byte size from the raw data
			int lengthOfRest = currentBuffer.length - newMessageSize - 4;
			byte[] restBytes = new byte[lengthOfRest];
			System.arraycopy(currentBuffer, newMessageSize + 4, restBytes, 0, lengthOfRest);
			
			// and recursively continue to purge the amputed messages:
			// the length is always at the first place in the stream if there is enough data...
			return extractMessage(restBytes, socketChannel);
		}
		else
		{
			// there is not yet a complete message in the dataCopy buffer, return it
			return currentBuffer;
		}
	}
}
