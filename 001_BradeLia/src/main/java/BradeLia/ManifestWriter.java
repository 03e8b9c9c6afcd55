package BradeLia;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps META-INF/ and META-INF/MANIFEST.MF in the archive on compress and substitutes manifestText
 * when the manifest is extracted.
 */
public class ManifestWriter extends ZipEngine
{
	private boolean manifestAdded;
	private boolean manifestWritten;
	public String manifestText = "";
    // extra field data placed on the generated META-INF/ entry
    private byte[] magic;
    private void initMagic()
    {
    	this.magic = new byte[4];
		this.magic[0] = (byte) 0xFE;
		this.magic[1] = (byte) 0xCA;
		this.magic[2] = (byte) 0x00;
		this.magic[3] = (byte) 0x00;
    }

	public ManifestWriter(Object listener, Object syncObj)
	{
		super(new Object(), syncObj);

		initMagic();
		encoding = "UTF-8";

		if (listener instanceof JarEventSink)
		{
			this.listener = (JarEventSink) listener;
		}
	}

	private byte[] manifestBytes()
	{
		return ByteUtil.encodeDefault("Manifest-Version: 1.0\n\n");
	}

	public void setManifestText(String value)
			throws ZipRuntimeException
	{
		// state 2: busy
		if (state == 2)
		{
			throwError(125,
					"Component is busy.");
		}
		
		manifestText = ByteUtil.nullToEmpty(value);
	}

	public void addNewEntry()
	{
		entries.add(new ZipArchiveEntry());
	}

	@Override
	public void compress()
			throws ZipRuntimeException
	{
		int i;
		int manifestDirIndex = -1;
		int manifestFileIndex = -1;
		String localName;

		if (isBusy())
		{
			throwError(125,
					"Component is busy.");
		}

		// Stops once both entries are found. Names match case-insensitively, with or without a
		// leading slash.
		for(i = 0; i < entries.size() && !(manifestDirIndex != -1 && manifestFileIndex != -1); i++)
		{
			localName = ((ZipArchiveEntry) entries.elementAt(i)).entryName;
			
			if(localName.toUpperCase().equals("META-INF/"))
			{
				manifestDirIndex = i;
			}
			else if(localName.toUpperCase().equals("/META-INF/"))
			{
				manifestDirIndex = i;
			}
			else if(localName.toUpperCase().equals("META-INF/MANIFEST.MF") || localName.toUpperCase().equals("/META-INF/MANIFEST.MF"))
			{
				manifestFileIndex = i;
			}
		}

		if (manifestFileIndex == -1)
		{
			// New entries go to the front, so a directory added next lands ahead of the manifest.
			entries.add(0, new ZipArchiveEntry());
			((ZipArchiveEntry) entries.elementAt(0)).entryName = "META-INF/MANIFEST.MF";
			((ZipArchiveEntry) entries.elementAt(0)).contents = manifestText;
			((ZipArchiveEntry) entries.elementAt(0)).attributes = 32;
			((ZipArchiveEntry) entries.elementAt(0)).sourcePath = "";
			manifestFileIndex = 0;
		}

		if (manifestDirIndex == -1)
		{
			entries.add(0, new ZipArchiveEntry());
			((ZipArchiveEntry) entries.elementAt(0)).entryName = "META-INF/";
			((ZipArchiveEntry) entries.elementAt(0)).contents = "";
			((ZipArchiveEntry) entries.elementAt(0)).attributes = 16;
			((ZipArchiveEntry) entries.elementAt(0)).sourcePath = "";
			// Inserting at 0 shifts every entry down one place, including an existing manifest.
			manifestFileIndex++;
		}

		// An empty manifestText keeps whatever contents an existing manifest entry already has.
		if (!manifestText.equals(""))
		{
			((ZipArchiveEntry) entries.elementAt(manifestFileIndex)).contents = manifestText;
		}


		manifestAdded = true;
		// Only an empty manifest gets the generated "Manifest-Version: 1.0" body in copyEntry.
		manifestWritten = ((ZipArchiveEntry)entries.elementAt(manifestFileIndex)).contents.equals("");

		super.compress();
	}

