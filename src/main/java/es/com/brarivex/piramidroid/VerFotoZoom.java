/*
 * Shows one of three desert photos full screen, with a credit line whose HTML links can be
 * clicked; the "numFoto" extra picks the photo and its credit, and cerrar closes the screen.
 */
package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VerFotoZoom extends Activity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ver_foto_zoom);
		
		TextView tvUrl= (TextView) findViewById(R.id.tv_url);
		RelativeLayout relFoto= (RelativeLayout) findViewById(R.id.rel_foto);
		
		// Without this movement method, links in the HTML text would be shown but would not
		// respond to taps.
		tvUrl.setMovementMethod(LinkMovementMethod.getInstance());
		
		Intent datosIntent = getIntent();
		
		// A missing extra defaults to photo 1; values other than 1 to 3 leave the background and
		// text as the layout sets them.
		int numFoto = datosIntent.getIntExtra("numFoto", 1);

		switch(numFoto){
		
		case 1: 
			relFoto.setBackgroundResource(R.drawable.desierto1);
			tvUrl.setText(Html.fromHtml(getResources().getString(R.string.url_lobo)));
			break;
		
		case 2: 
			relFoto.setBackgroundResource(R.drawable.desierto3);
			tvUrl.setText(Html.fromHtml(getResources().getString(R.string.url_lobo)));
			break;
			
		case 3: 
			relFoto.setBackgroundResource(R.drawable.desierto4);
			tvUrl.setText(Html.fromHtml(getResources().getString(R.string.url_wiki)));
			break;
		}
	}
	
	/**
	 * Método para cerrar el layout.
	 */
	public void cerrar(View v){
		
		finish();
	}
}
