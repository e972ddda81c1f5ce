package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Las tres fotos; al tocar una se abre VerFotoZoom con su numFoto (el tag).
 */
public class FotosWiki extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fotos_wiki);
	}

	public void verFoto(View v){
		Intent iFoto = new Intent(getApplicationContext(), VerFotoZoom.class);
		iFoto.putExtra("numFoto", Integer.parseInt((String) v.getTag()));
		startActivity(iFoto);
	}

	public void cerrar(View v){
		finish();
	}
}
