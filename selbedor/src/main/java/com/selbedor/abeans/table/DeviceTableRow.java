/*
 * Presents one property group as a table row: a device cell comes first, optionally preceded by a
 * selection flag, and each following column holds a cell built for its property's type. The row
 * listens to link events from the group and its properties, and to value events from each
 * property. These callbacks write flags such as suspended, error, alarm, timeout and tooltip into
 * the cells, then ask the parent model to repaint the column found by getModelIndex. On each
 * property link, a CharacteristicsHandler fetches metadata into the cell. destroy sets a flag that
 * makes later callbacks return early, then unregisters and clears all state.
 */
package com.selbedor.abeans.table;

import abeans.core.AssertionFailed;
import abeans.datatypes.DoubleProperty;
import abeans.datatypes.DynamicValueEvent;
import abeans.datatypes.LongProperty;
import abeans.datatypes.ObjectProperty;
import abeans.datatypes.PatternProperty;
import abeans.datatypes.StringProperty;
import abeans.datatypes.TypelessProperty;
import abeans.engine.CompletionException;
import abeans.engine.Response;
import abeans.models.LinkEvent;
import abeans.models.LinkListener;
import abeans.models.PropertyGroup;

import com.selbedor.abeans.displayers.DisplayerUtilities;
import com.selbedor.datatypes.AbstractDynamicValueEvent;
import com.selbedor.datatypes.AsynchronousCharacteristicContext;
import com.selbedor.datatypes.DataExchangeException;
import com.selbedor.datatypes.DoubleAccess;
import com.selbedor.datatypes.DynamicValueListener;
import com.selbedor.datatypes.LongAccess;
import com.selbedor.datatypes.ObjectAccess;
import com.selbedor.datatypes.ResponseEvent;
import com.selbedor.datatypes.ResponseListener;
import com.selbedor.datatypes.StringAccess;
import com.selbedor.gui.components.table.TableRow;
import com.selbedor.gui.components.table.TableRowModel;
import com.selbedor.gui.components.table.cells.Command;
import com.selbedor.gui.components.table.cells.CommandException;
import com.selbedor.gui.components.table.cells.DeviceCell;
import com.selbedor.gui.components.table.cells.DoubleCell;
import com.selbedor.gui.components.table.cells.LongCell;
import com.selbedor.gui.components.table.cells.LongEnumCell;
import com.selbedor.gui.components.table.cells.PatternCell;
import com.selbedor.gui.components.table.cells.StringCell;
import com.selbedor.gui.components.table.cells.TableCell;
import com.selbedor.logging.DebugLogger;
import com.selbedor.util.BitSetUtilities;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceTableRow implements TableRow, DynamicValueListener, LinkListener 
{
	/**
	 * Returned by getValueAt for an index outside getValueCount, or for a column whose cell
	 * creation threw during initialize.
	 */
	private static final String INTERNAL_ERROR = "<Internal Error>";
    /**
     * Created afresh on every property link, with nothing keeping a reference to it. The
     * asynchronous path keeps it alive as a response listener until a response or error arrives,
     * and each of those removes it again.
     */
    public class CharacteristicsHandler implements ResponseListener
    {
    	protected TableCell cell = null;
    	protected TypelessProperty source = null;
    	/**
    	 * Model column index, already offset for the device and selection columns by
    	 * getModelIndex, passed straight to fireRowUpdate.
    	 */
    	protected int index;
    	
    	public CharacteristicsHandler(TableCell cell, TypelessProperty prop, int index)
    	{
    		source = prop;
    		this.cell = cell;
    		this.index = index;
    		
    		// The request is started by the constructor itself, so constructing a handler is all a
    		// caller has to do.
    		requestCharacteristics();
    	}
    	
    	protected void requestCharacteristics()
    	{
    		if (destroyed) return;
    		
        	// Returns at once when the cell declares nothing to ask for, so no listener is added
        	// and no update is fired.
        	if (cell.getSupportedCharacteristics() == null || cell.getSupportedCharacteristics().length == 0) return;
        	
        	try
        	{
	    		if (source instanceof AsynchronousCharacteristicContext)
	    		{
	    			logger.fine("characteristics async get");
	    			// The listener is registered before the asynchronous request is issued, so a
	    			// response delivered quickly still reaches this handler.
	    			source.addResponseListener(this);
	    			((AsynchronousCharacteristicContext)source).getCharacteristicsAsynchronously(cell.getSupportedCharacteristics());
	    		}
	    		else 
	    		{
	    			logger.fine("characteristics sync get");
	    			// Synchronous path: the returned map is applied immediately and no listener is
	    			// involved.
	    			processCharacteristics(source.getCharacteristics(cell.getSupportedCharacteristics()));
	    		}
        	} catch (DataExchangeException e)
        	{
        		e.printStackTrace();
        		// Removal also runs on the synchronous path, where the handler was never added.
        		source.removeResponseListener(this);
        	}
    		
    	}

		public void responseError(ResponseEvent event)
		{
			new AssertionFailed("Failed to obtain characteristics for '"+source.getUniqueName()+"': "+event);	
			// Unsubscribes before the destroyed check, so a destroyed row still stops listening.
			source.removeResponseListener(this);
			if (destroyed) return;
			 
			try
			{
				// Fallback after a failed bulk request: only displayName is read, one
				// characteristic at a time. A failure here is printed, not rethrown, so the
				// description step still runs.
				cell.putCharacteristic("displayName",source.getCharacteristic("displayName"));
			}
			catch (Exception e)
			{
				java.lang.System.out.println("DEBUG: failed for " + source.getUniqueName() + " " + e);
			}
            // Status cells keep one description per source property, and only non-empty
            // descriptions are stored.
            if (cell instanceof CompositeStatusPatternCell)
            {
                try
                {
                    Object des = source.getCharacteristic("description");
                    if (des != null && des.toString().length() > 0)
                       ((CompositeStatusPatternCell)cell).setDescription(source, des.toString());
                }
                catch (Exception e)
                {
                    java.lang.System.out.println("DEBUG: failed for " + source.getUniqueName() + " " + e);
                }
            }
			// The column is repainted even when both single reads failed.
			if (getParentModel() != null) getParentModel().fireRowUpdate(DeviceTableRow.this, index);
		}

		public void responseReceived(ResponseEvent event) 
		{
			// The response payload is taken as a map from characteristic name to value.
			processCharacteristics((Map)(event.getResponse()));
			source.removeResponseListener(this);
		}    
		
		protected void processCharacteristics(Map map)
		{
			// A null map changes nothing and fires no update.
			if (destroyed) return;

			if (map != null)
			{
				logger.fine("characteristics put "+map);
				// Status cells combine several properties, so besides the shared characteristics
				// each gets its own description stored against the property that sent it.
				cell.putAllCharacteristics(map);
				if (cell instanceof CompositeStatusPatternCell)
				{
					Object des = map.get("description");
					if (des != null && des.toString().length() > 0)
					((CompositeStatusPatternCell)cell).setDescription(source, des.toString());
				}
				if (getParentModel() != null) getParentModel().fireRowUpdate(DeviceTableRow.this, index);
			}
		}
    }

	/**
	 * Shared static placeholder marked suspended, returned by getValueAt for columns without a
	 * cell. Every row returns the same instance, so changing it would affect all rows.
	 */
	private static final TableCell dummyCell = createDummyCell();

	protected PropertyGroup group;
	protected TableRowModel parent;
	protected DeviceCell deviceCell = null;
	/**
	 * Maps column name to cell. The value is null when no cell type matched the property, or when
	 * the column is a status column and the engine returned null.
	 */
	private Map valueCells = new HashMap();
	/**
	 * Column name to TRUE for columns whose cell creation threw; getValueAt shows INTERNAL_ERROR
	 * for those.
	 */
	private Map valuesInError = new HashMap();
	/**
	 * PatternProperty to its bit mask as a long, recorded when the property links and read by
	 * updateCellValue.
	 */
	private Map masks = new HashMap();
	private boolean selected;

	private DeviceTableEngine engine;
    
	/**
	 * Created at level OFF, so the fine, info and finest calls below stay silent unless the level
	 * is raised.
	 */
	private final Logger logger = DebugLogger.getLogger("DTR", Level.OFF);

    // cached column names
    private String[] columnNames;
    /**
     * Properties get value listeners, while columns get cells. Several properties can feed one
     * status column, so the two arrays need not match.
     */
    private String[] propertyNames;
    
    // property to column name map
    private Map propertyToColumnName = new HashMap();
    
    /**
     * Keys stored among a cell's own characteristics, so a cell can report its column position and
     * its property without another lookup table.
     */
    private static final String CELL_INDEX = "CELL INDEX";
    private static final String CELL_PROPERTY = "CELL PROPERTY";
	
	/**
	 * Set once by destroy. Every callback that touches cells checks it first.
	 */
	private boolean destroyed = false;

    /**
     * Adapts one group command name to the table's Command interface so the device cell can offer
     * it.
     */
    private class PGCommand implements Command 
	{

		private String command;

		public PGCommand(String command) {
			this.command = command;
		}

		public String getName() {
			return command;
		}

		public void execute(TableCell originator) throws CommandException 
		{
			if (destroyed) return;

			// Runs a command only when the cell belongs to this row's group. Failures while
			// executing are rethrown to the caller.
			if (originator.getDataSource() != group)
				throw new CommandException(originator, this, "Cell data source '" + originator.getDataSource() + 
							"' does not match with '" + group.getIdentifier().getName() + "'.", null);
			try
			{
				// Any failure is rethrown as a CommandException that carries the originating cell.
				group.executeCommand(command);
			}
			catch (Exception e)
			{
				throw new CommandException(originator, this, "Command '" + command + "' failed.", e);
			}
		}
	}
	
	/**
	 * initialize runs inside the constructor, so the engine must already supply property and
	 * column names, and the row is subscribed to the group before the constructor returns.
	 */
	public DeviceTableRow(PropertyGroup group, DeviceTableEngine engine) {
		super();
		this.group = group;
		this.engine = engine;		
		initialize();
	}

	private void initialize() {

		// Subscribed first, so link changes from this point on reach the row.
		group.addLinkListener(this);
		
        propertyNames = engine.getPropertyNames();
        for (int i = 0; i < propertyNames.length; i++) 
        {
            TypelessProperty prop = group.get(propertyNames[i]);
            logger.fine("Registering '" + prop + "' for '" + propertyNames[i] + "'");

            // properties belonging to a composite status map to the status column
            String status = DisplayerUtilities.getCompositeStatusName(prop);
            // A null status name means the property shows in its own column. Otherwise its events
            // are routed to the status column with that name.
            if (status == null)
                propertyToColumnName.put(prop, propertyNames[i]);
            else
                propertyToColumnName.put(prop, status);

        }
        
        // create proper cells
		columnNames = engine.getColumnNames();
		for (int i = 0; i < columnNames.length; i++) {
			TableCell cell = null;
			TypelessProperty prop = null;
			try {
				// A name that is not a property of the group is treated as a composite status
				// column, and the engine supplies its cell.
				prop = group.get(columnNames[i]);
				if (prop == null) 
				{
				    // maybe it's a status column
				    cell = engine.getCompositeStatusCell(columnNames[i], group);
                    cell.addSupportedCharacteristic("description");
				}
				else if (prop instanceof DoubleAccess) 
				{
					cell = new DoubleCell(prop.getUniqueName(), prop, 0.0, null);
					cell.addSupportedCharacteristic("format");
					cell.addSupportedCharacteristic("minimum");
					cell.addSupportedCharacteristic("maximum");
					cell.addSupportedCharacteristic("units");
				}
				else if (prop instanceof LongAccess) {
					// Long properties become one of three cells. Pattern cells take their mask,
					// colours and descriptions from DisplayerUtilities when built, instead of
					// fetching them remotely.
					if (DisplayerUtilities.isLongPatternProperty(prop.getUniqueName()))
					{
						cell = new PatternCell(prop.getUniqueName(), prop, 0L, null);
						cell.putCharacteristic("mask", new Long(DisplayerUtilities.getLongPatternMask(prop.getUniqueName())));
						cell.putCharacteristic("colorsWhenOn", DisplayerUtilities.getLongPatternOnBitColors(prop.getUniqueName()));
						cell.putCharacteristic("colorsWhenOff", DisplayerUtilities.getLongPatternOffBitColors(prop.getUniqueName()));
						cell.putCharacteristic("descriptions", DisplayerUtilities.getLongPatternDescriptions(prop.getUniqueName()));
					}    
					else if (DisplayerUtilities.isLongEnumProperty(prop.getUniqueName())) 
					{
						cell = new LongEnumCell(prop.getUniqueName(), prop, 0L, null);

						cell.addSupportedCharacteristic("minimum");
						cell.addSupportedCharacteristic("maximum");
						
						// Asks for 16 state pairs, stateDescription0 to stateDescription15 and
						// stateValue0 to stateValue15.
						for (int k = 0; k < 16; k++) {
							cell.addSupportedCharacteristic("stateDescription" + k);
							cell.addSupportedCharacteristic("stateValue" + k);
						}
					} else {
						cell = new LongCell(prop.getUniqueName(), prop, 0L, null);
						
						cell.addSupportedCharacteristic("format");
						cell.addSupportedCharacteristic("minimum");
						cell.addSupportedCharacteristic("maximum");
						cell.addSupportedCharacteristic("units");
					}
				}
				else if (prop instanceof StringAccess)
				{
					cell = new StringCell(prop.getUniqueName(), prop, "", null);
				}
				else if (prop instanceof ObjectAccess)
				{
					cell = new TableCell(prop.getUniqueName(), prop, null, null);
				}
				else if (prop instanceof PatternProperty)
				{
					cell = new PatternCell(prop.getUniqueName(), prop, 0L, null);
				}
				
				// Every cell starts suspended until its link is established. It stores its
				// position in columnNames (i, without device or selection offsets) and its
				// property, which is null for status cells.
				if (cell != null) 
				{
					cell.addSupportedCharacteristic("displayName");
					cell.putCharacteristic(CELL_INDEX, new Integer(i));
					cell.putCharacteristic(CELL_PROPERTY, prop);
					cell.putCharacteristic("suspended", Boolean.TRUE);
				}
				
				// A null cell is stored as well, and getValueAt later shows dummyCell for it.
				valueCells.put(columnNames[i], cell);
			}
			catch (Exception e) {
				valuesInError.put(columnNames[i], Boolean.TRUE);
				e.printStackTrace();
			}
		}

		// Listeners are added only after every cell exists, so events find their cells. Properties
		// already linked get a synthetic linkEstablished, because their real link event happened
		// before the row was listening.
		for (int i = 0; i < propertyNames.length; i++) {
			TypelessProperty prop = group.get(propertyNames[i]);
			prop.addDynamicValueListener(this);
			if (prop.isLinked())
				linkEstablished(new LinkEvent(prop));
		}	
		
		// Same replay for the group, so the device cell loses its suspended flag.
		if (group.isLinked())
			linkEstablished(new LinkEvent(group));
	}

	
	/**
	 * Its identifier and data source are both "<Suspended>", and it has no commands.
	 */
	private static TableCell createDummyCell()
	{
		TableCell retVal = new TableCell("<Suspended>", "<Suspended>", "", null);
		retVal.putCharacteristic("suspended", Boolean.TRUE);
		return retVal;
	}

	public DeviceCell getDeviceCell() {
		
		// Built lazily on first use with one PGCommand per group command name. The commands array
		// stays null when the group has none.
		if (deviceCell == null) {
			
			try {
			
				Command[] c = null;
				String[] s = group.getCommandNames();
				if (s != null && s.length > 0) {
					c = new Command[s.length];
					for (int i = 0; i < s.length; i++)
						c[i] = new PGCommand(s[i]);
				}
					deviceCell = new DeviceCell(group.getRemoteInfo().getName(), group, null, c);
			}
			catch (Exception e) {
				// When command lookup fails, the cell is built without commands and flagged as an
				// error.
				deviceCell = new DeviceCell(group.getRemoteInfo().getName(), group, null, null);
				deviceCell.putCharacteristic("error", Boolean.TRUE);
			}
			// Suspended is set from the current link state, then kept up to date by the link
			// callbacks.
			deviceCell.putCharacteristic("suspended", !group.isLinked());
		}
		
		return deviceCell;
	}
	
	private TableCell getValueCell(TypelessProperty prop) {
		// Two lookups, property to column name and then column name to cell. Returns null when the
		// property is unknown or its column has no cell.
		return (TableCell)valueCells.get(propertyToColumnName.get(prop));
	}

	/**
	 * Returns the value shown in the given column of this row.
	 *
	 * @param index      the column index
	 * @return           the cell, selection flag or an error marker
	 */
	public Object getValueAt(int index) 
	{
		// After destroy, null is returned for every index.
		if (destroyed) return null;
		
		if (index < 0 || index >= getValueCount())
			return INTERNAL_ERROR;

        // Example with rows selectable and three columns: getValueCount is 5. Index 0 is the
        // selection Boolean, 1 is the device cell, and 2 to 4 map to columnNames[0] to
        // columnNames[2]. Without selection, 0 is the device and 1 to 3 are the columns.
        if (engine.isRowsSelectable ())
        {
            if (index == 0) return new Boolean(selected);
            else index--;
        }

        if (index == 0) 
        {
			Object retVal = getDeviceCell();
			if (retVal == null)
			 	return dummyCell;
			else
				return retVal;
		}
		else 
		{
			index--;
			Object retVal = valueCells.get(columnNames[index]);
			// The error flag outranks the cell, so a column whose creation threw always shows
			// INTERNAL_ERROR.
			Boolean err = (Boolean)valuesInError.get(columnNames[index]);
			boolean error = false;
			if (err != null)
				error = err.booleanValue();
			if (error)
				return INTERNAL_ERROR;
				
			if (retVal == null)
				return dummyCell;
			else
				return retVal;
		}
	}

	private TypelessProperty getVisibleProperty(int columnIndex) {
		
		// columnIndex indexes columnNames directly, with the model offsets already removed. Status
		// columns return null because their CELL_PROPERTY is null.
		TableCell cell = (TableCell)valueCells.get(columnNames[columnIndex]);
		if (cell == null) return null;

		return (TypelessProperty)cell.getCharacteristic(CELL_PROPERTY);
	}

	public int getValueCount() {
		// One extra column for the device cell, and one more when rows carry a selection checkbox.
		return columnNames.length + (engine.isRowsSelectable ()?2:1); 
	}

	/**
	 *  Sets the parent model of this row.
	 *
	 * @param p  The new parent value
	 */
	public void setParentModel(TableRowModel p) {
		logger.info("parent " + p);
		parent = p;
	}

	public TableRowModel getParentModel() {
		return parent;
	}

	protected void updateCellValue(TypelessProperty prop, TableCell cell) {

		if (cell != null)
        {
            // The tooltip starts with displayName, falling back to the cell identifier. For plain
            // cells it reads, for example, name "Current", value 1.5 and units "A" as "Current=
            // 1.5 A".
            StringBuffer sb = new StringBuffer(128);

            String name = (String)cell.getCharacteristic("displayName");
            if (name == null)
                name = cell.getIdentifier();

            sb.append(name);
            // Status cells compute their own state from the reporting property.
            if (cell instanceof CompositeStatusPatternCell)
            {
                ((CompositeStatusPatternCell)cell).updateValue (prop);
            }
            else{
		        if (cell instanceof PatternCell)
                {
                    if (prop instanceof LongProperty)
                    {
                        Long mask = (Long)cell.getCharacteristic("mask");
                        Long val = (Long)prop.getLatestReceivedValueAsObject();

                        // Defaults used when no mask or no value is stored: -1, which has every
                        // bit set, and 0.
                        long m = -1;
                        long v = 0;

                        if (mask != null) m = mask.longValue();
                        if (val != null) v = val.longValue();

                        cell.setValue(new Long(BitSetUtilities.getMaskedValue(v, m)));
                    }
                    else {
                        // Non-long pattern properties deliver a BitSet. It is converted to a long
                        // and combined with the mask recorded at link time, and a missing value
                        // shows 0.
                        BitSet bs = (BitSet)prop.getLatestReceivedValueAsObject();
                        if (bs == null)
                            cell.setValue (new Long(0));
                        else{
                            long mask = -1;
                            Long msk = (Long)masks.get(prop);
                            if (msk != null) mask = msk.longValue();

                            cell.setValue (new Long(BitSetUtilities.getMaskedValue(BitSetUtilities.toLong(bs), mask)));
                        }
                    }
                }
                else{
                    String units = (String)cell.getCharacteristic("units");
                    Object val = prop.getLatestReceivedValueAsObject();

                    sb.append('=');
                    sb.append(' ');
                    sb.append(val);
		
                    if (units != null)
                    {
                        sb.append(' ');
                        sb.append(units);
                    }
                    cell.setValue(val);
                }
            }
			
			// The tooltip is written for every cell kind. For status and pattern cells it holds
			// only the name.
			cell.putCharacteristic("tooltip",sb.toString());
		}

		// Fires even without a cell. getModelIndex then yields -1.
		if (parent != null) 
			parent.fireRowUpdate(this, getModelIndex(prop));
	}

	protected void updateValue(TypelessProperty prop) 
	{
		if (destroyed) return;
		
		TableCell cell = getValueCell(prop);

		updateCellValue(prop,cell);

		// After a good value, error and alarm are cleared and the timestamp is set. Status cells
		// keep their own alarm state, so they are skipped here.
		if (cell != null && !(cell instanceof CompositeStatusPatternCell))
		{
			cell.putCharacteristic("error", Boolean.FALSE);
			cell.putCharacteristic("alarm", Boolean.FALSE);
			cell.setTimestamp(prop.getLatestValueUpdateTimestamp());
		}
	}

	public void destroy() {
		
		// The flag is set first, so callbacks that arrive during teardown return early.
		destroyed = true;
		
		// Unsubscribing is wrapped so that a failure is printed and the fields below are still
		// cleared.
		try
		{
			group.removeLinkListener(this);

			propertyNames = engine.getPropertyNames();
			for (int i = 0; i < propertyNames.length; i++) 
			{
				TypelessProperty prop = group.get(propertyNames[i]);
				prop.removeDynamicValueListener(this);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace(); 
		}
		group = null;
		parent = null;
		deviceCell = null;
		valueCells.clear();
		valuesInError.clear();
		masks.clear();
		engine = null;
        columnNames = null;
        propertyNames = null;
        propertyToColumnName.clear();
	}
	/* ************************ DVL ************************** */

	public void valueChanged(AbstractDynamicValueEvent event) {
		// Change and update events take the same path through updateValue.
		updateValue((TypelessProperty)event.getSource());
	}

	public void valueErrorResponse(AbstractDynamicValueEvent event) 
	{
		if (destroyed) return;

		// The value and tooltip are refreshed first. The error in the request's last response then
		// decides the cell state.
		TypelessProperty prop = (TypelessProperty)event.getSource();
		TableCell cell = getValueCell(prop);

		updateCellValue(prop,cell); 
		if (cell != null){
			DynamicValueEvent valueEvent = (DynamicValueEvent)event;
			Response r = valueEvent.getRequest().getLastResponse();
			
			CompletionException e = r.getError();

			if (cell instanceof CompositeStatusPatternCell)
			{
				((CompositeStatusPatternCell)cell).updateAlarm((TypelessProperty)event.getSource(), e);
			}
			else{
				// A String severity marks an alarm and stores the severity. Any other error marks
				// an error, and no error clears both flags.
				if (e != null) {
					Object o = e.getValue("severity");
					if (o instanceof String) {
						logger.info(valueEvent.getProperty().getUniqueName() + " ALARM='" + o + "'");
						cell.putCharacteristic("error",Boolean.FALSE);
						cell.putCharacteristic("alarm",Boolean.TRUE);
						cell.putCharacteristic("severity",o);
					} else {
						logger.info(valueEvent.getProperty().getUniqueName() + " ERROR");
						cell.putCharacteristic("alarm",Boolean.FALSE);
						cell.putCharacteristic("error",Boolean.TRUE);
					}
				}
				else { 
					logger.info(valueEvent.getProperty().getUniqueName() + " CLEAR");
					cell.putCharacteristic("alarm",Boolean.FALSE);
					cell.putCharacteristic("error",Boolean.FALSE);
				}
			}
		}
			
		if (parent != null) 
			parent.fireRowUpdate(this, getModelIndex((TypelessProperty)event.getSource()));
	}
	
	/**
	 * Timelag events leave the cells unchanged.
	 */
	public void valueTimelagStarts(AbstractDynamicValueEvent event) {}
	public void valueTimelagStops(AbstractDynamicValueEvent event) {}
	/**
	 * Sets only the timeout flag, which valueTimeoutStops clears again. Error and alarm flags are
	 * left unchanged.
	 */
	public void valueTimeoutStarts(AbstractDynamicValueEvent event) 
	{
		if (destroyed) return;
		
		TableCell cell = getValueCell((TypelessProperty)event.getSource());
		if (cell != null)
			cell.putCharacteristic("timeout", Boolean.TRUE);
		if (parent != null) 
			parent.fireRowUpdate(this, getModelIndex((TypelessProperty)event.getSource()));
	}
	public void valueTimeoutStops(AbstractDynamicValueEvent event) 
	{
		if (destroyed) return;
		
		TableCell cell = getValueCell((TypelessProperty)event.getSource());
		if (cell != null)
			cell.putCharacteristic("timeout", Boolean.FALSE);
		if (parent != null) 
			parent.fireRowUpdate(this, getModelIndex((TypelessProperty)event.getSource()));
	}
	public void valueUpdated(AbstractDynamicValueEvent event) 
	{
		updateValue((TypelessProperty)event.getSource());
	}
	/* ************************ END DVL ************************** */
	
	/* ************************ LL ************************** */
	
	public void linkableResumed(LinkEvent e) 
	{
		if (destroyed) return;
		
		// Group events affect only the device cell. It has no CELL_INDEX, so -1 is passed as the
		// column.
		if (e.getSource() == group) {
			getDeviceCell().putCharacteristic("suspended", Boolean.FALSE);
			if (parent != null) 
				parent.fireRowUpdate(this, -1);
		}
		else {
			TypelessProperty prop = (TypelessProperty)e.getSource();
			TableCell cell = getValueCell(prop);
			if (cell != null)
				cell.putCharacteristic("suspended", Boolean.FALSE);
			if (parent != null) 
				parent.fireRowUpdate(this, getModelIndex(prop));
		}
	}
	
	public void linkableSuspended(LinkEvent e) 
	{
		if (destroyed) return;
		
		// Suspension also clears alarm and error, so the cells show no stale alarm or error while
		// suspended.
		if (e.getSource() == group) {
			DeviceCell cell = getDeviceCell();
			cell.putCharacteristic("suspended", Boolean.TRUE);
			cell.putCharacteristic("alarm", Boolean.FALSE);
			cell.putCharacteristic("error", Boolean.FALSE);
			if (parent != null) 
				parent.fireRowUpdate(this, -1);
		}
		else {
			TypelessProperty prop = (TypelessProperty)e.getSource();
			TableCell cell = getValueCell(prop);
			if (cell != null) {
				cell.putCharacteristic("suspended", Boolean.TRUE);
				cell.putCharacteristic("alarm", Boolean.FALSE);
				cell.putCharacteristic("error", Boolean.FALSE);
				// The tooltip marks the property as suspended until a later link event replaces
				// it.
				cell.putCharacteristic("tooltip", cell.getCharacteristic("displayName")+" (SUSPENDED)");
			}
			if (parent != null) 
				parent.fireRowUpdate(this, getModelIndex(prop));
		}
		
	}
	
	public void linkEstablished(LinkEvent e) 
	{
		if (destroyed) return;
		
		// A group link unsuspends the device cell. Property links do the per-cell work below.
		if (e.getSource() == group) {
			getDeviceCell().putCharacteristic("suspended", Boolean.FALSE);
			if (parent != null) 
				parent.fireRowUpdate(this, -1);
		}
		else {
			TypelessProperty prop = (TypelessProperty)e.getSource();
			valuesInError.put(prop, Boolean.FALSE);
			TableCell cell = getValueCell(prop);
			if (cell != null){
					cell.putCharacteristic("suspended", Boolean.FALSE);
					// The tooltip is reset to the plain name, replacing any "(SUSPENDED)" text.
					cell.putCharacteristic("tooltip",cell.getCharacteristic("displayName"));
					// request characteristics
					new CharacteristicsHandler (cell, prop, getModelIndex(prop));
				
					// The bit mask is fetched on each link so that updateCellValue can apply it to
					// later BitSet values. A failed fetch is printed and leaves the previous entry
					// unchanged.
					if (prop instanceof PatternProperty) {
						try {
							BitSet bs = ((PatternProperty)prop).getBitMask();
							if (bs != null) {
								masks.put(prop, new Long(BitSetUtilities.toLong(bs)));
							}
						} catch (DataExchangeException e1) {
							e1.printStackTrace();
						}
					}
			}
			if (parent != null) 
				parent.fireRowUpdate(this, getModelIndex(prop));
		}
	}
	
	public void linkLost(LinkEvent e) {
		// A lost link is handled exactly like a suspension.
		linkableSuspended(e);
	}
	
	
	/* ************************ END LL ************************** */

	public PropertyGroup getPropertyGroup() {
		return group;
	}
	
	public void setValue(Object o, int k) {
		// k is a model index, as in getValueAt. Example with selectable rows: k 0 sets the
		// selection, and k 2 becomes 1 and then 0, which is columnNames[0].
		if (o == null)
			return;

        if (engine.isRowsSelectable ()) 
        {
			if (k == 0)
            {
                // Boolean.valueOf(String) is true only for "true" in any letter case, so any other
                // text clears the selection.
                setSelected(Boolean.valueOf(String.valueOf(o)).booleanValue());
				return;
            }
			else
				k--;
		}

		k--;
		
		Object cell = valueCells.get(columnNames[k]);
		if (cell == null)
			return;
		
		TypelessProperty prop = getVisibleProperty(k);  
		if (prop == null)
			return;

		try {
			// finally call set ...
			if (prop instanceof DoubleAccess)
			{
				if (prop instanceof DoubleProperty)
					((DoubleProperty)prop).setAsynchronous(Double.parseDouble(o.toString()));
				else
					((DoubleAccess)prop).setValue(Double.parseDouble(o.toString()));
			}
			else if (prop instanceof LongAccess) {
				if (prop instanceof LongProperty)
					((LongProperty)prop).setAsynchronous(Long.parseLong(o.toString()));
				else
					((LongAccess)prop).setValue(Long.parseLong(o.toString()));
			}
			else if (prop instanceof StringAccess) {
				if (prop instanceof StringProperty)
					((StringProperty)prop).setAsynchronous(o.toString());
				else
					((StringAccess)prop).setValue(o.toString());
			}
			else if (prop instanceof ObjectAccess) {
				if (prop instanceof ObjectProperty)
					((ObjectProperty)prop).setAsynchronous(o);
				else
					((ObjectAccess)prop).setValue(o);
			}
			else if (prop instanceof PatternProperty) {
			}
	
			TableCell c = (TableCell)cell;
			// The tooltip shows the value just sent, built from the property's own
			// characteristics, before any update arrives.
			String name = (String)prop.getCharacteristic("displayName");
			String units = (String)prop.getCharacteristic("units");
	
			StringBuffer sb = new StringBuffer(32);
			sb.append(name);
			sb.append('=');
			sb.append(' ');
			sb.append(o);
			if (units != null) {
				sb.append(' ');
				sb.append(units);
			}
		
	
			c.putCharacteristic("tooltip", sb.toString());
		}
		catch (Exception e) {
			engine.reportException(e, "Failed to set value '" + o + "' to '" + prop.getUniqueName() + ".");
		}
	}

	public boolean isValueSettable(int k) {
        if (engine.isRowsSelectable ()) 
        {
			// The selection column is always settable.
			if (k == 0)
				return true;
			else
				k--;
		}

		if (k == 0) {
			// The device column is editable only while it has commands and the group is linked.
			boolean b = getDeviceCell().getCommands() != null && group.isLinked();
			logger.info("Device settable: " + b);
			return b;
		}
		else {
			if (k > getValueCount())
				return false;
		}
		
		k--;
		
		TypelessProperty prop = getVisibleProperty(k);
		if (prop == null)
			return false;

		TableCell tc = getValueCell(prop);
		// A value column needs a cell, a linked and settable property, and a cell that is not
		// suspended.
		boolean b = tc != null && prop.isLinked() && prop.isSettable() && !tc.isSuspended();
		logger.finest("index " + k + " prop " + prop.getUniqueName() + " settable " + b);
		return b;   
	}

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    /**
     * get modelIndex of property group data.
     * @param prop
     * @return -1 if property group data is not found.
     */
    protected int getModelIndex (TypelessProperty prop)
    {
        // Turns CELL_INDEX back into a model index. Example: CELL_INDEX 2 with selectable rows
        // gives 4, which getValueAt maps back to columnNames[2].
        int groupIndex = -1;
		TableCell cell = getValueCell(prop);

        if (cell != null)
        {
            Integer index = (Integer)cell.getCharacteristic(CELL_INDEX);
            if (index != null)
                groupIndex = index.intValue();
        }
        logger.finest("group model index ("+prop.getUniqueName()+") = " + groupIndex);
        if (groupIndex == -1)
            return -1;
        
        // +1 for the device column,
        // +1 for selected check if needed
		return groupIndex+(engine.isRowsSelectable ()?2:1);
    }

    public int compareTo(TableRow row, int valueIndex)
    {
        // Compares what getValueAt returns for both rows. When this row's value is not Comparable
        // the result is 0, so such columns do not order the rows.
        Object o1 = getValueAt(valueIndex); 
        Object o2 = row.getValueAt(valueIndex);
        
        if (o1 instanceof Comparable)
            return ((Comparable)o1).compareTo(o2);

        else return 0;
    }
}
