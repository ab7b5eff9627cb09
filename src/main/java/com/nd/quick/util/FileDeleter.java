package com.nd.quick.util;

import java.io.File;

public final class FileDeleter {
	/**
	 * 删除目录中的所有文件和子目录
	 * 
	 * @param file
	 *            目录的File对象
	 */
	public static final void deleteRecursively(File file) {
		if (file == null || !file.exists()) {
			return;
		}

		// Only the contents are removed; the directory passed in stays in place.
		// A regular file or an unreadable directory lists as null and has nothing to empty.
		File[] children = file.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				// Emptied first because File.delete fails on a non-empty directory.
				deleteRecursively(child);
			}
			child.delete();
		}
	}
}
