/*
 * Shows the Abeans distributed directory in a Navigator. Both constructors install a directory
 * helper and point the navigator at the distributed directory's initial context. The helper turns
 * bindings into remote names after alias resolution, and turns typed names into bindings through
 * the application context's library. The application context is either set directly or taken from
 * the parent panel when that panel's application is an AbeansEngine; setting it points the
 * navigator at the initial context again. The selection methods look each RemoteInfo up in the
 * initial context and hand the resulting Binding to the selector.
 */
package com.selbedor.abeans;

import abeans.core.Root;
import abeans.framework.ApplicationContext;
import abeans.models.DefaultDistributedDirectory;
import abeans.models.DefaultDistributedRelationshipDirectory;
import abeans.models.DistributedDirectory;
import abeans.models.meta.AbeansDirectory;
import abeans.models.meta.AbeansNameParser;
import abeans.models.meta.ModelingElementDescriptor;
import abeans.pluggable.DefaultRemoteInfo;
import abeans.pluggable.RemoteInfo;

import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.framework.Application;
import com.selbedor.gui.navigator.DefaultDirectoryHelper;
import com.selbedor.gui.navigator.DirectoryContextTree;
import com.selbedor.gui.navigator.Navigator;
import com.selbedor.naming.ClassSearchFilter;
import com.selbedor.naming.URIName;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.Beans;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NamingException;
import javax.swing.JFrame;

/**
 * Navigator with Abeans-specific rendering, data source etc.
 */
public class CosyNavigator extends Navigator {
    /**
     * Reference to the current application context.
     */
    private ApplicationContext applicationContext;

    /**
     * Tree view of this navigator.
     */
    private DirectoryTree tree;

    /**
     * For debugging purposes.
     */
    public static void main(String[] args) {

        // The engine is initialized before the navigator is built, because the navigator's
        // constructor already asks Root for the distributed directory service.
        ChannelAbeansEngine engine = new ChannelAbeansEngine("CosyNavigatorTest");
        engine.initialize();

        JFrame frame = new JFrame();
        frame.getContentPane().setLayout(new BorderLayout());

        CosyNavigator navigator = new CosyNavigator();
        navigator.setSelectorPolicy(Navigator.AVAILABLE);
        navigator.setButtonPolicy(Navigator.ALL_BUTTONS);
        frame.getContentPane().add(navigator, BorderLayout.CENTER);
        // Searching is limited by class to DynamicValueDescriptor, and browsing to
        // NamespaceRealization.
        navigator.setSearchFilter(new ClassSearchFilter(new Class[] { abeans.datatypes.DynamicValueDescriptor.class }, true));
        navigator.setBrowsableFilter(new ClassSearchFilter(new Class[] { abeans.models.meta.NamespaceRealization.class }, true));
        frame.setSize(new Dimension(300, 300));
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.show();
    }


    /**
     * Constructor.
     * @param selectorPolicy selector policy
     * @param buttonPolicy buttons policy (show only certain buttons)
     */
    public CosyNavigator(int selectorPolicy, int buttonPolicy)
    {
    	// The superclass applies both policies first, and then the same initialization runs as in
    	// the no-argument constructor.
    	super(selectorPolicy, buttonPolicy);
    	initialize();
    }
    
    /**
     * Constructor.
     */
    public CosyNavigator() {
        initialize();
    }

    /**
     * Initalizes this object.
     */
    private void initialize() {
        // In a GUI builder at design time, no helper or context is installed, so no directory
        // service is contacted.
        if (Beans.isDesignTime()) return;

        setDirectoryHelper(new DefaultDirectoryHelper()
        {
            private final boolean debug = false;
            
			public String bindingToString(Context root, Binding element)
			{
			    // Only Abeans directories get remote-name labels; any other context falls back to
			    // the default text.
			    if (root instanceof AbeansDirectory)
			    {
			        AbeansDirectory d = (AbeansDirectory)root;
		            Name name = null;
		            // The label starts as the raw binding name, so if a later step throws, that
		            // raw name is still returned.
		            String ret = element.getName();
		            
		            try {
		                // A relative name is made absolute by cloning the directory's bound name
		                // and appending each path segment. The clone keeps the directory's own
		                // name unchanged; with segments c and d, a bound name a/b becomes a/b/c/d.
		                if (element.isRelative()) {
			                name = (Name)d.getBoundName().clone();
    		                String s[] = URIName.splitPath(element.getName());
    		                for (int i = 0; i < s.length; i++)
        		                name.add(s[i]);
		                }
    		            else
	    		            name = new URIName(element.getName());
                        // names are remote aliases
                        Name n = DefaultDistributedRelationshipDirectory.getRelationshipDirectory().resolveAliases(name);
                        // A null result from alias resolution means no alias applies, so the name
                        // is kept as built.
                        if (n != null) {
                            name = n;
                        }
                        
                        // The cast to URIName below needs that type, so any other Name is parsed
                        // again from its string form.
                        if (!(name instanceof URIName)) {
    			            name = AbeansNameParser.createName(name.toString());
                        }
                          
			            ret = DefaultRemoteInfo.extractRemoteName(((URIName)name).toURI());
					} catch (Exception e) {
						e.printStackTrace();
					}
			            
			        return ret;
			    }
			    else
			        return super.bindingToString(root, element);
			}
            
            /*
             * Resolves the name through the application context, if one is set.
             */
            public Binding stringToBinding (Context root, String name)
            {
                // Both arguments are required even when the application context path below returns
                // without using root.
                if (root == null) throw new NullPointerException("root==null");
                if (name == null) throw new NullPointerException("name==null");
                
                // Without an application context, the name is resolved only by the default helper.
                if (CosyNavigator.this.getApplicationContext() != null)
                {
                    try
                    {
                        // The name becomes a RemoteInfo whose descriptor is fetched from the
                        // library. When a descriptor is found, the binding carries the RemoteInfo
                        // string, the descriptor's class and the descriptor itself; otherwise it
                        // carries only the typed name.
                        RemoteInfo i = CosyNavigator.this.getApplicationContext().createRemoteInfo(name);
                        ModelingElementDescriptor el = CosyNavigator.this.getApplicationContext().getLibrary().getDescriptor(i);
                        if (el != null)
                            return new Binding(i.toString(), el.getClass().getName(), el, false);
                        else
                            return new Binding(name, null, null, false);                            
                    }
                    catch (Exception e)
                    {
                        // After any failure here, the code falls through to the default resolution
                        // below.
                        e.printStackTrace();
                    }
                }                
                
                return super.stringToBinding(root, name);
            }
        });
        
        // The context comes from the DistributedDirectory service registered with Root's models.
        if (!Beans.isDesignTime())
            setContext(((DistributedDirectory)
                   Root.getModels().getDistributedService(DistributedDirectory.class)).getInitialContext());
    }

