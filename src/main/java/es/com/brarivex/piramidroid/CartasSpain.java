/*
 * Builds the deck screen from a deck type and a title. It asks AnalizaCarta for the suit of one
 * card in each block of 13 and adds one labelled column per suit. It then joins the texts of cards
 * 0..12 into a single line. CartasEngland reuses this screen and only changes tipoBaraja and
 * titulo.
 */
package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Información de la baraja: sus cuatro palos y sus trece cartas.
 */
public class CartasSpain extends Activity {

	/**
	 * CartasEngland sets these two fields in an instance initializer. That initializer runs after
	 * these assignments and before onCreate, so the subclass values are the ones used.
	 */
	String tipoBaraja = "es";
	int titulo = R.string.txt_baraja_es;
	/**
	 * This is indexed by the suit number from AnalizaCarta.getPalo: 0..3 for "en" and 4..7 for
	 * "es". Each name is both a drawable name and, by the same index, an entry of R.array.palos.
	 */
	String [] imgPalo = {"corazon", "diamante", "pica", "trebol", "bastos", "copas", "espadas", "oros"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cartas);

		((TextView) findViewById(R.id.tv_titulo)).setText(titulo);
		AnalizaCarta analizaCarta = new AnalizaCarta();
		String [] palos = getResources().getStringArray(R.array.palos);
		LinearLayout llPalos = (LinearLayout) findViewById(R.id.ll_palos);
		// The card takes the values 0, 13, 26 and 39, the first card of each suit. For "es" these
		// give suits 4, 5, 6 and 7.
		for (int carta = 0; carta < 52; carta += 13){
			int palo = analizaCarta.getPalo(carta, tipoBaraja);
			TextView tv = new TextView(this);
			tv.setText(palos[palo]);
			tv.setGravity(Gravity.CENTER);
			// The drawable is found by name at run time. A name with no matching drawable gives id
			// 0, which leaves the icon empty.
			tv.setCompoundDrawablesWithIntrinsicBounds(0,
					getResources().getIdentifier(imgPalo[palo], "drawable", getPackageName()), 0, 0);
			// Width 0 with weight 1 splits the row into four equal columns.
			llPalos.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		String cartas = "";
		// Only the rank depends on carta % 13, so the first 13 cards list every rank. For "es"
		// this gives "1 2 … 10 S C R". trim drops the trailing space.
		for (int carta = 0; carta < 13; carta++){
			cartas += analizaCarta.getTextoCarta(carta, tipoBaraja) + " ";
		}
		((TextView) findViewById(R.id.tv_cartas)).setText(cartas.trim());
	}

	public void cerrar(View v){
		finish();
	}
}