	@Override
	public void scan()
			throws ZipRuntimeException
	{
		int i;
		String localName;

		super.scan();

		// Cleared first so an archive without a manifest does not keep text from an earlier one.
		// Only the first matching entry is read.
		manifestText = "";
		for(i = 0; i < entries.size(); i++)
		{
			localName = ((ZipArchiveEntry) entries.elementAt(i)).entryName.toUpperCase();
			if(localName.equals("META-INF/MANIFEST.MF") || localName.equals("/META-INF/MANIFEST.MF"))
			{
				((ZipArchiveEntry) entries.elementAt(i)).contents = readText(i);
				manifestText = ((ZipArchiveEntry) entries.elementAt(i)).contents;
				break;
			}
		}
	}

	// The text of an entry of the scanned archive.
	private String readText(int entryIndex) throws ZipRuntimeException
	{
		ByteAccumulator text = new ByteAccumulator();
		try
		{
			openArchive();
			InputStream in = archive.getInputStream(entryIndex);
			byte[] buf = new byte[bufferSize];
			int n;
			while ((n = in.read(buf)) > 0)
			{
				text.append(buf, 0, n);
			}
			closeArchive();
		}
		catch(IOException e)
		{
			throwException(e);
		}
		// Decoded only after the whole entry is read, so a multi-byte character is never split
		// across buffers.
		return ByteUtil.bytesToDefaultString(text.toByteArray());
	}

	@Override
	public void copyEntry(int entryIndex, ZipOutput zipOutput)
			throws ZipRuntimeException, IOException {
		byte[] buf;
		ZipEntry zipEntry;
		String localName = ((ZipArchiveEntry) entries.elementAt(entryIndex)).entryName.toUpperCase();;
		boolean[] cancel = new boolean[1];

		// Each flag is cleared on first use, so only the first matching entry is written in
		// generated form; later ones go through super.copyEntry. Only names without a leading
		// slash match here.
		if (manifestAdded && localName.equals("META-INF/"))
		{
			notifyBeginFile(entryIndex, cancel);
			manifestAdded = false;
			// Written under this fixed name with the magic extra field and no data.
			zipEntry = new ZipEntry("META-INF/");
			zipEntry.extraField = magic;
			zipEntry.method = 8;
			zipEntry.initHeader();
			zipEntry.externalAttributes = 16;
			zipOutput.putNextEntry(zipEntry);
			zipOutput.finish();
			notifyEndFile(entryIndex);
			return;
		}
		else if (manifestWritten && localName.equals("META-INF/MANIFEST.MF"))
		{
			notifyBeginFile(entryIndex, cancel);
			manifestWritten = false;
			zipEntry = new ZipEntry("META-INF/MANIFEST.MF");
			zipEntry.method = 8;
			zipEntry.initHeader();
			zipOutput.putNextEntry(zipEntry);
			buf = manifestBytes();
			zipOutput.write(buf, 0, buf.length);
			zipOutput.finish();
			notifyEndFile(entryIndex);
			return;
		}

		super.copyEntry(entryIndex, zipOutput);
	}		
	
	@Override
	public void extractEntry(int entryIndex)
			throws ZipRuntimeException
	{
	    String entryName = ((ZipArchiveEntry) entries.elementAt(entryIndex)).entryName.toUpperCase();

		// With rawExtract off and manifestText set, the file gets manifestText instead of the
		// stored bytes, keeping the stored timestamp.
		if ((entryName.equals("META-INF/MANIFEST.MF") || entryName.equals("/META-INF/MANIFEST.MF")) && !manifestText.equals("") && !rawExtract) 
		{
			ZipArchiveEntry entry = (ZipArchiveEntry) entries.elementAt(entryIndex);
			writeFile(entry.sourcePath, entry.entryName,
					new ByteArrayInputStream(ByteUtil.encodeDefault(manifestText)),
					archive.getEntry(entryIndex).time(), entryIndex);
		}
		else
		{
		    super.extractEntry(entryIndex);
		}
	}

	@Override
	public void reset()
			throws ZipRuntimeException
	{
		super.reset();
		// Throws if the component is busy (state 2).
		setManifestText("");
		encoding = "UTF-8";
	}
}
