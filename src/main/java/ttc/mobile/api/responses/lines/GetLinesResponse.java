/*
 * Top-level Gson model for the lines reply: the object under key getLinesResponse is parsed into a
 * LinesResult, which in turn holds the list of lines.
 */
package ttc.mobile.api.responses.lines;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetLinesResponse implements Serializable {

    @SerializedName("getLinesResponse")
    private LinesResult linesResult;

    public LinesResult getLinesResult() {
        return linesResult;
    }

    public void setLinesResult(LinesResult linesResult) {
        this.linesResult = linesResult;
    }
}
