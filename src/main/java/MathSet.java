import java.util.Vector;

/**
 * A set of Strings that keeps the order in which members were added and holds no repeats.
 */
public class MathSet {
	Vector elements = new Vector();

	public MathSet() {
	}

	public MathSet(Vector v) {
		for (int i = 0; i < v.size(); i++)
			add((String) v.get(i));
	}

	/**
	 * The members of from whose functor is the given name, e.g. ab(bulb) for "ab".
	 */
	public MathSet(String functor, MathSet from) {
		for (int i = 0; i < from.size(); i++) {
			if (from.get(i).equals(functor) || from.get(i).startsWith(functor + "("))
				add(from.get(i));
		}
	}

	public void add(String s) {
		if (!elements.contains(s))
			elements.add(s);
	}

	public MathSet union(Vector v) {
		MathSet result = new MathSet(elements);
		for (int i = 0; i < v.size(); i++)
			result.add((String) v.get(i));
		return result;
	}

	public MathSet intersect(MathSet other) {
		MathSet result = new MathSet();
		for (int i = 0; i < size(); i++) {
			if (other.elements.contains(get(i)))
				result.add(get(i));
		}
		return result;
	}

	public int size() {
		return elements.size();
	}

	public String get(int index) {
		return (String) elements.get(index);
	}

	public Vector toVector() {
		return new Vector(elements);
	}

	public String toString() {
		String s = "";
		for (int i = 0; i < size(); i++) {
			if (!s.equals(""))
				s += ", ";
			s += get(i);
		}
		return s.equals("") ? "{ }" : "{ " + s + " }";
	}
}
