package BradeLia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *  Base class of the zip components. Holds the shared state, writes
 *  extracted entries to disk, raises the progress, overwrite, error
 *  and file events, and handles the zip specific configuration settings.
 */
public abstract class ComponentBase extends SyncComponent {
	public long bytesProcessedLimit = 0;

    public int state = 0;
    public String encoding = "";
    public boolean aborted = false;
    public boolean deleteOnAbort = true;
    public boolean closeStreamAfterCompress = true;
	public boolean writeFiles = true;
	public OutputStream outputStream = null;
	public InputStream inputStream = null;
	public static int bufferSize = 4096;
	public ZipEventSink listener = null;
	public static char separatorChar = File.separatorChar;
	public static boolean unixSeparator  = (separatorChar == '/') ? true : false;

	// config flags
	public boolean confirmOverwrite = true;
	public boolean ignoreErrors = false;
	public boolean overwriteReadOnly = false;
	public int compressionLevel = 4;
	public boolean passData = false;

	public long bytesDone = 0;
	public long totalSize = 0;
	public String archivePath = "";
	
	private static final int ATTR_DIRECTORY = 0x10;
	private static final int ATTR_READONLY = 1;
	private static final int ATTR_HIDDEN = 2;
	
	// states 2 and 3 mean an operation is running
	public boolean isBusy() {
	    return (state == 2 || state == 3) ? true : false;
	}
	
	public ComponentBase(Object syncObj) {
		super(syncObj);
		// Wait mode 0 makes markStart record a start time of 0, which checkTimeout treats as no
		// running timer.
		setWaitMode(0);
	}

	public int getAttributes(File f, boolean isDirectory) {
	    return getAttributes(f, isDirectory, true);
	}
	
    /**
     * Retrieves the attributes for the specified file. Note that not all
     * filesystems support every attribute.
     *
     * @param f  An object representing the file or directory to retrieve
     *      attributes for
     * @param isDirectory Whether the file is treated as a directory when
     *      cheat is true.
     * @param cheat If false, the directory flag is read from the file
     *      system instead.
     * @return The attributes for the specified file.
     */
    public int getAttributes(File f, boolean isDirectory, boolean cheat) {
    	// Bits are 0x10 for directory, 2 for hidden and 1 for read-only. A hidden file that cannot
    	// be written gives 3, and an unwritable directory gives 0x11.
    	int attr = 0;
		
		if (!cheat)
			isDirectory = f.isDirectory();

		if (isDirectory)
		    attr |= ATTR_DIRECTORY;
		
		if (f.isHidden())
			attr |= ATTR_HIDDEN;
		
		if (!f.canWrite())
		    attr |= ATTR_READONLY;
		
		return attr;
    }
	    
    /**
     * Only the read-only bit is applied. The directory and hidden bits are ignored, and a
     * read-only flag is never cleared.
     */
    public void applyAttributes(File f, int attribs) throws IOException {
		if ((attribs & ATTR_READONLY) != 0)
			f.setReadOnly();
    }
    
	public void throwError(int errorCode, String message)
					throws ZipRuntimeException {
		clearState();
		throw new ZipRuntimeException(errorCode, message);
	}
	
	public void throwException(Exception e)
					throws ZipRuntimeException {
		clearState();

		if (e instanceof ZipRuntimeException) {
			throw (ZipRuntimeException)e;
		}
		else {
			throw new ZipRuntimeException(e);
		}
	}

	public void reportError(String message, int errorCode, int lastEntry,
					String filePath) throws ZipRuntimeException {
		// cont starts as ignoreErrors, and the error handler may change it. Without a listener the
		// error is thrown unless ignoreErrors is set; when it is ignored the method returns
		// normally.
		boolean[] cont = {ignoreErrors};
		notifyError(message, errorCode, lastEntry, filePath, cont);
		if (!cont[0]) {
			throw new ZipRuntimeException(errorCode, message);
		}
	}

	private void clearState() {
	}

	public void stop() {
		// Errors from finish are swallowed, and state returns to 0 either way.
		if (state != 0) {
			try {
				finish();
			}
			catch (IOException ioe) {
			}
		}
		state = 0;
	}

