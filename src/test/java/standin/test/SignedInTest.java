package standin.test;

import com.jh.common.login.LoginTest;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;

import standin.server.State;

/** Each case starts from the seed with the seeded user signed in, and leaves the seed as it found it. */
public abstract class SignedInTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Before
	public void signIn() {
		State.reset();
		LoginTest.signIn("13800138000", "123456");
	}

	@After
	public void seedBack() {
		State.reset();
	}
}
