import java.util.Vector;

/**
 * The fluents that hold at one time step of a trajectory, out of the domain's fluents.
 */
public class State extends MathSet {
	public State(Vector fluents) {
		// Members are added as the solver reports them; the domain's fluents are not kept.
	}

	public String toStringAsSet() {
		return toString();
	}
}
