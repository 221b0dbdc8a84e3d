import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Runs the answer-set solver clingo on A-Prolog files and reads its answer sets.
 */
public class Engine {
	boolean debug;
	String debugFilePrefix;
	int nCalls;
	Vector fluents = new Vector();  // the domain's fluents, for the trajectories' states

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public void setDebugFilePrefix(String debugFilePrefix) {
		this.debugFilePrefix = debugFilePrefix;
	}

	public void setFluents(Vector fluents) {
		this.fluents = fluents;
	}

	/**
	 * Runs clingo -n n -c currtime=fromTime -c n=toTime files. Returns the answer sets, each a
	 * Vector of atoms, or null when clingo cannot start or reports an error.
	 */
	private Vector solve(Vector files, int n, int fromTime, int toTime) {
		Vector cmd = new Vector();
		cmd.add("clingo");
		cmd.add("-n");
		cmd.add("" + n);
		cmd.add("-c");
		cmd.add("currtime=" + fromTime);
		cmd.add("-c");
		cmd.add("n=" + toTime);
		cmd.addAll(files);

		Vector answerSets = new Vector();
		PrintWriter debugOut = null;
		try {
			nCalls++;
			if (debug) {
				debugOut = new PrintWriter(new FileWriter(debugFilePrefix + nCalls));
				debugOut.println(String.join(" ", cmd));
			}
			ProcessBuilder pb = new ProcessBuilder(cmd);
			// clingo's messages, errors among them, go straight to standard error.
			pb.redirectError(ProcessBuilder.Redirect.INHERIT);
			Process p = pb.start();
			BufferedReader out = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// Each "Answer: k" line is followed by a line with the atoms of that answer set.
			boolean atomsNext = false;
			String line;
			while ((line = out.readLine()) != null) {
				if (debugOut != null)
					debugOut.println(line);
				if (atomsNext) {
					Vector atoms = new Vector();
					String[] a = line.trim().split(" ");
					for (int i = 0; i < a.length; i++) {
						if (!a[i].equals(""))
							atoms.add(a[i]);
					}
					answerSets.add(atoms);
				}
				atomsNext = line.startsWith("Answer:");
			}
			// Exit codes 0 to 30 tell how solving ended; 33 and above are errors (65: syntax).
			if (p.waitFor() >= 33) {
				System.err.println("clingo failed on " + cmd);
				return null;
			}
		}
		catch (IOException exc) {
			System.err.println("cannot run clingo: " + exc.getMessage());
			return null;
		}
		catch (InterruptedException exc) {
			return null;
		}
		finally {
			if (debugOut != null)
				debugOut.close();
		}
		return answerSets;
	}

	/**
	 * The atoms of the first answer set of the files (empty when there is none), or null on an
	 * error. The manager takes the domain's signature from them.
	 */
	public Vector computeAnswerSet(Vector files) {
		Vector answerSets = solve(files, 1, 0, 0);
		if (answerSets == null)
			return null;
		return answerSets.isEmpty() ? new Vector() : (Vector) answerSets.get(0);
	}

	/**
	 * Up to n answer sets of the files (n = 0: all of them) as trajectories from step 0 to toTime:
	 * h(F,T) puts F in the state at T, o(A,T) adds A at T to the actions; negative literals are
	 * not kept. An empty set when there is no answer set, null on an error.
	 */
	public TrajectorySet computeTrajectories(Vector files, int n, int fromTime, int toTime) {
		Vector answerSets = solve(files, n, fromTime, toTime);
		if (answerSets == null)
			return null;
		TrajectorySet ts = new TrajectorySet();
		for (int i = 0; i < answerSets.size(); i++) {
			Vector atoms = (Vector) answerSets.get(i);
			Trajectory trj = new Trajectory(fluents);
			trj.extendTimeSteps(toTime);
			for (int j = 0; j < atoms.size(); j++) {
				String atom = (String) atoms.get(j);
				if (!atom.startsWith("h(") && !atom.startsWith("o("))
					continue;
				String arg = Utils.extractArgArity2(atom);
				int t = Integer.parseInt(Utils.extractTimeArity2(atom));
				if (atom.startsWith("o("))
					trj.getActionSequence().add(t, arg);
				else if (!arg.startsWith("neg("))
					trj.getState(t).add(arg);
			}
			ts.add(trj);
		}
		return ts;
	}
}
