/*
 * Wraps the list of Line objects found under getLinesResult; getWallets returns that same list and
 * setWallets replaces it, and the list stays null when the key is absent.
 */
package ttc.mobile.api.responses.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LinesResult implements Serializable {

    @SerializedName("getLinesResult")
    private List<Line> lines = null;

    public List<Line> getWallets() {
        return lines;
    }

    public void setWallets(List<Line> wallets) {
        this.lines = wallets;
    }
}
