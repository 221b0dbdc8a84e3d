import java.util.Vector;

/**
 * The fluents that hold at one time step of a trajectory, out of the domain's fluents.
 */
public class State extends MathSet {
	Vector fluents;

	public State(Vector fluents) {
		this.fluents = fluents;
	}

	public String toStringAsSet() {
		return toString();
	}
}
