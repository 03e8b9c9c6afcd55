package gov.torrovel.era.PackagingTool.client.util;

import gov.torrovel.era.PackagingTool.common.util.logger.PackagerLogger;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;

/**
 * 
 * Helper class used for file manipulation.
 * 
 */
public class FileHelper {

	/**
	 * The first entry holds two backslash characters, which as a regex class means one backslash.
	 * Each entry is used as a regex character class.
	 */
	public static final String[] FILENAME_INVALID_CHARS = {
		"\\\\", "/", ":", "?", "<", ">", "|"
	};
	
	public FileHelper() {
		
	}
	
	/**
	 * Validates a file name.
	 * 
	 * @param filename
	 * @return true if file name is valid.
	 */
	public static boolean isValidFileName(String filename) {
		for (int i = 0; i < FILENAME_INVALID_CHARS.length; i++) {
			if (Pattern.compile("[" + FILENAME_INVALID_CHARS[i] + "]").matcher(filename).find()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Strips invalid characters from the specified filename
	 * @param filename
	 * @return Stripped filename
	 */
	public static String stripInvalidFileNameChars(String filename) {
		
		for (int i = 0; i < FILENAME_INVALID_CHARS.length; i++) {
			// Each entry is placed inside [...] as a regex character class, so it is stripped as a
			// character and not as a literal string.
			filename = filename.replaceAll("[" + FILENAME_INVALID_CHARS[i] + "]", "");
		}

		return filename.trim();
	}
	
	public static boolean createDirectory(String location) {
		File file = new File(location);
		if (!file.exists()) {
			// Only one level is created; if a parent is missing, mkdir fails and false is
			// returned.
			file.mkdir();
		}
		return file.exists();
	}
	
	
	/**
	 * Recursively deletes all files and folders from the specified directory location.
	 */
	public static boolean deleteDirectoryContent(File directory) {
		boolean rtnValue = true;
		// listFiles returns null when directory is not a directory or cannot be read, and the loop
		// then throws.
		File[] files = directory.listFiles();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				boolean success = deleteDirectoryContent(files[i]);
				if (!success) {
					rtnValue = false;					
				}
			}
			boolean success = files[i].delete();
			if (!success) {
				PackagerLogger.warn("Failed to delete file: " + files[i].getAbsolutePath());
				rtnValue = false;
			}
		}
		
		return rtnValue;
	}
	
	/**
	 * Gets file extension of a file.
	 * 
	 * @param file The file
	 * @return The file extension
	 */
	public static String getFileExt(File file) {
		String ext = "";
		String name = file.getName();
		int index = name.lastIndexOf(".");
		// index > 0 makes a leading-dot name such as ".cfg" count as having no extension.
		if (index > 0) {
			ext = name.substring(index + 1);
		}
		return ext;
	}
	
	/**
	 * Gets the name of the specified file.
	 * 
	 * @param file The file
	 * @param excludeExt If true then the extension is excluded from the file name
	 * @return The name
	 */
	public static String getFileName(File file, boolean excludeExt) {
		String name = file.getName();
		if (excludeExt) {
			int index = name.lastIndexOf(".");
			if (index > 0) {
				name = name.substring(0, index);
			}
		}
		return name;
	}
	
	public static void copyFileToDirectory(File srcFile, File dirFile) throws IOException {
		FileUtils.copyFileToDirectory(srcFile, dirFile);
	}
	
	public static void copyDirectory(File srcDir, File destDir, boolean preserveFileDate) throws IOException {
		FileUtils.copyDirectory(srcDir, destDir, preserveFileDate);
	}
	
}
