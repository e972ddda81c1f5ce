/*
 * Tests of the options screen and of AnalizaCarta. The first test checks that the deck and sound
 * choices come back when the screen is reopened and that each opening logs an entry with a time
 * stamp in Firebase. The second checks that the share buttons start choosers carrying the market
 * link. The third checks suits and texts for both decks.
 */
package es.com.brarivex.piramidroid;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.CompoundButton;

import com.firebase.client.DataSnapshot;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OpcionesJuegoTest extends PruebaBase {

	private static OpcionesJuego abrir() {
		return Robolectric.buildActivity(OpcionesJuego.class).setup().get();
	}

	private static boolean marcado(OpcionesJuego o, int id) {
		return ((CompoundButton) o.findViewById(id)).isChecked();
	}

	/** Baraja y sonido se guardan en "config" y vuelven al abrir; cada entrada queda en Firebase con su hora. */
	@Test
	public void opcionesSeGuardanYRecuperanYEntradaQuedaRegistrada() {
		OpcionesJuego o = abrir();
		// Spanish deck and one sound click, then help, before a second instance reads the saved
		// choices back.
		pulsar(o, R.id.rb_es);
		pulsar(o, R.id.tb_sonido);
		pulsar(o, R.id.bt_ayuda);
		o = abrir();
		assertTrue(marcado(o, R.id.rb_es));
		assertFalse(marcado(o, R.id.rb_en));
		assertFalse(marcado(o, R.id.tb_sonido));
		// The two expected entries come from the two abrir calls; esperar lets the single-value
		// listener run before the count is checked.
		List<Object> horas = new ArrayList<>();
		FirebaseHelper.getInstance().getDataReference().child("entradas")
				.addListenerForSingleValueEvent(new ValueEventListener() {
					public void onDataChange(DataSnapshot s) {
						for (DataSnapshot e : s.getChildren())
							horas.add(((Map<?, ?>) e.getValue()).get("timeStamp"));
					}

					public void onCancelled(FirebaseError e) {
					}
				});
		esperar(100);
		assertEquals(2, horas.size());
		for (Object h : horas)
			assertTrue(Long.parseLong(h.toString()) > 0);
	}

	/** Compartir y WhatsApp abren un selector con el enlace del market. */
	@Test
	public void compartirYWhatsappAbrenSelectorConEnlace() {
		OpcionesJuego o = abrir();
		String url = o.getString(R.string.url_market);
		pulsar(o, R.id.ib_share);
		// esperar runs pending main-looper work so the chooser has been started when siguiente
		// reads it.
		esperar(700);
		Intent i = siguiente();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertEquals(url, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		pulsar(o, R.id.ib_whatsapp);
		esperar(700);
		// For WhatsApp the wrapped Intent targets the com.whatsapp package, and its text is the
		// app name, a colon and the link.
		i = siguiente().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", i.getPackage());
		assertEquals(o.getString(R.string.app_name) + ": " + url, i.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Palo (carta / 13, +4 en la española) y texto (carta % 13) de cada baraja; sin tipo vale la inglesa. */
	@Test
	public void analizaCartaDaPaloYTextoSegunBaraja() {
		AnalizaCarta a = new AnalizaCarta();
		// Each card adds suit then text. Card 37 in "en" gives 37 / 13 = 2 and 37 % 13 = 11, "Q",
		// so "2Q"; in "es" it gives 2 + 4 = 6 and "C". A null type fails the "es" check and acts
		// as English.
		String s = "";
		for (String t : new String[] { "en", "es", null })
			for (int c : new int[] { 0, 22, 37, 51 })
				s += a.getPalo(c, t) + a.getTextoCarta(c, t) + " ";
		assertEquals("0A 110 2Q 3K 41 510 6C 7R 0A 110 2Q 3K ", s);
	}
}
