import javax.swing.filechooser.FileFilter;

public class AgentFiles extends FileCollection {
	/**
	 * Cluster indices, in the same order as the names in cNames.
	 */
	public static final int AGENT_CLASS = 0;
	public static final int PLANNING = 1;
	public static final int DIAGNOSTIC = 2;
	public static final int HIDES = 3;
	public static final int PROLOG_AGENT = 4;

	private static int[] cNumbers =
		{ AGENT_CLASS, PLANNING, DIAGNOSTIC, HIDES, PROLOG_AGENT };

	private static String[] cNames =
		{ "Agent Class", "Planning Module", "Diagnostic Module", "Hides", "Prolog Agent" };

	public AgentFiles() {
		super(cNumbers, cNames);
	}

	public String getCollectionName() {
		return "Agent Files";
	}

	public FileFilter[] getFileFilters(int clusterIndex) {
		FileFilter[] filters = new FileFilter[1];
		if (clusterIndex == AGENT_CLASS)
			filters[0] = new ExampleFileFilter("class", "Java class files");
		else if (clusterIndex == PROLOG_AGENT)
			filters[0] = new ExampleFileFilter("pl", "Prolog files");
		else
			filters[0] = new APrologFileFilter();
		return filters;
	}


	/**
	 * The agent class cluster accepts only a single .class file with no accept-all filter. Every
	 * other cluster takes several A-Prolog (or, for the Prolog agent, Prolog) files.
	 */
	public boolean getAcceptAllFilterUsed(int clusterIndex) {
		return
			clusterIndex != AGENT_CLASS;
	}

	public boolean getSingleFileAllowed(int clusterIndex) {
		return
			clusterIndex == AGENT_CLASS;
	}

}