    /**
     * Get an array of RemoteInfo of Self for all selected ContextRepresentables.
     */
    public RemoteInfo[] getSelectedRemoteInfo() throws NamingException
    {
		// Each selected binding's name is converted by the default distributed directory. The
		// result has the same length and order as the selection, and an empty selection yields an
		// empty array.
		Binding[] o = getSelector().getSelectedElements();
		RemoteInfo l[] = new RemoteInfo[o.length];
		DistributedDirectory dd = DefaultDistributedDirectory.getDirectory();
		for (int i = 0; i < o.length; i++) {
		    l[i] = dd.createRemoteInfo(o[i].getName());
		}
		return l;
    }
    
    /**
     * Get Abeans application context.
     * @return the application context
     */
    public ApplicationContext getApplicationContext()
    {
        return applicationContext;
    }
    
    /**
     * Set Abeans application context.
     * @param context the application context
     */
    public void setApplicationContext(ApplicationContext context)
    {
        // A null context is rejected before anything changes. A valid one also resets the shown
        // context to the directory's initial context.
        if (context == null) throw new NullPointerException("context==null");
        applicationContext = context;

        if (!Beans.isDesignTime())
            setContext(DefaultDistributedDirectory.getDirectory().getInitialContext());          
    }
    
    /*
     * Add a remote element to a selected set.
     */
    public void addToSelected(RemoteInfo element) throws NamingException
    {
		Binding b = toBinding(element);

		// A remote element the selector does not accept is silently skipped.
		if (!getSelector().isAcceptable(b)) return;
		getSelector().addToSelected(b);
    }
    
    /**
     * The lookup result becomes the bound object, and its class name is null when the lookup
     * returns null. The binding is non-relative and is named by element.toString().
     */
    private Binding toBinding(RemoteInfo element) throws NamingException 
    {
        Object o = DefaultDistributedDirectory.getDirectory().getInitialContext().lookup(element);
        String c = (o != null) ? o.getClass().getName() : null;
        return new Binding(element.toString(), c, o, false);
	}
	
    /*
     * Add remote elements to a selected set.
     */
    public void addToSelected(RemoteInfo elements[]) throws NamingException
    {
    	// Every element is converted before the selector is touched, so a NamingException on any
    	// element leaves the selection unchanged.
    	Binding l[] = new Binding[elements.length];
    	for (int i = 0; i < l.length; i++)
    		l[i] = toBinding(elements[i]);

    	getSelector().addToSelected(l);
    }
    
    /**
     * Overriden to retrieve ApplicationContext form parent.
     * @see com.selbedor.gui.core.CosyComponent#setCosyPanelParent(com.selbedor.gui.core.CosyApplicationPanel)
     */
    public void setCosyPanelParent(CosyApplicationPanel panel) {
		// The panel's context is adopted only if none is set yet, so an earlier
		// setApplicationContext call takes precedence. The context is set before the superclass
		// sees the panel.
		if (panel != null && applicationContext == null)
		{
			Application a = panel.getApplication();
			if (a instanceof AbeansEngine)
			{
				setApplicationContext(((AbeansEngine)a).getApplicationContext());
			}
		}
		super.setCosyPanelParent(panel);
	}
	
    /*
     * Remove a remote element from a selected set.
     */
	public void removeFromSelected(RemoteInfo element)throws NamingException
	{
		// The binding is built by a fresh lookup, so a lookup failure throws before the selector
		// changes.
		getSelector().removeFromSelected(toBinding(element));
	}

	/*
     * Remove remote elements from a selected set.
     */
	public void removeFromSelected(RemoteInfo elements[])throws NamingException
	{
		Binding b[] = new Binding[elements.length];
		for (int i = 0; i < b.length; i++)
        {
		    b[i] = toBinding(elements[i]);  
	    }
	    
		// The selector is called only after every element has converted without error.
		getSelector().removeFromSelected(b);
	}
	
    /**
     * Applies the mask below the abeans namespace prefix and refreshes the view.
     */
    protected void maskApplied(String mask)
    {
	    getMaskFilter().setMatchString("abeans-*/" + mask);
	    refresh();
    }
    
    
    /**
     * Returns the tree view, creating it on first use.
     */
    public DirectoryContextTree getTreeView()
    {
        // The tree is created on the first call, and every later call returns the same instance.
        if (tree == null)
            tree = new DirectoryTree();
        
        return tree;
    }
}
