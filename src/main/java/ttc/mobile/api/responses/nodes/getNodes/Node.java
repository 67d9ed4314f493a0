/*
 * Map point with an id, coordinates, a name and a type; with no SerializedName, Gson uses the
 * field names as the JSON keys.
 */
package ttc.mobile.api.responses.nodes.getNodes;

import java.io.Serializable;

public class Node implements Serializable{

    //public parameters...
    public int id;
    public double latitude;
    public double longitude;
    public String name;
    public int type;
}
