/*
 * Shows a fast-scrolling list of towns passed in through the launching Intent, lets the user
 * narrow it by typing, and returns the chosen town's idPoblacion to the calling screen. onCreate
 * sorts the incoming list and copies it into poblacionesFiltro, which backs MyListAdapter. A
 * TextWatcher rebuilds that filtered list and a new adapter after every edit. A row tap sends the
 * id back with RESULT_OK. The Intent must carry a "lista" extra, because the sort dereferences it.
 */
package ttc.mobile.controllers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ttc.mobile.R;
import ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.GetPoblaciones;

public class PantallaSeleccionInterurbanos extends Activity {
	
	ListView myListView; 
	List<GetPoblaciones> poblaciones; 
	List<GetPoblaciones> poblacionesFiltro; 
	MyListAdapter adapter;
	EditText edFiltro;
	String TipoBusqueda;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		Bundle extras = getIntent().getExtras();
		TipoBusqueda = extras.getString("TipoBusqueda");
		List<GetPoblaciones> poblacionesEntrada = (List<GetPoblaciones>) extras.getSerializable("lista");
		poblaciones=poblacionesEntrada;
		// Sorts the received list in place by GetPoblaciones' natural ordering; because the filter
		// walks this list, filtered results keep the same order.
		Collections.sort(poblaciones); 
        setContentView(R.layout.pantalla_seleccion);

        // Set title
        ImageView imgBus = (ImageView) findViewById(R.id.imageView1);
        TextView mediotransportetitle = (TextView) findViewById(R.id.textView1);

        imgBus.setImageResource(R.drawable.bus_icon);
        mediotransportetitle.setText("Seleccione población");
	
        myListView = (ListView)findViewById(R.id.myListView);
		
        if(myListView != null){
			//turn on the fast scroll bar
        	myListView.setFastScrollEnabled(true);
        }
		
		// A separate copy, so the adapter and the filter never change the master list poblaciones.
		poblacionesFiltro= new ArrayList<GetPoblaciones>();
		poblacionesFiltro.addAll(poblaciones);
		
		adapter = new MyListAdapter(this, poblacionesFiltro);		
		myListView.setAdapter(adapter);
		

		/* Cuando se insertan carácteres en edFiltro, modificamos la lista para emular el comportamiento del filtro **/
		edFiltro = (EditText) findViewById(R.id.edFiltro);
		edFiltro.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Both sides are lowercased, so the test is a case-insensitive substring match:
				// typing "VIE" keeps "Oviedo". An empty string restores every town.
				String cadenaFiltro = s.toString().toLowerCase();
				poblacionesFiltro= new ArrayList<GetPoblaciones>();
			
				if(!cadenaFiltro.equals("")){
					for(GetPoblaciones poblacion : poblaciones){
						if(poblacion.nombre.toLowerCase().contains(cadenaFiltro)){
							poblacionesFiltro.add(poblacion);
						}
					}
				}else{
					poblacionesFiltro.addAll(poblaciones);
				}
			
				// A new adapter is created on each change, built with the application context
				// rather than this activity.
				adapter = new MyListAdapter(getApplicationContext(), poblacionesFiltro);	
				myListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
			}
		});

		if(myListView != null){
			//set up a click listener
			myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					//get the cell that was clicked on
					GetPoblaciones item = (GetPoblaciones) parent.getItemAtPosition(position);
					
					/* Devolvemos el idPoblacion seleccionado a la pantalla que nos llamó */
					Intent intent = new Intent();
					// The item comes from the current adapter, so a position in a filtered list
					// still yields the right town.
					intent.putExtra("IDEstacion", item.idPoblacion);
					setResult(RESULT_OK, intent);

		    		// Hides the keyboard opened by edFiltro before the screen closes.
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(edFiltro.getWindowToken(), 0);
		    		
					finish();
				}
			});
		}
		

	}
}
