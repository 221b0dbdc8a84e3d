import javax.swing.JOptionPane;

/**
 * Adds a diagnosis step before planning: when the observations contradict the expected trajectory,
 * it searches for hidden actions that explain them and asks the user to confirm the "ab" fluents
 * they imply.
 */
public class DiagnosticAgent extends PlanningAgent {

    private PlanningAgentParams myParams = (PlanningAgentParams)getAgentParams();
    
    /**
     * Constructor.
     */
    public DiagnosticAgent() throws Exception {
        super();
    }
    
    /**
     *  Ask the user if the fluent is true or false
     * @param aFluent : fluent to test.
     * @return: true if the user answer is true, false otherwise.
     */
    public boolean testFluent(String aFluent) {
        
        int answer = ModalInternalFrame.showConfirmDialog(
                parent,
                "The agent needs to test if the following is true:\n\n" +
                aFluent + "\n\n" +
                "Is it true ? (answering NO means it is false)",
                "Fluent Test", JOptionPane.YES_NO_OPTION);
     
        // Any answer other than YES, including closing the dialog, is stored as 0 and returned as
        // false. The value is recorded so that later runs see it, and a fluent once confirmed true
        // is not asked again.
        history.getObservations(currTime).set(aFluent,
                                            (answer==JOptionPane.YES_OPTION) ? 1 : 0);
        return (answer==JOptionPane.YES_OPTION);
        
    }
    
    
    /**
     * Checks the observations against the expectations and, if they
     * contradict each other, searches for an explanation confirmed by the user.
     */
    public void explainObservations() throws Exception {
        
        log ("checking observations...");
        int i;
        
        // check if observations contradict expectations:
        clearTempFile(tempFile);
        // The temp file holds only the history, so this trajectory tests plain consistency with no
        // diagnose or plan directive.
        appendHistory(tempFile);
        MathSet filenames = new MathSet();
        filenames.add(tempFile);
        
        // check if fail:
        Trajectory theTraj =  computeOneTrajectory(
                filenames.union(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION)).
                union(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE)).
                union(dFiles.getFiles(DomainFiles.HIDES))
                , currTime, currTime);
        
        // A null trajectory means no model fits the history, which is the only case that triggers
        // diagnosis.
        if (theTraj != null) {
            log("observations do not contradict expectations: proceeding.");
        } else { 
            // if observations contradict expectations, find an explanation in terms of
            // hiding actions:
            log("observations CONTRADICT expectations.");
            log("searching for an explanation...");
            
            boolean testFailed;
            ActionSequence theExplanation;
            // Repeats until no candidate is refuted. Each refusal is written into the observations
            // by testFluent before the next diagnose run.
            do {
                
                clearTempFile(tempFile);
                appendHistory(tempFile);
                appendText(tempFile, "diagnose.");
                MathSet diagnoseFilenames = new MathSet();
                diagnoseFilenames.add(tempFile);
                
                theTraj =  computeOneTrajectory(
                        diagnoseFilenames.union(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION)).
                        union(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE)).
                        union(dFiles.getFiles(DomainFiles.HIDES)).
                        union(aFiles.getFiles(AgentFiles.DIAGNOSTIC)).
                        union(aFiles.getFiles(AgentFiles.HIDES))
                        , currTime, currTime);
                if (theTraj==null) {
                    log("search completed. No explanations found.");
                    // repeat the iteration (and wait for the next plan)
                    repeatIterationNoModel();
                } else {
                    log("search completed. Explanation found.");
                }
                // an explanation is found: sequence of hidden actions.
                theExplanation = theTraj.getActionSequence();
                System.out.println("Explanation:");
                // Only the exogenous actions of steps 0 to currTime-1 are printed. The history
                // update below records every action of the explanation.
                for (i=0; i<currTime; i++) {
                    System.out.println(theExplanation.getActionSet(i).intersect(exogenousActions));
                }
                
                // the candidate diagnosis is made of the "ab" fluents
                // of the state at the current time step
                
                MathSet theCandidatePlausibleTruths;
                MathSet thePlausibleTruths;
                MathSet hiddenFluents;
                
                hiddenFluents=new MathSet("ab",fluents);
                theCandidatePlausibleTruths = theTraj.getState(currTime);
                thePlausibleTruths = theCandidatePlausibleTruths.intersect(hiddenFluents);
                
                System.out.println("Delta:");
                System.out.println(thePlausibleTruths);
                
                // we need to ask the user to confirm them. If not confirmed (even one
                // is false) the test fails.
                
                log("testing candidate diagosis...");
                testFailed = false;
                
                for (i=0; i<thePlausibleTruths.size(); i++) {
                    // Fluents already observed as 1 count as confirmed and are not asked. Any
                    // other value, including 0, triggers a question.
                    if (history.getObservations(currTime).get(thePlausibleTruths.get(i))!=1)
                        if (!testFluent(thePlausibleTruths.get(i))) {
                             testFailed = true;
                            log("test failed.");
                            // One refuted fluent rejects the whole candidate, so the remaining
                            // fluents are not asked in this round.
                            break;
                        }
                }
            } while (testFailed);
            
            log("test completed: diagnosis found.");
            
            // add the occurrences of the explaining actions to the history
            for (i=0; i<currTime; i++) {
                for (int j=0; j<theExplanation.getNumActionsAt(i); j++) {
                    history.getOccurrences(i).set(theExplanation.getAction(i,j), true);
                }
            }
        }
        
    }
    
    
    /**
     * The agent loop.
     */
    public void agentLoop() throws Exception {
        // Explanation runs before planning so that the plan is searched from a history that
        // already contains the explaining actions.
        String selectedGoal = getObservationsAndGoal();
        
        // observation, explanation and testing.
        explainObservations();
        
        // action selection.
        ActionSequence thePlan = findPlan(selectedGoal);
        performPartOfPlan(thePlan);
    }

}
