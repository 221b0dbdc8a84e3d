/**
 * Takes apart A-Prolog terms such as obs(neg(f(a,b)),3). and o(flip,0), with or without the final
 * dot; arguments may nest.
 */
public class Utils {
	/* the term without white space around it and without its final dot */
	private static String strip(String term) {
		term = term.trim();
		if (term.endsWith("."))
			term = term.substring(0, term.length() - 1).trim();
		return term;
	}

	/* the position of the comma that separates the two arguments of the outer functor */
	private static int argumentComma(String term) {
		int depth = 0;
		for (int i = 0; i < term.length(); i++) {
			char c = term.charAt(i);
			if (c == '(')
				depth++;
			else if (c == ')')
				depth--;
			else if (c == ',' && depth == 1)
				return i;
		}
		return -1;
	}

	/* neg(f(a,b)) gives f(a,b) */
	public static String extractArgArity1(String term) {
		term = strip(term);
		return term.substring(term.indexOf('(') + 1, term.length() - 1);
	}

	/* obs(neg(f(a,b)),3) gives neg(f(a,b)) */
	public static String extractArgArity2(String term) {
		term = strip(term);
		return term.substring(term.indexOf('(') + 1, argumentComma(term));
	}

	/* obs(neg(f(a,b)),3) gives 3 */
	public static String extractTimeArity2(String term) {
		term = strip(term);
		return term.substring(argumentComma(term) + 1, term.length() - 1).trim();
	}
}
