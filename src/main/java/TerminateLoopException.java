/**
 * Ends the agent's loop (AbstractAgent.terminateLoop).
 */
public class TerminateLoopException extends RuntimeException {
}
