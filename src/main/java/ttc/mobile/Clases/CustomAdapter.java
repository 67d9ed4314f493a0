/*
 * Supplies ParadaTUS stops to an Android list, one row per stop showing its name and a distance
 * string. setParadas stores the array, which must be set before the list asks for rows; getView
 * recycles or inflates a row and fills both labels.
 */
package ttc.mobile.Clases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ttc.mobile.Clases.tus.ParadaTUS;
import ttc.mobile.R;

public class CustomAdapter extends BaseAdapter{

    private ParadaTUS[] paradas;
   
    private LayoutInflater mInflater = null;
    private ViewHolder mHolder = null;
    
   public CustomAdapter(Context context) {
      mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   /**
    * Precondition: setParadas has already supplied a non-null array.
    */
   public int getCount() {
      return paradas.length;
   }

   /**
    * Returns the position boxed as an Integer, not the stop; getItem(3) yields 3.
    */
   public Object getItem(int position) {
      return position;
   }

   public long getItemId(int position) {
      return position;
   }

   public View getView(int position, View convertView, ViewGroup parent) {
      
      // No view to recycle, so a new row is inflated and its holder stored as the tag for later
      // reuse.
      if (convertView == null) {
         mHolder = new ViewHolder();
         convertView = mInflater.inflate(R.layout.fila_localizar_parada_tus, null);
         convertView.setMinimumHeight(50);         
         convertView.setTag(mHolder);
      } else {
         mHolder = (ViewHolder) convertView.getTag();
      }
     
      mHolder.Nombre = (TextView) convertView.findViewById(R.id.lblNombre);
      mHolder.Nombre.setText(paradas[position].NombreParada);
      convertView.setId(position);
      
      mHolder.Distancia = (TextView) convertView.findViewById(R.id.lblDistancia);
      mHolder.Distancia.setText(paradas[position].getStrDistacia());
      
      return convertView;
   }
   

   private final class ViewHolder {
      TextView Nombre;
      TextView Distancia;
   }
   
   public void setParadas(ParadaTUS[] paradas){
	   this.paradas=paradas;
   }
}