	public abstract void finish() throws IOException;

	public void setCompressionLevel(int level) throws ZipRuntimeException {
		compressionLevel = level;

		// Clamped to 0..6, so 9 becomes 6 and -2 becomes 0. Unlike the other setters it is
		// accepted while busy.
		if (compressionLevel < 0) compressionLevel = 0;

		if (compressionLevel > 6) compressionLevel = 6;
	}

	public void setPassData(boolean pass) throws ZipRuntimeException {
	    if (isBusy())
	        throwError(125, "Component is busy.");
		passData = pass;
	}

	public void setArchivePath(String path) throws ZipRuntimeException {
	    if (isBusy())
	        throwError(125, "Component is busy.");
		archivePath = path;
	}

	public void checkState() throws ZipRuntimeException {
	    if (isBusy())
	        throwError(125, "Component is busy.");
	}

	public void abort() throws ZipRuntimeException {
		aborted = true;
	}

	/**
	 * Check to prepare an output file for write.  Raise any event necessary
	 * and possibly reporting an error (those are conditional).  Return true
	 * if the file can be written to.
	 */
     public boolean prepareOutput(String[] filename, int entryIdx)
	 	throws ZipRuntimeException, IOException {
       	// filename is in/out: the overwrite handler may replace filename[0], and callers read the
       	// new name back from it.
       	boolean ok = true;
		String start = filename[0];

        File out = new File(filename[0]);
        // check for existence of output file
        if (out.exists()) {
        	boolean cont[] = { confirmOverwrite };
        	notifyOverwrite(filename, cont);
	      	// Writing proceeds if the handler renamed the target or left cont true. cont starts as
	      	// confirmOverwrite, so without a listener that flag alone decides.
	      	ok = (!start.equals(filename[0]) || cont[0]);
        }
        else ok = true;

        out = new File(filename[0]);
        // the name may have been changed by the overwrite event
        if (out.exists() && ok && !out.canWrite()) {
        	if (overwriteReadOnly) {
        	     // The delete result is not checked; the open test below reports a target that
        	     // still cannot be written.
        	     out.delete();
        	}
           	else {
           	   ok = false;
	           reportError("File " + filename[0] + " exists and is readonly.",
	           		112, entryIdx, filename[0]);
           	}
        }

        // if everything is all right so far, see that the file can be opened
        if (ok) {
            // Opening a FileOutputStream creates or truncates the file, so a passing check already
            // empties an existing target before any data is written.
            try {
                (new FileOutputStream(filename[0])).close();
            } catch (IOException ioe) {
            	ok = false;
                reportError("Unable to write file: " +
                    ZipRuntimeException.messageOf(ioe), 112, entryIdx, filename[0]);
            }
        }

        return ok;
     }

	public boolean process() throws ZipRuntimeException, IOException {
	    if (isBusy())
	        throwError(125, "Component is busy.");

        // These reset on every run, so an abort from an earlier run does not carry over.
        bytesDone = 0;
        aborted = false;

		// With no archive path the run is valid only if the data has somewhere to go: an output
		// stream, or progress events with passData.
		if (archivePath.equals("")) {
			if (outputStream == null && !passData) {
				throwError(119,
				 "No output would be produced. Specify an archive or enable streaming.");
			}
			return true;
		}

		try {
			String[] temp = new String[] {archivePath};
			boolean ok = prepareOutput(temp, 0);
			archivePath = temp[0];
			if (!ok) {
				return false;
			}
            createParentDirs(archivePath);
			return true;

		}
		catch (IOException ioe) {
			throwException(ioe);
		}

		return false;
	}

	public void createParentDirs(String path) throws ZipRuntimeException {
        String parent = getDirectory(path);

        // An empty parent means the current directory, so there is nothing to create. For
        // "out/sub/a.zip" mkdirs creates "out/sub".
        if (parent == null || parent.length() == 0) return;

        // mkdirs returns false for a directory that already exists, so existence is checked first.
        if (!(new File(parent)).exists()) {
            if ((new File(parent)).mkdirs() == false) {
                throwError(113, "Failed to create necessary directories.");
            }
        }
	}


