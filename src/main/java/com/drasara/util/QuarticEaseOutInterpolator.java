/*
 * Eases animation progress as 1 - (f - 1)^4, so 0 maps to 0, 0.5 to 0.9375 and 1 to 1.
 */
package com.drasara.util;

import android.view.animation.Interpolator;

public final class QuarticEaseOutInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float f) {
	float f1 = f - 1.0F;
	return -(f1 * f1 * f1 * f1 - 1.0F);
    }
}
