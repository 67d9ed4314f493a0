/*
 * Converts a UTM position (zone number, easting and northing in metres) into geographic latitude
 * and longitude in decimal degrees. It is a single chain of closed-form series terms, starting
 * from a first latitude estimate taken from the northing. It then refines that estimate with an
 * eccentricity correction. The result is returned in a new Coordenada, with both values rounded to
 * seven decimal places.
 */
package comun;

import ttc.mobile.Clases.Coordenada;

public class GPSUtils 
{
	
	//--------------------------------------------------------------------------------------------------
	public static Coordenada UTM2Deg(int usuZon, double usuX, double usuY) 
	{//UTM a geograficas en Grados Decimales (huso, X este, Y norte en metros)

		// First latitude estimate in radians: the northing divided by a sphere-like radius and by
		// the UTM scale factor 0.9996.
		double lat = usuY / 6.366197724E06 / 0.9996;
		double cos2 = Math.pow(Math.cos(lat), 2.0);
		//radio de curvatura ya multiplicado por el factor de escala
		double v = 6.3970337875500005E06 / Math.sqrt(cos2 * 0.006739496742 + 1.0);
		// Distance east of the zone's central meridian, after removing the 500000 m offset.
		double a = usuX - 500000.0;
		double epsilon = Math.pow(a / v, 2.0) * 0.006739496742 / 2.0 * cos2;
		double xi = a / v * (1.0 - epsilon / 3.0);
		double xiNeg = -a / v * (1.0 - epsilon / 3.0);
		// Hyperbolic sine of xi built from exponentials, since xiNeg is exactly -xi.
		double sinhXi = (Math.exp(xi) - Math.exp(xiNeg)) / 2.0;

		double sin2lat = Math.sin(usuY * 2.0 / 6.366197724E06 / 0.9996);
		double a2 = sin2lat * cos2;
		double j2 = sin2lat / 2.0 + lat;
		double alfa = 0.0050546225565;
		double bfi = (lat - j2 * alfa
			+ Math.pow(alfa, 2.0) * 5.0 / 3.0 * (j2 * 3.0 + a2) / 4.0
			- Math.pow(alfa, 3.0) * 35.0 / 27.0 * ((j2 * 3.0 + a2) * 5.0 / 4.0 + a2 * cos2) / 3.0)
			* 6.3970337875500005E06;

		double b = (usuY - bfi) / v * (1.0 - epsilon) + lat;
		double deltaLambda = Math.atan(sinhXi / Math.cos(b));
		double tau = Math.atan(Math.tan(b) * Math.cos(deltaLambda));
		double factor = (cos2 * 0.006739496742 + 1.0)
			- Math.sin(lat) * 0.006739496742 * Math.cos(lat) * (tau - lat) * 3.0 / 2.0;

		Coordenada pos = new Coordenada();
		{
			pos.Latitud=(factor * (tau - lat) + lat) * 180.0 / Math.PI;
			// Rounds to 10^7 steps, e.g. 40.123456789 becomes 40.1234568.
			pos.Latitud=(double)Math.round(pos.Latitud*Math.pow(10,(8-1)));
			pos.Latitud/=Math.pow(10,8-1);

			// usuZon*6-183 is the zone's central meridian in degrees, e.g. zone 30 gives -3.
			pos.Longitud=deltaLambda * 180.0 / Math.PI + usuZon * 6 - 183.0;
			pos.Longitud=(double)Math.round(pos.Longitud*Math.pow(10,(8-1)));
			pos.Longitud/=Math.pow(10,8-1);
		}

		return(pos);
	}


}
