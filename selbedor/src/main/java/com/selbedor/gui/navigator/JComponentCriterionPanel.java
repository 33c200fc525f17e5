package com.selbedor.gui.navigator;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel editing a {@link WildcharCriterion} in a text field. Every edit sets the
 * criterion's pattern and fires the "criterion" property change.
 */
public class JComponentCriterionPanel extends JPanel
{
	private WildcharCriterion criterion;

	private JTextField field = new JTextField();

	public JComponentCriterionPanel()
	{
		super(new BorderLayout(4, 0));
		add(new JLabel("Filter:"), BorderLayout.WEST);
		add(field);
		field.getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				patternEdited();
			}

			public void removeUpdate(DocumentEvent e)
			{
				patternEdited();
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
	}

	/**
	 * Copies the text into the criterion. An empty field means the pattern <code>*</code>.
	 */
	private void patternEdited()
	{
		if (criterion == null)
			return;
		String text = field.getText();
		criterion.setPattern(text.length() == 0 ? "*" : text);
		firePropertyChange("criterion", null, criterion);
	}

	public WildcharCriterion getCriterion()
	{
		return criterion;
	}

	/**
	 * Sets the criterion edited here; the field shows its pattern.
	 */
	public void setCriterion(WildcharCriterion c)
	{
		criterion = null;
		field.setText(c.getPattern());
		criterion = c;
	}

	/**
	 * @see java.awt.Component#setEnabled(boolean)
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		field.setEnabled(enabled);
	}
}
