/*
 * Records the actions that happened at one step, with no repeats and in the order they were first
 * set, and writes them as hpd(action,step) facts. The actions argument is not kept.
 */
import java.util.Vector;

/**
 * The actions that happened at one time step.
 */
public class Occurrences {
	int step;
	MathSet happened = new MathSet();

	public Occurrences(Vector actions, int step) {
		this.step = step;
	}

	public void set(String action, boolean value) {
		if (value)
			happened.add(action);
		else
			happened.elements.remove(action);
	}

	public String toString() {
		return happened.toString();
	}

	public String toAProlog() {
		String s = "";
		for (int i = 0; i < happened.size(); i++)
			s += "hpd(" + happened.get(i) + "," + step + ").\n";
		return s;
	}
}
