package es.com.brarivex.piramidroid;

/**
 * Información de la baraja inglesa (la misma pantalla que CartasSpain).
 */
public class CartasEngland extends CartasSpain {
	{
		tipoBaraja = "en";
		titulo = R.string.txt_baraja_en;
	}
}
