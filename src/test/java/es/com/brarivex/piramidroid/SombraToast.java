package es.com.brarivex.piramidroid;

import android.content.Context;
import android.widget.Toast;
import android.widget.ToastPresenter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Parte del anfitrión (Robolectric): con targetSdk < 30 un Toast de texto tiene
 * su vista, como en un dispositivo, y toastCustom puede personalizarla.
 */
@Implements(Toast.class)
public class SombraToast extends ShadowToast {

	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		// From targetSdk 30 Android gives text toasts no view, so only older targets get one.
		if (context.getApplicationInfo().targetSdkVersion < 30) {
			toast.setView(ToastPresenter.getTextToastView(context, text));
		}
		return toast;
	}
}
