/*
 * Gson target for one validation entry of a card balance reply, each field filled from the JSON
 * key of the same name; CardValidation carries the same fields as Strings.
 */
package ttc.mobile.api.responses.cardBalance;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Validation implements Serializable {
    /**
     * A key missing from the JSON leaves the field at its Java default: 0.0 for doubles, 0 for
     * ints, null for Strings.
     */
    @SerializedName("amount")
    private double amount;
    /**
     * An int, so a JSON value with a fraction or non-numeric text makes Gson throw
     * JsonSyntaxException for the whole reply.
     */
    @SerializedName("bus")

    private int bus;
    /**
     * Kept as the raw text from the reply; nothing here parses it as a time.
     */
    @SerializedName("instant")

    private String instant;
    @SerializedName("line")

    private String line;
    @SerializedName("movementType")

    private String movementType;
    @SerializedName("remainingBalance")

    private double remainingBalance;
    @SerializedName("title")

    private int title;
    @SerializedName("titleName")

    private String titleName;

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getBus() {
        return bus;
    }

    public void setBus(int bus) {
        this.bus = bus;
    }

    public String getInstant() {
        return instant;
    }

    public void setInstant(String instant) {
        this.instant = instant;
    }

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getMovementType() {
        return movementType;
    }

    public void setMovementType(String movementType) {
        this.movementType = movementType;
    }

    public double getRemainingBalance() {
        return remainingBalance;
    }

    public void setRemainingBalance(double remainingBalance) {
        this.remainingBalance = remainingBalance;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }
}
