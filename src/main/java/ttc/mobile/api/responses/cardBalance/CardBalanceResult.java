/*
 * Gson target for the card balance answer, which wraps its wallets.
 */
package ttc.mobile.api.responses.cardBalance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CardBalanceResult implements Serializable {
    /**
     * Null when the wallets key is absent.
     */
    @SerializedName("wallets")
    private List<Wallet> wallets;

    /**
     * Unlike Wallet.getValidations, this returns the list as parsed.
     */
    public List<Wallet> getWallets() {
        return wallets;
    }
}
