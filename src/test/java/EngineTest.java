/*
 * Runs clingo on the light domain in src/test/resources to check answer-set reading through Engine
 * and PlanningAgent: plan search by length, reading back every trajectory of a plan, a syntax
 * error, and the signature with debug output. The clingo executable must be on the path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EngineTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String res(String name) {
		return new File("src/test/resources", name).getAbsolutePath();
	}

	/**
	 * Writes the text to a new file in the temporary folder, which the rule deletes after each
	 * test, and returns its path.
	 */
	String file(String text) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), text.getBytes());
		return f.getPath();
	}

	/**
	 * MathSet keeps the order: the written file first, then the domain and instance, then the
	 * named modules.
	 */
	MathSet files(String text, String... modules) throws Exception {
		MathSet files = new MathSet();
		files.add(file(text));
		files.add(res("light.apl"));
		files.add(res("light_instance.apl"));
		for (int i = 0; i < modules.length; i++)
			files.add(res(modules[i]));
		return files;
	}

	@Test
	public void planningFindsNoPlanOfLengthZeroThenFlip() throws Exception {
		PlanningAgent agent = new PlanningAgent();
		agent.engine = new Engine();
		MathSet files = files("plan.\nselected_goal(on).\n", "planning.apl");
		// With toTime 0 no plan is found; with toTime 1 the expected string and a last action time
		// of 1 show a one-step plan made of flip.
		assertNull(agent.computeOneTrajectory(files, 0, 0));
		Trajectory t = agent.computeOneTrajectory(files, 0, 1);
		assertEquals("{ }, { flip }, { on }", t.toString());
		assertEquals(1, t.getActionSequence().getLastTime());
	}

	@Test
	public void allTrajectoriesOfAPlanAreReadBack() throws Exception {
		ActionSequence plan = new ActionSequence();
		plan.add(0, "flip");
		String history = file("diagnose.\n");
		// Writes the plan's facts for step 0 into the history file. Expect two answer sets: the
		// plan alone ends in on, and the plan with one more action at step 0 ends in ab(bulb).
		plan.toAProlog(0, history, true);
		PlanningAgent agent = new PlanningAgent();
		agent.engine = new Engine();
		MathSet files = files("", "diagnostic.apl").union(new Vector(Arrays.asList(history)));
		TrajectorySet ts = agent.computeAllTrajectories(files, 1, 1);
		assertEquals(2, ts.getSize());
		// Each trajectory: how many actions at step 0, and the state at step 1.
		HashSet seen = new HashSet();
		for (int i = 0; i < ts.getSize(); i++)
			seen.add(ts.get(i).getActionSequence().getActionSet(0).size() + " "
					 + ts.get(i).getState(1).toStringAsSet());
		assertEquals(new HashSet(Arrays.asList("1 { on }", "2 { ab(bulb) }")), seen);
	}

	@Test
	public void aSyntaxErrorGivesNullAndRepeatsTheIteration() throws Exception {
		// The unclosed parenthesis makes clingo exit with an error code, so solve returns null,
		// and PlanningAgent turns that null into RepeatIterationException.
		Vector files = new Vector(Arrays.asList(file("fluent(on\n")));
		assertNull(new Engine().computeTrajectories(files, 1, 0, 0));
		PlanningAgent agent = new PlanningAgent();
		agent.engine = new Engine();
		try {
			agent.computeOneTrajectory(new MathSet(files), 0, 0);
			throw new AssertionError("no RepeatIterationException");
		}
		catch (RepeatIterationException expected) {
		}
	}

	@Test
	public void signatureAndDebugFiles() throws Exception {
		Engine engine = new Engine();
		engine.setDebug(true);
		engine.setDebugFilePrefix(tmp.getRoot().getPath() + "/call");
		Vector atoms = engine.computeAnswerSet(
			new Vector(Arrays.asList(res("light.apl"), res("light_instance.apl"))));
		assertTrue(atoms.containsAll(Arrays.asList("fluent(on)", "fluent(ab(bulb))",
			"agent_action(flip)", "agent_action(replace)", "exogenous_action(break)", "goal(on)")));
		String debug = new String(Files.readAllBytes(new File(tmp.getRoot(), "call1").toPath()));
		// The first solver call writes call1. Its first line is the command, and the lines after
		// it are clingo's output, which is why goal(on) appears.
		assertTrue(debug, debug.startsWith("clingo -n 1 -c currtime=0 -c n=0 "));
		assertTrue(debug, debug.contains("goal(on)"));
	}
}
