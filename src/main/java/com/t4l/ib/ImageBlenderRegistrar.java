package com.t4l.ib;

import com.t4l.registrar.TrialPeriodRegistrar;

/**
 * Registration and trial period handling for ImageBlender.
 */
public class ImageBlenderRegistrar extends TrialPeriodRegistrar {
	public static final ImageBlenderRegistrar global = new ImageBlenderRegistrar();
}
