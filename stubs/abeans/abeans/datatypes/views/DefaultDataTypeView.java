// Stand-in for the Abeans control-system client library (abeans.datatypes.views).
package abeans.datatypes.views;

import abeans.datatypes.AbstractProperty;
import abeans.framework.ApplicationContext;
import abeans.models.Abean;

/**
 * Makes abeans for the connectables of the directory (the channels), in the default
 * application context.
 */
public class DefaultDataTypeView
{
	private static final DefaultDataTypeView view = new DefaultDataTypeView();

	public static DefaultDataTypeView getDataTypeView()
	{
		return view;
	}

	/**
	 * Returns a new property of the channel's kind (DoubleProperty, LongProperty or
	 * PatternProperty), connecting to that channel.
	 */
	public Abean getAbean(String connectionString)
	{
		ApplicationContext context = DefaultViewService.getViewService().getDefaultApplicationContext();
		Abean abean = AbstractProperty.forChannel(context, context.createRemoteInfo(connectionString));
		abean.connect();
		return abean;
	}
}
