package es.com.brarivex.piramidroid;

/**
 * Variables de salida compartidas por las Activities.
 * exit: cerrar la aplicación; exitActPira: terminar la partida en curso.
 */
public class ExitAll {
	public static boolean exit = false;
	public static boolean exitActPira = false;
}
