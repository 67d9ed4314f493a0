package ttc.mobile.Clases.autobus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import ttc.mobile.R;

/**
 * A selectable itinerary row. The cells built in one screen share one static list, and checking
 * any cell unchecks all the others, so only one stays checked.
 */
public class CeldaItinerario extends FrameLayout{

    public RadioButton Seleccionada;
    TextView Destino;
    TextView Origen;
    TextView AbrLinea;
    View v;

    String IDItinerario;
    public static String itseleccionado;
    public static ArrayList<CeldaItinerario> listaCeldas=null;


    public CeldaItinerario(Context context,ItinerarioCercaniasCantabria celda) {
        super(context);
        LayoutInflater li;

        Seleccionada=new RadioButton(context);

        // The first cell of a screen starts a new list, which lets go of the previous screen's
        // cells, and starts checked. Later cells start unchecked.
        if (listaCeldas==null || listaCeldas.get(0).getContext() != context) {
            listaCeldas = new ArrayList<CeldaItinerario>();
            Seleccionada.setChecked(true);
        }


        li = (LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = li.inflate(R.layout.celda_itinerario_cer, null, false);

        // This check prevents a duplicate entry, because the unchecking loop walks the whole list.
        if (!listaCeldas.contains(this))
            listaCeldas.add(this);


        Origen = new TextView(context);
        Origen.setText(celda.Origen +" "+ celda.Destino);
        addView(v);
        addView(Seleccionada);
        addView(Origen);

        Seleccionada.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is handled only on the checked event. The setChecked(false) calls
                // that follow fire this listener with false and do nothing, so there is no
                // recursion.
                if (isChecked) {
                    for (int i=0;i < listaCeldas.size();i++)
                        if (!listaCeldas.get(i).equals(CeldaItinerario.this))
                            listaCeldas.get(i).Seleccionada.setChecked(false);
                }
            }
        });
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }


}
