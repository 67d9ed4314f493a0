package comun;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import ttc.mobile.R;

/**
 * Spinner of plain texts; the selected view and the drop-down rows are TextViews.
 */
public class CustomSpinnerAdapter extends ArrayAdapter<String> {

	public CustomSpinnerAdapter(Context context, List<String> elementos) {
		super(context, R.layout.custom_spinner_item, elementos);
		setDropDownViewResource(R.layout.spinner_list_item);
	}
}
