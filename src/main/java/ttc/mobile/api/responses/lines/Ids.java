/*
 * Holds two integers that Gson parses from the keys below; because both are primitives, a missing
 * key leaves its value at 0 rather than null.
 */
package ttc.mobile.api.responses.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Ids implements Serializable {
    @SerializedName("linek__BackingField")
    private int linek;
    @SerializedName("macrok__BackingField")
    private int macrok;
}
