/*
 * Shows a list of GetPoblaciones in a ListView, one platform simple_list_item_1 row per entry
 * displaying its nombre.
 */
package ttc.mobile.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;

public class MyListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Kept as the caller's list object, so getCount and getItem read it live; later changes show
     * once the view is refreshed.
     */
    private final List<GetPoblaciones> poblaciones;

    public MyListAdapter(Context context, List<GetPoblaciones> poblaciones) {
        this.context = context;
        this.poblaciones = poblaciones;
    }

    @Override
    public int getCount() {
        return poblaciones.size();
    }

    @Override
    public Object getItem(int position) {
        return poblaciones.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just row positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a row only when the ListView has none to recycle; otherwise it reuses the given
        // view and only replaces its text.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }

        GetPoblaciones poblacion = (GetPoblaciones) getItem(position);
        String nombrePoblacion = poblacion.nombre;

        TextView textView = convertView.findViewById(android.R.id.text1);
        textView.setText(nombrePoblacion);

        return convertView;
    }
}
