/*
 * Shows the wallets of a card read earlier, taking the wallet list and the card number from static
 * fields of SerializeWallets, which must be set before this activity starts. A null or empty list
 * shows the no-data text; otherwise a vertical list with dividers is backed by WalletsAdapter.
 */
package ttc.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import ttc.mobile.Datos.serialize.serialized.SerializeWallets;
import ttc.mobile.api.responses.cardBalance.Wallet;
import ttc.mobile.controllers.saldo.ConsultaSaldo;

public class WalletsActivity extends Activity {

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_wallets);

        List<Wallet> LWallets = SerializeWallets.serializedWallets;
        String numeroID = SerializeWallets.cardNumber;
        TextView noDataView = findViewById(R.id.noDataView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        TextView textID = findViewById(R.id.textID);
        textID.setText(numeroID);

        try{
            Log.d("ECO_WalletsActivity", "Wallets: " + LWallets);
        }catch(Exception e){
            Log.e("ECO_WalletsActivity", "Error al deserializar las wallets");
        }

        // Null and empty lists are treated alike: the list is hidden and noDataView is shown.
        if (LWallets == null || LWallets.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            WalletsAdapter adapter = new WalletsAdapter(this, LWallets);
            recyclerView.setLayoutManager(new LinearLayoutManager(WalletsActivity.this));
            recyclerView.setAdapter(adapter);
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        }
    }

    /**
     * Every close, including back, also starts a new balance query screen, so leaving the wallet
     * list returns to ConsultaSaldo.
     */
    @Override
    public void finish(){
        super.finish();
        startActivityForResult(new Intent(this, ConsultaSaldo.class), 0);
    }

}
