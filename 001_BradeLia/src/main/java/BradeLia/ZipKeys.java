package BradeLia;

public class ZipKeys
{
	private int key0 = 0;
	private int key1 = 0;
	private int key2 = 0;

	public ZipKeys()
	{
	}

	public ZipKeys(byte[] bytes)
	{
		initKeys(bytes);
	}

	/**
	 * Starts from the fixed initial keys of traditional ZIP encryption, then mixes in every byte
	 * given.
	 */
	public void initKeys(byte[] bytes)
	{
		key0 = 0x12345678;
		key1 = 0x23456789;
		key2 = 0x34567890;
		updateKeysFromArray(bytes);
	}

	/**
	 * Does not advance the keys; updateKeys must follow for each byte.
	 */
	public byte streamByte()
	{
		int t = (key2 & 0xFFFF) | 2;

		return (byte) ((t * (t ^ 1)) >> 8);
	}

	public void updateKeys(byte b)
	{
		key0 = Crc32.update(key0, b);
		key1 += key0 & 0xFF ;
		// Relies on int overflow wrapping modulo 2^32.
		key1 = key1 * 134775813 + 1;
		key2 = Crc32.update(key2, (byte) (key1 >> 24)) ;
	}

	public void updateKeysFromArray(byte[] in) 
	{
		for(int i = 0; i < in.length; i++)
		{
			updateKeys(in[i]);
		}
	}

}
