package com.selbedor.abeans;

/**
 * State of the simulator settings view: the entity shown or edited and the mode of the view.
 * The engine fills it and hands it to the view; the view copies the edited values back on OK.
 */
public class SimulatorSettingsModel {
	/** Mode in which the selected entity is shown. */
	public static final int VIEW = 0;
	/** Mode in which a new entity is edited. */
	public static final int ADD = 1;
	/** Mode in which the producers and parameters of the selected entity are edited. */
	public static final int MODIFY = 2;

	/** One of VIEW, ADD or MODIFY. */
	public int mode;
	/** The entity type. */
	public Object selectedType;
	/** The entity name, <code>null</code> if the type takes none. */
	public String entityName;
	/** True if the entity type takes a name. */
	public boolean nameEnable;
	/** True if the entity type is a data source and so has producers. */
	public boolean dataSource;
	/** The data producer of a data source. */
	public Object dataProducer;
	/** The context producer of a data source. */
	public Object contextProducer;
	/** The parameter names of the data producer. */
	public String[] propertyNames = new String[0];
	/** The parameter types, in the order of the names. */
	public Class[] propertyTypes = new Class[0];
	/** The parameter values, in the order of the names. */
	public Object[] propertyValues = new Object[0];
}
