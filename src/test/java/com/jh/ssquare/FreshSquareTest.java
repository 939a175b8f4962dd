package com.jh.ssquare;

import com.jh.component.getImpl.ImplerControl;
import com.jh.ssquareinterfacecomponent.interfaces.ISquareAppInit;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import standin.server.SquareService;
import standin.test.Robo;

/** Each case starts from the seeded square, its lists to load afresh. */
public abstract class FreshSquareTest {

	@BeforeClass
	public static void server() {
		Robo.server();
	}

	@Before
	public void freshState() {
		// The reset comes first, so the lists that load after the flags are cleared fetch the
		// seeded posts.
		SquareService.reset();
		// as the start screen does (InitAcitivity): the square's lists load afresh
		((ISquareAppInit) ImplerControl.getInstance().getImpl("SquareComponent", "ISquareAppInit", null))
				.clearListFreshStatus(RuntimeEnvironment.getApplication());
	}
}
