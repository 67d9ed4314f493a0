/*
 * Builds a fare dialog from a TarifaFEVE. The Builder takes the fare and an optional button text
 * and listener, and create inflates the tarifas layout into a dialog styled with R.style.Dialog,
 * then writes the route, the prices and a scope line into it. setTarifa must be called before
 * create, since create reads the fare's fields directly. Which table rows are visible and how the
 * scope line reads depend on the fare's Ambito code, "C" or "R".
 */
package ttc.mobile.controllers.feve;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;
import android.widget.TextView;

import ttc.mobile.Clases.feve.TarifaFEVE;
import ttc.mobile.R;

public class MostrarTarifa extends Dialog {

    public MostrarTarifa(Context context, int theme) {
        super(context, theme);
    }

    public MostrarTarifa(Context context) {
        super(context);
    }

    /**
     * Helper class for creating a custom dialog
     */
    
    public static class Builder {
        private final Context context;

        private String positiveButtonText;
        private DialogInterface.OnClickListener
                        positiveButtonClickListener;
        
        private TarifaFEVE tarifa;
        

        public Builder(Context context) {
            this.context = context;
        }
        
        public Builder setTarifa(TarifaFEVE value) {
            this.tarifa = value;
            return this;
        }
        
        /**
         * Resolves the string resource at once through the builder's context and stores it as
         * text, the same as the String overload.
         */
        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = context.getText(positiveButtonText).toString();            
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;        
            this.positiveButtonClickListener = listener;
            return this;
        }

        public MostrarTarifa create() {
            LayoutInflater inflater = (LayoutInflater) context
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // Personalizamos el diálogo            
            MostrarTarifa dialog = new MostrarTarifa(context, R.style.Dialog);            
            // Inflated without a parent, so the layout parameters are supplied when it is added to
            // the dialog below.
            View layout = inflater.inflate(R.layout.tarifas, null);            
            
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            
            // Cargamos los datos de la tarifa
            TextView txtOrigenDestino = (TextView)layout.findViewById(R.id.origendestinoTarifa);
            // Single spaces pad the route label on both sides, giving " A > B " for origin A and
            // destination B.
            txtOrigenDestino.setText(" " + tarifa.Origen + " > " + tarifa.Destino  + " ");
            
            TextView txtSencillo = (TextView)layout.findViewById(R.id.txtBilleteSencillo);            
            txtSencillo.setText(tarifa.Sencillo + " \u20ac ");
            
            TextView txtIV = (TextView)layout.findViewById(R.id.txtIdaVuelta);
            txtIV.setText(tarifa.IV + " \u20ac ");
            
            // An empty BonoTren leaves the bono label with whatever text the layout gives it;
            // Mensual below works the same way.
            if(tarifa.BonoTren.length() > 0){
	            TextView txtBonoTren = (TextView)layout.findViewById(R.id.txtBono);	            
	            txtBonoTren.setText(tarifa.BonoTren + " \u20ac ");
            }
            
            
            
            if(tarifa.Mensual.length() > 0){
	            TextView txtMensual = (TextView)layout.findViewById(R.id.txtMensual);
	            txtMensual.setText(tarifa.Mensual + " \u20ac ");
            }
            
            
            
            // Stays empty when Ambito is neither "C" nor "R", and the rows then keep their layout
            // visibility.
            String textoZonas = "";
            TextView txtZona = (TextView)layout.findViewById(R.id.zonas);
            // "C" shows the time, route, pass and monthly rows and names the zones when
            // LiteralZonas is not empty; with LiteralZonas "2" the line reads "Ámbito: Cercanias
            // -  Zonas: 2 ".
            if (tarifa.Ambito.equals("C")) {
            	TableRow tiempo = (TableRow)layout.findViewById(R.id.tableRow4);
            	tiempo.setVisibility(View.VISIBLE);            	
            	
            	TableRow recorrido = (TableRow)layout.findViewById(R.id.tableRow8);
            	recorrido.setVisibility(View.VISIBLE);

            	TableRow abono = (TableRow)layout.findViewById(R.id.tableRow15);
            	abono.setVisibility(View.VISIBLE);
            	
            	TableRow mensual = (TableRow)layout.findViewById(R.id.tableRow9);
            	mensual.setVisibility(View.VISIBLE);
            	
            	if(tarifa.LiteralZonas.length() > 0)  
            		{  
            		textoZonas = "Ámbito: Cercanias  -  Zonas: " + tarifa.LiteralZonas + " ";
            		}
            	else
            		{
            		textoZonas = "Ámbito: Cercanias";
            		}            		
            	}
            
            // "R" hides the same four rows with INVISIBLE, so they keep their space in the table,
            // and adds the distance when Km is not empty; Km "45" gives "Ámbito: Regional  -
            // Distancia: 45Km. ".
            if (tarifa.Ambito.equals("R")) {
            	TableRow tiempo = (TableRow)layout.findViewById(R.id.tableRow4);
            	tiempo.setVisibility(View.INVISIBLE);
            	
            	TableRow recorrido = (TableRow)layout.findViewById(R.id.tableRow8);
            	recorrido.setVisibility(View.INVISIBLE);

            	TableRow abono = (TableRow)layout.findViewById(R.id.tableRow15);
            	abono.setVisibility(View.INVISIBLE);

            	TableRow mensual = (TableRow)layout.findViewById(R.id.tableRow9);
            	mensual.setVisibility(View.INVISIBLE);
            	
            	textoZonas +=  "Ámbito: Regional";
            	
            	if(tarifa.Km.length() > 0)  
				{  
	            	textoZonas += "  -  Distancia: " + tarifa.Km + "Km. ";
				}
                          
            }
                        
            txtZona.setText(textoZonas);

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
