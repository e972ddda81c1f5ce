package es.com.brarivex.piramidroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.firebase.client.Firebase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import java.time.Duration;

/**
 * Base de las pruebas: el anfitrión con música, la base de datos (en memoria)
 * vacía y las variables de salida a false.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

	@Before
	public void prepararAnfitrion() {
		// Every media file reports 1,000,000 ms and no preparation delay, so game music can be
		// prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new MediaInfo(1_000_000, 0));
		// Null at the root empties the in-memory database and also drops listeners left by earlier
		// tests.
		new Firebase("https://piramidroid.firebaseio.com").getRoot().setValue(null);
		// The ExitAll flags are static and would otherwise carry over from one test to the next.
		ExitAll.exit = false;
		ExitAll.exitActPira = false;
	}

	// Deja pasar el tiempo del hilo principal (Handlers, temporizadores, Firebase)
	protected static void esperar(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// La siguiente Activity que se ha pedido abrir (o null)
	protected static Intent siguiente() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static void pulsar(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
	}
}
