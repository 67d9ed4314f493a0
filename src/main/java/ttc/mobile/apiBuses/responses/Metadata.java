package ttc.mobile.apiBuses.responses;

import java.io.Serializable;

/**
 * The metadata part of the envelope (a header map); its keys are not read.
 */
public class Metadata implements Serializable {
}
