/*
 * Starts whatever Activity the manifest declares as launcher, with native graphics, and draws its
 * whole window into a bitmap. It saves the bitmap as target/inicio.png and prints the Activity's
 * simple name and the file path.
 */
package es.com.brarivex.piramidroid;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * El inicio (comando de arranque del README): abre la Activity lanzadora del
 * manifiesto y guarda una imagen de su pantalla en target/inicio.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Inicio {

	@Test
	public void arrancar() throws Exception {
		// The launch Intent comes from the package manager, so the test follows the manifest
		// rather than naming an Activity class.
		Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("es.com.brarivex.piramidroid");
		Activity activity = Robolectric.buildActivity(Class.forName(lanzador.getComponent()
				.getClassName()).asSubclass(Activity.class), lanzador).setup().get();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's size after setup has laid it out. Drawing into it
		// gives real pixels because of the NATIVE graphics mode.
		Bitmap imagen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(imagen));
		File png = new File("target/inicio.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			imagen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Pantalla de inicio: " + activity.getClass().getSimpleName() + " -> " + png);
		// A nonempty file is the only check; the picture itself is not compared.
		assertTrue(png.length() > 0);
	}
}
