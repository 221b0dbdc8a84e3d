/*
 * Runs an agent as its own thread, calling a subclass's agentLoop once per time step while keeping
 * the step counter in line with a History and showing trajectories through the APLAgentMgr parent.
 * Subclasses use the helpers here to wait for the user's observations, write the history and a
 * plan as A-Prolog facts into a temporary file, pass that file with the domain files to the
 * Engine, and record the chosen actions. Control leaves agentLoop by exception: repeatIteration
 * reruns the current step and terminateLoop ends the loop. run and the helpers dereference parent,
 * history and engine, which only initialize sets.
 */
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.JOptionPane;

public abstract class AbstractAgent extends Thread {
	APLAgentMgr parent;
	boolean keepRunning;

	AgentParams agentParams;
	public AgentFiles aFiles;
	public DomainFiles dFiles;
	public Engine engine;
	public History  history;
	public MathSet  fluents;
	public MathSet  actions;
	public MathSet  agentActions;
	public MathSet  exogenousActions;
	public MathSet  goals;
	public int currTime;

	public String tempFile;  // absolute filename

	public AbstractAgent() {
		agentParams = new AgentParams();
	}

	public AbstractAgent(String agentClassName)
		throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{
		// The class is loaded by name and instantiated reflectively; as an AgentParams it has
		// already loaded stored values through the base constructor.
		agentParams = (AgentParams) Class.forName(agentClassName).newInstance();		
	}

