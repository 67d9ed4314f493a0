/*
 * Wraps an array of CardValidation records as one Serializable object.
 */
package ttc.mobile.Datos.serialize;

import java.io.Serializable;

public class Validations implements Serializable {
    private CardValidation[] cardValidations;

    public CardValidation[] getCardValidations ()
    {
        return cardValidations;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setCardValidations (CardValidation[] cardValidations)
    {
        this.cardValidations = cardValidations;
    }

}
