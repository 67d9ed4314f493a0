/*
 * Binds each Wallet to a saldo_item row showing a fixed "Monedero" label, the wallet name and its
 * balance. Tapping a row's history area stores that wallet in the static
 * SerializeWallets.serializedWallet and then starts WalletsHistoricoActivity, which reads it. The
 * adapter keeps the caller's list itself, so addItem and remove change that list and notify the
 * view of the single changed position.
 */
package ttc.mobile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ttc.mobile.Datos.serialize.serialized.SerializeWallets;
import ttc.mobile.api.responses.cardBalance.Wallet;

public class WalletsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list instance passed to the constructor, not a copy.
     */
    private final List<Wallet> wallets; //Lista monederos
    /**
     * Used to start the history activity from a row click.
     */
    private final Context context;



    /**
     * Constructor del adaptador de monederos
     */
    public WalletsAdapter(Context context, List<Wallet> wallets) {
        this.context = context;
        this.wallets = wallets;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, LayoutInflater.from(parent.getContext()));
    }

    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater) {
        //inflate the layout
        View view = inflater.inflate(R.layout.saldo_item, parent, false);
        return new WalletsAdapter.ItemVH(view);
    }
    /**
     * Rellena con el valor de cada saldo cada uno de los listView.
     * */
    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        final RecyclerView.ViewHolder myViewHolder = viewHolder;

        String nombreMonedero = "Monedero";

        final WalletsAdapter.ItemVH itemVH = (WalletsAdapter.ItemVH) myViewHolder;

        //Rellenamos el ListView
        itemVH.tipoContratoTextView.setText(nombreMonedero); // Tipo del contrato
        // The wallet must be stored before startActivity, because the history activity reads it in
        // onCreate. NEW_TASK lets the start succeed even when the stored context is not an
        // activity.
        itemVH.historicoLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WalletsHistoricoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                SerializeWallets.serializedWallet = wallets.get(position);
                context.startActivity(intent);
            }
        });

        //Nombre de los monederos
        String nombreContrato = wallets.get(position).getName();
        itemVH.tituloContrato.setText(nombreContrato);
        //seteamos el saldo del momedero
        double dinero = wallets.get(position).getBalance();
        itemVH.saldoContratoTextView.setText(String.format("%s", dinero));
    }

    @Override
    public int getItemCount() {
        return wallets.size();
    }

    /**
     * Appends at the end and notifies only that last position.
     */
    public void addItem(Wallet walletSaldo) {
        wallets.add(walletSaldo);
        notifyItemInserted(wallets.size() - 1);
    }

    /**
     * Removes only the first wallet whose name equals item; a null item, or no match, leaves the
     * list unchanged.
     */
    public void remove(String item) {
        int position = -1;
        for (int i = 0; i < wallets.size(); i++) {
            if (item != null && item.equals(wallets.get(i).getName())) {
                position = i;
                break;
            }
        }
        if (position > -1) {
            wallets.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Holds the four views of one row, looked up once when the row is inflated.
     */
    protected class ItemVH extends RecyclerView.ViewHolder {
        private final TextView tituloContrato;
        private final TextView tipoContratoTextView;
        private final TextView saldoContratoTextView;
        private final LinearLayout historicoLinearLayout;

        public ItemVH(View itemView) {
            super(itemView);

            tituloContrato = itemView.findViewById(R.id.tituloContrato);
            tipoContratoTextView = itemView.findViewById(R.id.TipoContrato);
            saldoContratoTextView = itemView.findViewById(R.id.SaldoContrato);
            historicoLinearLayout = itemView.findViewById(R.id.edHistoricoTarjeta);
        }
    }
}
