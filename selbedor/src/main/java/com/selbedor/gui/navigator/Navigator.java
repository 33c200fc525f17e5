package com.selbedor.gui.navigator;

import com.selbedor.gui.components.util.IconHelper;
import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.CosyComponent;
import com.selbedor.logging.DebugLogger;
import com.selbedor.naming.ANDFilterGroup;
import com.selbedor.naming.DirectoryContext;
import com.selbedor.naming.SearchFilter;
import com.selbedor.naming.WildcharPathNameFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Binding;
import javax.naming.Context;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

/**
 * Navigator is component for navigating trough directories.
 * It provides possibility to select some elements.
 * It also provides simple filtering using mask.
 * 
 *
 */
public class Navigator extends JPanel implements CosyComponent
{
	/**
	 * Logger.
	 */
	private final Logger logger = DebugLogger.getLogger("Nav", Level.OFF);
	
	
	/**
	 * Reference to CosyApplicationPanel parent (if set).
	 */
	private CosyApplicationPanel cosyParent;
	
	
	/**
	 * Listeners' support. 
	 */
	private NavigatorListenersSupport listeners = new NavigatorListenersSupport();
	
	/**
	 * The directory helper.
	 */
	private DirectoryHelper directoryHelper;
	
	/**
	 * Selector visibility policy.
	 */
	private int selectorPolicy = AVAILABLE;
	
	/**
	 * Buttons visibility policy.
	 */
	private int buttonPolicy = ALL_BUTTONS;
	
	/**
	 * Wraps a Binding for the selection list: the text comes from the directory helper, and
	 * equality and hash use only the binding name.
	 */
	class BindingWrap
	{
		Binding binding;
		
		public BindingWrap(Binding binding)
		{
			this.binding = binding;
		}
		
		/**
		 * @see java.lang.Object#toString()
		 */
		public String toString() {
			// Text is built on every call from the current helper and context, so changing either
			// shows on the next repaint.
			return getDirectoryHelper().bindingToString(getContext(), binding);
		}
		
		/**
		 * @see java.lang.Object#equals(Object)
		 */
		public boolean equals(Object obj) {
			// Two different Binding objects with the same name compare equal, so removeElement can
			// find an entry added from another object. A binding with a null name throws here.
			if (obj instanceof BindingWrap)
				return (this.binding.getName().equals(((BindingWrap)obj).binding.getName()));
			else
				return false;
		}
		/**
		 * @see java.lang.Object#hashCode()
		 */
		public int hashCode() {
			// Name-based, to stay consistent with equals.
			return this.binding.getName().hashCode();
		}
	}
	

	/**
	 * Mirrors selector changes into the list model, then forwards them to the navigator listeners.
	 */
	class SelectorHandler implements SelectorListener
	{
		/**
		 * @see SelectorListener#elementsDeselected(SelectorEvent)
		 */
		public void elementsDeselected(SelectorEvent se) {
			logger.finer(se.toString());
			Binding[] bindings = se.getElements();
			// removeElement drops only the first equal entry. If the same name was added twice,
			// one copy stays.
			synchronized(listModel) {
				for (int i = 0; i < bindings.length; i++)
					listModel.removeElement(new BindingWrap(bindings[i]));
			}
			listeners.elementsDeselected(new NavigatorEvent(Navigator.this, bindings, NavigatorEvent.DESELECTED));
			
			Navigator.this.repaint();
		}

		/**
		 * @see SelectorListener#elementsSelected(SelectorEvent)
		 */
		public void elementsSelected(SelectorEvent se) {
			logger.finer(se.toString());
			Binding[] bindings = se.getElements();
			synchronized(listModel) {
				for (int i = 0; i < bindings.length; i++)
					listModel.addElement(new BindingWrap(bindings[i]));
			}
			listeners.elementsSelected(new NavigatorEvent(Navigator.this, bindings, NavigatorEvent.SELECTED));
			
			Navigator.this.repaint();
		}
		
	}
	
	/**
	 * Main method used for testing class.
	 * 
	 * @param args the arguments.
	 */
	public static void main(String[] args)
	{
		// Demo entry point: shows a navigator with every feature enabled in a 300x300 frame.
		Navigator navigator = new Navigator();
		navigator.setSelectorPolicy(AVAILABLE);
		navigator.setButtonPolicy(ALL_BUTTONS);
		
		/* Display it */
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(navigator, BorderLayout.CENTER);
		frame.setSize(new Dimension(300, 300));
		
		frame.addWindowListener(new WindowAdapter()
			{
				public void windowClosing(WindowEvent we)
				{
					System.exit(0);
				}
			});
		
		frame.show();	
	}
	
