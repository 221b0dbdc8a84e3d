/*
 * Holds a plan as a list of time steps, each a Vector of action name strings, and renders it as
 * text or as A-Prolog o(action,time). facts. Steps are created on demand by extendTimeSteps, which
 * every indexed getter calls, so reading a step past the end lengthens the sequence and raises
 * getLastTime. Trailing empty steps are ignored by getTrimmedLength, which bounds counting,
 * printing and fact output.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

public class ActionSequence {
	Vector actionSeq;  // a vector of Vector(String)'s

	public ActionSequence() {
		actionSeq = new Vector();
	}

	public void extendTimeSteps(int t) {
		if (actionSeq.size() <= t) {
			actionSeq.setSize(t+1);
			// Fills the null slots that setSize added with empty Vectors, so later casts and size
			// calls never meet null.
			for (int i = 0; i < actionSeq.size(); i++) {
				if (actionSeq.get(i) == null)
					actionSeq.set(i, new Vector());
			}
		}
	}

	/* NB: elements need not be added in successive time steps */
	public void add(int time, String action) {
		extendTimeSteps(time);
		((Vector) actionSeq.get(time)).add(action);
	}

	/* returns the largest time step for which the sequence is defined */
	public int getLastTime() {
		// Includes trailing empty steps, unlike getTrimmedLength.
		return actionSeq.size() - 1;
	}

	public int getTrimmedLength() {
		int l;
		// Walks back past empty steps; e.g. steps {a}, {}, {b}, {}, {} give 3, and an all-empty
		// sequence gives 0.
		for (l = actionSeq.size() - 1;
			 l >= 0 && ((Vector) actionSeq.get(l)).isEmpty();
			 l--);
		return l + 1;
	}

	public int getNumActions() {
		int n = 0;
		for (int t = 0; t < getTrimmedLength(); t++)
			n += getNumActionsAt(t);
		return n;
	}

	public int getNumActionsAt(int time) {
		extendTimeSteps(time);
		return ((Vector) actionSeq.get(time)).size();
	}

	public String getAction(int time, int index) {
		extendTimeSteps(time);
		return (String) ((Vector) actionSeq.get(time)).get(index);
	}

	public MathSet getActionSet(int time) {
		extendTimeSteps(time);
		return new MathSet((Vector) actionSeq.get(time));
	}

	public Enumeration getActions(int time) {
		extendTimeSteps(time);
		return ((Vector) actionSeq.get(time)).elements();
	}

	public String actionsToString(int time) {
		// Steps past the trimmed length print as empty braces without growing the sequence.
		if (time >= getTrimmedLength())
			return "{ }";

		String s = "";
		for (int i = 0; i < getNumActionsAt(time); i++) {
			if (!s.equals(""))
				s += ", ";
			// e.g. actions a and b at one step give "{ a, b }".
			s += getAction(time, i);
		}
		return "{ " + s + " }";
	}

	public String toString(int fromTime) {
		String s = "";
		for (int t = fromTime; t < getTrimmedLength(); t++) {
			if (!s.equals(""))
				s += ", ";
			s += actionsToString(t);
		}
		return s;
	}

	public String toString() {
		return toString(0);
	}

	public Vector toAProlog(int fromTime) {
		Vector aprolog = new Vector();
		for (int t = fromTime; t < getTrimmedLength(); t++) {
			for (int i = 0; i < getNumActionsAt(t); i++) {
				// e.g. action a at step 2 becomes o(a,2).
				aprolog.add("o("+getAction(t, i)+","+t+").");
			}
		}
		return aprolog;
	}

	public Vector toAProlog() {
		return toAProlog(0);
	}

	/* writes the predicates "o(.,.)" to the specified file */
	public void toAProlog(int fromTime, String filename, boolean append) {
		Vector aprolog = toAProlog(fromTime);
		try {
			// An IOException while writing is swallowed with no report.
			PrintWriter fp = new PrintWriter(new FileWriter(filename, append));
			for (int i = 0; i < aprolog.size(); i++) {
				fp.println(aprolog.get(i));
			}
			fp.close();
		}
		catch (IOException err) {
		}
	}

	public void toAProlog(int fromTime, File file, boolean append) {
		try {
			// Only a failure to resolve the canonical path is printed.
			toAProlog(fromTime, file.getCanonicalPath(), append);
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
	}

	/* writes the predicates "o(_,_)." to the specified file starting at the specified time step */
	public void toAProlog(int fromTime, String filename) {
		toAProlog(fromTime, filename, false);
	}

	public void toAProlog(int fromTime, File file) {
		toAProlog(fromTime, file, false);
	}

	/* writes the predicates "o(_,_)." to the specified file */
	public void toAProlog(String filename) {
		toAProlog(0, filename, false);
	}

	public void toAProlog(File file) {
		toAProlog(0, file, false);
	}
}