	public boolean extractStream(String dest, String entryName, InputStream extractStream,
				long fileDate, int entryIdx) throws ZipRuntimeException, IOException {
		FileOutputStream decompressedFile = null;

        // With no destination and no passData nothing would receive the data, so nothing is read
        // and false is returned.
        if (dest.equals("") && !passData) {
            return false;
        }

        if (!dest.equals("") && writeFiles) {
			// never write on top of the archive itself
			if (!archivePath.equals("")
				 && (new File(dest)).getCanonicalPath().equals((new File(archivePath)).getCanonicalPath())) {
				// Canonical paths also match the archive when it is named through another relative
				// path or a link.
				throw new IOException("Archive may not be overwritten when decompressing.");
			}

			String[] temp = new String[] {dest};
			if (!prepareOutput(temp, entryIdx)) {
				return false;
			}
			dest = temp[0];

			decompressedFile = new FileOutputStream(dest);
		}

		int j = 0;
		try {
			byte[] buf = new byte[bufferSize];
			// After an abort the rest of the input is still read to its end, but nothing more is
			// counted, reported or written.
			while ((j = extractStream.read(buf, 0, buf.length)) > 0) {
		        if (!aborted) {
		            if(extractStream instanceof GzipInputStream){  // Get real number of bytes processed, whether event sent or not

		                // For gzip input bytesDone is the count of compressed bytes read so far,
		                // not the sum of the decompressed chunks.
		                bytesDone = ((GzipInputStream)extractStream).compressedBytesRead;
		            }
		            else{
		                bytesDone += j;
		            }

					if (passData) {
					    // only allocate a new array if necessary
						reportProgress(buf, j, entryName, bytesDone);
					}
					else {
						reportProgress(null, 0, entryName, bytesDone);
					}
					if (decompressedFile != null) {
					    decompressedFile.write(buf, 0, j);
					}
					// A zero wait does not sleep. It pumps events and throws any pending error, so
					// an interrupt posted from another thread ends the loop here.
					this.waitMillis(0);
		        }
			}

			// Just in case the display has never been updated...
			if(totalSize == 0){
			    // With totalSize 0 reportProgress always sends 0%, so a final 100% is sent once.
			    notifyProgress(null, entryName, 0, 100);
			}
		}
		catch (Exception e) {
			try {
				if (decompressedFile != null) {
					decompressedFile.close();
				}
			}
			catch (Exception e2) {}
			// throwException always throws; the code below runs only after the whole input was
			// read.
			throwException(e);
		}

		//Close the input stream
		try {
		    // Only non-gzip streams are closed here. A CRC error (127) raised by close goes to
		    // reportError unless the entry was aborted; any other ZipRuntimeException is rethrown.
		    if(!(extractStream instanceof GzipInputStream)) {
		        extractStream.close();
		    }
		}
		catch (ZipRuntimeException e) {
			try {
				if (decompressedFile != null) {
					decompressedFile.close();
				}
			}
			catch (Exception e2) {}
            // if our zip-specific error is not the crc error, re-throw
			if (e.errorCode != 127) {
				throw e;
			}
			else {
			    if (!aborted) {
				    reportError("The CRC checksum is incorrect.", 127, entryIdx, dest);
			    }
			}
		}
		catch (IOException e) {
			if (decompressedFile != null) {
				decompressedFile.close();
			}
			throw e;
		}

		// close the written file, then delete it or set its date
		if (!dest.equals("") && writeFiles) {
			// Non-null here, because the same condition opened it above.
			decompressedFile.close();

			// delete on abort
			if (aborted && deleteOnAbort) {
				try {
					(new File(dest)).delete();
				}
				catch (Exception e) {}
			}
			// otherwise set the file date
			else {
				try {
					// fileDate is in milliseconds since the epoch. setLastModified throws for a
					// negative value, and the catch reports that as error 128.
					if (!(new File(dest)).setLastModified(fileDate)) {
					    reportError("Unable to set file date.", 128, entryIdx, dest);
					}
				}
				catch (Exception clearError) {
					reportError("Unable to set file date.", 128, entryIdx, dest);
				}
			}
		}

		return true;
    }

