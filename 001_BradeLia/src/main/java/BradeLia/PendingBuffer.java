package BradeLia;

// Collects bits written least significant first and hands out the packed bytes
public class PendingBuffer
{
	public static final int BUFFER_SIZE = 33068;
	public byte[] buf = new byte[BUFFER_SIZE];
	public int readPos;
	public int writePos;
	public int bitBuffer;
	public int bitCount;
	public int flushThreshold = BUFFER_SIZE - 20;

	public void reset()
	{
		readPos = 0;
		writePos = 0;
		bitCount = 0;
	}

	public void grow()
	{
		byte[] newBuffer = new byte[buf.length * 2];
		System.arraycopy(buf, 0, newBuffer, 0, buf.length);
		this.buf = newBuffer;
		this.flushThreshold = buf.length - 20;
	}

	/**
	 * Pads the last partial byte with zeros. Writes two bytes when more than 8 bits are pending.
	 */
	public void flushBits()
	{
		if (writePos == buf.length)
		{
			grow();
		}
		if (bitCount > 0)
		{
			buf[writePos++] = (byte) bitBuffer;
		}
		if (bitCount > 8)
		{
			buf[writePos++] = (byte) (bitBuffer >> 8);
		}
		bitBuffer = 0;
		bitCount = 0;
	}

	/**
	 * b must have no bits set above count, and count must be at most 16, so at most 31 bits are
	 * ever pending. Example: writeBits(5,3) then writeBits(1,14) reaches 17 bits, emits two bytes
	 * and keeps 1 bit.
	 */
	public void writeBits(int b, int count)
	{
		bitBuffer |= b << bitCount;
		bitCount += count;
		if (bitCount >= 16)
		{
			// The 20-byte slack keeps both stores in bounds until the buffer doubles.
			if (writePos > flushThreshold)
			{
				grow();
			}
			buf[writePos++] = (byte) bitBuffer;
			buf[writePos++] = (byte) (bitBuffer >> 8);
			bitBuffer >>>= 16;
			bitCount -= 16;
		}
	}

	public boolean isEmpty()
	{
		return writePos == 0;
	}


	public int read(byte[] data, int offset, int length)
	{
		// Moves one complete pending byte into buf so it can be handed out. Leftover bits stay
		// pending.
		if (bitCount >= 8)
		{
			buf[writePos++] = (byte) bitBuffer;
			bitBuffer >>>= 8;
			bitCount -= 8;
		}
		int start = offset;
		int bytesAvailable = writePos - readPos;
		length = Math.min(length, bytesAvailable);
		System.arraycopy(buf, readPos, data, offset, length);
		offset += length;
		readPos += length;
		// Once drained, both positions rewind so the buffer is reused from the start.
		if (readPos == writePos)
		{
			writePos = 0;
			readPos = 0;
		}
		return (offset - start);
	}
}
