package es.com.brarivex.piramidroid;

import android.view.View;

import es.com.brarivex.piramidroid.activities_firebase.Piramidroid_firebase;
import es.com.brarivex.piramidroid.clases_firebase.Retos;

/**
 * Partida de un jugador: el mismo juego que el de los retos, sobre cuatro
 * barajas recién barajadas y sin Firebase.
 */
public class Piramidroid extends Piramidroid_firebase {

	/**
	 * new Retos("", "") already holds four shuffled decks, each a permutation of 0..51 (see
	 * RetosTest), so single play needs no Firebase data.
	 */
	@Override
	protected void cargarReto() {
		// Las barajas de un reto nuevo, sin jugadores
		repartirBarajas(new Retos("", ""));
	}

	/**
	 * tipoFin is ignored: every end of a single game only shows the arrow.
	 */
	@Override
	protected void abrirVentanaFin(int tipoFin) {
		// Fin de la partida: la flecha lleva a la VentanaFinal
		relFlecha.setVisibility(View.VISIBLE);
		relFlecha.startAnimation(animacionFlecha);
	}
}
