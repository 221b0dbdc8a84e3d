import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The main window: a desktop with the History, Agent Goals, Trajectories, Log and Agent Parameters
 * frames, the File and Agent menus, and the Iterate and Abort buttons. An agent runs on its own
 * thread and waits, synchronized on itself, until Iterate or Abort ends the step.
 */
public class APLAgentMgr extends JFrame implements ActionListener {
	JDesktopPane desktop;
	HistoryFrame fHistory;
	GoalsFrame fGoals;
	TrajectoriesFrame fTrajectories;
	LogFrame fLog;
	AgentParamsFrame fParams;

	JMenuItem mDomainFiles, mAgentFiles, mParams, mStart;
	JButton bIterate, bAbort;

	DomainFiles dFiles = new DomainFiles();
	AgentFiles aFiles = new AgentFiles();
	Engine engine = new Engine();
	History history = new History(new Vector(), new Vector(), new Vector(), new Vector());
	Vector goals = new Vector();
	File tempFile;  // the file the agents write their solver input to
	AgentParams agentParams = new AgentParams();
	AbstractAgent agent;
	TrajectorySet trajectories = new TrajectorySet();
	boolean over, aborted;

	public APLAgentMgr() throws IOException {
		super("APLAgent Manager");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		tempFile = File.createTempFile("aplagent", ".apl");
		tempFile.deleteOnExit();

		JMenuBar mb = new JMenuBar();
		JMenu mFile = new JMenu("File");
		mb.add(mFile);
		mFile.add(mDomainFiles = new JMenuItem("Domain Files..."));
		mFile.add(mAgentFiles = new JMenuItem("Agent Files..."));
		JMenu mAgent = new JMenu("Agent");
		mb.add(mAgent);
		mAgent.add(mParams = new JMenuItem("Parameters..."));
		mAgent.add(mStart = new JMenuItem("Start"));
		mDomainFiles.addActionListener(this);
		mAgentFiles.addActionListener(this);
		mParams.addActionListener(this);
		mStart.addActionListener(this);
		setJMenuBar(mb);

		desktop = new JDesktopPane();
		getContentPane().add(desktop, BorderLayout.CENTER);
		JPanel panButtons = new JPanel();
		getContentPane().add(panButtons, BorderLayout.SOUTH);
		panButtons.add(bIterate = new JButton("Iterate"));
		panButtons.add(bAbort = new JButton("Abort"));
		bIterate.addActionListener(this);
		bAbort.addActionListener(this);
		bIterate.setEnabled(false);

		addFrame(fHistory = new HistoryFrame(history), 0, 0, 460, 300);
		addFrame(fGoals = new GoalsFrame(this), 460, 0, 300, 300);
		addFrame(fTrajectories = new TrajectoriesFrame(this), 0, 300, 460, 260);
		addFrame(fLog = new LogFrame(), 460, 300, 300, 260);
		fTrajectories.addVetoableChangeListener(fTrajectories);
		fParams = new AgentParamsFrame(this, agentParams);
		desktop.add(fParams);

		setSize(780, 660);
	}

	private void addFrame(JInternalFrame frame, int x, int y, int width, int height) {
		frame.setBounds(x, y, width, height);
		desktop.add(frame);
		frame.setVisible(true);
	}

	/**
	 * FilesDialog on the domain files; on Ok the signature is read from the first answer set of
	 * the Action Description and Problem Instance files.
	 */
	public void doDomainEdit() {
		FilesDialog d = new FilesDialog(this, dFiles);
		d.setLocationRelativeTo(this);
		if (d.showDialog() != FilesDialog.ACCEPTED)
			return;
		dFiles = (DomainFiles) d.getFileCollection();

		Vector files = new Vector(dFiles.getFiles(DomainFiles.ACTION_DESCRIPTION));
		files.addAll(dFiles.getFiles(DomainFiles.PROBLEM_INSTANCE));
		Vector atoms = engine.computeAnswerSet(files);
		if (atoms == null) {
			showError("The solver could not read the domain files.");
			return;
		}
		Vector fluents = arguments(atoms, "fluent");
		Vector agentActions = arguments(atoms, "agent_action");
		Vector exogenousActions = arguments(atoms, "exogenous_action");
		Vector actions = new Vector(agentActions);
		actions.addAll(exogenousActions);
		goals = arguments(atoms, "goal");
		engine.setFluents(fluents);
		fGoals.setListContents(goals);
		if (agent == null || !agent.isAlive()) {
			history = new History(fluents, actions, agentActions, exogenousActions);
			fHistory.setHistory(history);
		}
		else
			agent.updateGoals(goals, dFiles);
	}

