package example;

import java.io.File;
import java.io.FileWriter;

import telrifen.TelriFenException;
import telrifen.ZIPFile;
import telrifen.Zip;

/**
 * How a caller uses the Zip bean: a file is added to the bean's file list and compressed into
 * an archive, which is then scanned and listed. With no licence installed, the first operation
 * ends in the licence error, which is printed as the caller sees it.
 */
public class ZipExample {
	public static void main(String[] args) throws Exception {
		File text = File.createTempFile("example", ".txt");
		FileWriter out = new FileWriter(text);
		out.write("Compressed by the Zip bean.");
		out.close();

		Zip zip = new Zip();
		// The archive goes beside the text file, in the temporary directory.
		zip.setArchiveFile(new File(text.getParentFile(), "example.zip").getPath());
		zip.getFiles().add(new ZIPFile(text.getPath()));
		try {
			// With no licence this call already fails, so scan and the listing never run.
			zip.compress();
			zip.scan();
			for (int i = 0; i < zip.getFiles().size(); i++) {
				ZIPFile file = zip.getFiles().item(i);
				System.out.println(file.getCompressedName() + ": " + file.getDecompressedSize() + " bytes");
			}
		} catch (TelriFenException e) {
			System.out.println("Zip error: " + e.getMessage());
		} catch (RuntimeException e) {
			// A refused licence arrives unchecked, not as TelriFenException, so it needs its own
			// catch.
			System.out.println("Licence error: " + e.getMessage());
		}
	}
}
