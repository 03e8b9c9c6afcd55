package gov.torrovel.era.Packager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import telrifen.ZIPFile;
import telrifen.ZIPFileList;
import telrifen.Zip;
import BradeLia.ZipEngine;

/**
 * Zip64Utility.createZip's steps, run through the zip engine as the Zip bean joins it.
 */
public class EngineZip {

	public static void createZip(String[] files, String zipFileName) throws Exception {
		Zip bean = new Zip();
		ZipEngine engine = new ZipEngine(bean, bean);
		engine.setArchivePath(zipFileName);
		ZIPFileList list = new ZIPFileList(engine.getFiles(), false);
		for (int i = 0; i < files.length; i++) {
			ZIPFile zipFile = new ZIPFile();
			// The entry name drops the first separator and everything before it. For example,
			// "/tmp/x/a.txt" gives "tmp/x/a.txt", and "C:\d\a.txt" gives "d\a.txt". A name with no
			// separator stays whole, because indexOf gives -1.
			zipFile.setCompressedName(files[i].substring(files[i].indexOf(File.separatorChar) + 1));
			zipFile.setDecompressedName(files[i]);
			zipFile.setCompressedDate(new Date().getTime());
			list.add(zipFile);
		}
		// Level 0 stores entries uncompressed, which containerStepsRunThroughTheEngine checks.
		engine.setCompressionLevel(0);
		engine.compress();
	}

	public static void writeText(File file, String text) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
	}

	public static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads to the end, then closes the stream.
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
