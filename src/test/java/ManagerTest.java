/*
 * Drives the agent manager GUI from end to end: main opens it, the light domain files are loaded,
 * an agent class and its modules are chosen, and the agent is stepped with Iterate and Abort while
 * history, log and trajectories are checked. The helpers search every showing window for a
 * component of a given class that passes a predicate, polling for up to a minute, and click
 * buttons on the event thread. Tests therefore wait on what the screen shows. open gives each test
 * a fresh manager, and close aborts a live agent before disposing the frame.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs the manager as main builds it; dialogs are answered by pressing their buttons.
 */
public class ManagerTest {
	/**
	 * Set in open to the manager frame that main showed.
	 */
	APLAgentMgr mgr;

	/**
	 * The relative path resolves against the working directory, which must be the project root.
	 */
	static String res(String name) {
		return new File("src/test/resources", name).getAbsolutePath();
	}

	/* the first showing component of the given class below c that test accepts */
	static Component find(Container c, Class type, java.util.function.Predicate test) {
		// Depth-first search: a child is checked before its descendants, and null is returned when
		// nothing matches.
		for (Component child : c.getComponents()) {
			if (type.isInstance(child) && child.isShowing() && test.test(child))
				return child;
			if (child instanceof Container) {
				Component found = find((Container) child, type, test);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/* waits for a showing component in any window */
	static Component waitFor(Class type, java.util.function.Predicate test) throws Exception {
		// 1200 polls of 50 ms give about one minute before the test fails.
		for (int i = 0; i < 1200; i++) {
			for (Window w : Window.getWindows()) {
				Component found = w.isShowing() ? find(w, type, test) : null;
				if (found != null)
					return found;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("not shown: " + type.getName());
	}

	/**
	 * Only enabled buttons match; returns null when none has that text.
	 */
	static AbstractButton button(Container in, String text) {
		return (AbstractButton) find(in, AbstractButton.class,
			b -> ((AbstractButton) b).getText().equals(text) && ((AbstractButton) b).isEnabled());
	}

	static void click(AbstractButton b) throws Exception {
		// doClick runs later on the event thread, so a modal dialog it opens does not block the
		// test thread; the empty invokeAndWait then returns once the events queued before it have
		// been handled.
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/* presses the enabled button with that text, waiting until there is one */
	static void press(String text) throws Exception {
		click((AbstractButton) waitFor(AbstractButton.class,
			b -> ((AbstractButton) b).getText().equals(text) && ((AbstractButton) b).isEnabled()));
	}

	/* answers the dialog whose message holds text with the button named answer */
	static void answer(String text, String answer) throws Exception {
		// String.valueOf is used because a pane's message may be any object.
		JOptionPane pane = (JOptionPane) waitFor(JOptionPane.class,
			p -> String.valueOf(((JOptionPane) p).getMessage()).contains(text));
		click(button(pane, answer));
	}

	@Before
	public void open() throws Exception {
		APLAgentMgr.main(new String[0]);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof APLAgentMgr && f.isShowing())
				mgr = (APLAgentMgr) f;
		}
		// Inserts both domain files at indexes 0 and 1 before the edit dialog opens; pressing Ok
		// accepts them, and the goal list must then be just "on".
		mgr.dFiles.add(0, res("light.apl"));
		mgr.dFiles.add(1, res("light_instance.apl"));
		// invokeLater, because the dialog blocks until press answers it.
		SwingUtilities.invokeLater(mgr::doDomainEdit);
		press("Ok");
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(Arrays.asList("on"), mgr.goals);
	}

	@After
	public void close() throws Exception {
		// The agent is a thread, so Abort is clicked and the test waits up to 20 s for it to end.
		if (mgr.agent != null && mgr.agent.isAlive()) {
			click(mgr.bAbort);
			mgr.agent.join(20000);
		}
		SwingUtilities.invokeAndWait(mgr::dispose);
	}

	/* chooses the agent class and its modules in Agent Files..., with quiet parameters */
	void choose(String agentClass, int module, String... files) throws Exception {
		// The class file goes in slot 0, and the module files go in consecutive slots starting at
		// module.
		mgr.aFiles.add(0, "target/classes/" + agentClass + ".class");
		for (String f : files)
			mgr.aFiles.add(module++, res(f));
		SwingUtilities.invokeLater(mgr::doAgentEdit);
		press("Ok");
		SwingUtilities.invokeAndWait(() -> {});
		// These settings turn off verbose iteration and permission prompts so runs go on without
		// dialogs; refusedPermissionRepeatsTheStep turns both back on.
		mgr.agentParams.setString("verboseIteration", "false");
		mgr.agentParams.setString("askPermissionToAct", "false");
	}

	void start(String agentClass, int module, String... files) throws Exception {
		choose(agentClass, module, files);
		SwingUtilities.invokeAndWait(mgr::doStart);
	}

	String hpd(int step) {
		return mgr.history.getOccurrences(step).toAProlog();
	}

	@Test
	public void planningRunRecordsThePlanAndSeesTheGoalAchieved() throws Exception {
		start("PlanningAgent", 1, "planning.apl");
		assertTrue(mgr.agentParams instanceof PlanningAgentParams);
		press("Iterate");
		// Iterate is enabled again only once the step has finished.
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
		// The log text is used as the failure message.
		assertEquals(mgr.fLog.text.getText(), "hpd(flip,0).\n", hpd(0));
		assertEquals("1) { }, { flip }, { on }", mgr.getTrajectories().toVector().get(0));
		assertTrue(mgr.fLog.text.getText().contains("plan length=1..."));
		press("Iterate");
		// The second iteration reports the goal achieved; after Yes, time is 2 and step 1 holds no
		// action.
		answer("The goal has been achieved", "Yes");
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
		assertEquals(2, mgr.history.getCurrTime());
		assertEquals("", hpd(1));
	}

	@Test
	public void refusedPermissionRepeatsTheStep() throws Exception {
		choose("PlanningAgent", 1, "planning.apl");
		mgr.agentParams.setString("verboseIteration", "true");
		mgr.agentParams.setString("askPermissionToAct", "true");
		SwingUtilities.invokeAndWait(mgr::doStart);
		answer("Please enter observations", "OK");
		press("Iterate");
		// Refusing the proposed flip brings the observation prompt back, with time still 0 and no
		// action recorded.
		answer("wishes to perform the following actions:\n\n{ flip }", "No");
		answer("Please enter observations", "OK");
		assertEquals(0, mgr.history.getCurrTime());
		assertEquals("", hpd(0));
	}

	@Test
	public void diagnosticRunExplainsTheUnexpectedObservation() throws Exception {
		start("DiagnosticAgent", 1, "planning.apl", "diagnostic.apl");
		press("Iterate");
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
		assertEquals("hpd(flip,0).\n", hpd(0));
		// Records on as observed false at step 1, against what the flip at step 0 was expected to
		// do.
		mgr.history.getObservations(1).set("on", 0);
		press("Iterate");
		// Accepting the explanation that names ab(bulb) adds break at step 0 and a replace action
		// at step 1.
		answer("ab(bulb)", "Yes");
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
		assertEquals("hpd(flip,0).\nhpd(break,0).\n", hpd(0));
		assertEquals("hpd(replace,1).\n", hpd(1));
		assertTrue(mgr.fLog.text.getText().contains("observations CONTRADICT expectations."));
	}

	@Test
	public void abortEndsTheRunAndStartBeginsANewOne() throws Exception {
		start("PlanningAgent", 1, "planning.apl");
		// Kept so the test can check that this thread ended after Abort.
		AbstractAgent first = mgr.agent;
		press("Iterate");
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
		press("Abort");
		first.join(20000);
		assertFalse(first.isAlive());
		SwingUtilities.invokeAndWait(mgr::doStart);
		assertTrue(mgr.agent != first && mgr.agent.isAlive());
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled());
	}

	@Test
	public void closingTheFilesWindowKeepsTheDomainFiles() throws Exception {
		SwingUtilities.invokeLater(mgr::doDomainEdit);
		// Reaches the files dialog through its tabbed pane, which is found only once the dialog is
		// showing.
		FilesDialog d = (FilesDialog) SwingUtilities.getWindowAncestor(waitFor(JTabbedPane.class,
			t -> SwingUtilities.getWindowAncestor((Component) t) instanceof FilesDialog));
		SwingUtilities.invokeAndWait(() -> {
			// Clears tab 0 and closes the window without Ok; the manager's domain files must stay
			// as they were.
			d.getFileCollection().clear(0);
			d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
		});
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(Arrays.asList(res("light.apl")), mgr.dFiles.getFiles(0));
	}

	@Test
	public void agentFilesAreRefusedWithoutAgentClass() throws Exception {
		SwingUtilities.invokeLater(mgr::doAgentEdit);
		press("Ok");
		// Ok with no agent class names the missing tab; after Cancel, no agent class is set.
		answer("The following tabs require that you specify a file:\n\nAgent Class\n", "OK");
		press("Cancel");
		assertEquals(null, mgr.aFiles.getFirstFile(AgentFiles.AGENT_CLASS));
	}

	@Test
	public void fileTabbedPaneWritesAnEditedFileOnCanSwitch() throws Exception {
		File f = new File(Files.createTempDirectory("ftp").toFile(), "new.apl");
		// One-element arrays let the lambdas hand values back to the test thread.
		FileTabbedPane[] ftp = new FileTabbedPane[1];
		boolean[] switched = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			ftp[0] = new FileTabbedPane(new Vector(Arrays.asList(f.getPath())));
			// Added to the desktop so that find, which needs showing components, can reach its
			// text area.
			mgr.desktop.add(ftp[0]).setBounds(0, 0, 300, 200);
			((JTextArea) find(ftp[0], JTextArea.class, t -> true)).setText("fluent(on).\n");
		});
		// canSwitch asks whether to save the edited text, so it runs through invokeLater while
		// answer handles the prompt.
		SwingUtilities.invokeLater(() -> switched[0] = ftp[0].canSwitch());
		answer("Save the changes to " + f.getPath(), "Yes");
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(switched[0]);
		assertEquals("fluent(on).\n", new String(Files.readAllBytes(f.toPath())));
	}

	@Test
	public void prologAgentRunsThroughTheSocket() throws Exception {
		// The module goes in slot 4, and the file's path contains a space.
		start("PrologAgent", 4, "prolog agent/agent.pl");  // a path with a space
		press("Iterate");
		// Also waits for time 1, because the button may be enabled before the step is recorded.
		waitFor(AbstractButton.class, b -> b == mgr.bIterate && mgr.bIterate.isEnabled()
				&& mgr.history.getCurrTime() == 1);
		assertEquals("hpd(flip,0).\n", hpd(0));
		assertTrue(mgr.fLog.text.getText().contains("prolog agent: flip for on at 0"));
		press("Abort");
		mgr.agent.join(20000);
		assertFalse(mgr.agent.isAlive());
		assertTrue(mgr.fLog.text.getText().contains("prolog agent: loop terminated"));
		// Polls for up to 10 s until the JVM has no child process left after the abort.
		for (int i = 0; i < 100 && ProcessHandle.current().children().count() > 0; i++)
			Thread.sleep(100);
		assertEquals(0, ProcessHandle.current().children().count());
	}
}
