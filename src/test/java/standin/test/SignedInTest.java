/*
 * Signs in through LoginTest after SeededTest's reset, since JUnit 4 runs a superclass's @Before
 * methods first.
 */
package standin.test;

import com.jh.common.login.LoginTest;

import org.junit.Before;

/** Each case starts from the seed with the seeded user signed in, and leaves the seed as it found it. */
public abstract class SignedInTest extends SeededTest {

	@Before
	public void signIn() {
		LoginTest.signIn("13800138000", "123456");
	}
}
