/*
 * Binds each Validation to a historico_item row showing its date and time, amount and line. The
 * timestamp is read with the pattern yyyy-MM-dd'T'HH:mm:ss and rewritten as day/month/year, then a
 * line break and two tabs, then hours and minutes, both in the default locale.
 */
package ttc.mobile;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ttc.mobile.api.responses.cardBalance.Validation;

public class WalletsHistoricoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held as given; WalletsHistoricoActivity passes its own copy.
     */
    private final List<Validation> cardValidations; //Lista validaciones

    /**
     * Constructor del adaptador del histórico de validaciones
     */
    WalletsHistoricoAdapter(List<Validation> cardValidations) {
        this.cardValidations = cardValidations;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        //inflate the layout
        View view = inflater.inflate(R.layout.historico_item, parent, false);
        return new WalletsHistoricoAdapter.ItemVH(view);
    }

    /**
     * Rellena con el valor de cada validación cada uno de los listView.
     * */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        final RecyclerView.ViewHolder myViewHolder = viewHolder;
        final ItemVH itemVH = (ItemVH) myViewHolder;

        // Both formats are built on every bind. The output pattern has no seconds, so they are
        // dropped from the shown time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        SimpleDateFormat formatNeed = new SimpleDateFormat("dd/MM/yyyy\n\t\tHH:mm", Locale.getDefault());

        // The amount goes through its string form to a double, whatever type getAmount returns.
        // Text that is not a number throws NumberFormatException here, outside the try below.
        double precioBus = Double.parseDouble(cardValidations.get(position).getAmount()+"");
        // String.valueOf turns a null instant into the text "null", which then fails to parse and
        // clears the row.
        String dateStr = String.valueOf(cardValidations.get(position).getInstant());

        //Rellenamos el ListView
        try {
            // parse reads only a leading match, so any text after the seconds is ignored. On a
            // parse failure the three fields are cleared for this row.
            Date date = format.parse(dateStr);
            if(date!=null) {
                dateStr = formatNeed.format(date);
                itemVH.numBusTextView.setText(dateStr); // Fecha y hora del bus
                itemVH.precioBusTextView.setText(String.format("%s", precioBus)); //Precio del bus
                itemVH.lineaBusTextView.setText(cardValidations.get(position).getLine()); //Linea del bus
            }
        } catch (ParseException e) {
            e.printStackTrace();
            itemVH.numBusTextView.setText("");
            itemVH.precioBusTextView.setText("");
            itemVH.lineaBusTextView.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return cardValidations.size();
    }

    /**
     * Appends and notifies only the new last position.
     */
    public void addItem(Validation cardValidation) {

        cardValidations.add(cardValidation);
        notifyItemInserted(cardValidations.size() - 1);
    }

    public void remove(String item) {
        int position = cardValidations.indexOf(item);
        if (position > -1) {
            cardValidations.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Static holder for the three text views of one row, found once at inflation.
     */
    protected static class ItemVH extends RecyclerView.ViewHolder {
        private final TextView numBusTextView;
        private final TextView precioBusTextView;
        private final TextView lineaBusTextView;

        public ItemVH(View itemView) {
            super(itemView);

            numBusTextView = itemView.findViewById(R.id.NumBus);
            precioBusTextView = itemView.findViewById(R.id.PrecioBus);
            lineaBusTextView = itemView.findViewById(R.id.LineaBus);
        }
    }
}
