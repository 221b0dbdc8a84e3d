import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import javax.swing.JOptionPane;

/**
 * Delegates reasoning to an external SWI-Prolog process over a socket. Prolog drives the loop by
 * sending one command per line, and Java answers with Prolog terms.
 */
public class PrologAgent extends AbstractAgent {

    private AgentParams myParams;
 
    private ServerSocket ss ;
    private Socket cli ;
    private Process p ;
    
    PrintWriter plOut;
    BufferedReader plIn;
    
    boolean DEBUG=false;
    
    /**
     * Constructor.
     */
    public PrologAgent() throws Exception {
        super("AgentParams");
        myParams = getAgentParams();
    }
    
    /**
     * We start SWI-Prolog as an external process, and wait for it to connect to
     * us. The port used is automatically chosen and sent to SWI-Prolog as part
     * of the shell command: here we find out which port SWI-Prolog must connect
     * to via the ServerSocket's port number.
     * This is done in the agentLoopInit, that is called just before the loop.
     */
    public void agentLoopInit() throws Exception {
        /* Create a socket & server */
        ss = new ServerSocket(0);
        // Port 0 lets the system pick a free port, which is then passed to startAgent.
        System.out.println("port is: " + ss.getLocalPort());
        Runtime rt = Runtime.getRuntime();
        /* run prolog */
        System.out.println("Starting pl...");
        try {
            // Each Prolog agent file is consulted in order, then startAgent runs, then halt. With files
            // a.pl and b.pl and port 5000 this builds the one argument after pl -g:
            // consult('a.pl'),consult('b.pl'),startAgent(5000),halt.
            String cmd="";
            Vector fls=aFiles.getFiles(AgentFiles.PROLOG_AGENT);
            for (int i=0; i<fls.size(); ++i)
                cmd=cmd+"consult('"+fls.get(i)+"'),";
            cmd=cmd+"startAgent("+ss.getLocalPort()+"),halt.";
            p = rt.exec(new String[] {"pl", "-g", cmd});
        } catch (Exception e) { e.printStackTrace(); System.exit(1); }
        (new PipeThread(p.getInputStream())).start();
        (new PipeThread(p.getErrorStream())).start();
        // Closing ss once pl exits ends an accept that no connection will answer.
        new Thread(() -> { try { p.waitFor(); ss.close(); } catch (Exception e) {} }).start();
        // Blocks until the Prolog process connects, or throws once it has exited.
        cli = ss.accept();
        plOut = new PrintWriter(cli.getOutputStream());
        plIn = new BufferedReader(new InputStreamReader(cli.getInputStream()));
        
    }
    
    /**
     * Send a Vector to SWI-Prolog as a list of APL strings.
     */
    public void putAPLVector(Vector v) {
        // Elements are printed back to back with no separator, so each must carry its own
        // terminator. The stream is not flushed here; callers flush.
        plOut.println("list_start.");
        for (int i=0; i<v.size(); i++)
            plOut.print(v.elementAt(i));
        plOut.println("list_end.");
    }
    
    /**
     * Send a Vector to SWI-Prolog as a list of APL constants or strings.
     */
    public void putVector(Vector v, boolean quoted) {
        // Each element goes on its own line ending in ".". With quoted true it is single-quoted, so
        // a.pl becomes 'a.pl'. Not flushed here.
        plOut.println("list_start.");
        for (int i=0; i<v.size(); i++) {
            if (quoted) plOut.print("'");
            plOut.print(v.elementAt(i));
            if (quoted) plOut.print("'");
            plOut.println(".");
        }
        plOut.println("list_end.");
    }

      /**
       * Read a string.
       */
    public String getString() {
        // Returns null once the stream has ended.
        String a = "";
        try {
            a = plIn.readLine();
        } catch (IOException e) { e.printStackTrace(); System.exit(1);  }
        return a;
    }
    
