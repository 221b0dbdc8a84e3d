/*
 * Tests the history, action-sequence, set and parameter classes through their text forms: loading
 * and writing the obs/hpd fact format, adding single lines, rendering plans, set operations, and
 * parameters kept across instances. Each test builds its own History from the same four vectors,
 * so nothing loaded in one test carries into another. The TemporaryFolder rule gives tests that
 * write files a fresh directory that is removed afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HistoryTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Raw Vector over the varargs, in the form the tested constructors and methods take.
	 */
	static Vector v(String... items) {
		return new Vector(Arrays.asList(items));
	}

	static History history() {
		return new History(v("on", "ab(bulb)"), v("flip", "break"), v("flip"), v("break"));
	}

	/**
	 * Each rendered line already ends in a newline, so joining with no separator rebuilds the file
	 * text.
	 */
	static String joined(Vector v) {
		return String.join("", v);
	}

	@Test
	public void loadThenToAPrologReadsBackEqual() throws Exception {
		// The input mixes nested terms and a % comment line, and the expected text drops the
		// comment.
		String file = "obs(neg(ab(f(a,b))),0).\nhpd(flip,0).\n% a comment\nobs(on,1).\nhpd(move(a,b),1).\n";
		History h = history();
		h.load(new ByteArrayInputStream(file.getBytes()));
		String expected = "obs(neg(ab(f(a,b))),0).\nhpd(flip,0).\nobs(on,1).\nhpd(move(a,b),1).\n";
		assertEquals(expected, joined(h.toAProlog()));
		// An observed neg(...) fact reads back as 0, and an unobserved fluent reads back as -1.
		assertEquals(0, h.getObservations(0).get("ab(f(a,b))"));
		assertEquals(-1, h.getObservations(0).get("on"));
		assertEquals("{ neg(ab(f(a,b))) }", h.getObservations(0).toString());

		File saved = tmp.newFile("h.apl");
		h.toAProlog(saved);
		History back = history();
		back.load(new java.io.FileInputStream(saved));
		assertEquals(expected, joined(back.toAProlog()));

		// Saving into a folder that does not exist must throw IOException.
		try {
			h.toAProlog(new File(tmp.getRoot(), "missing/h.apl"));
			fail("saved into a missing folder");
		}
		catch (java.io.IOException refused) {}
	}

	@Test
	public void addFromAPrologTakesOneLineWithOrWithoutDot() {
		History h = history();
		// Lines are accepted with or without the final dot, and a fact that is neither obs nor hpd
		// is expected to leave nothing behind; facts at step 2 make three steps, 0 to 2.
		h.addFromAProlog("hpd(flip,2)");
		h.addFromAProlog("obs(neg(on),2).");
		h.addFromAProlog("something(else,1).");
		assertEquals(3, h.getNumSteps());
		assertEquals("obs(neg(on),2).\n", h.getObservations(2).toAProlog());
		assertEquals("hpd(flip,2).\n", h.getOccurrences(2).toAProlog());
		assertEquals("", h.getOccurrences(1).toAProlog());
		h.getObservations(2).set("on", -1);  // unknown again
		assertEquals("", h.getObservations(2).toAProlog());
	}

	@Test
	public void actionSequenceToAProlog() {
		ActionSequence plan = new ActionSequence();
		plan.add(0, "flip");
		plan.add(2, "move(a,b)");
		// toAProlog(1) keeps only the actions at step 1 or later, so the flip at 0 is dropped.
		plan.extendTimeSteps(4);
		assertEquals(v("o(flip,0).", "o(move(a,b),2)."), plan.toAProlog());
		assertEquals(v("o(move(a,b),2)."), plan.toAProlog(1));
	}

	@Test
	public void mathSetAsTheDiagnosticAgentUsesIt() {
		// MathSet("ab", fluents) keeps only ab(...) terms, so "abc" is left out although it starts
		// with "ab".
		MathSet fluents = new MathSet(v("on", "ab(bulb)", "abc", "ab(switch)"));
		MathSet hidden = new MathSet("ab", fluents);
		assertEquals("{ ab(bulb), ab(switch) }", hidden.toString());
		MathSet state = new MathSet(v("on", "ab(bulb)"));
		assertEquals("{ ab(bulb) }", state.intersect(hidden).toString());
		// Union keeps this set's order, appends the new "x" and does not repeat "on".
		assertEquals("{ on, ab(bulb), x }", state.union(v("x", "on")).toString());
		assertEquals("{ }", new MathSet().intersect(hidden).toString());
	}

	@Test
	public void agentParamsAreStoredAndLoaded() throws Exception {
		String home = System.getProperty("user.home");
		// Points user.home at the temporary folder so parameter files are written there, and the
		// finally block restores it.
		System.setProperty("user.home", tmp.getRoot().getPath());
		try {
			// A file written by plain AgentParams holds no maxPlanLength.
			new AgentParams().setString("verboseIteration", "false");
			// The new instance reads the value written at the line above and falls back to 10 for
			// maxPlanLength.
			PlanningAgentParams p = new PlanningAgentParams();
			assertEquals(10, p.maxPlanLength);
			assertEquals(false, p.verboseIteration);
			p.setString("maxPlanLength", "3");
			p.setString("debug", "TRUE");
			// A fresh instance reads back the stored strings, and "TRUE" parses as true.
			p = new PlanningAgentParams();
			assertEquals(3, p.maxPlanLength);
			assertEquals(true, p.debug);
			assertTrue(p.list().contains("maxPlanLength"));
		}
		finally {
			System.setProperty("user.home", home);
		}
	}
}
