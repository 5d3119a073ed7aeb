package com.t4l.raster.filters;

import com.t4l.raster.filters.editors.ImageFilterEditor;
import com.t4l.raster.filters.editors.SwirlEditor;

/**
 * Rotates pixels around the centre of the image by an angle that falls off with distance.
 * Both settings run from 0 to 1: the angle 0.5 turns nothing, less turns one way and more the
 * other, up to a full turn at 0 and 1; the diameter is a part of the picture's diagonal.
 */
public class Swirl extends DisplacementFilter
{
	float angle;
	float diameter;

	public float getAngle()
	{
		return angle;
	}

	public void setAngle(float angle)
	{
		this.angle = angle;
	}

	public float getDiameter()
	{
		return diameter;
	}

	public void setDiameter(float diameter)
	{
		this.diameter = diameter;
	}

	SwirlEditor editor;

	protected void getSource(int x, int y, int w, int h, double[] p)
	{
		double radius = diameter * Math.sqrt(w * w + h * h) / 2;
		double dx = x - w / 2.0, dy = y - h / 2.0, r = Math.sqrt(dx * dx + dy * dy);
		double theta = r < radius ? (angle - 0.5) * 4 * Math.PI * (1 - r / radius) * (1 - r / radius) : 0;
		p[0] = w / 2.0 + dx * Math.cos(theta) - dy * Math.sin(theta);
		p[1] = h / 2.0 + dx * Math.sin(theta) + dy * Math.cos(theta);
	}

	public String getName()
	{
		return "fxSwirl";
	}

	public ImageFilterEditor getEditor()
	{
		if (editor == null)
			editor = new SwirlEditor(this);
		return editor;
	}
}
