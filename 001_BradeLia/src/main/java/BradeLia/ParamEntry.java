package BradeLia;

/**
 * Used to store and manipulate parameter assignments.
 */
public class ParamEntry
{
	private int index = -1;
    /**
     * The name of this parameter.
     */
	public String name;
    /**
     * The value of this parameter.
     */
	public String value; 
    /**
     * Whether this parameter has no value.
     */
	public boolean valueless; 

    /**
     * Creates a new parameter entry given a string representing a parameter assignment
     * (such as "Name=\"Value\"").
     */
	public ParamEntry(String line)
	{
		int openBracket;
		int eqIndex;
		int closeBracket;
		int beg;
		int end;
		// A null or empty line leaves name and value null.
		if (line == null || line.length() == 0)
		{
			return;
		}
		eqIndex = line.indexOf("=");
		valueless = eqIndex == -1;

		if (valueless)
		{
			name = line.trim();
		}
		else
		{
			name = line.substring(0, eqIndex).trim();
			// "a=" gives an empty value.
			value = eqIndex < line.length() - 1 ?
					line.substring(eqIndex + 1).trim() : "";
			// Keeps the text between the first and last quote. For "abc with one quote both
			// indexes find it, so end falls back to the length and gives abc. With no quote, beg
			// is 0 and end is -1, so the whole value is kept.
			beg = value.indexOf("\"") + 1;
			end = value.lastIndexOf("\"");
			if (beg > 0 && end < beg)
			{
				end = value.length();
			}
			if (beg < 0)
			{
				beg = 0;
			}
			if (end < 0)
			{
				end = value.length();
			}
			value = value.substring(beg, end);
		}
		// "Item[3]" gives name Item and index 3, "A[2].b" gives A.b, "A[2" gives A and index 2,
		// and "Item[]" keeps index -1. A non-numeric index throws NumberFormatException from the
		// constructor.
		openBracket = name.indexOf("[");
		if (openBracket != -1)
		{
			closeBracket = name.indexOf("]", openBracket);
			if (closeBracket < 0)
			{
				closeBracket = name.length();
			}
			if (closeBracket != openBracket + 1)
			{
			    index = Integer.parseInt(name.substring(openBracket + 1,
						closeBracket));
			}
			name = name.substring(0, openBracket)
					+ (closeBracket == name.length() 
					? ""
					: name.substring(closeBracket + 1));
		}
	}
	
    /**
     * Returns true if this entry's name matches the given name.
     */ 
	public boolean matches(String name)
	{
		return ByteUtil.equalsIgnoreCase(this.name, name);
	}

	// asXXX methods
    /**
     * Returns a boolean representation of this parameter's value.  Accepts 1, yes and
     * true, or 0, no and false; throws ZipRuntimeException for anything else.
     */
	public boolean asBoolean()
			throws ZipRuntimeException
	{
		if (value.equals("1") || value.equalsIgnoreCase("yes") 
				|| value.equalsIgnoreCase("true"))
		{
			return true;
		}
		else
		if (value.equals("0") || value.equalsIgnoreCase("no") 
				|| value.equalsIgnoreCase("false"))
		{
			return false;
		}
		else
		{
			throw new ZipRuntimeException(
					202,
					"Error parsing boolean value [" + value + "]");
		}
	}

    /**
     * Returns an integer representation of this parameter's value.  Accepts decimal
     * values and hexadecimal values prefixed with 0x.
     */
	public int asInt()
			throws ZipRuntimeException
	{
		// value is null for a valueless entry. trim then throws outside the try, whereas in asLong
		// the null reaches the catch.
		String s = value.trim();
		try
		{
			return (s.startsWith("0x") || s.startsWith("0X"))
					? (int)ByteUtil.parseHexInt(s.substring(2))
					: Integer.parseInt(s);
		}
		catch (Exception e)
		{
			throw new ZipRuntimeException(
					202,
					"Error parsing integer value [" + s + "]");
		}
	}

    /**
     * Returns a long integer representation of this parameter's value.  Accepts decimal
     * values and hexadecimal values prefixed with 0x.
     */
	public long asLong()
			throws ZipRuntimeException
	{
		try
		{
			// Unlike asInt, the value is parsed without trimming.
			return (value.startsWith("0x") || value.startsWith("0X")) ?
				ByteUtil.parseHexLong(value.substring(2))
						: Long.parseLong(value);
		}
		catch (Exception e)
		{
			throw new ZipRuntimeException(
					202,
					"Error parsing long value [" + value + "]");
		}
	}

}
