/*
 * A directory context tree that draws type-specific icons and acts as a CosyComponent. When it is
 * given a parent panel, it records that panel and takes the application context from the panel's
 * application if that application is an AbeansEngine. Outside design time, it then shows the
 * distributed directory's initial context.
 */
package com.selbedor.abeans;

import abeans.framework.ApplicationContext;
import abeans.models.DefaultDistributedDirectory;

import com.selbedor.gui.core.CosyApplicationPanel;
import com.selbedor.gui.core.CosyComponent;
import com.selbedor.gui.navigator.DirectoryContextTree;

import java.beans.Beans;

/**
 * Directory tree with Abeans icons that takes the application context from its panel.
 */
public class DirectoryTree extends DirectoryContextTree implements CosyComponent
{
	private CosyApplicationPanel cosyParent;
    protected ApplicationContext appContext;

    /**
     * Default constructor.
     */
    public DirectoryTree()
    {
        super();
        initialize();
    }
    
    private void initialize()
    {
        // custom renderer
        DirectoryTreeRenderer renderer = new DirectoryTreeRenderer();
        // The renderer is given the tree's selector.
        renderer.setSelector(getSelector());
        setCellRenderer(renderer);
    }
	/**
	 * @see com.selbedor.gui.core.CosyComponent#destroy()
	 */
	public void destroy()
	{
	}

	/**
	 * @see com.selbedor.gui.core.CosyComponent#getCosyPanelParent()
	 */
	public CosyApplicationPanel getCosyPanelParent()
	{
		return cosyParent;
	}

	/**
	 * @see com.selbedor.gui.core.CosyComponent#setCosyPanelParent(com.selbedor.gui.core.CosyApplicationPanel)
	 */
	public void setCosyPanelParent(CosyApplicationPanel parent)
	{
		cosyParent = parent;
        
        // When the parent is null or not an AbeansEngine, any previously taken appContext is kept.
        if (parent != null && parent.getApplication() instanceof AbeansEngine)
        {
            appContext = (((AbeansEngine)parent.getApplication()).getApplicationContext());          
        }
        
        if (!Beans.isDesignTime())
            setContext(DefaultDistributedDirectory.getDirectory().getInitialContext());          
	}
}
