/*
 * Defines the three numbered clusters of domain files that FileCollection keeps path lists for.
 * Each cluster takes several A-Prolog files. The manager sends the files of the first two clusters
 * to the solver to read the signature.
 */
import javax.swing.filechooser.FileFilter;

/**
 * The A-Prolog files of the domain, several in each cluster.
 */
public class DomainFiles extends FileCollection {
	public static final int ACTION_DESCRIPTION = 0;
	public static final int PROBLEM_INSTANCE = 1;
	public static final int HIDES = 2;

	/**
	 * cNumbers and cNames pair up by position, and FileCollection uses that pairing to name each
	 * cluster.
	 */
	private static int[] cNumbers =
		{ ACTION_DESCRIPTION, PROBLEM_INSTANCE, HIDES };

	private static String[] cNames =
		{ "Action Description", "Problem Instance", "Hides" };

	public DomainFiles() {
		super(cNumbers, cNames);
	}

	public String getCollectionName() {
		return "Domain Files";
	}

	public FileFilter[] getFileFilters(int clusterIndex) {
		FileFilter[] filters = { new APrologFileFilter() };
		return filters;
	}

	public boolean getAcceptAllFilterUsed(int clusterIndex) {
		return true;
	}

	public boolean getSingleFileAllowed(int clusterIndex) {
		return false;
	}
}
