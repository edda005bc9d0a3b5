// Stand-in for the achartengine chart view, which no registry serves; the app only declares a
// field of this type and draws its charts itself (ReportChartView).
package org.achartengine;

import android.content.Context;
import android.view.View;

public class GraphicalView extends View {

	public GraphicalView(Context context) {
		super(context);
	}
}
