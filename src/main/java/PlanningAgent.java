/**
 * Searches for plans by running the solver over the history, the domain files and the planning
 * agent files.
 */
public class PlanningAgent extends AbstractAgent {
    
    private PlanningAgentParams myParams = (PlanningAgentParams)getAgentParams();
    
    /**
     * Constructor.
     */
    public PlanningAgent() throws Exception {
        super("PlanningAgentParams");
    }
    
    /**
     * Find the shortest plan for the given goal.
     */
    public ActionSequence findPlan(String aGoal) throws Exception {
        log ("searching for a plan...");
        
        // try plans of increasing length, up to maxPlanLength
        ActionSequence thePlan = null;
        int l;
        boolean found = false;
        
        // l is the last time step of the trajectory, so lengths 0 to maxPlanLength are tried
        // inclusive. The first hit is the shortest. With currTime 3 and maxPlanLength 2, l takes
        // 3, 4 and 5.
        for (l = currTime;
        !found && (l<=currTime + myParams.maxPlanLength);
        l++) {
            
            log("plan length=" + (l-currTime) + "...");
            
            clearTempFile(tempFile);
            appendHistory(tempFile);
            appendText(tempFile, "plan.");
            appendText(tempFile, "selected_goal(" + aGoal + ").");
            
            MathSet filenames = new MathSet();
            filenames.add(tempFile);
            
            // Planning uses the planning and hides agent files, while diagnosis uses the
            // diagnostic and hides ones.
            Trajectory theTraj =  computeOneTrajectory(
                    filenames.union(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION)).
                    union(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE)).
                    union(dFiles.getFiles(DomainFiles.HIDES)).
                    union(aFiles.getFiles(AgentFiles.PLANNING)).
                    union(aFiles.getFiles(AgentFiles.HIDES))
                    , currTime, l);
            if (theTraj!=null) {
                found=true;
                thePlan = theTraj.getActionSequence();
            }
        }
        // thePlan stays null here if repeatIterationNoPlan returns.
        if (!found) {
            log("search completed. No plans found.");
            // repeat the iteration (and wait for the next plan)
            repeatIterationNoPlan();
        } else {
            log("search completed. Plan found.");
        }
        
        return thePlan;
    }
    
    public void agentLoopInit() throws Exception {
    }
    
    /**
     * The agent loop.
     */
    public void agentLoop() throws Exception {
        performPartOfPlan(findPlan(getObservationsAndGoal()));
    }
}
