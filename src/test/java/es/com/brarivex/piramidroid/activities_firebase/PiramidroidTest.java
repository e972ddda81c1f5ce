/*
 * Tests of the single-player game and the screens after it: playing cards and drawing, the sound
 * and music buttons, exit confirmation from the game and from VentanaFinal, saving a record and
 * the checks made before saving. jugar reaches the game as a user does, with music switched off on
 * OpcionesJuego before its play button is clicked. The helpers read game state straight from
 * fields of Piramidroid_firebase.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.firebase.client.Firebase;

import es.com.brarivex.piramidroid.*;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

public class PiramidroidTest extends PruebaBase {

	private ActivityController<Piramidroid> jugar() {
		OpcionesJuego o = Robolectric.buildActivity(OpcionesJuego.class).setup().get();
		((ToggleButton) o.findViewById(R.id.tb_musica)).setChecked(false);
		// The Intent the play button starts builds the game, and two seconds of looper time let
		// its start-up work run before any card is touched.
		pulsar(o, R.id.bt_jugar);
		ActivityController<Piramidroid> c = Robolectric.buildActivity(Piramidroid.class, siguiente()).setup();
		esperar(2000);
		return c;
	}

	private static void tocar(View v) {
		// Only an ACTION_DOWN event is sent, with no ACTION_UP; half a second of main-looper time
		// then passes.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		esperar(500);
	}

	/**
	 * Returns the first clickable card among indices 0..9 whose tag differs from the open card's
	 * tag by 1 or 12 (buscada true) or by any other amount (false), or -1. Tags 0 and 12 differ by
	 * 12, so the two ends count as neighbours.
	 */
	private static int correcta(Piramidroid_firebase p, boolean buscada) {
		int abierta = (int) p.cartas52[p.cartaEnJuego].getTag();
		for (int i = 0; i < 10; i++) {
			int d = Math.abs(abierta - (int) p.cartas52[i].getTag());
			if (p.cartasClickeables[i] && (d == 1 || d == 12) == buscada) return i;
		}
		return -1;
	}

	/** Jugar: carta mala sin puntos, mazo, carta buena +100 y la flecha del final lleva a VentanaFinal. */
	@Test
	public void jugarDesdeJugarPuntuaYLlevaAVentanaFinal() {
		Piramidroid_firebase p = jugar().get();
		TextView abierta = (TextView) p.cartas52[51].findViewById(R.id.texto);
		tocar(p.cartas52[correcta(p, false)]);
		assertEquals(0, p.puntuacion.getPuntos());
		// One touch on the pile moves cartaEnJuego from 51 to 50. The view at 51 must then show
		// the text AnalizaCarta gives for cartaNum[50], so that view holds the open card.
		tocar(p.findViewById(R.id.rel_cartas_mazo));
		assertEquals(50, p.cartaEnJuego);
		assertEquals(new AnalizaCarta().getTextoCarta(p.cartaNum[50], p.tipoBaraja), abierta.getText().toString());
		while (correcta(p, true) < 0 && p.cartaMazo > 28) tocar(p.findViewById(R.id.rel_cartas_mazo));
		// The loop above draws until a fitting card appears or cartaMazo falls to 28; touching one
		// fitting card then gives 100 points.
		tocar(p.cartas52[correcta(p, true)]);
		assertEquals(100, p.puntuacion.getPuntos());
		// 245 seconds of looper time run the game clock out, after which
		// Piramidroid.abrirVentanaFin shows the arrow panel.
		esperar(245000);
		assertEquals(View.VISIBLE, p.findViewById(R.id.rel_flecha).getVisibility());
		tocar(p.findViewById(R.id.iB_flecha));
		Intent vf = siguiente();
		assertEquals(VentanaFinal.class.getName(), vf.getComponent().getClassName());
		// VentanaFinal receives the score as the puntos extra.
		assertEquals(100, vf.getIntExtra("puntos", -1));
	}

	/** Los botones de sonido y música del juego cambian soundIsOn y musicIsOn en "config". */
	@Test
	public void sonidoYMusicaDelJuegoSeGuardanEnConfig() {
		Piramidroid_firebase p = jugar().get();
		// One click on each button. soundIsOn must become the opposite of the start value (the
		// extra, default true), and musicIsOn must become true, since jugar had music off.
		pulsar(p, R.id.ib_sound);
		pulsar(p, R.id.ib_music);
		SharedPreferences c = p.getSharedPreferences("config", Context.MODE_PRIVATE);
		boolean s = p.getIntent().getBooleanExtra("soundIsOn", true);
		assertEquals(!s, c.getBoolean("soundIsOn", s));
		assertTrue(c.getBoolean("musicIsOn", false));
		// A second sound click restores the starting value.
		pulsar(p, R.id.ib_sound);
		assertEquals(s, c.getBoolean("soundIsOn", !s));
	}

	/** Salir del juego con Sí muestra la flecha al volver a la partida. */
	@Test
	public void salirDelJuegoMuestraLaFlecha() {
		ActivityController<Piramidroid> c = jugar();
		// Back from the game asks for confirmation with origen piramidroid_firebase.
		c.get().onBackPressed();
		Intent i = siguiente();
		assertEquals("piramidroid_firebase", i.getStringExtra("origen"));
		SalirConfirmacion s = Robolectric.buildActivity(SalirConfirmacion.class, i).setup().get();
		// Sí sets exitActPira but not exit, because only origen ventana_final also sets exit.
		pulsar(s, R.id.bt_si);
		assertTrue(ExitAll.exitActPira && !ExitAll.exit && s.isFinishing());
		// The game sees the flag only when it resumes; after pause and resume the arrow panel must
		// be visible.
		c.pause().resume();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.rel_flecha).getVisibility());
	}

	/** Salir desde VentanaFinal: No sólo cierra; Sí sale de todo y cierra VentanaFinal. */
	@Test
	public void salirDesdeVentanaFinal() {
		// VentanaFinal is built straight from fin(), 1500 points at level 2, without playing.
		ActivityController<VentanaFinal> c = Robolectric.buildActivity(VentanaFinal.class, fin()).setup();
		pulsar(c.get(), R.id.bt_salir);
		Intent i = siguiente();
		assertEquals("ventana_final", i.getStringExtra("origen"));
		SalirConfirmacion s = Robolectric.buildActivity(SalirConfirmacion.class, i).setup().get();
		// No only finishes the dialog and leaves both flags false.
		pulsar(s, R.id.bt_no);
		assertTrue(s.isFinishing() && !ExitAll.exit && !ExitAll.exitActPira);
		pulsar(c.get(), R.id.bt_salir);
		pulsar(Robolectric.buildActivity(SalirConfirmacion.class, siguiente()).setup().get(), R.id.bt_si);
		assertTrue(ExitAll.exit);
		// After Sí from VentanaFinal, pause and resume must leave VentanaFinal finishing.
		c.pause().resume();
		assertTrue(c.get().isFinishing());
	}

	private static Intent fin() {
		return new Intent().putExtra("puntos", 1500).putExtra("nivel", 2);
	}

	private static void grabar(VentanaFinal v, String nombre) {
		((EditText) v.findViewById(R.id.et_nombre)).setText(nombre);
		pulsar(v, R.id.bt_grabar);
	}

	private static ListView records(Intent i) {
		Records r = Robolectric.buildActivity(Records.class, i).setup().get();
		// Half a second lets the Firebase read fill the list.
		esperar(500);
		return (ListView) r.findViewById(R.id.lv_records);
	}

	/** Grabar el record abre Records, que lo guarda y lo lista primero; ver records sólo lista. */
	@Test
	public void grabarRecordLoGuardaYLoListaPrimero() {
		// Two records are stored first. 1500 beats Eva's 1200 and Luis's 900, so Ana must be
		// listed first, Eva second, out of three.
		Firebase ref = FirebaseHelper.getInstance().getDataReference().child("records");
		for (String[] r : new String[][] { { "Eva", "1200" }, { "Luis", "900" } }) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("nombre", r[0]);
			m.put("puntos", Integer.parseInt(r[1]));
			m.put("nivel", 1);
			ref.push().setValue(m);
		}
		VentanaFinal v = Robolectric.buildActivity(VentanaFinal.class, fin()).setup().get();
		grabar(v, "Ana");
		Intent i = siguiente();
		assertEquals(Records.class.getName(), i.getComponent().getClassName());
		assertEquals("Ana", i.getStringExtra("nombre"));
		assertEquals(1500, i.getIntExtra("puntos", 0));
		assertEquals(2, i.getIntExtra("nivel", 0));
		ListView lv = records(i);
		assertEquals(3, lv.getAdapter().getCount());
		assertTrue(lv.getAdapter().getItem(0).toString().startsWith("1. Ana  1500"));
		assertTrue(lv.getAdapter().getItem(1).toString().contains("Eva"));
		// Viewing records opens Records again with the same three rows, so it lists without
		// adding.
		pulsar(v, R.id.bt_ver_records);
		assertEquals(3, records(siguiente()).getAdapter().getCount());
	}

	/** Nombre de un carácter o sin conexión: aviso y no se abre Records. */
	@Test
	public void nombreCortoOSinConexionNoGraban() {
		VentanaFinal v = Robolectric.buildActivity(VentanaFinal.class, fin()).setup().get();
		// A one-character name shows txt_caracteres and opens nothing.
		grabar(v, "A");
		assertEquals(v.getString(R.string.txt_caracteres), ShadowToast.getTextOfLatestToast());
		assertNull(siguiente());
		// With no active network and no networks, the next VentanaFinal finds no connection, so
		// even a valid name shows txt_conexion.
		ShadowConnectivityManager sc = shadowOf((ConnectivityManager) v.getSystemService(Context.CONNECTIVITY_SERVICE));
		sc.setActiveNetworkInfo(null);
		sc.clearAllNetworks();
		v = Robolectric.buildActivity(VentanaFinal.class, fin()).setup().get();
		grabar(v, "Ana");
		assertEquals(v.getString(R.string.txt_conexion), ShadowToast.getTextOfLatestToast());
		assertNull(siguiente());
	}
}