	public void initialize(APLAgentMgr parent,
						   AgentFiles aFiles, DomainFiles dFiles,
						   History history, Vector goals,
						   File tempFile, Engine engine, AgentParams agentParams)
	{
		this.parent = parent;
		this.history = history;
		this.goals = new MathSet(goals);
		try {
			// On failure the trace is printed and tempFile keeps its former value, which is null
			// on a new agent.
			this.tempFile = tempFile.getCanonicalPath();
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
		this.aFiles = aFiles;
		this.dFiles = dFiles;
		this.engine = engine;
		this.fluents = new MathSet(history.getFluents());
		this.actions = new MathSet(history.getActions());
		this.agentActions = new MathSet(history.getAgentActions());
		this.exogenousActions = new MathSet(history.getExogenousActions());

		// Values are copied into the existing parameters object; fillFrom does nothing when the
		// argument is null or of another class, so the agent's own loaded values stay.
		this.agentParams.fillFrom(agentParams);
	}

	public void updateAgentFiles(AgentFiles aFiles) {
		this.aFiles = aFiles;
	}

	public void updateGoals(Vector goals, DomainFiles dFiles) {
		this.goals = new MathSet(goals);
		this.dFiles = dFiles;
	}

	public AgentParams getAgentParams() {
		return agentParams;
	}

	public void clearTempFile(String filename) {
		try {
			// Opening in overwrite mode and closing at once truncates the file to zero length; I/O
			// errors are ignored.
			new PrintWriter(new FileWriter(filename, false)).close();
		}
		catch (IOException exc) {
		}
	}

	public void appendHistory(String filename) throws IOException {
		history.toAProlog(filename, true);
	}



	public void appendPlan(String filename, ActionSequence actionseq, int fromTime) {
		// Appends o(action,time). facts for the plan's steps from fromTime on.
		actionseq.toAProlog(fromTime, filename, true);
	}


	public void appendText(String filename, String text) {
		try {
			PrintWriter fp = new PrintWriter(new FileWriter(filename, true));
			fp.println(text);
			fp.close();
		}
		catch (IOException exc) {
		}
	}

	public void log(String logText) {
		parent.fLog.println(logText);
	}

	public void getObservations(boolean getGoal) throws Exception {
		// Goal selection in the Agent Goals window is offered only when the caller wants a goal
		// back.
		if (getGoal)
			parent.fGoals.enableSelection();
		else
			parent.fGoals.disableSelection();
		if (agentParams.verboseIteration) {
			ModalInternalFrame.showMessageDialog(
				parent,
				"Please enter observations for current time step\n"
				+ "in the History window and select the goal for\n"
				+ "the agent in the Agent Goals window.\n\n"
				+ "When you are done, click on the Iterate button\n"
				+ "at the bottom of the main window.\n",
				"Agent Request",
				JOptionPane.INFORMATION_MESSAGE
			);
		}
		parent.activate();

		// Blocks on this agent's monitor until parent.over() reports true; the condition is
		// rechecked after every wake-up, and an interrupt just ends the wait.
		synchronized(this) {
			try {
				while (!parent.over())
					wait();
			}
			catch (InterruptedException exc) {}
		}

		// terminateLoop throws, so on abort the debug settings and currTime below are not updated.
		if (parent.aborted())
			terminateLoop();

		engine.setDebug(agentParams.debug);
		engine.setDebugFilePrefix(agentParams.debugFilePrefix);
		// After the wait currTime is taken from the history rather than from the counter run
		// keeps.
		currTime = history.getCurrTime();
	}

	public void getObservations() throws Exception {
		getObservations(false);
	}

	public String getObservationsAndGoal() throws Exception {
		getObservations(true);
		return parent.fGoals.getSelectedGoal();
	}

	public void showSelectedGoal(String goal) {
		parent.fGoals.setSelectedGoal(goal);
	}

	public void performPartOfPlan(ActionSequence plan) throws Exception {
		// Trajectories are shown before any dialog, so they can be inspected while answering.
		parent.setTrajectories(findDefinedTrajectories(plan));

		int response = JOptionPane.YES_OPTION;
		// When the plan ends at the current step the goal counts as reached and the user is asked
		// whether to take an empty step.
		if (plan.getLastTime() == currTime) {
			response = ModalInternalFrame.showConfirmDialog(
				parent,
				"The goal has been achieved. Would you like\n"
				+ "to perform an empty action and move to the\n"
				+ "next time step ?",
				"Action Execution",
				JOptionPane.YES_NO_OPTION
			);
		}
		else if (agentParams.verboseIteration) {
			if (agentParams.askPermissionToAct) {
				response = ModalInternalFrame.showConfirmDialog(
					parent,
					"The agent wishes to perform the following actions:\n\n"
					+ plan.actionsToString(currTime) + "\n\n"
					+ "(check Trajectories window)\n\n"
					+ "Is the agent allowed to perform them ?",
					"Action Execution",
					JOptionPane.YES_NO_OPTION
				);
			}
			else {
				ModalInternalFrame.showMessageDialog(
					parent,
					"The agent is going to perform the following actions:\n\n"
					+ plan.actionsToString(currTime) + "\n\n"
					+ "(check Trajectories window)\n",
					"Action Execution",
					JOptionPane.INFORMATION_MESSAGE
				);
			}
		}

		// Refusing throws RepeatIterationException, so no occurrences are recorded and run repeats
		// this time step.
		if (response == JOptionPane.NO_OPTION)
			repeatIteration();

		// Marks each planned action at the current step as occurring in the history; later steps
		// of the plan are not recorded here.
		for (int a = 0; a < plan.getNumActionsAt(currTime); a++) {
			history.getOccurrences(currTime).set(plan.getAction(currTime, a), true);
		}
	}

	public TrajectorySet findDefinedTrajectories(ActionSequence plan) throws Exception {
		log("computing trajectories defined by plan...");

		// The temporary file is rebuilt from scratch on each call: history first, then the plan's
		// facts from currTime on.
		clearTempFile(tempFile);
		appendHistory(tempFile);
		appendPlan(tempFile, plan, currTime);

		MathSet filenames = new MathSet();
		filenames.add(tempFile);

		// Gathers the temporary file with the domain's action description, problem instance and
		// hides files into one set.
		MathSet files =
			filenames
				.union(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION))
				.union(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE))
				.union(dFiles.getFiles(DomainFiles.HIDES));

		int toTime;
		// When the plan ends now, trajectories still run one step ahead; e.g. currTime 3 with last
		// time 3 gives toTime 4, while last time 6 gives toTime 6.
		if (currTime == plan.getLastTime())
			toTime = currTime + 1;
		else
			toTime = plan.getLastTime();

