package es.com.brarivex.piramidroid;

/**
 * Palo y texto de una carta (0..51) según el tipo de baraja ("en" o "es").
 * El palo es un índice de layoutPalo/imgPalo/colPalo: "en" 0..3 (corazón,
 * diamante, pica, trébol), "es" 4..7 (bastos, copas, espadas, oros).
 */
public class AnalizaCarta {

	private static final String[] textoEn = { "A", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "J", "Q", "K" };
	private static final String[] textoEs = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10", "S", "C", "R" };

	public int getPalo(int carta, String tipoBaraja) {
		int palo = carta / 13;
		if ("es".equals(tipoBaraja)) {
			palo += 4;
		}
		return palo;
	}

	public String getTextoCarta(int carta, String tipoBaraja) {
		if ("es".equals(tipoBaraja)) {
			return textoEs[carta % 13];
		}
		return textoEn[carta % 13];
	}
}
