package es.com.brarivex.piramidroid;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Caché de tipografías de la carpeta assets: cada fuente se carga una sola vez.
 */
public class Typefaces {

	private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

	public static Typeface get(Context c, String nombreFuente) {
		synchronized (cache) {
			if (!cache.containsKey(nombreFuente)) {
				Typeface t = Typeface.createFromAsset(c.getAssets(), nombreFuente);
				cache.put(nombreFuente, t);
			}
			return cache.get(nombreFuente);
		}
	}
}