		TrajectorySet ts = computeAllTrajectories(files, currTime, toTime);

		log("trajectories computed.");
		return ts;
	}

	public void terminateLoop() throws TerminateLoopException {
		// Never returns normally; run catches the exception and stops the loop.
		throw new TerminateLoopException();
	}

	public void terminateLoopNoPlan() throws Exception {
		ModalInternalFrame.showMessageDialog(
			parent,
			"SModels returned no plan",
			"Warning",
			JOptionPane.WARNING_MESSAGE
		);
		terminateLoop();
	}

	public void terminateLoopNoModel() throws Exception {
		ModalInternalFrame.showMessageDialog(
			parent,
			"SModels returned no model",
			"Warning",
			JOptionPane.WARNING_MESSAGE
		);
		terminateLoop();
	}

	public void repeatIterationNoPlan() throws Exception {
		ModalInternalFrame.showMessageDialog(
			parent,
			"SModels returned no plan",
			"Warning",
			JOptionPane.WARNING_MESSAGE
		);
		repeatIteration();
	}

	public void repeatIterationNoModel() throws Exception {
		ModalInternalFrame.showMessageDialog(
			parent,
			"SModels returned no model",
			"Warning",
			JOptionPane.WARNING_MESSAGE
		);
		repeatIteration();
	}

	public void repeatIteration() throws RepeatIterationException {
		// run catches this, steps currTime back and restores the saved trajectories, so the same
		// step runs again.
		throw new RepeatIterationException();
	}

	public Trajectory computeOneTrajectory(MathSet files, int fromTime, int toTime) throws Exception {
		// Differs from computeAllTrajectories only by passing 1 instead of 0 as the engine's
		// second argument and returning the first trajectory.
		TrajectorySet ts = engine.computeTrajectories(files.toVector(), 1, fromTime, toTime);
		// A null result throws through repeatIteration, so get(0) is never reached on null.
		if (ts == null)
			repeatIteration();
		return ts.get(0);
	}

	public TrajectorySet computeAllTrajectories(MathSet files, int fromTime, int toTime) throws Exception {
		TrajectorySet ts = engine.computeTrajectories(files.toVector(), 0, fromTime, toTime);
		if (ts == null)
			repeatIteration();
		return ts;
	}


	/**
	 *
	 * Looping logic
	 *
	 **/

	/**
	 * agentLoop -- The method that is invoked every cycle. Execution
	 * is repeated until the method invokes the
	 * method <tt><b>terminateLoop</b></tt>.
	 * 
	 */
	public abstract void agentLoop() throws Exception;

	/* called by run just before the loop */
	public abstract void agentLoopInit() throws Exception;

	/* called by run once the loop has ended */
	public void dispose() {
	}

	public void run() {
		try {
			TrajectorySet ts = new TrajectorySet();
			// An empty set is shown before agentLoopInit, so the trajectories window starts
			// cleared.
			parent.setTrajectories(ts);

			agentLoopInit();

			keepRunning = true;
			currTime = 0;
			while (keepRunning) {
				history.setCurrTime(currTime);
				// Keeps the trajectories shown at the start of the step so a repeated step can put
				// them back.
				ts = parent.getTrajectories();

				log("=== current time step: "+currTime+" ===");
				try {
					agentLoop();
					// a call to terminateLoop results in a
					// TerminateLoopException being thrown
				}
				catch (RepeatIterationException exc) {
					// Decrementing here cancels the increment below, so the next pass runs the
					// same step; e.g. a repeat at step 4 runs step 4 again.
					currTime--;
					history.setCurrTime(currTime);
					parent.setTrajectories(ts);
				}
				catch (TerminateLoopException exc) {
					// currTime is still incremented afterwards, but the loop then exits.
					keepRunning = false;
				}
				currTime++;
			}
			// dispose runs only when the loop ends through terminateLoop; any other exception from
			// agentLoopInit or agentLoop skips it and is only printed.
			dispose();
		}
		catch (IOException exc) {
			exc.printStackTrace();
		}
		catch (Exception exc) {
			exc.printStackTrace();
		}
	}
}
