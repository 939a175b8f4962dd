// Stand-in for com.facebook.drawee.backends.pipeline.Fresco (Fresco image library). Fresco is served
// only as Android AARs whose pipeline needs native code (Fresco.initialize calls SoLoader.init and
// imagepipeline ships libimagepipeline.so for device ABIs only), so it cannot run on the JVM under
// Robolectric. Keeps the application context for the SimpleDraweeView stand-in.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static boolean hasBeenInitialized() {
		return sContext != null;
	}
}
