/*
 * Lets the user pick one row from a Datos cursor, chosen by the TipoBusqueda extra: FEVE stations,
 * RENFE stations, origin towns or destination towns. Typing in edFiltro replaces the cursor with a
 * name search, and MyCursorAdapter adds A to Z fast-scroll sections over the Nombre column. A tap
 * returns the row id as the "IDEstacion" extra with RESULT_OK and closes the screen.
 */
package ttc.mobile.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AlphabetIndexer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import ttc.mobile.Datos.Datos;
import ttc.mobile.R;

public class PantallaSeleccion extends Activity {

	EditText edFiltro;
	ListView myListView;
	String TipoBusqueda;
	MyCursorAdapter adapter;
	Cursor myCursor; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Bundle extras = getIntent().getExtras(); 
		// The intent must carry a TipoBusqueda extra: with no extras, getExtras returns null and
		// this line throws, and every compareTo below runs on the value.
		TipoBusqueda = extras.getString("TipoBusqueda");
		setContentView(R.layout.pantalla_seleccion);
			
		ImageView iconType = (ImageView)findViewById(R.id.imageView1);
		TextView textType = (TextView)findViewById(R.id.textView1);
		
		if (TipoBusqueda.compareTo("FEVE") == 0){
			myCursor = Datos.getEstacionesFEVE();
			iconType.setImageResource(R.drawable.train_icon);
			textType.setText("Seleccione estación");
		}
		else if (TipoBusqueda.compareTo("RENFE") == 0){
			myCursor = Datos.getEstacionesRENFE();
			iconType.setImageResource(R.drawable.train_icon);
			textType.setText("Seleccione estación");
		}
		else{
			if (TipoBusqueda.compareTo("Origen") == 0){
				iconType.setImageResource(R.drawable.bus_icon);
				myCursor = Datos.getPoblaciones();	
				textType.setText("Seleccione población");
			}
			else{
				iconType.setImageResource(R.drawable.bus_icon);
				myCursor = Datos.getPoblacionesDestino();
				textType.setText("Seleccione población");
			}
		}
			
		myListView = (ListView) findViewById(R.id.myListView);
		if (myListView != null){
			myListView.setFastScrollEnabled(true);
		}

		// When Datos returns null, no adapter is set and the list stays empty until a filter query
		// returns a cursor.
		if (myCursor != null) {
			
			adapter = new MyCursorAdapter (getApplicationContext(), 
								android.R.layout.simple_list_item_1,
								myCursor,
								new String[] { "Nombre" }, 
								new int[] {android.R.id.text1 
			});
			myListView.setAdapter(adapter);
		}

		edFiltro = (EditText) findViewById(R.id.edFiltro);
		edFiltro.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
				// Keeps the current cursor so it can be closed once the new adapter has replaced
				// it.
				Cursor oldCursor = (adapter != null) ? adapter.getCursor() : null;
				if (TipoBusqueda.compareTo("FEVE") == 0) {
					myCursor = Datos.getEstacionesPorNombre(s.toString());
				} else if (TipoBusqueda.compareTo("RENFE") == 0) {
					myCursor = Datos.getEstacionesPorNombreRENFE(s.toString());
				} else {
					// Both Origen and any other type search with the same town query, although the
					// first load tells origin and destination apart.
					myCursor = Datos.getPoblacionesPorNombre(s.toString());
				}

				if (myCursor != null) {
					adapter = new MyCursorAdapter(	getApplicationContext(), 
													android.R.layout.simple_list_item_1, 
													myCursor, 
													new String[] {"Nombre"}, 
													new int[] { android.R.id.text1});
					myListView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					// Closing only after the new adapter is attached keeps the list from reading a
					// closed cursor. The check also skips closing when the query returned the same
					// cursor object.
					if (oldCursor != null && oldCursor != myCursor) {
						oldCursor.close();
					}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

		});
		
		if(myListView != null) {
			myListView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					onListItemClick(v,position,id);
				}
	
			});
		}		
	}

	@SuppressWarnings("deprecation")
	protected void onListItemClick(View v, int position, long id) {
		Intent returnIntent = new Intent();
		// id is the value in the cursor's _id column, which CursorAdapter reports as the row id,
		// sent to the caller as text.
		returnIntent.putExtra("IDEstacion",String.valueOf(id));
		setResult(RESULT_OK, returnIntent);
		
		// Oculta el teclado antes de cerrar
		InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		input.hideSoftInputFromWindow(this.edFiltro.getWindowToken(), 0);
		this.finish();
	}
	
	/**
	 * Adds section indexing for fast scroll on top of the simple one-column mapping from Nombre to
	 * text1.
	 */
	class MyCursorAdapter extends SimpleCursorAdapter implements SectionIndexer
    {
        AlphabetIndexer alphaIndexer;

        public MyCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to)
        {
            super(context, layout, c, from, to);
            // The column index is taken from the outer myCursor, which is assigned to the same
            // cursor just before each construction. AlphabetIndexer binary-searches, so it expects
            // rows sorted by Nombre, and the leading space gives names before "A" their own
            // section 0.
            alphaIndexer = new AlphabetIndexer ( c,
                                                 myCursor.getColumnIndex("Nombre"),
                                                 " ABCDEFGHIJKLMNOPQRSTUVWXYZ");
        }

        @Override
        public int getPositionForSection(int section)
        {
            return alphaIndexer.getPositionForSection(section);
        }

        @Override
        public int getSectionForPosition(int position)
        {
            return alphaIndexer.getSectionForPosition(position);
        }

        @Override
        public Object[] getSections()
        {
            return alphaIndexer.getSections();
        }
    }
}
