/*
 * Holds one card validation record as plain String fields behind getters and setters; Validations
 * carries an array of these, and Serializable lets it pass through Java serialization. Unlike the
 * Gson-mapped Validation class, the amount, bus, balance and title values are text here, so
 * numbers must be turned into strings before they are set.
 */
package ttc.mobile.Datos.serialize;

import java.io.Serializable;

public class CardValidation implements Serializable {
    /**
     * No parsing or range check happens in this class; any string, including null, is stored as
     * given.
     */
    private String amount;

    private String bus;

    private String instant;

    private String line;

    private String movementType;

    private String remainingBalance;

    private String title;

    private String titleName;

    public String getAmount ()
    {
        return amount;
    }

    public void setAmount (String amount)
    {
        this.amount = amount;
    }

    public String getBus ()
    {
        return bus;
    }

    public void setBus (String bus)
    {
        this.bus = bus;
    }

    public String getInstant ()
    {
        return instant;
    }

    public void setInstant (String instant)
    {
        this.instant = instant;
    }

    public String getLine ()
    {
        return line;
    }

    public void setLine (String line)
    {
        this.line = line;
    }

    public String getMovementType ()
    {
        return movementType;
    }

    public void setMovementType (String movementType)
    {
        this.movementType = movementType;
    }

    public String getRemainingBalance ()
    {
        return remainingBalance;
    }

    public void setRemainingBalance (String remainingBalance)
    {
        this.remainingBalance = remainingBalance;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getTitleName ()
    {
        return titleName;
    }

    public void setTitleName (String titleName)
    {
        this.titleName = titleName;
    }

}
