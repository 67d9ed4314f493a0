package ttc.mobile.api.responses.cardBalance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One purse of the card: its name, balance and latest validations.
 */
public class Wallet implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("balance")
    private double balance;

    @SerializedName("validations")
    private List<Validation> validations;

    public String getName() {
        return name;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Never null: an absent key gives an empty list.
     */
    public List<Validation> getValidations() {
        if (validations == null)
            validations = new ArrayList<>();
        return validations;
    }
}
