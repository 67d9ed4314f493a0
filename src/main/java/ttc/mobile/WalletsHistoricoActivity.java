/*
 * Lists, under the wallet's name, the validations of the wallet stored in
 * SerializeWallets.serializedWallet, which the wallet list sets just before starting this
 * activity.
 */
package ttc.mobile;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ttc.mobile.Datos.serialize.serialized.SerializeWallets;
import ttc.mobile.api.responses.cardBalance.Validation;
import ttc.mobile.api.responses.cardBalance.Wallet;

public class WalletsHistoricoActivity extends Activity {
    private final String TAGLOG = "ECO_WalletsHistoricoActivity";

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setContentView(R.layout.activity_wallets_historico);

        Wallet wallet = SerializeWallets.serializedWallet;
        List<Validation> cardValidations = SerializeWallets.serializedWallet.getValidations();

        TextView nombreWallet = findViewById(R.id.textNombreWallet);
        nombreWallet.setText(wallet.getName());
        // Copies the validations so the adapter's add and remove leave the wallet's own list
        // untouched; a null validation list would make this copy throw.
        List<Validation> ListCardV = new ArrayList<>(cardValidations);
        WalletsHistoricoAdapter adapter = new WalletsHistoricoAdapter(ListCardV);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewHistorico);
        recyclerView.setLayoutManager(new LinearLayoutManager(WalletsHistoricoActivity.this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

}
