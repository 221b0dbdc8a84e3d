/*
 * A small replacement for the Swing demo class ExampleFileFilter, which is outside code: a file
 * chooser filter for one file extension.
 */
import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExampleFileFilter extends FileFilter {
	String extension;
	String description;

	public ExampleFileFilter(String extension, String description) {
		this.extension = extension;
		this.description = description;
	}

	/* folders, and files with the extension in any letter case */
	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
	}

	public String getDescription() {
		return description + " (*." + extension + ")";
	}
}
