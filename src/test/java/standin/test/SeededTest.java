/*
 * Starts StandinServer once per class and calls State.reset before and after every test, so each
 * case begins from the seed.
 */
package standin.test;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.server.State;

/** Each case starts from the seed, and leaves the seed as it found it. */
public abstract class SeededTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Before
	public void seed() {
		State.reset();
	}

	@After
	public void seedBack() {
		State.reset();
	}
}
