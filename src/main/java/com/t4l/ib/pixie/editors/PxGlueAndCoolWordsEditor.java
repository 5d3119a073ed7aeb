/*
 * Puts the glue editor's panel and the cool words editor's panel side by side in one row: glue on
 * the left at its natural size, and cool words to its right, stretched across the remaining width.
 */
package com.t4l.ib.pixie.editors;

import com.t4l.editor.CompoundObjectEditor;
import com.t4l.editor.Editor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

/**
 * This class contains the
 * glue, and cool words editing controls
 * 
 */
public class PxGlueAndCoolWordsEditor extends CompoundObjectEditor
{
	PxGlueEditor glueEditor;
	PxCoolWordsEditor coolWordsEditor;
	
	public PxGlueAndCoolWordsEditor(PxGlueEditor glueE, PxCoolWordsEditor coolWordsE)
	{
		super(glueE, coolWordsE);
		glueEditor = glueE;
		coolWordsEditor = coolWordsE;
	}
	
	/**
	 * The panel is built from the two stored fields and ignores the array argument.
	 */
	protected JPanel createPanel(Editor[] array)
	{	
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		// The glue cell takes only a small share (0.1) of the extra width, while the cool words
		// cell takes weight 1.0 and fills horizontally, so most of the spare space goes to cool
		// words.
		gbc.weightx = 0.1;
		panel.add(glueEditor.getPanel(), gbc);
		gbc.gridx++;
		// Leaves a 5-pixel gap on the left of the cool words panel.
		gbc.insets = new Insets(0,5,0,0);
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		panel.add(coolWordsEditor.getPanel(), gbc);
		return panel;
	}
}
