package ttc.mobile.Clases;

/**
 * A recent Cercanías search: same fields as FavoritoCercanias.
 */
public class BusquedaCercanias extends FavoritoCercanias {
}
