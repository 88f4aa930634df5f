package org.welrorio.core.module.communicationLayer.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Writes encoded messages, each framed by its length as a 4-byte big-endian
 * int. A message for a user goes on the channel the {@link ChannelRepository}
 * keeps for that user; without one, the writer connects to the given host and
 * port, keeps the new channel under the user and lets the {@link AsyncReader}
 * read from it. One message is written on a channel at a time.
 */
public class AsyncWriter
{
	private final Logger logger = Logger.getLogger("org.welrorio.core.module.communicationLayer");

	private final ChannelRepository chrep;

	private final AsyncReader reader;

	private final List<SocketChannel> openedChannels = new LinkedList<SocketChannel>();

	public AsyncWriter(ChannelRepository chrep, AsyncReader reader)
	{
		this.chrep = chrep;
		this.reader = reader;
	}

	/**
	 * Nothing to start: messages are written by the thread that sends them.
	 */
	public void start()
	{
		logger.debug("Writer ready");
	}

	/**
	 * @param message the encoded message
	 * @param host where to connect when no channel is kept for the user
	 * @param port where to connect when no channel is kept for the user
	 * @param receiverUserId the user the message is for
	 */
	public void send(ByteArrayOutputStream message, InetAddress host, int port, String receiverUserId) throws IOException
	{
		SocketChannel channel = chrep.getChannel(receiverUserId);
		if (channel == null || !channel.isOpen() || !chrep.isChannelReady(channel))
		{
			channel = SocketChannel.open(new InetSocketAddress(host, port));
			channel.configureBlocking(false);
			chrep.addChannel(receiverUserId, channel);
			chrep.setChannelReady(channel);
			synchronized (openedChannels)
			{
				openedChannels.add(channel);
			}
			reader.register(channel);
			logger.debug("Connected to " + host + ":" + port + " for " + receiverUserId);
		}
		ByteBuffer frame = ByteBuffer.allocate(4 + message.size());
		frame.putInt(message.size());
		frame.put(message.toByteArray());
		frame.flip();
		synchronized (channel)
		{
			while (frame.hasRemaining())
				if (channel.write(frame) == 0)
					Thread.yield();
		}
	}

	/**
	 * Closes the channels this writer opened.
	 */
	public void close()
	{
		synchronized (openedChannels)
		{
			for (SocketChannel channel : openedChannels)
			{
				try
				{
					channel.close();
				}
				catch (IOException e)
				{
					logger.warn("Could not close " + channel + ": " + e);
				}
			}
			openedChannels.clear();
		}
	}
}
