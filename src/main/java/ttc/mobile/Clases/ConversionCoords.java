/*
 * Declares an empty public class with no fields or methods.
 */
package ttc.mobile.Clases;

public class ConversionCoords {
}
