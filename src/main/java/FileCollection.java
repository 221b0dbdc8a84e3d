/*
 * Keeps a list of file paths for each module number given to the constructor. The numbers, names
 * and files arrays run in parallel by position, and every method that takes a module number maps
 * it to that position through indexOf. Subclasses set the file-chooser rules for each cluster.
 * clone gives the copy its own path lists, so edits to either list leave the other unchanged,
 * while the numbers and names arrays stay shared.
 */
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * Files grouped in numbered modules (clusters), each a list of path Strings.
 */
public abstract class FileCollection implements Cloneable {
	int[] numbers;
	String[] names;
	Vector[] files;

	public FileCollection(int[] numbers, String[] names) {
		this.numbers = numbers;
		this.names = names;
		files = new Vector[numbers.length];
		for (int i = 0; i < files.length; i++)
			files[i] = new Vector();
	}

	/* the position of module number n in numbers, names and files */
	private int indexOf(int n) {
		for (int i = 0; i < numbers.length; i++) {
			if (numbers[i] == n)
				return i;
		}
		// An unknown number gives -1, and getModuleName, getFiles and the methods built on them
		// then throw ArrayIndexOutOfBoundsException.
		return -1;
	}

	public int getNModules() {
		return numbers.length;
	}

	/**
	 * Takes a position from 0 to getNModules()-1, not a module number.
	 */
	public int getModuleNumber(int i) {
		return numbers[i];
	}

	public String getModuleName(int n) {
		return names[indexOf(n)];
	}

	public Vector getFiles(int n) {
		return files[indexOf(n)];
	}

	/**
	 * null when the module has no files; APLAgentMgr.doStart relies on this to detect a missing
	 * agent class.
	 */
	public String getFirstFile(int n) {
		return getFiles(n).isEmpty() ? null : (String) getFiles(n).get(0);
	}

	public void add(int n, String path) {
		getFiles(n).add(path);
	}

	public void remove(int n, int index) {
		getFiles(n).remove(index);
	}

	public void clear(int n) {
		getFiles(n).clear();
	}

	public Object clone() {
		try {
			FileCollection copy = (FileCollection) super.clone();
			copy.files = new Vector[files.length];
			for (int i = 0; i < files.length; i++)
				copy.files[i] = new Vector(files[i]);
			return copy;
		}
		catch (CloneNotSupportedException exc) {
			throw new InternalError(exc.toString());
		}
	}

	public abstract String getCollectionName();

	public abstract FileFilter[] getFileFilters(int clusterIndex);

	public abstract boolean getAcceptAllFilterUsed(int clusterIndex);

	public abstract boolean getSingleFileAllowed(int clusterIndex);
}
