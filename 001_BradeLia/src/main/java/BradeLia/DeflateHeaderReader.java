/*
 * Reads the header of a dynamic-Huffman deflate block from a BitReader. It reads the literal and
 * distance counts and the code-length code, builds a HuffmanTree from that code, and then decodes
 * the combined literal and distance code lengths. readHeader is a switch whose cases fall through,
 * with state, index, step and symbol kept in fields, so each stage starts where the saved state
 * points. The result is split into literal and distance lengths, which getLiteralTree and
 * getDistanceTree turn into trees.
 */
package BradeLia;

public class DeflateHeaderReader
{
    /**
     * Position i in the input holds the code length for symbol order[i]. The first 3-bit value
     * read sets symbol 16, and the fourth sets symbol 0.
     */
    private static int[] codeLengthOrder = new int[19];

    private int hlit;

    private int hdist;

    private byte[] literalLengths;

    private byte[] distanceLengths;

    private byte[] codeLengths;

    private byte[] codeLengthLengths;

    private HuffmanTree codeLengthTree;

    public int index;
    public int symbol;

    public byte flags = (byte)0;

    /**
     * The stage readHeader resumes at, from 0 to 4; step is 6 when a symbol must still be decoded
     * and 7 when one is decoded but its extra bits are unread.
     */
    public int state;
    public int step;
    public int codeLengthCount;

    public int[] getCodeLengthOrder()
    {
        int[] ret = new int[19];

        ret[0] = 16;
        ret[1] = 17;
        ret[2] = 18;
        ret[3] = 0;
        ret[4] = 8;
        ret[5] = 7;
        ret[6] = 9;
        ret[7] = 6;
        ret[8] = 10;
        ret[9] = 5;
        ret[10] = 11;
        ret[11] = 4;
        ret[12] = 12;
        ret[13] = 3;
        ret[14] = 13;
        ret[15] = 2;
        ret[16] = 14;
        ret[17] = 1;
        ret[18] = 15;

        return ret;
    }
    
    public DeflateHeaderReader()
    {
        codeLengthOrder = getCodeLengthOrder();
        state = 0;
    }

    public boolean readCodeLengths(BitReader in,
            byte[] codeLengths,
            HuffmanTree tree)
    throws ArrayIndexOutOfBoundsException
    {
        // The symbol is kept in a field with step 7, so when extra bits are missing the method
        // returns false and a repeat call reads them without decoding again.
        while (index < codeLengths.length) 
        {
            if (step == 6) 
            {
                symbol = tree.decodeSymbol(in);

                if (symbol == -1) 
                    return false;

                step = 7;

            }

            switch (symbol) 
            {
                case 16: 
                {
                    // repeats the previous code length

                    byte previous = codeLengths[index - 1];

                    int rep = 3 + in.readBits(2);
                    
                    // readBits gives -1 when bits are missing, so rep is 3 + -1 = 2 and false is
                    // returned with step left at 7.
                    if(rep == 2) {
                        return false;
                    }

                    step = 6;

                    for(int x=0; x < rep; x++) {
                        codeLengths[index++] = previous;
                    }
                    break;
                }


                case 17: 
                {
                    int rep = 3 + in.readBits(3);

                    if (rep == 2) 
                    {
                        return false;

                    }

                    step = 6;

                    for(int x=0; x < rep; x++) 
                    {
                        codeLengths[index++] = 0;

                    }

                    break;
                }


                case 18: 
                {
                    int rep = 11 + in.readBits(7);

                    // Same missing-input test as above, here 11 + -1 = 10.
                    if (rep == 10) 
                    {
                        return false;

                    }

                    step = 6;

                    for(int x=0; x < rep; x++) 
                    {
                        codeLengths[index++] = 0;

                    }

                    break;
                }


                default:
                    codeLengths[index++] = (byte)symbol;

                    step = 6;
            }
        }

        return true;

    }

    public void readHeader(BitReader in)
    throws ZipRuntimeException
    {
        try
        {
            switch (state)
            {

                case 0:
                    // Literal/length count is 257 to 288, from 5 bits plus 257, and the distance
                    // count below is 1 to 32.
                    hlit = in.getBits(5) + 257;
                    state = 1;

                case 1:
                    hdist = in.getBits(5) + 1;
                    state = 2;

                    codeLengths = new byte[hlit + hdist];

                case 2:
                    codeLengthCount = in.getBits(4) + 4;
                    codeLengthLengths = new byte[19];
                    index = 0;
                    state = 3;

                case 3:
                    while (index < codeLengthCount) 
                    {
                        int i = in.readBits(3);

                        if (i == -1)
                            throw new ZipRuntimeException (130, "Out of input");

                        // Entries not covered by codeLengthCount stay 0, so those symbols get no
                        // code.
                        codeLengthLengths[codeLengthOrder[index]] = (byte)i;
                        index++;

                    }

                    codeLengthTree = new HuffmanTree(codeLengthLengths);
                    index = 0;
                    state = 4;
                    step = 6;

                case 4:
                    if(!readCodeLengths(in, codeLengths, codeLengthTree))
                    {
                        throw new ZipRuntimeException (130, "Out of input");
                    }

                    literalLengths = new byte[hlit];
                    distanceLengths = new byte[hdist];

                    // The decoded lengths are split at hlit; with hlit 257 and hdist 1, entries 0
                    // to 256 are literal and entry 257 is the distance.
                    System.arraycopy(codeLengths, 0, literalLengths, 0, literalLengths.length);
                    System.arraycopy(codeLengths, literalLengths.length, distanceLengths, 0, distanceLengths.length);

            }

        }
        catch (Exception ex) 
        {
            if (ex instanceof ZipRuntimeException) 
            {
                throw (ZipRuntimeException)ex;

            }
            else 
            {
                // Any other failure, such as an index out of range from a bad repeat, is reported
                // as error 101.
                throw new ZipRuntimeException (101, "Error in file header");

            }
        }

    }

    /**
     * Only meaningful after readHeader has completed stage 4, where literalLengths is set; each
     * call builds a new tree.
     */
    public HuffmanTree getLiteralTree()
    throws ZipRuntimeException
    {    	
        return new HuffmanTree(literalLengths);
        
    }

    public HuffmanTree getDistanceTree()
    throws ZipRuntimeException
    {
        return new HuffmanTree(distanceLengths);

    }

}