	/**
	 * Constructs Navigator with all facilities enabled.
	 *
	 */
	public Navigator()	
	{
		this(AVAILABLE, ALL_BUTTONS);
	}
		 
	/**
	 * Constructs Navigator.
	 * @param selectorPolicy selector policy.
	 * @param buttonPolicy buttons policy.
	 * @throws IllegalArgumentException if argument is not from valid policy range.
	 */
	public Navigator(int selectorPolicy, int buttonPolicy)
	{
		super();
		
		// Only DISABLED or AVAILABLE are accepted. The button policy is not checked; bits outside
		// ALL_BUTTONS have no effect.
		if ((selectorPolicy != DISABLED) && (selectorPolicy != AVAILABLE))
			throw new IllegalArgumentException("Argument '"+selectorPolicy+"' is not valid argument for selector policy.");
		this.selectorPolicy = selectorPolicy; 

		this.buttonPolicy = buttonPolicy;
		
		// Must run after both policies are set, because building the GUI reads them. Field
		// initializers such as selectorHandler and maskFilter have already run by this point,
		// although they are declared further down.
		initialize();
	}
	
	
	/**
	 * Initializes Panel, used as a helper method for all constructors.
	 */
	private void initialize()
	{
		// The actions must exist before rebuildGUI, because the selection pane buttons and the
		// popup are bound to them when they are built.
		deselectMarkedAction = new AbstractAction("Deselect")
			{
				public void actionPerformed(ActionEvent ae)
				{
					deselectMarked();
				}
			};
		deselectAllAction = new AbstractAction("Deselect All")
			{
				public void actionPerformed(ActionEvent ae)
				{
					getSelector().removeAllSelected();
				}
			};
		applySelectedAction = new AbstractAction("Apply")
			{
				public void actionPerformed(ActionEvent ae)
				{
					applySelection();
				}
			};
		// Gives the Apply action a command key, so callers of getAvailableActions can identify it.
		applySelectedAction.putValue(Action.ACTION_COMMAND_KEY,
			"Navigation.Apply_Selection");

		// Only Apply is exported. The deselect actions are used internally.
		availableActions = new Action[] {applySelectedAction};
							
		rebuildGUI();
		
		// The handler is attached to the tree's current selector. setSelector moves it to a new
		// one.
		getTreeView().getSelector().addSelectorListener(selectorHandler);	
		// Copies the text field's initial "**" into the mask filter, which updateFilters puts into
		// the tree's filter groups.
		maskApplied(filterMask.getText());
	}

	/**
	 * The selector handler listener.
	 */
	private SelectorHandler selectorHandler = new SelectorHandler();
	
	/**
	 * Rebuilds the GUI in case where layout changes.
	 */
	private void rebuildGUI()
	{
		// Empties this panel and detaches both panes from the split, so that with the selector
		// disabled the tree pane is held only by this panel. The panes are cached, so their state
		// survives a rebuild.
		removeAll();
		if (split != null) {
			split.setRightComponent(null);
			split.setLeftComponent(null);
		}
		
		if (selectorPolicy == DISABLED)
		{
			setLayout(new BorderLayout(4, 4));
			add(getTreeViewPane(), BorderLayout.CENTER);
		}
		else
		{
			// Create the split pane.
			if (split == null) {
				split = new JSplitPane();		
				split.setBorder(null);
				split.setDividerSize(8);
				split.setResizeWeight(0.5);
				split.setDividerLocation(0.5);
				split.setOneTouchExpandable(true);
			}

			setLayout(new BorderLayout());
			add(split, BorderLayout.CENTER);
			split.setRightComponent(getSelectionPane());
			split.setLeftComponent(getTreeViewPane());	
			// first BasicSplitPaneDivider is border of the divider and it has large border
			// by default - so set it to null
			if (split.getComponent(0)!=null && split.getComponent(0) instanceof BasicSplitPaneDivider) {
				((BasicSplitPaneDivider) split.getComponent(0)).setBorder(null);
			}
		}
	}
			
	/**
	 * Destroys the navigator instance and release used resources.
	 */
	public void destroy()
	{
		// Only clears tree and selection; listeners and components stay attached.
		clear();
	}

