/*
 * Carries raw mesh frames between the bearer and the MCP and MASP handlers, using two bounded
 * queues that are each drained by their own thread once start() runs. An inbound frame is split
 * into a payload, an 8-byte MAC that also serves as its message id, and a final TTL byte. Repeated
 * ids are dropped, and the MAC is checked against NETKEY first and then MASPKEY to choose the
 * handler. An outbound packet is stamped, encrypted by its handler, given a MAC and a TTL byte,
 * and written to BearerManager.
 */
package com.calterex.internal.mesh_le;

import android.util.Log;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PacketTransceiver
{
	public static PacketTransceiver instance;
	public ArrayBlockingQueue<Packet> sendQueue;
	public ArrayBlockingQueue<Packet> receiveQueue;
	public long timeout;
	public int maxRepeats;
	public int defaultTtl;
	public AtomicBoolean running;
	public LinkedHashSet<Long> seenIds;
	public Runnable receiveRunnable;
	public Runnable sendRunnable;
	public Thread receiveThread;
	public Thread sendThread;

	public PacketTransceiver()
	{
		// Both queues hold at most 10 packets; enqueueSend and enqueueReceive block while a queue
		// is full.
		this.sendQueue = new ArrayBlockingQueue(10);
		this.receiveQueue = new ArrayBlockingQueue(10);
		this.timeout = 1000L;
		this.maxRepeats = 20;
		this.running = new AtomicBoolean(false);
		// Insertion order lets rememberId find the oldest id as the iterator's first element.
		this.seenIds = new LinkedHashSet(100);
		this.defaultTtl = 255;
		this.receiveRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				while (!Thread.currentThread().isInterrupted())
				{
					try
					{
						Packet packet = (Packet) PacketTransceiver.this.receiveQueue.take();
						PacketTransceiver.this.processReceived(packet);
					}
					catch (InterruptedException e)
					{
						// stop() interrupts the thread while it blocks in take(), and this return
						// ends the loop.
						return;
					}
				}
			}
		};

		this.sendRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				while (!Thread.currentThread().isInterrupted())
				{
					try
					{
						Packet packet = (Packet) PacketTransceiver.this.sendQueue.take();
						PacketTransceiver.this.sendPacket(packet);
					}
					catch (InterruptedException e)
					{
						return;
					}
				}
			}
		};

		this.receiveThread = null;
		this.sendThread = null;
		MeshSecurity.storeKey("MASPKEY", "", "\000MASP");
		// getKey throws IndexOutOfBoundsException when NETKEY is absent. Only then is a random key
		// stored until the sector's pass phrase sets one, so an existing network key is kept.
		try
		{
			MeshSecurity.getKey("NETKEY");
		}
		catch (IndexOutOfBoundsException e)
		{
			MeshSecurity.storeKey("NETKEY", UUID.randomUUID().toString(), "\000MCP");
		}

		MeshSecurity.generateKeyPair();
	}

	public int getMaxRepeats()
	{
		return this.maxRepeats;
	}

	public void start()
	{
		// The compareAndSet makes repeated start calls start the threads only once.
		if (this.running.compareAndSet(false, true))
		{
			this.receiveThread = new Thread(this.receiveRunnable);
			this.sendThread = new Thread(this.sendRunnable);
			this.receiveThread.start();
			this.sendThread.start();
		}
	}

	public void stop()
	{
		if (this.running.compareAndSet(true, false))
		{
			this.receiveThread.interrupt();
			this.sendThread.interrupt();
			this.receiveThread = null;
			this.sendThread = null;
			// Clearing the singleton makes the next getInstance build a new transceiver, which
			// re-runs the key setup in the constructor.
			instance = null;
		}
		
	}

	public int getDefaultTtl()
	{
		return this.defaultTtl;
	}

	public static PacketTransceiver getInstance()
	{
		if (instance == null)
		{
			instance = new PacketTransceiver();
		}
		return instance;
	}

	public long getTimeout()
	{
		return this.timeout;
	}

	public void processReceived(Packet packet)
	{
		// A frame is the payload, then 8 MAC bytes, then 1 TTL byte. A 27-byte frame therefore
		// yields an 18-byte payload, a MAC at 18-25 and the TTL at 26. Frames of 9 bytes or fewer,
		// or longer than 27, are dropped.
		int packetLength = packet.getLength() - 9;
		if (packetLength <= 0) {
      return;
    }
    if (packet.getLength() > 27) {
      return;
    }

		byte[] payload = packet.readBytes(0, packet.getLength() - 9, false);
		// The MAC doubles as the message id for duplicate detection, so a frame seen before is
		// ignored.
		long messageId = packet.readLong(payload.length, 8, false);
		synchronized (this)
		{
			if (this.seenIds.contains(messageId))
			{
				return;
			}
		}
		rememberId(messageId);
		byte[] mac1 = packet.readBytes(payload.length, 8, false);
		byte packetTtl = packet.readByte(payload.length + 8);

		// A match with the network key routes the payload to the MCP handler. Otherwise the MASP
		// key is tried, and a frame matching neither is silently dropped.
		byte[] mac2 = MeshSecurity.computeKeyedMac("NETKEY", payload);
		if ((mac2 != null) && (Arrays.equals(mac1, mac2)))
		{
			if (payload.length < 8) {
        Log.e("Mesh:MTL", new StringBuilder("Bad MCP packet received. Length is too short (length= ").append(payload.length).append(")").toString());
      }
			try
			{
				McpManager.getHandler().onRawData(payload);
			}
			catch (ProtocolException e)
			{
				Log.e("Mesh:MTL", "Failed to decrypt MCP packet. Dropped.");
				return;
			}

			McpManager.getHandler().notifyPacket(new Packet(Packet.PacketType.MCP, payload, packet.getFlags(), packetTtl, packet.getId()));

			return;
		}
		mac2 = MeshSecurity.computeKeyedMac("MASPKEY", payload);
		if ((mac2 != null) && (Arrays.equals(mac1, mac2)))
		{
			MaspAssociationManager.getHandler().onRawData(payload);

			MaspAssociationManager.getHandler().notifyPacket(new Packet(Packet.PacketType.MASP, payload, packet.getFlags(), packetTtl, packet.getId()));

			return;
		}
	}

	public void enqueueSend(Packet packet)
	{
		try
		{
			if ((this.sendQueue != null) && (packet != null)) {
        this.sendQueue.put(packet);
      }
		}
		catch (InterruptedException e) {}
	}

	// Keeps only the 100 most recent ids, dropping the oldest
	private synchronized void rememberId(long id)
	{
		if (this.seenIds.size() >= 100)
		{
			Iterator it = this.seenIds.iterator();

			this.seenIds.remove(it.next());
			this.seenIds.add(Long.valueOf(id));
		}
		else
		{
			this.seenIds.add(Long.valueOf(id));
		}
	}

	public void setTimeout(long timeout)
	{
		this.timeout = timeout;
	}

	public void setMaxRepeats(int maxRepeats)
	{
		// getMaxRepeats returns one more than the value passed here, while the default of 20 is
		// stored unchanged.
		this.maxRepeats = (maxRepeats + 1);
	}

	public void sendPacket(Packet packet)
	{
		byte[] packetSigned = null;
		byte[] unwrapped = null;

		int packetTtlInt = packet.getTtl();
		
		// A TTL of -1 means unset and falls back to defaultTtl. Only the low 8 bits are sent, so
		// 300 goes out as 44.
		if (packetTtlInt == -1)
			packetTtlInt = this.defaultTtl;

		byte packetTtl = (byte) (packetTtlInt & 0xFF);

		if (packet.getType() == Packet.PacketType.MASP)
		{
			unwrapped = MaspAssociationManager.getHandler().unwrap(packet.copyPayload());
			if (unwrapped != null) {
				packetSigned = MeshSecurity.computeKeyedMac("MASPKEY", unwrapped);
			}

		}
		else if (packet.getType() == Packet.PacketType.MCP)
		{
			// The 3-byte id field of the MCP header is filled with a fresh 24-bit id just before
			// encryption.
			packet.writeLong(McpManager.getHandler().nextMessageId(), 0, 3, true);
			try
			{
				unwrapped = McpManager.getHandler().unwrap(packet.copyPayload());
			}
			catch (ProtocolException e) {}
			if (unwrapped != null) {
				packetSigned = MeshSecurity.computeKeyedMac("NETKEY", unwrapped);
			}

		}

		// A packet of any other type, or a failed MCP encryption, leaves unwrapped null and the
		// packet is dropped.
		if (unwrapped == null)
		{
			Log.e("Mesh:MTL", "Encryption failed! Packet not sent.");
			return;
		}

		byte[] outgoingPacket = new byte[unwrapped.length + 9];
		long messageId = ByteUtils.readLong(packetSigned, 0, 8, false);
		// Remembering the packet's own MAC makes processReceived ignore echoes of this
		// transmission.
		rememberId(messageId);

		System.arraycopy(unwrapped, 0, outgoingPacket, 0, unwrapped.length);
		System.arraycopy(packetSigned, 0, outgoingPacket, unwrapped.length, 8);
		// The TTL goes last, matching the layout processReceived expects.
		outgoingPacket[(outgoingPacket.length - 1)] = packetTtl;

		BearerManager.getInstance().writeData(outgoingPacket);
	}

	public void enqueueReceive(Packet packet)
	{
		try
		{
			if ((this.receiveQueue != null) && (packet != null)) {
        this.receiveQueue.put(packet);
      }
		}
		catch (InterruptedException e) {}
	}

	public void setDefaultTtl(int defaultTtl)
	{
		this.defaultTtl = defaultTtl;
	}
}
