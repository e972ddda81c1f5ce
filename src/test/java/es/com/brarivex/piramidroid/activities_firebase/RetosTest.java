/*
 * Tests of the challenge flow against the Firebase data that PruebaBase empties: login and
 * sign-up, joining from the list as first or second player, and playing both sides to the end of
 * the clock. They also cover one player's history, the ranking by wins and the decks of a new
 * Retos. The helpers chain screens as a user would: entrar yields the miNombre that lista needs,
 * tocar picks the first row, jugar plays it and resultado renders the FinReto Intent it returns.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.IntStream;

import es.com.brarivex.piramidroid.PruebaBase;
import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.clases_firebase.User;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

public class RetosTest extends PruebaBase {

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	private static Firebase raiz() {
		return FirebaseHelper.getInstance().getDataReference();
	}

	/**
	 * Reads a path once. The one-element array lets the anonymous listener hand the value back,
	 * and esperar(10) lets it run first; an empty path gives null.
	 */
	private static Object leer(String ruta) {
		Object[] v = new Object[1];
		raiz().child(ruta).addListenerForSingleValueEvent(new ValueEventListener() {
			public void onDataChange(DataSnapshot s) { v[0] = s.getValue(); }
			public void onCancelled(FirebaseError e) { }
		});
		esperar(10);
		return v[0];
	}

	/**
	 * Writes a challenge in which player1 has always finished. fin sets both player2End and
	 * completed, so false leaves it waiting on player2.
	 */
	private static void guardar(String p1, String p2, int pts1, int pts2, boolean fin) {
		raiz().child("retos").push().setValue(Map.of("player1", p1, "player2", p2, "player1PTS", pts1,
				"player2PTS", pts2, "player1End", true, "player2End", fin, "completed", fin));
	}

	private static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Fills name and password, clicks the given button (sign up or sign in) and waits half a
	 * second for the answer.
	 */
	private static LoginActivity login(String nombre, String pw, int boton) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.editTxtEmail)).setText(nombre);
		((EditText) a.findViewById(R.id.editTxtPassword)).setText(pw);
		pulsar(a, boton);
		esperar(500);
		return a;
	}

	/**
	 * Login errors show on the password field, and String.valueOf turns a missing error into
	 * "null".
	 */
	private static String error(LoginActivity a) {
		return String.valueOf(((EditText) a.findViewById(R.id.editTxtPassword)).getError());
	}

	private static String entrar(String nombre, int boton) {
		login(nombre, "pw", boton);
		Intent i = siguiente();
		assertEquals(ListaRetosActivity.class.getName(), i.getComponent().getClassName());
		return i.getStringExtra("miNombre");
	}

	private static RecyclerView lista(String yo) {
		ListaRetosActivity l = Robolectric.buildActivity(ListaRetosActivity.class,
				new Intent().putExtra("miNombre", yo)).setup().get();
		esperar(1000);
		return l.findViewById(R.id.rv_lista_jugadores);
	}

	/**
	 * Clicks the first row and returns the Intent it started, or null when nothing started.
	 */
	private static Intent tocar(RecyclerView rv) {
		rv.getChildAt(0).performClick();
		esperar(100);
		return siguiente();
	}

	/**
	 * Plays by adding points directly, then lets the clock run out. FinReto must then carry the
	 * score, with key, side and player1 unchanged from the starting Intent.
	 */
	private static Intent jugar(Intent i, int puntos) {
		Piramidroid_firebase p = Robolectric.buildActivity(Piramidroid_firebase.class, i).setup().get();
		esperar(3000);
		p.puntuacion.sumaPuntos(puntos);
		esperar(245000);
		Intent fin = siguiente();
		assertEquals(FinReto.class.getName(), fin.getComponent().getClassName());
		assertEquals(puntos, fin.getIntExtra("puntuacion", -1));
		assertEquals(i.getStringExtra("keyReto"), fin.getStringExtra("keyReto"));
		assertEquals(i.getBooleanExtra("soyPlayer1", false), fin.getBooleanExtra("soyPlayer1", false));
		assertEquals(i.getStringExtra("player1"), fin.getStringExtra("player1"));
		return fin;
	}

	private static String resultado(Intent fin) {
		FinReto f = Robolectric.buildActivity(FinReto.class, fin).setup().get();
		esperar(100);
		return texto(f.getWindow().getDecorView(), R.id.tv_fin_resultado);
	}

	/** Login: campo vacío, registro nuevo, nombre ocupado, contraseña mala y entrada correcta. */
	@Test
	public void registrarseYEntrarDesdeLogin() {
		// A name built from nanoTime is new to the account store. The steps are: empty name
		// rejected, sign-up, second sign-up refused with err_18, wrong password refused with
		// err_16, then sign-in.
		String n = "u" + System.nanoTime();
		assertEquals(app().getString(R.string.msg_error_login), error(login("", "pw", R.id.btnSignup)));
		assertEquals(n + "@piramidroid.es", entrar(n, R.id.btnSignup));
		assertEquals(app().getString(R.string.err_18), error(login(n, "pw", R.id.btnSignup)));
		assertEquals(app().getString(R.string.err_16), error(login(n, "mala", R.id.btnSignin)));
		assertEquals(n + "@piramidroid.es", entrar(n, R.id.btnSignin));
	}

	/** Lista de retos: se llena con 5, se une como player1 y como player2, el propio se rechaza. */
	@Test
	public void listaRetosSeLlenaYSeUneComoPlayer1OPlayer2() {
		// reducirCartas and avatar 3 are saved before joining. The join Intent must carry
		// reducirCartas, and the second player later sees 3 as avatarAdversario.
		SharedPreferences p = app().getSharedPreferences("config", 0);
		p.edit().putBoolean("reducirCartas", true).putInt("avatar", 3).commit();
		String a = entrar("a" + System.nanoTime(), R.id.btnSignup), b = entrar("b" + System.nanoTime(), R.id.btnSignup);
		RecyclerView rv = lista(a);
		// The emptied database holds five open challenges once the list has opened.
		assertEquals(5, rv.getChildCount());
		assertEquals(5, ((Map<?, ?>) leer("retos")).size());
		Intent ia = tocar(rv);
		assertEquals(Piramidroid_firebase.class.getName(), ia.getComponent().getClassName());
		assertEquals(a, ia.getStringExtra("player1"));
		assertTrue(ia.getBooleanExtra("soyPlayer1", false));
		assertTrue(ia.getBooleanExtra("reducirCartas", false));
		String key = ia.getStringExtra("keyReto");
		assertEquals(a, leer("retos/" + key + "/player1"));
		// For the same player the first row is now their own challenge, so nothing starts and
		// txt_ti_mismo shows.
		assertNull(tocar(lista(a)));
		assertEquals(app().getString(R.string.txt_ti_mismo), ShadowToast.getTextOfLatestToast());
		// The avatar changes to 1 before b joins, yet b sees 3, the value stored when a joined.
		p.edit().putInt("avatar", 1).commit();
		Intent ib = tocar(lista(b));
		assertFalse(ib.getBooleanExtra("soyPlayer1", true));
		assertEquals(a, ib.getStringExtra("player1"));
		assertEquals(b, ib.getStringExtra("player2"));
		assertEquals(key, ib.getStringExtra("keyReto"));
		assertEquals(3, ib.getIntExtra("avatarAdversario", -1));
	}

	/** Reto jugado por dos cuentas hasta el final del reloj: puntos, fin y ganador. */
	@Test
	public void retoJugadoPorDosCuentasMuestraElGanador() {
		app().getSharedPreferences("config", 0).edit().putBoolean("musicIsOn", false).commit();
		String a = entrar("a" + System.nanoTime(), R.id.btnSignup), b = entrar("b" + System.nanoTime(), R.id.btnSignup);
		// Both players tap the first row, so b joins the challenge a took, as player2.
		Intent ia = tocar(lista(a)), ib = tocar(lista(b));
		String reto = "retos/" + ia.getStringExtra("keyReto") + "/";
		// a ends first with 500. Points and the end flag are stored, FinReto reports the rival as
		// pending, and completed is not yet true.
		Intent fa = jugar(ia, 500);
		assertEquals(500L, leer(reto + "player1PTS"));
		assertEquals(true, leer(reto + "player1End"));
		assertEquals(app().getString(R.string.retos_rival_pendiente), resultado(fa));
		assertNotEquals(true, leer(reto + "completed"));
		// b ends with 0. The marker shows own score then rival's, 0 to 500, then the lost message,
		// and the challenge is completed.
		Intent fb = jugar(ib, 0);
		assertEquals(0L, leer(reto + "player2PTS"));
		assertEquals(true, leer(reto + "player2End"));
		assertEquals(app().getString(R.string.retos_marcador, 0, 500) + "\n" + app().getString(R.string.retos_has_perdido),
				resultado(fb));
		assertEquals(true, leer(reto + "completed"));
	}

	/** Historial: solo los retos propios; cada uno abre Notificaciones con su resultado. */
	@Test
	public void historialAbreNotificacionesConSuResultado() {
		// Four of the five challenges involve a; the b-c one is left out. In the c-a one, a is
		// player2 and loses 700 to 800; the last one is unfinished, so it is pending.
		String a = "a@piramidroid.es", b = "b@piramidroid.es", c = "c@piramidroid.es";
		guardar(a, b, 900, 300, true);
		guardar(b, c, 1, 2, true);
		guardar(c, a, 800, 700, true);
		guardar(a, c, 500, 500, true);
		guardar(a, b, 100, 0, false);
		ListaHistorialRetos h = Robolectric.buildActivity(ListaHistorialRetos.class,
				new Intent().putExtra("miNombre", a)).setup().get();
		esperar(100);
		RecyclerView rv = h.findViewById(R.id.rv_historial_retos);
		assertEquals(4, rv.getChildCount());
		int[] msg = {R.string.retos_has_ganado, R.string.retos_has_perdido, R.string.retos_empate, R.string.retos_pendiente};
		// Points are from a's side, own first, so the second row is 700 against 800.
		int[][] pts = {{900, 300}, {700, 800}, {500, 500}, {100, 0}};
		for (int k = 0; k < 4; k++) {
			rv.getChildAt(k).performClick();
			Intent n = siguiente();
			// The expected soyPlayer1 is k != 1; the default is its opposite, so a missing extra
			// fails.
			assertEquals(k != 1, n.getBooleanExtra("soyPlayer1", k == 1));
			assertEquals(pts[k][0], n.getIntExtra("puntuacion", -1));
			assertEquals(pts[k][1], n.getIntExtra("puntuacion2", -1));
			assertEquals(app().getString(msg[k]), n.getStringExtra("msgFinal"));
			Notificaciones no = Robolectric.buildActivity(Notificaciones.class, n).setup().get();
			assertEquals(app().getString(msg[k]), texto(no.getWindow().getDecorView(), R.id.tv_ganador));
		}
	}

	/** Ranking: usuarios ordenados por retos ganados, contando solo los retos completados. */
	@Test
	public void recordsRetosOrdenaPorRetosGanados() {
		// The stored counts 2, 1, 0 are not what is shown. Counting only completed challenges, a
		// won two, b one and c none, so the list is a2 b1 and c is absent.
		Firebase users = raiz().child("users");
		users.push().setValue(new User("c@p.es", 2));
		users.push().setValue(new User("b@p.es", 1));
		users.push().setValue(new User("a@p.es", 0));
		guardar("a@p.es", "b@p.es", 9, 1, true);
		guardar("c@p.es", "a@p.es", 1, 9, true);
		guardar("b@p.es", "c@p.es", 9, 1, true);
		guardar("c@p.es", "b@p.es", 9, 1, false);
		guardar("c@p.es", "a@p.es", 9, 1, false);
		RecordsRetos r = Robolectric.buildActivity(RecordsRetos.class).setup().get();
		esperar(100);
		RecyclerView rv = r.findViewById(R.id.rv_records_retos);
		StringBuilder s = new StringBuilder();
		for (int k = 0; k < rv.getChildCount(); k++) {
			View v = rv.getChildAt(k);
			s.append(texto(v, R.id.tv_item_nombre)).append(texto(v, R.id.tv_item_ganados)).append(' ');
		}
		assertEquals("a2 b1 ", s.toString());
	}

	/** Un reto nuevo está abierto y reparte cuatro barajas, cada una una permutación de 0..51. */
	@Test
	public void retoNuevoRepartecuatroBarajasDe52() {
		// A new challenge with empty names is open with neither player finished. Each of its four
		// comma-separated decks, parsed and sorted, must equal 0..51.
		Retos r = new Retos("", "");
		assertTrue(r.isStarted() && !r.isPlayer1End() && !r.isPlayer2End());
		for (String s : new String[] {r.getArray1(), r.getArray2(), r.getArray3(), r.getArray4()}) {
			assertArrayEquals(IntStream.range(0, 52).toArray(),
					Arrays.stream(s.split(",")).mapToInt(Integer::parseInt).sorted().toArray());
		}
	}
}
