package com.t4l.visual.action;

import java.awt.geom.AffineTransform;

import com.t4l.action.Action;
import com.t4l.action.LockedException;
import com.t4l.visual.VisualImage;
import com.t4l.visual.VisualMember;

/**
 * Undoably moves members (drag and nudge in the canvas panel).
 */
public class TranslateAction extends Action
{
	/**
	 * If true, image positions are rounded to whole pixels.
	 */
	public static boolean ROUND_IMAGE_TRANSLATIONS = false;

	protected VisualMember[] members;

	protected double dx, dy;

	/** The transforms of the members before the action. */
	protected AffineTransform[] oldTransforms;

	/**
	 * Moves the members by dx, dy in canvas coordinates.
	 */
	public TranslateAction(VisualMember[] members, double dx, double dy)
	{
		this.members = members;
		this.dx = dx;
		this.dy = dy;
	}

	protected void execute() throws LockedException
	{
		for (int a = 0; a < members.length; a++)
		{
			if (members[a].isLocked())
				throw new LockedException();
		}
		oldTransforms = new AffineTransform[members.length];
		for (int a = 0; a < members.length; a++)
		{
			oldTransforms[a] = members[a].getTransform();
			AffineTransform t = members[a].getTransform();
			t.preConcatenate(AffineTransform.getTranslateInstance(dx, dy));
			if (ROUND_IMAGE_TRANSLATIONS && members[a] instanceof VisualImage)
				t.preConcatenate(AffineTransform.getTranslateInstance(Math.round(t.getTranslateX()) - t.getTranslateX(),
						Math.round(t.getTranslateY()) - t.getTranslateY()));
			members[a].setTransform(t);
		}
		SetTransformAction.repaint(members);
	}

	protected void undo()
	{
		for (int a = 0; a < members.length; a++)
			members[a].setTransform(oldTransforms[a]);
		SetTransformAction.repaint(members);
	}
}
