/*
 * Shows the game's rules screen from activity_ayuda with no title bar. The cerrar handler, bound
 * to a button in the layout, finishes the activity.
 */
package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Manual de ayuda: las reglas del juego.
 */
public class Ayuda extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires the window feature to be requested before setContentView, or it throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ayuda);
	}

	public void cerrar(View v){
		finish();
	}
}