	/**
	 * @see com.selbedor.gui.core.CosyComponent#getCosyPanelParent()
	 */
	public CosyApplicationPanel getCosyPanelParent() {
		return cosyParent;
	}

	/**
	 * @see com.selbedor.gui.core.CosyComponent#setCosyPanelParent(CosyApplicationPanel)
	 */
	public void setCosyPanelParent(CosyApplicationPanel parent) {
		this.cosyParent = parent;
	}

	/**
	 * Gets the selector policy.
	 *
	 *@return	the selector policy.
	 */
	public int getSelectorPolicy()
	{
		return selectorPolicy;
	}

	/**
	 * Sets the selector policy.
	 * 
	 * @param selectorPolicy	the selector policy.
	 */
	public void setSelectorPolicy(int selectorPolicy)
	{
		if ((selectorPolicy != DISABLED) && (selectorPolicy != AVAILABLE))
			throw new IllegalArgumentException("Argument '"+selectorPolicy+"' is not valid argument for selector policy.");
		this.selectorPolicy = selectorPolicy;
		
		// Rebuilds the layout at once. With DISABLED the selection pane is dropped from view but
		// kept for reuse.
		rebuildGUI();
	}
	
	/**
	 * Handles exception by printing its stack trace.
	 * @param th exception.
	 */
	protected void handleException(Throwable th)
	{
		th.printStackTrace();
	}

	/**
	 * Adds NavigatorListener to the component.
	 * 
	 * @param listener listener to be added.
	 */
	public synchronized void addNavigatorListener(NavigatorListener listener)
	{
		listeners.addListener(listener);
	}

	/**
	 * Removes NavigatorListener from the component.
	 * 
	 * @param listener listener to be removed.
	 */
	public synchronized void removeNavigatorListener(NavigatorListener listener)
	{
		listeners.removeListener(listener);
	}
	
	/**
	 * The deselect action.
	 */
	private Action deselectMarkedAction;

	/**
	 * The deselect all action.
	 */
	private Action deselectAllAction;

	/**
	 * The apply selection action.
	 */
	private Action applySelectedAction;

	/**
	 * Notifies listeners about applied elements (in case of data change).
	 */
	private synchronized void applySelection()
	{
		// Reports every element held by the selector, not only those marked in the list.
		listeners.elementsApplied(new NavigatorEvent(this, getSelector().getSelectedElements(), NavigatorEvent.APPLIED));
	}

	/**
	 * Removes marked elements from selector.
	 */
	private void deselectMarked()
	{
		// removeFromSelected fires elementsDeselected back into SelectorHandler, which locks
		// listModel again on this thread; Java monitors are reentrant, so this does not deadlock.
		synchronized(listModel) {
			Object[] el = getSelectionList().getSelectedValues();
			Binding[] b = new Binding[el.length];
			for (int i = 0; i < b.length; i++)
				b[i] = ((BindingWrap)el[i]).binding;
			getSelector().removeFromSelected(b);
		}
	}
		
	/**
	 * The filter mask text field.
	 */
	private JTextField filterMask;

	/**
	 * The filter selector button.
	 */
	private JButton filterButton;

	/**
	 * The tree view pane.
	 */
	private JPanel treeViewPane;

	/**
	 * Gets the tree view pane.
	 *
	 *@return	the panel containg the tree view component.
	 */
	private JPanel getTreeViewPane()
	{
		if (treeViewPane == null)
		{
			treeViewPane = new JPanel(new GridBagLayout());
			treeViewPane.setPreferredSize(new Dimension(100, 100));

			ActionListener maskAction = new ActionListener()
			{
				public void actionPerformed(ActionEvent ae)
				{
					maskApplied(filterMask.getText());
				}
			};
			// The initial "**" matches the initial mask filter string.
			filterMask = new JTextField("**");
			filterMask.addActionListener(maskAction);
			filterMask.setVisible((buttonPolicy & MASK_BUTTON) == MASK_BUTTON);
			treeViewPane.add(filterMask, new GridBagConstraints(0, 0, 1, 1, 1,
				0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
			
			filterButton = new JButton("Mask");
			filterButton.addActionListener(maskAction);
			filterButton.setVisible((buttonPolicy & MASK_BUTTON) == MASK_BUTTON);
			treeViewPane.add(filterButton, new GridBagConstraints(1, 0, 1, 1,
				0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 4), 0, 0));
						
			treeViewPane.add(new JScrollPane(getTreeView()),
				new GridBagConstraints(0, 1, 2, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(4, 4, 4, 4), 0, 0));			
				
			// The Refresh button uses the tree's own action, looked up by its key, so both share
			// enabled state and label.
			refreshButton = new JButton(getTreeView().getAvailableActions().
				getAction("Navigation.Tree.Refresh"));
			// Visible only when the REFRESH_BUTTON bit is set in the policy.
			refreshButton.setVisible((buttonPolicy & REFRESH_BUTTON) == REFRESH_BUTTON);
			treeViewPane.add(refreshButton, new GridBagConstraints(0, 2, 2, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 4), 0, 0));				
		}
		return treeViewPane;
	}
	
