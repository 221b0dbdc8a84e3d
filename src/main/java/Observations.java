import java.util.Hashtable;
import java.util.Vector;

/**
 * The fluents observed at one time step: 1 observed true, 0 observed false, -1 not observed.
 */
public class Observations {
	Vector fluents;
	int step;
	Vector observed = new Vector();  // fluent names, in the order they were first observed
	Hashtable truth = new Hashtable();

	public Observations(Vector fluents, int step) {
		this.fluents = fluents;
		this.step = step;
	}

	public void set(String fluent, int value) {
		if (value < 0) {
			observed.remove(fluent);
			truth.remove(fluent);
			return;
		}
		if (!observed.contains(fluent))
			observed.add(fluent);
		truth.put(fluent, new Integer(value));
	}

	public int get(String fluent) {
		Integer value = (Integer) truth.get(fluent);
		return (value == null) ? -1 : value.intValue();
	}

	/* the observed literals, e.g. on and neg(ab(bulb)) */
	private MathSet literals() {
		MathSet literals = new MathSet();
		for (int i = 0; i < observed.size(); i++) {
			String fluent = (String) observed.get(i);
			literals.add(get(fluent) == 1 ? fluent : "neg(" + fluent + ")");
		}
		return literals;
	}

	public String toString() {
		return literals().toString();
	}

	public String toAProlog() {
		String s = "";
		MathSet literals = literals();
		for (int i = 0; i < literals.size(); i++)
			s += "obs(" + literals.get(i) + "," + step + ").\n";
		return s;
	}
}
