package BradeLia;

/**
 * Huffman decode table. The first 512 slots are indexed by the next 9 input bits, reversed. Longer
 * codes continue into overflow sub-tables. Each slot packs the symbol << 4 | code length, or a
 * negated overflow base << 4 | bit count.
 */
public class HuffmanTree 
{

    public static final int MAX_BITS = 15;

    private short[] table;


    /**
     * Fixed literal/length code: symbols 0-143 use 8 bits, 144-255 use 9, 256-279 use 7, and
     * 280-287 use 8.
     */
    public static HuffmanTree fixedLiteralTree() 
    {
        try
        {
            byte[] literalTree = new byte[288];

            int i = 0;

            while (i < 144)  
            {
                literalTree[i++] = 8;

            }

            while (i < 256)  
            {
                literalTree[i++] = 9;

            }

            while (i < 280)  
            {
                literalTree[i++] = 7;

            }

            while (i < 288)  
            {
                literalTree[i++] = 8;

            }

            return new HuffmanTree(literalTree);

        } 
        catch (ZipRuntimeException ze) 
        {
            //shouldn't happen -- table is known to be valid

            if (ze.errorCode == 101)
                return null;


            throw ze;
        }

    }

    /**
     * Fixed distance code: all 32 symbols use 5 bits.
     */
    public static HuffmanTree fixedDistanceTree() {

        try
        {
            byte[] distTree = new byte[32];

            for (int i = 0; i < 32; i++)
                distTree[i] = 5;

            return new HuffmanTree(distTree);

        }
        catch (ZipRuntimeException ze) 
        {
            //shouldn't happen -- table is known to be valid

            if (ze.errorCode == 101)
                return null;

            throw ze;

        }
    }

    public HuffmanTree(byte[] codeLengths) 
    throws ZipRuntimeException
    {
        buildTable(codeLengths);

    }

    private void buildTable (byte[] codeLengths)
    throws ZipRuntimeException 
    {
        //tableCount[x] is the number of codes with length x.

        int[] tableCount = new int[MAX_BITS+1];

        for (int i = 0; i <= MAX_BITS; i++)
        {
            tableCount[i] = 0;

        }

        int[] tableCode = new int[MAX_BITS+1];

        for (int i = 0; i <= MAX_BITS; i++)
        {
            tableCode[i] = 0;

        }

        for (int i = 0; i < codeLengths.length; i++) 
            if (codeLengths[i] > 0) tableCount[codeLengths[i]]++;

        //build start code table:

        int code = 0;
        int max = 512; // length of table

        for (int bits = 1; bits <= MAX_BITS; bits++) 
        {
            tableCode[bits] = code;

            // Codes are counted left-aligned in 16 bits, so a complete code set reaches exactly 1
            // << 16.
            code += tableCount[bits] << (16 - bits);

            //codes longer than 9 bits need room in the overflow tables

            if(bits >= MAX_BITS-5) 
            {
                // For lengths 10..15, each 128-wide step of 9-bit prefixes needs 1 << (bits - 9)
                // overflow slots.
                max += ((code & 0x1FF80) - (tableCode[bits] & 0x1FF80)) >> (16-bits);

            }

        }

        // The low 15 bits must be zero, or the lengths are over- or under-subscribed. An all-zero
        // length set passes this check.
        if ((code & 32767) != 0)
        {
            throw new ZipRuntimeException (101,
                    "Code lengths don't add up ");

        }

        table = new short[max];

        //overflow tables start at index 512
        int ofl_start = 512;

        for (int bits = MAX_BITS; bits >= MAX_BITS-5; bits--) 
        {
            int ofl_code = code & 0x1FF80;

            //first code for this length of codes

            code -= tableCount[bits] << (16 - bits);

            //allocate space in overflow table
            for (int i = code & 0x1FF80; i < ofl_code; i += 128) 
            {
                // The root slot stores the negated start of its sub-table and the number of bits
                // to peek, so decoding can detect an overflow entry by its negative value.
                table[BitUtil.bitReverse(i)]
                             = (short)((- ofl_start) << 4 | bits);

                ofl_start += 1 << (bits - 9);

            }
        }

        // Generate form code table
        for (int symid = 0; symid < codeLengths.length; symid++) 
        {
            byte l = codeLengths[symid];

            if (l == 0) 
                continue;

            //store table entry for symbol

            int len = l;
            int thiscode = tableCode[len];
            int revcode = BitUtil.bitReverse(thiscode);

            // A short code fills every root slot that shares its reversed prefix; for example, a
            // 7-bit code fills 4 slots, stepping by 128.
            if (l <= 9) 
            {
                do 
                {
                    //can compute next table location by iterating on each code prefix

                    table[revcode] = (short)(symid << 4 | l);
                    revcode += 1 << len;

                } while (revcode < 512);

            }
            else 
            {
                //need to use overflow table:
                short offlcode = table[revcode & 511];

                int end = 1 << (offlcode & 15);

                //overflow table offset is stored negated:

                int oflBase = - (offlcode >> 4);
                do 
                {
                    //can compute next table location by iterating on each code prefix

                    table[oflBase | (revcode >> 9)] = (short)(symid << 4 | l);

                    revcode += 1 << len;

                } while (revcode < end);

            }

            //next symbol of this length:

            tableCode[len] = thiscode + (1 << 16 - l);
        }

    }

    /**
     * Returns the symbol, or -1 when too few bits are buffered to finish the code; no bits are
     * consumed in that case.
     */
    public int decodeSymbol(BitReader in)
    {
        int bits = in.peekBits(9);

        if(bits >= 0)
        {
            short m = table[bits];
            //take first 9 bits
            if(m >= 0)
            { 
                //direct entry: drop the code bits, got symbol
                in.dropBits(m & 15);
                return m >> 4;
            }
            else
            {
                //negative entry points into an overflow table
                int jump = - (m >> 4);
                bits = in.peekBits(m & 15);
                if(bits >= 0)
                {
                    //got the rest of the bits.
                    m = table[jump | (bits >> 9)];

                    in.dropBits(m&15);
                    return m >> 4;
                }
                else
                {
                    int buffered = in.availableBits;

                    bits = in.peekBits(buffered); // take the rest

                    m = table[jump | (bits >> 9)];
                    // The entry's length must fit in the buffered bits, or the match would be read
                    // from bits not yet received.
                    if((m & 15) > buffered)
                    {
                        return -1;
                    }
                    else
                    {
                        in.dropBits(m&15);
                        return m >> 4;
                    }

                }
            }
        }
        else
        {
            //fewer than 9 bits are buffered

            int buffered = in.availableBits;

            bits = in.peekBits(buffered);
            if(table[bits] >= 0
                    && (table[bits]&15) <= buffered)
            {
                //direct symbol

                in.dropBits(table[bits] & 15);
                return table[bits] >> 4;
            }
            else
            {
                return -1;

            }
        }
    }
}
