/**
 * Parameters of the planning and diagnostic agents.
 */
public class PlanningAgentParams extends AgentParams {
	// AgentParams' constructor has loaded ~/.aplagent before this initializer runs: a stored value
	// is kept, and 0 (nothing stored) takes the default.
	public int maxPlanLength = (this.maxPlanLength > 0) ? this.maxPlanLength : 10;
}