    /**
     * Read a Vector from Prolog, in the order in which they arrive.
     */
    public Vector getVector() {
        Vector v = new Vector();
        try {
            String a = plIn.readLine();
            if (DEBUG) System.out.println("Got: " + a);
            // The first line must be exactly list_start or the program exits.
            if (!a.equals("list_start")) {
                System.out.println("Communication error with Prolog Agent. List_start missing.");
                System.exit(1);
            }

            a = plIn.readLine();
            if (DEBUG) System.out.println("Got: " + a);
            // Lines up to list_end become elements. If the stream ends first, the lines read so
            // far are returned.
            while (a!=null && !a.equals("list_end")) {
                v.add(a);
                a = plIn.readLine();
                if (DEBUG) System.out.println("Got: " + a);
            }
        } catch (IOException e) { e.printStackTrace(); System.exit(1);  }
        
        return v;
    }
    
    /**
     * Read in a Vector from Prolog, adding the elements in the order in which they arrive.
     */
    public ActionSequence getActionSequence() {
        Vector v = getVector();
        
        ActionSequence re = new ActionSequence();
        for (int i=0; i<v.size(); i++) {
            String item = (String)v.get(i);
            // Every item must be an o(...) term of arity 2, or the program exits. A non-numeric
            // time argument makes Integer.valueOf throw NumberFormatException.
            if (!item.startsWith("o(")) {
                System.out.println("Non-'o(' term in ActionSequence"); System.exit(1); 
            }
            String action=Utils.extractArgArity2(item);
            int time=Integer.valueOf(Utils.extractTimeArity2(item)).intValue();
            if (DEBUG) System.out.println("adding: " +action+" at "+time);
            re.add(time,action);
        }
        re.extendTimeSteps(re.getLastTime()+1);
        
        return re;
    }
    
    /**
     * Replaces the current history with the one sent from Prolog,
     * keeping the current time.
     */
    public void getCurrentHistory() {
        Vector v = getVector();
        // The current time is saved before reset and restored after, so the history rebuilt from
        // Prolog's terms keeps the Java side's time.
        int ct=history.getCurrTime();
        history.reset();
        for (int i=0; i<v.size(); i++) {
            String item = (String)v.get(i);
            history.addFromAProlog(item);
        }
        history.setCurrTime(ct);
    }
    
    /**
     * Used by the Prolog agent to ask a Yes/No question with no options, just
     * text (in the form of a Vector).
     */
    public void askYesNo() {
        // Protocol: a question line, then a list of text lines shown as the body. The reply is
        // "yes." or "no.", and closing the dialog answers "no.".
        String question = getString();
        Vector extraText = getVector();
        String extraStr = "";
        for (int i=0; i<extraText.size(); i++)
            extraStr += extraText.get(i) + "\n";
        int answer = ModalInternalFrame.showConfirmDialog(
                parent,
                extraStr,
                question,
                JOptionPane.YES_NO_OPTION);
        plOut.println((answer==JOptionPane.YES_OPTION) ? "yes." : "no.");
        plOut.flush();
    }
    
