/*
 * Robolectric tests that open the help, deck and photo screens from OpcionesJuego's buttons and
 * check what each one shows. Every screen is reached the same way. abrir clicks a button, takes
 * the next started Intent from siguiente, checks its target class and builds that Activity from
 * the captured Intent.
 */
package es.com.brarivex.piramidroid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InformacionTest extends PruebaBase {

	/**
	 * Building the Activity from the captured Intent keeps its extras, such as the numFoto that
	 * FotosWiki.verFoto puts from the tapped view's tag.
	 */
	private static <T extends Activity> T abrir(View boton, Class<T> c) {
		boton.performClick();
		Intent i = siguiente();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * True when any view in the window's tree shows the text; findViewsWithText matches content
	 * that contains it, ignoring case.
	 */
	private static boolean muestra(Activity a, String texto) {
		ArrayList<View> v = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(v, texto, View.FIND_VIEWS_WITH_TEXT);
		return !v.isEmpty();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Ayuda, fotos (y su zoom con el crédito de cada foto) y barajas se abren desde las opciones con su contenido. */
	@Test
	public void ayudaFotosYBarajasSeAbrenDesdeOpciones() {
		OpcionesJuego o = Robolectric.buildActivity(OpcionesJuego.class).setup().get();
		assertTrue(muestra(abrir(o.findViewById(R.id.bt_ayuda), Ayuda.class), "comodín"));
		Activity es = abrir(o.findViewById(R.id.bt_info_es), CartasSpain.class);
		assertEquals("1 2 3 4 5 6 7 8 9 10 S C R", texto(es, R.id.tv_cartas));
		assertTrue(muestra(es, "Oros"));
		Activity en = abrir(o.findViewById(R.id.bt_info_en), CartasEngland.class);
		assertEquals("A 2 3 4 5 6 7 8 9 10 J Q K", texto(en, R.id.tv_cartas));
		assertTrue(muestra(en, "Picas"));
		Activity f = abrir(o.findViewById(R.id.bt_fotos), FotosWiki.class);
		// Each row holds the photo tag, the drawable expected as VerFotoZoom's background and the
		// credit string. For example, tag 1 must show desierto1 with the text of url_lobo.
		int[][] fotos = { { 1, R.drawable.desierto1, R.string.url_lobo }, { 3, R.drawable.desierto4, R.string.url_wiki } };
		for (int[] x : fotos) {
			Activity z = abrir(f.getWindow().getDecorView().findViewWithTag("" + x[0]), VerFotoZoom.class);
			assertEquals(x[1], shadowOf(z.findViewById(R.id.rel_foto).getBackground()).getCreatedFromResId());
			// The credit is compared after Html.fromHtml, so markup in the string resource does
			// not affect the match.
			assertEquals(Html.fromHtml(z.getString(x[2])).toString(), texto(z, R.id.tv_url));
		}
	}
}
