/*
 * Top-level Gson target for the card balance call, where the JSON key getCardBalanceResult fills
 * cardBalanceResult.
 */
package ttc.mobile.api.responses.cardBalance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetCardBalanceResponse implements Serializable {
    @SerializedName("getCardBalanceResult")
    private CardBalanceResult cardBalanceResult;

    /**
     * Named unlike its field; returns null when the reply lacked that key.
     */
    public CardBalanceResult getCardBalanceResponse ()
    {
        return cardBalanceResult;
    }

    public void setCardBalanceResult (CardBalanceResult cardBalanceResult)
    {
        this.cardBalanceResult = cardBalanceResult;
    }
}
