/*
 * Gson model of one line entry, made of an integer id, a nested Ids object, a label and a name,
 * with plain getters and setters that do no checks.
 */
package ttc.mobile.api.responses.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Line implements Serializable {

    /**
     * This is a primitive int, so a missing idLinea key reads as 0, while ids, label and name stay
     * null when their keys are absent.
     */
    @SerializedName("idLinea")
    private int idLinea;
    @SerializedName("id")
    private Ids ids;

    @SerializedName("label")
    private String label;
    @SerializedName("name")
    private String name;

    public int getIdLinea() {
        return idLinea;
    }

    public String getLabel() {
        return label;
    }

    public String getName() {
        return name;
    }

    public Ids getIds() {
        return ids;
    }

    public void setIds(Ids ids) {
        this.ids = ids;
    }

    public void setIdLinea(int idLinea) {
        this.idLinea = idLinea;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setName(String name) {
        this.name = name;
    }
}
