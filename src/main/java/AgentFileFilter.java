/**
 * Matches files with the agt extension under the label "Agent descriptions".
 */
public class AgentFileFilter extends ExampleFileFilter {

    public AgentFileFilter() {
        super("agt", "Agent descriptions");
    }

}