	/**
	 * Gets the tree view.
	 *
	 *@return	the tree view.
	 */
	public DirectoryContextTree getTreeView()
	{
		if (tree == null)
			tree = new DirectoryContextTree();
		return tree;
	}

	/**
	 * The tree component.
	 */
	private DirectoryContextTree tree;

	/**
	 * The list of selected components.
	 */
	private JList selectionList;
	
	/**
	 * The list model.
	 */
	private DefaultListModel listModel;
	
	/**
	 * The list popup menu.
	 */
	private JPopupMenu listPopup;
	
	/**
	 * The selection pane.
	 */
	private JPanel selectionPane;
	
	/**
	 * The selection panel.
	 */
	private JPanel selectionPanel;
	
	/**
	 * The navigator split pane.
	 */
  private JSplitPane split;
  
  /**
   * The list mouse handler.
   */
  class ListMouseHandler extends MouseAdapter
  {
		/**
		 * @see java.awt.event.MouseAdapter#mouseClicked(MouseEvent)
		 */
		public void mouseClicked(MouseEvent e)
		{
			// A left double click removes the marked entries from the selection.
			if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e))
				deselectMarked();
		}
		
		/**
		 * @see java.awt.event.MouseAdapter#mouseReleased(MouseEvent)
		 */
		public void mouseReleased(MouseEvent e) {
			// A single right-button release opens the popup at the pointer.
			if (e.getClickCount() == 1 && SwingUtilities.isRightMouseButton(e))
				getListPopup().show(getSelectionList(), e.getX(), e.getY());
		}
	};
  
	/**
	 * Gets the list popup menu.
	 *
	 *@return	the listPopup.
	 */
	private JPopupMenu getListPopup()
	{
		// Created on first use. The actions it wraps already exist from initialize.
		if (listPopup == null)
		{
			listPopup = new JPopupMenu();
			listPopup.add(new JMenuItem(deselectMarkedAction));
			listPopup.add(new JMenuItem(deselectAllAction));
			listPopup.add(new JSeparator());
			listPopup.add(new JMenuItem(applySelectedAction));			
		}
		return listPopup;
	}
	
  /**
   * The selection list pane.
   */
	private JPanel getSelectionPane()
	{
		if (selectionPane == null)
		{
			selectionPane = new JPanel();
			selectionPane.setLayout(new GridBagLayout());
			selectionPane.setPreferredSize(new Dimension(100, 100));			
			
			selectionPanel = new JPanel();
			selectionPanel.setLayout(new GridBagLayout());
			selectButton = new JButton();
			// Bound to the tree's Select action. The icon set next replaces the action's icon.
			// When the icon loads, the text is cleared; otherwise ">" is shown.
			selectButton.setAction(getTreeView().getAvailableActions().
				getAction("Navigation.Tree.Select"));
			selectButton.setIcon(IconHelper.createIcon("icons/navigation/ArrowRight16.gif"));
			if (selectButton.getIcon() == null)
				selectButton.setText(">");
			else
				selectButton.setText(null);	
			selectButton.setToolTipText("Add item to the right list");
			selectButton.setPreferredSize(new Dimension(27, 24));	
			selectButton.setMinimumSize(new Dimension(27, 24));			
			selectButton.setMargin(new Insets(2, 2, 2, 2));
			selectionPanel.add(selectButton, new GridBagConstraints(0, 0, 1, 1, 0.1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 2, 0), 0, 0));
		
			deselectButton = new JButton();
			deselectButton.setAction(deselectMarkedAction);
			deselectButton.setIcon(IconHelper.createIcon("icons/navigation/ArrowLeft16.gif"));
			if (deselectButton.getIcon() == null)
				deselectButton.setText("<");
			else
				deselectButton.setText(null);	
			deselectButton.setToolTipText("Remove selected items from the right list");
			deselectButton.setPreferredSize(new Dimension(27, 24));			
			deselectButton.setMinimumSize(new Dimension(27, 24));
			deselectButton.setMargin(new Insets(2, 2, 2, 2));
			selectionPanel.add(deselectButton, new GridBagConstraints(0, 1, 1, 1, 0.1, 0.5, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 2, 0), 0, 0));
				
			deselectAllButton = new JButton();
			deselectAllButton.setAction(deselectAllAction);
			deselectAllButton.setIcon(IconHelper.createIcon("icons/navigation/ArrowLeftLeft16.gif"));
			if (deselectAllButton.getIcon() == null)
				deselectAllButton.setText("<<");
			else
				deselectAllButton.setText(null);	
			deselectAllButton.setToolTipText("Remove all items from the right list");
			deselectAllButton.setPreferredSize(new Dimension(27, 24));
			deselectAllButton.setMinimumSize(new Dimension(27, 24));
			deselectAllButton.setMargin(new Insets(2, 2, 2, 2));
			selectionPanel.add(deselectAllButton, new GridBagConstraints(0, 2, 1, 1, 0.1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(2, 0, 0, 0), 0, 0));
			
			// Selection buttons follow the SELECTION_BUTTON bit.
			selectionPanel.setVisible((buttonPolicy & SELECTION_BUTTON) == SELECTION_BUTTON);
			
			selectionPane.add(selectionPanel, new GridBagConstraints(0, 0, 1, 2, 0.1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			
			selectionPane.add(new JLabel("Selected"), new GridBagConstraints(1, 0, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 6, 4, 4), 0, 0));

			selectionPane.add(new JScrollPane(getSelectionList()), new GridBagConstraints(1, 1, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(4, 4, 4, 4), 0, 0));
			
			ActionListener l = new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Empty input is ignored. Other text is turned into a binding by the helper
					// against the current context, and the list is updated only through the
					// selector's event.
					if (!addField.getText().equals(""))
						getSelector().addToSelected(getDirectoryHelper().stringToBinding(getContext(), addField.getText()));					
				}
			};	
			
			addField = new JTextField();
			addField.setPreferredSize(new Dimension(50, 21));
			addField.setMinimumSize(new Dimension(50, 21));
			addField.addActionListener(l);
			addField.setVisible((buttonPolicy & ADD_BUTTON) == ADD_BUTTON);
			selectionPane.add(addField, new GridBagConstraints(1, 2, 1, 1, 1, 0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(4, 4, 4, 4), 0, 0));
			
			addButton = new JButton("Add");
			addButton.setToolTipText("Adds input to the selected elements.");
			addButton.addActionListener(l);				
			addButton.setVisible((buttonPolicy & ADD_BUTTON) == ADD_BUTTON);
			addButton.setMargin(new Insets(0, 4, 0, 4));
			selectionPane.add(addButton, new GridBagConstraints(2, 2, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 4), 0, 0));			
			
			applyButton = new JButton(applySelectedAction);
			applyButton.setVisible((buttonPolicy & APPLY_BUTTON) == APPLY_BUTTON);
			selectionPane.add(applyButton, new GridBagConstraints(1, 3, 2, 1, 0,
				0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				new Insets(4, 4, 4, 4), 0, 0));							
			
			// A click copies the entry's text into the add field. locationToIndex gives -1 only
			// for an empty list; a click below the last entry picks the closest one.
			getSelectionList().addMouseListener(new MouseAdapter()
			{
				public void mouseClicked(MouseEvent e)
				{
					int i = getSelectionList().locationToIndex(e.getPoint());
					if (i > -1)
						addField.setText(getDirectoryHelper().bindingToString(getContext(), ((BindingWrap)getSelectionList().getModel().getElementAt(i)).binding));
				}
			});
		}
		return selectionPane;
	}
	
	/**
	 * The selected components list.
	 *
	 *@return	the selectionList.
	 */
	private JList getSelectionList()
	{
		if (selectionList == null)
		{
			selectionList = new JList();
			// The list model is created with the list; SelectorHandler and deselectMarked lock on
			// it.
			listModel = new DefaultListModel();			
			selectionList.setModel(listModel);
			selectionList.addMouseListener(new ListMouseHandler());			
		}
		return selectionList;
	}

	/**
	 * Clears selection and hierarchy data.
	 */
	public void clear()
	{		
		// Clears the tree first, then the selector. removeAllSelected fires deselection events
		// that empty the list.
		getTreeView().clear();
		getSelector().removeAllSelected();		
		if (addField != null)
			addField.setText("");
	}
	
	/**
	 * Refreshes displayed context.
	 */
	public void refresh()
	{
		getTreeView().refresh();
	}

	/**
	 * Gets the buttons visibility policy.
	 *
	 *@return	the buttons policy.
	 */
	public int getButtonPolicy()
	{
		return buttonPolicy;
	}

	/**
	 * The apply button.
	 */
	private JButton applyButton;

	/**
	 * The refresh button.
	 */
	private JButton refreshButton;

	/**
	 * The add textfield.
	 */
	private JTextField addField;

	/**
	 * The add button.
	 */
	private JButton addButton;

	/**
	 * The select button.
	 */
	private JButton selectButton;

	/**
	 * The deselect button.
	 */
	private JButton deselectButton;

	/**
	 * The deselect all button.
	 */
	private JButton deselectAllButton;

	/**
	 * Sets the buttons visibility policy.
	 * 
	 * @param buttonPolicy the buttons policy.
	 */
	public void setButtonPolicy(int buttonPolicy)
	{
		// Only components already built are updated. Panes built later read buttonPolicy
		// themselves.
		this.buttonPolicy = buttonPolicy;
		if (applyButton != null)
			applyButton.setVisible((buttonPolicy & APPLY_BUTTON) == APPLY_BUTTON);
		if (refreshButton != null)
			refreshButton.setVisible((buttonPolicy & REFRESH_BUTTON) == REFRESH_BUTTON);
		if (addButton != null)
			addButton.setVisible((buttonPolicy & ADD_BUTTON) == ADD_BUTTON);
		if (addField != null)
			addField.setVisible((buttonPolicy & ADD_BUTTON) == ADD_BUTTON);
		if (filterButton != null)
			filterButton.setVisible((buttonPolicy & MASK_BUTTON) == MASK_BUTTON);
		if (filterMask != null)
			filterMask.setVisible((buttonPolicy & MASK_BUTTON) == MASK_BUTTON);
		// selectionPanel is created together with selectionPane, so this check covers it.
		if (selectionPane != null)
			selectionPanel.setVisible((buttonPolicy & SELECTION_BUTTON) == SELECTION_BUTTON);
	}

	/**
	 * The available actions.
	 */
	private Action[] availableActions;

	/**
	 * Gets the array of available actions.
	 *
	 *@return	the available action array.
	 */
	public Action[] getAvailableActions()
	{
		return availableActions;
	}

	/**
	 * The directory helper.
	 *
	 *@return	the directory helper.
	 */
	public DirectoryHelper getDirectoryHelper()
	{
		// Created lazily, so setting null brings the default helper back on the next call.
		if (directoryHelper == null)
			directoryHelper = new DefaultDirectoryHelper();
		return directoryHelper;
	}

	/**
	 * Sets the directory helper.
	 *
	 *@param	directoryHelper	the directoryHelper.
	 */
	public void setDirectoryHelper(DirectoryHelper directoryHelper)
	{
		this.directoryHelper = directoryHelper;
	}

   /**
	* Applies the new mask to the mask filter.
	*
	*@param mask new mask.
	*/
	protected void maskApplied(String mask)
	{
		getMaskFilter().setMatchString(mask);
		updateFilters();
	}
	
	/**
	 * A public constant identifying that component is disabled regarding some feature.
	 */
	public static final int DISABLED = 0;
	
	/**
	 * A public constant identifying that component is available regarding some feature.
	 */
	public static final int AVAILABLE = 1;
	
	/**
	 * A public constant identifying that component has no buttons enabled.
	 */
	public static final int NO_BUTTONS = 0x00;
	
	/**
	 * A public constant identifying that component has also apply button enabled.
	 */
	public static final int APPLY_BUTTON = 0x01;
	
	/**
	 * A public constant identifying that component has also refresh button enabled.
	 */
	public static final int REFRESH_BUTTON = 0x02;
	
	/**
	 * A public constant identifying that component has also add field and button enabled.
	 */
	public static final int ADD_BUTTON = 0x04;

	/**
	 * A public constant identifying that component has also mask field and button enabled.
	 */
	public static final int MASK_BUTTON = 0x08;

	/**
	 * A public constant identifying that component has also selection buttons enabled.
	 */
	public static final int SELECTION_BUTTON = 0x10;

	/**
	 * A public constant identifying that component has all buttons enabled.
	 */
	public static final int ALL_BUTTONS = APPLY_BUTTON | REFRESH_BUTTON | ADD_BUTTON | MASK_BUTTON | SELECTION_BUTTON;
	
	/**
	 * Returns Context displayed in list.
	 * @return Context set as root.
	 */
	public Context getContext()
	{
		return getTreeView().getContext();
	}


	/**
	 * Sets Context to be displayed in list.
	 *
	 *@param	directoryContext	the context.
	 */
	public void setContext(DirectoryContext directoryContext)
	{
		getTreeView().setContext(directoryContext);
	}
	
	/**
	 * Gets the selector bean.
	 *
	 *@return	the selector.
	 */
	public SelectorBean getSelector()
	{
		return getTreeView().getSelector();
	}

	/**
	 * Sets the selector bean.
	 *
	 *@param	selector	the selector.
	 */
	public void setSelector(SelectorBean selector)
	{
		// A null selector throws here, before anything is changed.
		logger.fine(selector.toString());
		// The handler is detached before the swap; otherwise the old selector would keep updating
		// the list.
		getTreeView().getSelector().removeSelectorListener(selectorHandler);
		getTreeView().setSelector(selector);
		selector.addSelectorListener(selectorHandler);
	}

	/**
	 * The selectable filter.
	 *
	 *@return	the selectable filter.
	 */
	public SearchFilter getSelectableFilter()
	{
		return filter;
	}
	
	/**
	 * The filter.
	 */
	private SearchFilter filter;
	
	/**
	 * The browse filter.
	 */
	private SearchFilter browseFilter;
	
	/**
	 * The mask filter.
	 */
	private WildcharPathNameFilter maskFilter = new WildcharPathNameFilter("**");
	
	/**
	 * Sets the filter for selectable items.
	 *
	 *@param	filter	the filter.
	 */
	public void setSelectableFilter(SearchFilter filter)
	{
		this.filter = filter;
		updateFilters();
	}


	/**
	 * Gets the filter for browsable items.
	 *
	 *@return	the filter.
	 */
	public SearchFilter getBrowsableFilter()
	{
		return browseFilter;
	}

	/**
	 * Sets the filter for browsable items.
	 *
	 *@param	filter	the filter.
	 */
	public void setBrowsableFilter(SearchFilter filter)
	{
		this.browseFilter = filter;
		updateFilters();
	}
	
	/**
	 * Sets filter for selectable items.
	 *
	 *@param	filter	the filter.
	 */
	public void setSearchFilter(SearchFilter filter)
	{
		this.filter = filter;
		updateFilters();
	}
	
	/**
	 * Update filters.
	 */
	private void updateFilters()
	{
		// if is design time do nothing
		if (Beans.isDesignTime())
			return;
		
		SearchFilter currentBrowserFilter, currentSelectorFilter;
		{
			// Selectable items must pass both the selectable filter and the mask. Browsable items
			// must pass both the browse filter and the mask. Null filters are left out of the
			// group.
			ANDFilterGroup fg = new ANDFilterGroup();
			if (filter!=null)
				fg.add(filter);
			if (maskFilter!=null)
				fg.add(maskFilter);
			
			currentSelectorFilter = fg;
		}
		
		{
			ANDFilterGroup fg = new ANDFilterGroup();
			if (browseFilter!=null)
				fg.add(browseFilter);
			if (maskFilter!=null)
				fg.add(maskFilter);
			
			currentBrowserFilter = fg;
		}
		// New groups are built on every call, so a later filter change needs another call here.
		// Changing the mask string alone updates the shared maskFilter object already in the
		// groups.
		getTreeView().setSelectableFilter(currentSelectorFilter);
		getTreeView().setBrowsableFilter(currentBrowserFilter);
		refresh();
	}	
	
	/**
	 * Gets the current mask filter.
	 *
	 *@return	the filter.
	 */
	public WildcharPathNameFilter getMaskFilter()
	{
		return maskFilter;
	}

	/**
	 * Sets the mask filter.
	 * @param filter filter.
	 */
	public void setMaskFilter(WildcharPathNameFilter filter)
	{
		// maskApplied changes the match string of whichever filter is set here.
		this.maskFilter = filter;
		updateFilters();
	}

}
