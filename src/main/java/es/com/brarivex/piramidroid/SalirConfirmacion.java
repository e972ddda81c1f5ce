package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Pide confirmación para salir de la partida ("piramidroid_firebase") o del
 * juego ("ventana_final").
 */
public class SalirConfirmacion extends Activity {

	String origen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_salir_confirmacion);
		origen = getIntent().getStringExtra("origen");
	}

	// Botón Sí
	public void salir(View v) {
		ExitAll.exitActPira = true;
		if ("ventana_final".equals(origen)) {
			ExitAll.exit = true;
		}
		finish();
	}

	// Botón No
	public void cerrar(View v) {
		finish();
	}
}
