/*
 * Holds a running point total that starts at the constructor's value. sumaPuntos adds any amount
 * to it, negative amounts included.
 */
package es.com.brarivex.piramidroid;

/**
 * Puntos acumulados en la partida.
 */
public class Puntuacion {

	private int puntos;

	public Puntuacion(int puntos) {
		this.puntos = puntos;
	}

	public void sumaPuntos(int puntos) {
		this.puntos += puntos;
	}

	public int getPuntos() {
		return puntos;
	}
}