	public String configure(ParamEntry entry)
			throws ZipRuntimeException {
		// This branch answers "encoding" first, so the charset handling for that name in
		// ComponentRoot is not reached; only the encoding field changes.
		if (entry.matches("encoding")) {
			if (entry.valueless) {
				return this.encoding;
			}
			this.encoding = entry.value;
			return "";
		}
		else if (entry.matches("overwritereadonlyfiles")) {
		    if (entry.valueless) {
		        return this.overwriteReadOnly + "";
		    }
		    this.overwriteReadOnly = entry.asBoolean();
		    return "";
		}
		else if (entry.matches("DeleteOnAbort")) {
		    if (entry.valueless) {
		        return this.deleteOnAbort + "";
		    }
		    this.deleteOnAbort = entry.asBoolean();
			return "";
		}
		else if (entry.matches("CloseStreamAfterCompress")) {
			if (entry.valueless) {
		        return this.closeStreamAfterCompress + "";
		    }
		    this.closeStreamAfterCompress = entry.asBoolean();
			return "";
		}
		else {
			return super.configure(entry);
	    }
	}

	public void reportProgress(byte[] data, int count, String name,
			long progress) {
		long percent = 0;

		if (totalSize != 0) {
			// Example: progress 512 of totalSize 2048 gives 25.
			percent = 100 * progress / totalSize;
		}

		// make sure the array we pass to the event only
		// contains the first "count" points
		if (count != 0 && count < data.length) {
			byte[] temp = new byte[count];
			System.arraycopy(data, 0, temp, 0, count);
			notifyProgress(temp, name, progress, (int)percent);
		}
		else {
			notifyProgress(data, name, progress, (int)percent);
		}
	}

	public void notifyProgress(byte[] data, String name, long progress, int percent) {
		if (listener != null) {
			listener.fireProgress(data, name, progress, percent);
		}
	}

	public void notifyOverwrite(String[] name, boolean[] cont) {
		if (listener != null) {
			listener.fireOverwrite(name, cont);
		}
	}

	public void notifyError(String message, int errorCode, int index,
				String file, boolean[] cont) {
		if (listener != null) {
			listener.fireError(message, errorCode, index, file, cont);
		}
	}

	public void notifyBeginFile(int index, boolean[] cont) {
		if (listener != null) {
			listener.fireBeginFile(index, cont);
		}
	}

	public void notifyEndFile(int index) {
		if (listener != null) {
			listener.fireEndFile(index);
		}
	}

	public String toNativeSeparators(String s) {
	    return s.replace('/', separatorChar);
	}

	public String toZipSeparators(String s){
	    // Takes a string with platform separators and returns it with "/" separators, without a
	    // leading drive prefix such as "C:"
	    if(s.length() > 1 && s.charAt(1) == ':'){
		    s = s.substring(2);
	   	}
	    return s.replace(separatorChar, '/');
	}

    /**
     * Examples: "dir/a.txt" gives "dir", "/a.txt" gives "/", "C:\a.txt" gives "C:\", and "a.txt"
     * gives "".
     */
    public String getDirectory(String s) {
       int i = lastSeparatorIndex(s);
       if (i == 0) return s.substring(0, 1);
       else if (i == -1) return "";
       // keep the separator after a drive letter, as in "C:\"
       else if (i > 1 && s.charAt(i-1) == ':') return s.substring(0, i+1);

       return s.substring(0, i);
    }

    public String getFileName(String s) {
       int i = lastSeparatorIndex(s);
       if (i == -1) return s;
       return s.substring(i + 1);
    }

    /**
     * Both '\\' and '/' count as separators on every platform. The result is -1 when neither
     * occurs.
     */
    public int lastSeparatorIndex(String s) {
	    int indexPlatform = s.lastIndexOf('\\');
	    int indexUnix = s.lastIndexOf('/');

        // return the bigger value
        return (indexPlatform > indexUnix) ?
        	indexPlatform : indexUnix;

    }
}
