package gov.torrovel.era.common.utility;

import telrifen.TelriFenException;
import telrifen.ZIPFile;
import telrifen.ZIPFileList;
import telrifen.Zip;

import java.io.File;
import java.util.Date;

/**
 * Wrapper for zipping files/folders.  Utilizes the IPWorks Zip components.
 */
public class Zip64Utility {

	/**
	 * Creates a single zip file and adds each file listed in the array,
	 * with its path up to the first separator removed from the entry name.
	 * 
	 * @param files
	 * @param zipFileName
	 * @param licenseKey
	 * @throws Exception
	 */
	public static void createZip(String[] files, String zipFileName, String licenseKey) throws Exception {
		System.out.println("Zip 64 file name = " + zipFileName);
		Zip zip = null;
		try {
			zip = createEmptyZip(zipFileName, licenseKey);
			for (int i = 0; i < files.length; i++) {
				String entryName = files[i];
				// Only the first path segment is stripped: for dir/sub/a.txt the entry becomes
				// sub/a.txt, and a name without a separator stays whole because indexOf returns
				// -1.
				entryName = entryName
						.substring(entryName.indexOf(File.separatorChar) + 1);
				ZIPFile zipFile = new ZIPFile();
				zipFile.setCompressedName(entryName); // entry name in zip file
				// The full given path is what gets read from disk; the entry name only controls
				// the name inside the archive.
				zipFile.setDecompressedName(files[i]); // filename on file
														// system
				zipFile.setCompressedDate(new Date().getTime());
				zip.getFiles().add(zipFile);
			}
			// A level of 0 stores entries without compression.
			compressZip(zip, 0);
		} finally {
			if (zip != null) {
				// Reset runs even after a failure so that the component's file list and state are
				// not carried into later use.
				zip.reset();
			}
		}
	}

	/**
	 * Creates a single zip file and adds all files in hierarchy listed in the
	 * entry names with relative comparison with root path to insure a
	 * consistent hierarchy structure.
	 * 
	 * When extracted, all the files should be un-zipped relative to the given
	 * parent (root) directory.
	 * 
	 * @param entryNames
	 * @param rootPath
	 * @param zipFileName
	 * @param licenseKey
	 * @throws Exception
	 */
	public static void createZipRelativeEntryPaths(String[] entryNames,
			String rootPath, String zipFileName, String licenseKey)
			throws Exception {
		System.out.println("Begin createZipRelativeEntryPaths() for "
				+ zipFileName);

		Zip zip = null;
		try {
			// Create a new zip target file
			zip = createEmptyZip(zipFileName, licenseKey);

			File rootFolder = new File(rootPath);
			// The trailing separator lets entry names be appended directly, so root /data and
			// entry a/b.txt resolve to /data/a/b.txt.
			String parentPath = rootFolder.getAbsolutePath()
					+ File.separatorChar;
			// Taken once so that every entry in the archive carries the same timestamp.
			long currentDateValue = new Date().getTime();
			for (int i = 0; i < entryNames.length; i++) {
				// Add entry name and actual file name
				String entryName = entryNames[i];
				ZIPFile zipFile = new ZIPFile();
				zipFile.setCompressedName(entryName); // entry name in zip file
				zipFile.setDecompressedName(parentPath + entryName); // filename
																		// on
																		// file
																		// system
				zipFile.setCompressedDate(currentDateValue);
				zip.getFiles().add(zipFile);
			}

			// Create the archive
			compressZip(zip, 0);
		} finally {
			if (zip != null) {
				zip.reset();
			}
		}
	}

	/**
	 * Extracts files from a given zip file to a single target folder without
	 * nested directories.
	 * 
	 * @param outputFolder
	 * @param zipFileName
	 * @param licenseKey
	 * @throws Exception
	 */
	public static void extractZipFilesFlatNoDuplicates(String outputFolder,
			String zipFileName, String licenseKey) throws Exception {

		System.out
				.println("Begin Zip64Utility.extractZipFilesFlatNoDuplicates()...");

		Zip zip = null;
		try {
			zip = createEmptyZip(zipFileName, licenseKey);
			// Reads the existing archive's entry list; the component is set up the same way for
			// reading as for writing.
			zip.scan(); // Get the references to the zip entries

			// Set the output location for the zip extraction
			zip.setExtractToPath(new File(outputFolder).getAbsolutePath()
					+ File.separatorChar);

			ZIPFileList fileList = zip.getFiles();
			ZIPFile zipFile = null;
			for (int i = 0; i < fileList.size(); i++) {
				zipFile = (ZIPFile) fileList.get(i);

				// Bit 4 of the attributes marks a directory entry
				boolean isFolder = false;
				int attributes = zipFile.getAttributes();
				if (attributes > 0) {
					// Directory is bit value 16: attributes 16 give "10000", whose fifth character
					// from the right is '1'. The length check skips values under 16.
					String binary = Integer.toBinaryString(zipFile
							.getAttributes());
					if ((binary.length() >= 5)
							&& (binary.charAt(binary.length() - 5) == '1')) {
						isFolder = true;
					}
				}

				// If not a folder, just extract the actual main file for the
				// given zip entry
				if (isFolder == false) {
					// Strip off path information to get the filename
					zipFile.setDecompressedName(new File(zipFile
							.getDecompressedName()).getName());

					// Extract the file
					zip.extract(zipFile.getCompressedName());
				}
			}
		} finally {
			if (zip != null) {
				zip.reset();
			}
		}
	}

	/**
	 * Create a new Zip object
	 * 
	 * @param zipFileName
	 * @param licenseKey
	 * @return
	 * @throws TelriFenException
	 */
	private static Zip createEmptyZip(String zipFileName, String licenseKey)
			throws TelriFenException {
		Zip zip = new Zip(); // a zip object
		zip.setRuntimeLicense(licenseKey);
		zip.setArchiveFile(zipFileName);
		return zip;
	}

	/**
	 * @param zip
	 *            the Zip object
	 * @param compressionLevel
	 *            the desired compression level
	 * @throws TelriFenException
	 */
	private static void compressZip(Zip zip, int compressionLevel)
			throws TelriFenException {
		zip.setCompressionLevel(compressionLevel);
		zip.compress();
	}
}
