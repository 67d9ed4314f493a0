package ttc.mobile.api.responses.poblaciones;

/**
 * Same JSON as the Municipio of getPoblacionesByCodigoAlsa (idMunicipio, nombre, provincia).
 */
public class Municipio extends ttc.mobile.apiBuses.responses.getPoblacionesByCodigoAlsa.Municipio {
}
