import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The fluents observed at one time step: 1 observed true, 0 observed false, -1 not observed.
 */
public class Observations {
	int step;
	// fluent name to truth, in the order the fluents were first observed
	LinkedHashMap truth = new LinkedHashMap();

	public Observations(Vector fluents, int step) {
		this.step = step;
	}

	public void set(String fluent, int value) {
		if (value < 0)
			truth.remove(fluent);
		else
			truth.put(fluent, new Integer(value));
	}

	public int get(String fluent) {
		Integer value = (Integer) truth.get(fluent);
		return (value == null) ? -1 : value.intValue();
	}

	/* the observed literals, e.g. on and neg(ab(bulb)) */
	private MathSet literals() {
		MathSet literals = new MathSet();
		Object[] observed = truth.keySet().toArray();
		for (int i = 0; i < observed.length; i++) {
			String fluent = (String) observed[i];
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
