/*
 * Supplies ImageBlender's values to the inherited trial period registration: the dialog image, the
 * application name, version 3 and the completion address. One shared instance is kept in global.
 */
package com.t4l.ib;

import com.t4l.Tech4Learning;
import com.t4l.registrar.TrialPeriodRegistrar;

import java.awt.image.BufferedImage;

/**
 * Registration and trial period handling for ImageBlender.
 */
public class ImageBlenderRegistrar extends TrialPeriodRegistrar {
	/**
	 * The public constructor still lets callers create other instances.
	 */
	public static final ImageBlenderRegistrar global = new ImageBlenderRegistrar();

	public ImageBlenderRegistrar() {
	}

	public BufferedImage getImage() {
		return Tech4Learning.getImage("ib/resources/regdialog.png");
	}

	public int getApplicationVersion() {
		return 3;
	}

	public String getApplicationName() {
		return "ImageBlender";
	}

	/**
	 * The returned address ends with an empty "regcode=" parameter.
	 */
	public String getCompletionURL() {
		return "http://register.vendor.example/imageblender.php?regcode=";
	}
}
