package es.com.brarivex.piramidroid;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Efectos de sonido del juego sobre un SoundPool.
 */
public class SoundManager {

	private Context context;
	private SoundPool sndPool;

	public SoundManager(Context context) {
		this.context = context;
		// At most 10 sounds play at once; the last 0 is the quality argument, which SoundPool does
		// not use.
		sndPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
	}

	// Carga un sonido de res/raw y devuelve su id
	public int load(int rawId) {
		// Loading is asynchronous, so playing this id before it has loaded gives no sound.
		return sndPool.load(context, rawId, 1);
	}

	// Reproduce un sonido cargado (loop: 0 una vez, -1 siempre)
	public void play(int soundId, int loop) {
		sndPool.play(soundId, 1, 1, 1, loop, 1f);
	}

	// Libera el SoundPool y sus sonidos
	public void release() {
		sndPool.release();
	}
}
