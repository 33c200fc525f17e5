/*
 * Draws directory tree cells with an icon chosen from what each node's name resolves to. The base
 * renderer builds the label first. Then, for a DirectoryContextTree whose node values are Names,
 * the name is looked up in the tree's context and the object's type selects the icon. Icons are
 * loaded on first use and cached in fields. Only the first matching type check applies, so the
 * order of the checks decides the icon for objects that implement several descriptor types.
 */
package com.selbedor.abeans;

import abeans.datatypes.CharacteristicDescriptor;
import abeans.datatypes.DynamicValueDescriptor;
import abeans.datatypes.GetDescriptor;
import abeans.datatypes.HistoryDescriptor;
import abeans.datatypes.MonitorDescriptor;
import abeans.datatypes.SetDescriptor;
import abeans.models.meta.ArchiveDescriptor;
import abeans.models.meta.ContextRepresentable;
import abeans.models.meta.NamespaceDescriptor;
import abeans.models.meta.NamespaceRealization;

import com.selbedor.gui.components.util.IconHelper;
import com.selbedor.gui.navigator.DirectoryContextTree;
import com.selbedor.gui.navigator.DirectoryTreeCellRenderer;

import java.awt.Component;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;

public class DirectoryTreeRenderer extends DirectoryTreeCellRenderer
{
    /**
     * Each icon field stays null until its getter first loads it. If IconHelper returns null, the
     * next call tries to load it again.
     */
    private Icon archiveIcon;
    private Icon archiveLeafIcon;
    
    private Icon channelIcon;
    
    private Icon charIcon;

    private Icon directoryIcon;

    private Icon getIcon;
    private Icon setIcon;

    private Icon historyIcon;

    private Icon monitorIcon;

    private Icon namespaceIcon;

    private Icon getArchiveLeafIcon() {
        if (archiveLeafIcon == null)
	        archiveLeafIcon = IconHelper.createIcon("icons/misc/OldLeaf16.gif");
        return archiveLeafIcon;
    }
    
    private Icon getArchiveIcon() {
        if (archiveIcon == null) {
	        archiveIcon = IconHelper.createIcon("icons/misc/OldBook16.gif");       
        }
        return archiveIcon;
    }
    
    private Icon getChannelIcon() {
        if (channelIcon == null) {
	        channelIcon = IconHelper.createIcon("icons/misc/BlueDot16.gif");
	        // When the blue dot image cannot be loaded, the Abeans image is tried instead.
	        if (channelIcon == null)
	            channelIcon = IconHelper.createIcon("icons/selbedor/Abeans16.gif");
        }
        return channelIcon;
    }
    
    private Icon getCharacteristicIcon() {
        if (charIcon == null) {
	        charIcon = IconHelper.createIcon("icons/general/Tag16.gif");
        }
        return charIcon;
    }
    
    private Icon getDirectoryIcon() {
        if (directoryIcon == null) {
	        directoryIcon = IconHelper.createIcon("icons/misc/Castle16.gif");       
        }
        return directoryIcon;
    }

    private Icon getGetIcon() {
        if (getIcon == null) {
	        getIcon = IconHelper.createIcon("icons/general/Get16.gif");       
        }
        return getIcon;
    }
    
    private Icon getHistoryIcon() {
        if (historyIcon == null) {
	        historyIcon = IconHelper.createIcon("icons/misc/Castle16.gif");       
        }
        return historyIcon;
    }

    private Icon getMonitorIcon() {
        if (monitorIcon == null) {
	        monitorIcon = IconHelper.createIcon("icons/general/Clock16.gif");       
        }
        return monitorIcon;
    }
    
    private Icon getNamespaceIcon() {
        if (namespaceIcon == null) {
	        namespaceIcon = IconHelper.createIcon("icons/misc/Bookshelf16.gif");       
        }
        return namespaceIcon;
    }
    
    private Icon getSetIcon() {
        if (setIcon == null) {
	        setIcon = IconHelper.createIcon("icons/general/Set16.gif");       
        }
        return setIcon;
    }
    
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
 		// The base renderer sets the text and a default icon, and this method only replaces the
 		// icon. The cast assumes the base renderer returns a JLabel.
 		JLabel l = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

   		// Other trees, or values that are not Names, keep the base rendering unchanged.
   		if (tree instanceof DirectoryContextTree && value instanceof Name) {
   			Context ctx = ((DirectoryContextTree)tree).getContext();
   			// Before the tree has a context there is nothing to look up, so the base label is
   			// returned.
   			if (ctx == null) return l;
   			
   			Name n = (Name)value;
    		try {
				// A lookup runs on every render call, so each repaint queries the context again.
				Object o = ctx.lookup(n);
				Class type = null;
				if (o != null)
				    type = o.getClass();

				// A null lookup result gets the namespace icon, and type is computed only for
				// non-null objects. Next, a ContextRepresentable whose name has fewer than three
				// components, such as a/b, gets the directory icon before any descriptor check.
				if (o == null)
				    l.setIcon(getNamespaceIcon());
				
				// names with fewer than three components -> directory
				else if (n.size() < 3 && ContextRepresentable.class.isAssignableFrom(type))
				    l.setIcon(getDirectoryIcon());

				else if (ArchiveDescriptor.class.isAssignableFrom(type))
				{
				    // Archives are drawn differently as leaves and as expandable nodes.
				    if (leaf)
				        l.setIcon(getArchiveLeafIcon());
				    else
				        l.setIcon(getArchiveIcon());
				}
				else if (CharacteristicDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getCharacteristicIcon());

				else if (DynamicValueDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getChannelIcon());
				
				else if (GetDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getGetIcon());

				else if (HistoryDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getHistoryIcon());

				else if (MonitorDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getMonitorIcon());

				else if (NamespaceDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getNamespaceIcon());
				
				else if (NamespaceRealization.class.isAssignableFrom(type))
				    l.setIcon(getNamespaceIcon());
				
				else if (SetDescriptor.class.isAssignableFrom(type))
				    l.setIcon(getSetIcon());
				
				// else - no icon
			} catch (NamingException e) {
			    // If the lookup fails, the label keeps the icon the base renderer gave it.
			    e.printStackTrace();
			}
		}

    	return l;
	}

}
