/**
 * Makes the agent's loop run the current time step again (AbstractAgent.repeatIteration).
 */
public class RepeatIterationException extends RuntimeException {
}