    /**
     * Protocol: the Prolog agent sends commands, which are bracketed by the AbstractAgent's
     * callbacks beforehand, and then retrieves the Agent's data back.
     */
    public void agentLoop() throws Exception {
        // whether a callback has requested this iteration to be repeated.
        // it is checked before returning control to Prolog
        boolean repeatIteration=false;
        // the associated callback exception
        RuntimeException r=null;
        
        // repeat the comm. loop until the endIteration command is received
        // note that it is legal to get commands without any endIteration.
        // This is because the Prolog agent is allowed to call the GUI as it pleases
        // (including for interaction); this only influences the internal iteration
        // counters used for controlling simulation speed and the like.
        String nextCommand;
        do {
            nextCommand = plIn.readLine();
            if (nextCommand==null)
                break; // the connection to Prolog has been closed
            if (DEBUG) System.out.println("client said: " + nextCommand);
            // The message is only printed; the command is still executed.
            if (repeatIteration && !nextCommand.equals("endIteration")) 
                System.out.println("Prolog agent error: expecting iteration to end.");
            if (nextCommand.equals("getObservations")) {
                try {
                    getObservations();
                    plOut.println("currTime(" + currTime + ").");
                    putAPLVector(history.toAProlog());
                    plOut.flush();
                } catch (TerminateLoopException tt) {
                    plOut.println("terminateLoop.");
                    plOut.flush();
                    repeatIteration=true;
                    // The exception is held rather than thrown, so Prolog receives the reply and
                    // can still send endIteration. If several arrive, only the last is kept.
                    r=tt;
                }
            } else if (nextCommand.equals("getObservationsAndGoal")) {
                try {
                    String goal = getObservationsAndGoal();
                    plOut.println("currTime(" + currTime + ").");
                    putAPLVector(history.toAProlog());
                    plOut.println("goal(" + goal + ").");
                    plOut.flush();
                } catch (TerminateLoopException tt) {
                    plOut.println("terminateLoop.");
                    plOut.flush();
                    repeatIteration=true;
                    r=tt;
                }
            } else if (nextCommand.equals("performPartOf")) {
                // The plan list is read before the try, so it is consumed from the stream even
                // when performing it fails.
                ActionSequence plan = getActionSequence();
                try {
                    performPartOfPlan(plan);
                    plOut.println("ack.");
                    plOut.flush();
                } catch (RepeatIterationException tt) {
                    plOut.println("repeatIteration.");
                    plOut.flush();
                    repeatIteration=true;
                    r=tt;
                }
            } else if (nextCommand.equals("noPlan")) {
                try {
                    // Nothing is written to Prolog unless the callback throws. The same holds for
                    // noModel.
                    repeatIterationNoPlan();
                } catch (RepeatIterationException tt) {
                    plOut.println("repeatIteration.");
                    plOut.flush();
                    repeatIteration=true;
                    r=tt;
                }
            } else if (nextCommand.equals("noModel")) {
                try {
                    repeatIterationNoModel();
                } catch (RepeatIterationException tt) {
                    plOut.println("repeatIteration.");
                    plOut.flush();
                    repeatIteration=true;
                    r=tt;
                }
            } else if (nextCommand.equals("updateHistory")) {
                // No reply is sent for updateHistory, showSelectedGoal or agentLog.
                getCurrentHistory();
            } else if (nextCommand.equals("showSelectedGoal")) {
                showSelectedGoal(getString());
            } else if (nextCommand.equals("agentLog")) {
                log(getString());
            } else if (nextCommand.equals("getFiles")) {
                // Prolog reads these tagged lists in this fixed order, terminated by end_files.
                plOut.println("domain(act_desc).");
                putVector(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION),true);
                plOut.println("domain(prob_inst).");
                putVector(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE),true);
                plOut.println("domain(hides).");
                putVector(dFiles.getFiles(DomainFiles.HIDES),true);
                plOut.println("agent(planning).");
                putVector(aFiles.getFiles(AgentFiles.PLANNING),true);
                plOut.println("agent(diagnostic).");
                putVector(aFiles.getFiles(AgentFiles.DIAGNOSTIC),true);
                plOut.println("agent(hides).");
                putVector(aFiles.getFiles(AgentFiles.HIDES),true);
                plOut.println("end_files.");
                plOut.flush();
            } else if (nextCommand.equals("askYesNo")) {
                askYesNo();
            } 
        } while (!nextCommand.equals("endIteration"));
        // The held callback exception is rethrown only after the loop ends, including when the
        // connection closed early.
        if (r!=null) throw r;
    }
    
    /**
     * Terminate the external Prolog engine.
     */
    public void dispose() {
        if (DEBUG) System.out.println("Disposing");
        // plOut is null when agentLoopInit never ran, and then nothing is sent.
        if (plOut!=null) {
            plOut.println("terminate.");
            plOut.flush();
            try { cli.close(); ss.close(); } catch (IOException e) { e.printStackTrace(); }
            if (DEBUG) System.out.println("Terminating prolog process");
        }
    }
}