	/* the arguments of the atoms with the given unary functor, e.g. on for fluent(on) */
	private Vector arguments(Vector atoms, String functor) {
		Vector v = new Vector();
		for (int i = 0; i < atoms.size(); i++) {
			if (((String) atoms.get(i)).startsWith(functor + "("))
				v.add(Utils.extractArgArity1((String) atoms.get(i)));
		}
		return v;
	}

	public void doAgentEdit() {
		FilesDialog d = new FilesDialog(this, aFiles);
		d.setLocationRelativeTo(this);
		if (d.showDialog() != FilesDialog.ACCEPTED)
			return;
		aFiles = (AgentFiles) d.getFileCollection();
		try {
			// The parameters shown are those of the chosen agent class.
			agentParams = newAgent().getAgentParams();
			desktop.remove(fParams);
			fParams.dispose();
			fParams = new AgentParamsFrame(this, agentParams);
			desktop.add(fParams);
		}
		catch (Exception exc) {
			showError("Cannot load the agent class: " + exc);
		}
		if (agent != null && agent.isAlive())
			agent.updateAgentFiles(aFiles);
	}

	/**
	 * A new instance of the Agent Class: the class named by that file (less ".class"), looked up
	 * on the classpath, else in the file's folder.
	 */
	private AbstractAgent newAgent() throws Exception {
		File file = new File(aFiles.getFirstFile(AgentFiles.AGENT_CLASS));
		String name = file.getName().substring(0, file.getName().length() - ".class".length());
		Class agentClass;
		try {
			agentClass = Class.forName(name);
		}
		catch (ClassNotFoundException exc) {
			URL[] folder = { file.getAbsoluteFile().getParentFile().toURI().toURL() };
			agentClass = new URLClassLoader(folder, getClass().getClassLoader()).loadClass(name);
		}
		return (AbstractAgent) agentClass.getDeclaredConstructor().newInstance();
	}

	public void doStart() {
		if (agent != null && agent.isAlive()) {
			showError("The agent is already running.");
			return;
		}
		if (aFiles.getFirstFile(AgentFiles.AGENT_CLASS) == null) {
			showError("Choose the Agent Class in Agent Files... first.");
			return;
		}
		try {
			agent = newAgent();
		}
		catch (Exception exc) {
			showError("Cannot load the agent class: " + exc);
			return;
		}
		over = false;
		aborted = false;
		agent.initialize(this, aFiles, dFiles, history, goals, tempFile, engine, agentParams);
		agent.start();
	}

	private void showError(String message) {
		JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Called by the agent when it waits for the user: the History is shown and Iterate enabled.
	 */
	public void activate() {
		over = false;
		fHistory.refreshListContents();
		bIterate.setEnabled(true);
	}

	public boolean over() {
		return over || aborted;
	}

	public boolean aborted() {
		return aborted;
	}

	public void setTrajectories(TrajectorySet ts) {
		trajectories = ts;
		fTrajectories.setListContents(ts.toVector(history.getCurrTime()), "Trajectories");
		fTrajectories.repaint();
	}

	public TrajectorySet getTrajectories() {
		return trajectories;
	}

	/* ends the step the agent waits in; with abort, the run */
	private void endStep(boolean abort) {
		bIterate.setEnabled(false);
		if (agent == null)
			return;
		synchronized (agent) {
			over = true;
			aborted = aborted || abort;
			agent.notifyAll();
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == mDomainFiles)
			doDomainEdit();
		else if (evt.getSource() == mAgentFiles)
			doAgentEdit();
		else if (evt.getSource() == mParams) {
			fParams.setVisible(true);
			fParams.toFront();
		}
		else if (evt.getSource() == mStart)
			doStart();
		else if (evt.getSource() == bIterate)
			endStep(false);
		else if (evt.getSource() == bAbort)
			endStep(true);
	}

	public static void main(String[] args) throws IOException {
		Capabilities.init();
		new APLAgentMgr().setVisible(true);
	}
}
