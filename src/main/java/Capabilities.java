/**
 * Derives feature flags from the running Java specification version, stored multiplied by ten and
 * truncated to an int. A version string that does not parse gives 0, leaving every flag false;
 * until init runs, all fields hold their defaults 0 and false.
 */
public class Capabilities {
	public static int  version_x_10;             // version number multiplied by 10
	public static boolean hasSetAcceptAllFileFilterUsed;  // = (version_x_10 >= 13)
	public static boolean hasMultiSelection;         // = (version_x_10 >= 13)
	public static boolean hasModalInternalFrames;    // = (version_x_10 >= 13)

	public static void init() {
		try {
			version_x_10 =
				(int) (Float.parseFloat(System.getProperty("java.specification.version")) * 10);
		}
		catch (NumberFormatException exc) {
			version_x_10 = 0;
		}

		hasModalInternalFrames   = (version_x_10 > 12);
		hasSetAcceptAllFileFilterUsed = (version_x_10 >= 13);
		hasMultiSelection        = (version_x_10 >= 13);
	}
}
