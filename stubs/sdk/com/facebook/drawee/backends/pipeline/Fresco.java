// Stand-in for com.facebook.drawee.backends.pipeline.Fresco (Fresco image library). Fresco is served
// only as Android AARs whose pipeline needs native code (Fresco.initialize calls SoLoader.init and
// imagepipeline ships libimagepipeline.so for device ABIs only), so it cannot run on the JVM under
// Robolectric. The SimpleDraweeView stand-in loads images by itself, so there is nothing to set up.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

	/**
	 * Empty here; Fresco's initialize builds its image pipeline.
	 */
	public static void initialize(Context context) {
	}
}
