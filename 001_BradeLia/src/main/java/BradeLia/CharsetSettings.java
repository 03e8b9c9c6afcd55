/*
 * Holds a charset mode and a base and secondary charset pair, converts the pair to and from a
 * slash-joined spec string, and encodes text with the secondary charset when one is set. setMode
 * resets the pair and the charset list; setCharsetSpec overwrites the pair directly.
 */
package BradeLia;

import java.util.Locale;
import java.util.Vector;

/**
 * @exclude
 *
 * Character set settings: a charset mode and a pair of base and
 * secondary charsets.
 */
public class CharsetSettings extends ByteUtil {
	private static Vector charsetTable = new Vector();

	static {
		charsetTable.addElement("");
		charsetTable.addElement("US-ASCII");
	}

	private Vector charsets = new Vector();
	public int mode;
	private String baseCharset;
	private String secondaryCharset;

	public CharsetSettings() {
		this(true);
	}

	public CharsetSettings(boolean detectSys) {
		if (detectSys) {
			// look up user's character set information
			Locale locale = Locale.getDefault();
			if (locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE)) {
				setMode(1);
			}
			else {
				setMode(0);
			}
		}
	}

    public void setMode(int m) {
		// Any value outside 0..1 falls back to mode 0, so setMode(5) acts like setMode(0).
		mode = (m >= 0 && m < 2) ? m : 0;
		charsets = new Vector();

		switch (mode) {
			case 0:
				baseCharset = null;
				secondaryCharset = null;
				charsets.addElement("");
				charsets.addElement("US-ASCII");
				break;

			case 1:
				secondaryCharset = "ISO-2022-JP";
				// With an empty base, getCharsetSpec returns just "ISO-2022-JP", with no leading
				// slash.
				baseCharset = "";
				charsets.addElement("");
				charsets.addElement("US-ASCII");
				charsets.addElement("ISO-2022-JP");
				break;
		}
	}

	public String getCharsetSpec() {
		String spec = (baseCharset == null) ? "" : baseCharset;
		if (secondaryCharset != null && secondaryCharset.length() > 0) {
			// Equal base and secondary values are reported once, so setting "X" reads back as "X",
			// not "X/X".
			if (!spec.equals(secondaryCharset)) {
				if (spec.length() > 0) {
					spec += ("/");
				}
				spec += secondaryCharset;
			}
		}
		return spec;
	}

	public void setCharsetSpec(String spec) {
		spec = (spec == null) ? "" : spec;
		int index = spec.indexOf("/");
		baseCharset = (index == -1) ? spec : spec.substring(0, index);
		// Without a slash, both halves get the whole spec. A null or empty spec leaves both empty,
		// so encodeText falls back to encodeDefault.
		secondaryCharset = (index == -1) ? spec : spec.substring(index + 1);
	}

	public byte[] encodeText(String text) throws ZipRuntimeException {
		if (secondaryCharset != null && secondaryCharset.length() > 0) {
			return ByteUtil.encodeString(text, secondaryCharset);
		}
		return ByteUtil.encodeDefault(text);
	}

}
