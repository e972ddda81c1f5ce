/*
 * Runs one player's side of an online pyramid-solitaire challenge. It reads the challenge node
 * from Firebase and deals one of its four stored 52-card decks per level. The player clears 28
 * pyramid cards by choosing cards one rank above or below the current face-up card, and ranks 1
 * and 13 count as neighbours. Touch listeners on cards, the draw pile and the joker update shared
 * fields such as cartaEnJuego, cartaMazo, cartasRestantes, cartasSeguidas and the joker flags,
 * while checkeaJuego and analizaFinMazo decide when cards open, a level is won or the game is
 * lost. A single countdown spans all levels, because each new level starts with the time left
 * over. When the game ends, abrirVentanaFin writes this player's score and end flag to the
 * challenge and opens the result screen, sometimes after an interstitial ad.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import es.com.brarivex.piramidroid.AnalizaCarta;
import es.com.brarivex.piramidroid.ExitAll;
import es.com.brarivex.piramidroid.Puntuacion;
import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.SalirConfirmacion;
import es.com.brarivex.piramidroid.SoundManager;
import es.com.brarivex.piramidroid.Typefaces;
import es.com.brarivex.piramidroid.VentanaFinal;
import es.com.brarivex.piramidroid.clases_firebase.Retos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

public class Piramidroid_firebase extends Activity{
	
	/**
	 * Created by startCountDownTimer but only started by the delayed runnable in desplegarJoker;
	 * it is cancelled when a level is won, when the game is lost and in onDestroy.
	 */
	CountDownTimer cuentaAtras;
	TextView tvCrono, tvNivel, tvPuntuacion, tvFinNivel, tvPtsNivel, tvNivelPeke;
	/**
	 * Three "+500" labels, one per peak; anim500 indexes them as 28 minus the peak card id, so ids
	 * 28, 27 and 26 use slots 0, 1 and 2.
	 */
	TextView[] tv500;
	TextView tv1000;
	/**
	 * cartas52 holds one view per deck position: 0-27 the pyramid with the bottom row first, 28-50
	 * the face-down pile and 51 the face-up card. Each view's id is its index plus one and its tag
	 * is its rank 1-13. cartasTransp holds the six empty placeholders that open the gaps in the
	 * two upper rows.
	 */
	View[] cartas52, cartasTransp;
	View cartaAux;
	View joker;
	Puntuacion puntuacion;
	ProgressBar pbTiempo;
	protected RelativeLayout relFlecha, relMazo, relJoker;
	protected Animation animLeft, animRight, animUp, animacionFlecha, animFadeOut, animFadeIn, animFadeIn1000;
	Animation animFadeInFondos;
	Animation[] animFadeIn500 = new Animation[3];
	RelativeLayout.LayoutParams prA;
	RelativeLayout.LayoutParams prA1;
	ImageButton ibSound, ibMusic;
	RelativeLayout.LayoutParams prA2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	/**
	 * Returned from each card's onTouch. It is only reassigned inside the soundIsOn branches, so
	 * with sound off it keeps the value it last had.
	 */
	boolean acierto = true;
	boolean animIsOn;
	boolean juegoEnPausa=false;
	/**
	 * Raw card numbers for the current level, parsed from the challenge string. analizaCarta maps
	 * each number to a suit and a label, and the rank tag is number % 13 + 1, so 27 gives rank 2.
	 */
	int[] cartaNum = new int[52];
	/**
	 * Face-up card layouts indexed by the suit index from analizaCarta.getPalo; the _off list
	 * below uses the same order and draws pyramid cards that are still covered.
	 */
	int[] layoutPalo = {R.layout.corazon, R.layout.diamante, R.layout.pica, R.layout.trebol,
			 R.layout.bastos, R.layout.copas, R.layout.espadas, R.layout.oros};
	int[] layoutPaloOff = {R.layout.corazon_off, R.layout.diamante_off, R.layout.pica_off, R.layout.trebol_off,
			R.layout.bastos_off, R.layout.copas_off, R.layout.espadas_off, R.layout.oros_off};
	/**
	 * contCarta and contTransp are the running write positions in cartas52 and cartasTransp while
	 * rows are dealt; both must be zero before desplegarFila1, and cargarArrayCartas and
	 * cambioDeNivel reset them.
	 */
	int contCarta, tiempoRestante, minutos, segundos, contTransp;
	String tipoBaraja = "en";
	boolean reducirCartas=false;
	int margenCartaMazo=8;
	AnalizaCarta analizaCarta;
	/**
	 * True while a played card's slide animation runs; touches on the pile, the joker and the
	 * cards are ignored until onAnimationEnd clears it.
	 */
	boolean animTras=false;
	TranslateAnimation animTranslate=null;
	ViewGroup relPiramidroid;
	float posxCarta, posxMazo, posyCarta, posyMazo;
	MediaPlayer player;
	/**
	 * Delay before music starts on resume: 3000 ms until the first deal has run, then 500 ms.
	 */
	int musicRetardo = 3000;

	int snd_jugar, snd_carta, snd_error, snd_mazo, snd_joker, snd_flecha;
	int snd_clock, snd_nivel_completo, snd_gameover;
	/**
	 * Bonus for finishing a level, indexed by nivel-1; only the first four entries are reached
	 * because cambioDeNivel stops after level 4.
	 */
	int [] ptsNiveles = {1000, 2000, 3000, 5000, 8000, 12000, 17000, 23000, 30000, 40000, 52000, 65000, 80000, 100000, 120000};
	/**
	 * cartasSeguidas is the streak multiplier: each played card scores cartasSeguidas*100 and then
	 * increments it, and drawing from the pile resets it to 1, so the third card in a row earns
	 * 300.
	 */
	int nivel=1, cartasSeguidas = 1;
	SoundManager sound;
	/**
	 * tiempo is the countdown length in ms: 241 s for level 1, then whatever time is left.
	 * cartaMazo is the index of the last card drawn, where 51 means none yet and 28 means the pile
	 * is empty. cartaEnJuego is the index whose tag gives the rank to match. cartasRestantes
	 * counts the pyramid cards still on the table.
	 */
	int tiempo=241000, cartaMazo=51, cartaEnJuego=51, cartasRestantes=28;
	/**
	 * Set once the pile is empty and the joker has been spent; from then on every accepted play
	 * re-runs analizaFinMazo to detect a dead end.
	 */
	boolean analizarFinal=false;
	Typeface tfCartas;
	/**
	 * Next background index for cambioDeNivel; index 0 is used in onCreate, so levels 2 to 4 get
	 * backgrounds 1 to 3.
	 */
	int imgFondo=1;
	int[] fondoDrw = {R.drawable.desierto0,R.drawable.desierto1,R.drawable.desierto2,R.drawable.desierto3,R.drawable.desierto4,R.drawable.desierto5};
	int anchoCarta, altoCarta;
	int margen;
	Intent intentVentanaFinal;
	boolean soundIsOn=true;
	/**
	 * jokerOn means the joker is the current face-up card, so the next pyramid card is accepted
	 * whatever its rank. jokerUsado records that the joker was spent, either by playing a card on
	 * it or by drawing over it, and it blocks the +1000 bonus.
	 */
	boolean juegoFinalizado = false, musicIsOn=true, jokerOn=false, jokerUsado=false;
	boolean nivelCompleto=false;
	ImageButton ibFlecha;
	
    @Override
    public void onPause(){
    	super.onPause();
    	juegoEnPausa=true;
    	if (handlerMusic !=null)
    		handlerMusic.removeCallbacks(runPlayer);
    	if (player!=null){
	    	if (player.isPlaying()) 
	    		player.pause();
    	}
    }

    @Override
    protected void onResume() {
        super.onResume();
        juegoEnPausa=false;
        
        if (ExitAll.exit){
        	finish();        	
        }
		if (ExitAll.exitActPira){
            abrirVentanaFin(3);
			ExitAll.exitActPira=false;
		}
		if(musicIsOn) 
			handlerMusic.postDelayed(runPlayer, musicRetardo);

    }
    
    /**
     * Any exception from start is ignored, for example when player was released and set to null in
     * onDestroy before the posted callback ran.
     */
    Runnable runPlayer = new Runnable(){

		@Override
		public void run() {
			try{
				player.start();
			}catch (Exception e) {}
		}
    	
    };
    Handler handlerMusic = new Handler();
    
    @Override
    protected void onDestroy(){
    	super.onDestroy();
    	if (cuentaAtras!=null){
    		cuentaAtras.cancel();
    		cuentaAtras=null;
    	}
    	puntuacion = null;
    	if (sound!=null) sound.release();
    	sound = null;
    	if (player!=null) player.release();
        player=null;
        ExitAll.exit=false;
        pbTiempo=null;
        joker=null;
        cartas52=null;
        cartasTransp=null;
    }
    
    /**
     * Comma-separated decks for levels 1-4, filled from the challenge by repartirBarajas and split
     * by cargarArrayCartas.
     */
    private String stringNivel1, stringNivel2, stringNivel3, stringNivel4; 
    private FirebaseHelper helper;
    /**
     * Selects which child keys abrirVentanaFin writes: player1PTS/player1End or
     * player2PTS/player2End.
     */
    private boolean soyPlayer1;
    private int avatarAdversario;
    private String player1, player2, keyReto;
	private Firebase retoReference;
	private InterstitialAd interstitial;
	private static final String MY_AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Result-screen intent built by abrirVentanaFin; the ad's onAdClosed launches it, so it must
	 * be set before interstitial.show() runs.
	 */
	private Intent iFinal;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_pyramidroid_firebase);
		helper = FirebaseHelper.getInstance();
        interstitial = new InterstitialAd(getApplicationContext());
        interstitial.setAdUnitId(MY_AD_UNIT_ID);
        
        AdRequest adRequest =  new AdRequest.Builder()
	    .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
	    .addTestDevice("992DADE2B150898431B063F616DB18C4")
	    .addTestDevice("3B67576499278BA866CE87572AA8BCB4")
	    .addTestDevice("14A83AC9B59A0C41506941F36FCFF090")
	    .addTestDevice("FB9BA2EF40DA71899A5FEF5D51E1A03D")
	    .build();
        
        
        // Load ads into Interstitial Ads
	    interstitial.loadAd(adRequest);
        
	    // Prepare an Interstitial Ad Listener
	    interstitial.setAdListener(new AdListener() {
	      // When the interstitial shown by abrirVentanaFin closes, the result screen opens and
	      // this activity finishes.
	      @Override
	      public void onAdClosed() {
	        super.onAdClosed();
	        startActivity(iFinal);
	        finish();
	      }
	    });
		
		// Display options come from the launching intent. anchoCarta and altoCarta default to
		// 100x150 and only matter when reducirCartas scales cards to 85%, so 100x150 becomes
		// 85x127 after int truncation.
		Intent opciones = getIntent();
		animIsOn = opciones.getBooleanExtra("animIsOn", false);
		anchoCarta = opciones.getIntExtra("anchoCarta", 100);
		altoCarta = opciones.getIntExtra("altoCarta", 150);
		prA1 = new RelativeLayout.LayoutParams((int)(this.anchoCarta*0.85), (int)(this.altoCarta*0.85));
		reducirCartas = opciones.getBooleanExtra("reducirCartas", false);
		margenCartaMazo = opciones.getIntExtra("margenCartaMazo", 10);
		musicIsOn = opciones.getBooleanExtra("musicIsOn", true);
		soundIsOn = opciones.getBooleanExtra("soundIsOn", true);
		// Replaces the "en" initial value with the intent's deck type; every analizaCarta call
		// receives it to choose suits and labels.
		tipoBaraja = opciones.getStringExtra("tipoBaraja");
		
		// DATOS FIREBASE - AvatarAdversario, player1, player2, SoyPlayer1/2, KeyReto (para unirme a la sala)
		player1 = opciones.getStringExtra("player1");
		player2 = opciones.getStringExtra("player2");
		soyPlayer1 = opciones.getBooleanExtra("soyPlayer1", true);
		// Opponent data is only forwarded to FinReto. keyReto names the challenge node that
		// cargarReto reads and abrirVentanaFin writes.
		avatarAdversario = opciones.getIntExtra("avatarAdversario", -1);
		keyReto = opciones.getStringExtra("keyReto");
		
		analizaCarta = new AnalizaCarta();
	    relPiramidroid = (ViewGroup) findViewById(R.id.rel_piramidroid);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel instead of ARGB_8888's four, halving the memory of
		// the full-screen background.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), fondoDrw[0], options);
		BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
		
		relPiramidroid.setBackgroundDrawable(bd);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screens 320 px wide or less get a 4 px gap between cards instead of 8; margen*4 also
		// separates the face-up card from the pile.
		if (dm.widthPixels < 321)
			margen=4;
		else
			margen=8;
		
		tfCartas = Typefaces.get(getApplicationContext(), "bullpen.ttf");
		
		animLeft = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
		animRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
		animLeft.setDuration(1500);
		animRight.setDuration(1500);
		animUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_up);
		animUp.setDuration(1500);
		animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.fade_out);
		animacionFlecha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_flecha);
		animFadeInFondos = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in_imgs_fondo);

		// Each +500 label gets its own Animation instance, so the three peak bonuses can play
		// independently.
		for (int i=0; i<3; i++){
	    	animFadeIn500[i] = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in500);
		}
		
		animFadeIn1000 = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in500);
	    
	    // Sound ids are kept in the snd_ fields and passed to sound.play; the start sound plays
	    // only if sound is enabled.
	    sound = new SoundManager(getApplicationContext());
	    
	    snd_jugar = sound.load(R.raw.snd_start);
	    snd_carta = sound.load(R.raw.snd_carta);
	    snd_error = sound.load(R.raw.snd_error);
	    snd_mazo = sound.load(R.raw.snd_mazo);
	    snd_joker = sound.load(R.raw.snd_joker);
	    snd_nivel_completo = sound.load(R.raw.snd_nivel_completo);
	    snd_gameover = sound.load(R.raw.snd_gameover);
	    snd_flecha = sound.load(R.raw.snd_flecha);
	    snd_clock =  sound.load(R.raw.snd_clock);
	    
	    if (soundIsOn) sound.play(snd_jugar, 0);
	    
	    tvCrono = (TextView) findViewById(R.id.tv_crono);
	    
	    relMazo = (RelativeLayout) findViewById (R.id.rel_cartas_mazo);
	    // Drawing: while cartaMazo is above 28, each touch moves cartaMazo down by one and shows
	    // that card's face on view 51. It then removes the card's back from the pile and makes it
	    // the card to match, and the streak resets to 1. For example, the first touch sets
	    // cartaMazo and cartaEnJuego to 50.
	    relMazo.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (animTras==false){
					if (cartaMazo > 28) {
						if (soundIsOn) sound.play(snd_mazo, 0);
		
						ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas_mazo);
						cartaMazo--;
						cartasSeguidas=1;
						dibujaCarta(cartaMazo);
						
						// Drawing over an active joker spends it.
						if(jokerOn){
							jokerOn=false;
							jokerUsado=true;
						}
						// The view leaves the layout but stays in cartas52, so its rank tag can
						// still be read through cartaEnJuego.
						relCartas.removeView(cartas52[cartaMazo]);
						cartaEnJuego = cartas52[cartaMazo].getId()-1;				
						
						// After the last draw (cartaMazo 28) with the joker already spent, no
						// source of new cards remains, so a dead-end check runs now and after
						// every later play.
						if ((cartaMazo+1) == 29 && jokerUsado==true){
							analizarFinal = true;
							analizaFinMazo();
						}
					}
				}
				return false;
			}
		  });	
	    
	    relJoker = (RelativeLayout) findViewById (R.id.rel_joker);
	    // Removes the joker view and shows the joker image on view 51. jokerOn makes the next
	    // pyramid touch ignore ranks.
	    relJoker.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (animTras==false){
					if (soundIsOn) sound.play(snd_joker, 0);
					jokerOn=true;
					ViewGroup relJoker = (ViewGroup) findViewById(R.id.rel_joker);
					relJoker.removeView(joker);
					dibujaCarta(100);
				}
				return false;
			}
		  });	
	    
	    // Loops at 10% volume; playback starts later through runPlayer, not here.
	    player	=	MediaPlayer.create(getApplicationContext(),R.raw.background1);
	    player.setLooping(true);
	    player.setVolume(0.1f, 0.1f);
	    	    
	    pbTiempo = (ProgressBar) findViewById(R.id.pb_tiempo);
	    
	    tvNivel = (TextView) findViewById(R.id.tv_nivel);
	    tvFinNivel = (TextView) findViewById(R.id.tv_fin_nivel);
	    tvPtsNivel = (TextView) findViewById(R.id.tv_pts_nivel);
	    tvPuntuacion = (TextView) findViewById(R.id.tv_puntuacion);
	    tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " 0");
	    tvNivelPeke = (TextView) findViewById(R.id.tv_nivel_peke);
	    tvNivelPeke.setText(getResources().getString(R.string.tv_nivel_peke) + ": 1");
	    
	    relFlecha = (RelativeLayout) findViewById (R.id.rel_flecha);
	    ibFlecha = (ImageButton) findViewById(R.id.iB_flecha);
	    ibFlecha.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (soundIsOn)  sound.play(snd_flecha, 0);
				int accion = event.getAction();

				if (accion == MotionEvent.ACTION_DOWN) {	
					// A disabled view no longer receives this touch listener, so disabling it at
					// once stops a repeated press from opening VentanaFinal twice. This path opens
					// VentanaFinal with points and level and writes nothing to the challenge node.
					ibFlecha.setEnabled(false);
					intentVentanaFinal = new Intent(getApplicationContext(), VentanaFinal.class);
					intentVentanaFinal.putExtra("puntos", puntuacion.getPuntos());
					intentVentanaFinal.putExtra("nivel", nivel);
					intentVentanaFinal.putExtra("soundIsOn", soundIsOn);
					
					relFlecha.clearAnimation();
					startActivity(intentVentanaFinal);
					finish();
				}
				return false;
			}
		  });
	    
	    ibMusic = (ImageButton) findViewById(R.id.ib_music);
	    // Toggles music and saves the choice in the "config" preferences. Turning music off also
	    // cancels a pending delayed start so it does not come back on by itself. Turning it on
	    // starts playback after 500 ms.
	    ibMusic.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if (musicIsOn) {
				    if (handlerMusic !=null)
				    	handlerMusic.removeCallbacks(runPlayer);
					int id  = getResources().getIdentifier("icon_music_off", "drawable", getPackageName());
					Drawable drw = getResources().getDrawable(id);
					ibMusic.setImageDrawable(drw);
					player.pause();
					musicIsOn=false;
					grabarBoolean("musicIsOn", false);
				}else{
					int id  = getResources().getIdentifier("icon_music", "drawable", getPackageName());
					Drawable drw = getResources().getDrawable(id);
					ibMusic.setImageDrawable(drw);
					handlerMusic.postDelayed(runPlayer, 500);
					musicIsOn=true;
					grabarBoolean("musicIsOn", true);
				}
			}
	    	
	    });
	    
	    ibSound = (ImageButton) findViewById(R.id.ib_sound);
	    // Only flips and saves soundIsOn; each sound.play call in this class checks it first.
	    ibSound.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				if (soundIsOn) {
					int id  = getResources().getIdentifier("icon_sound_off", "drawable", getPackageName());
					Drawable drw = getResources().getDrawable(id);
					ibSound.setImageDrawable(drw);
					soundIsOn=false;
					grabarBoolean("soundIsOn", false);
				}else{
					int id  = getResources().getIdentifier("icon_sound", "drawable", getPackageName());
					Drawable drw = getResources().getDrawable(id);
					ibSound.setImageDrawable(drw);
					soundIsOn=true;
					grabarBoolean("soundIsOn", true);
				}
			}
	    	
	    });
	    
	   
	    // Ids 500-502 and 1000 keep these labels apart from card ids 1-52, placeholder ids 101-106
	    // and the joker's 100 inside the same RelativeLayouts. The labels start hidden and
	    // detached, and anim500 and anim1000 attach them.
	    tv500 = new TextView[3];
	    for (int i = 0; i<3; i++){
	    	tv500[i] = new TextView(getApplicationContext());
	    	tv500[i].setId(i+500);
	    	tv500[i].setText("+500");
	    	tv500[i].setVisibility(TextView.INVISIBLE);
	    	tv500[i].setTextColor(getResources().getColor(R.color.verde_bastos));
	    	tv500[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	    	
	    }
	    
	    tv1000 = new TextView(getApplicationContext());
    	tv1000.setId(1000);
    	tv1000.setText("+1000");
    	tv1000.setVisibility(TextView.INVISIBLE);
    	tv1000.setTextColor(getResources().getColor(R.color.verde_bastos));
    	tv1000.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
	   
 
	    puntuacion = new Puntuacion(0);
	    
	    // Must come last: its callback deals the first level and runs ponTipografia, which needs
	    // tv500 and tv1000 to exist.
	    cargarReto();
	}

	// Lee el reto de Firebase: sus cuatro barajas son las de los cuatro niveles
	protected void cargarReto() {
	    // Reads the challenge once, with no live updates. On success the decks are stored and the
	    // first level is dealt; on cancel an error toast is shown and the screen closes.
	    retoReference = helper.getRetosReference(keyReto);
	    retoReference.addListenerForSingleValueEvent(new ValueEventListener() {
	           @Override
	           public void onDataChange(DataSnapshot dataSnapshot) {
	        	   Log.d("xxx","Piramidroid_firebase: onCreate");
	            	Retos reto = dataSnapshot.getValue(Retos.class);
	            	repartirBarajas(reto);
	           }

	           @Override
	           public void onCancelled(FirebaseError firebaseError) {
	        	   Toast.makeText(getApplicationContext(), R.string.err_unknown, Toast.LENGTH_LONG).show();
	        	   finish();
	           }
	       });
	}

	// Reparte las barajas del reto y empieza el juego
	protected void repartirBarajas(Retos reto) {
	            	// Order matters: all four decks are stored before cargarArrayCartas parses the
	            	// level-1 string, and fonts are set before play begins.
	            	stringNivel1 = reto.getArray1();
	      	    	stringNivel2 = reto.getArray2();
	      	    	stringNivel3 = reto.getArray3();
	      	    	stringNivel4 = reto.getArray4();
	      	    	
	      	    	cargarArrayCartas(nivel);
	      	    	ponTipografia();
	      	    	
	      	    	iniciarJuego();
	}

	/**
	 * commit() writes the preference file synchronously on the calling thread.
	 */
	private void grabarBoolean(String atributo, boolean valor){
    	SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
        
        SharedPreferences.Editor editarPrefs = prefs.edit();
        editarPrefs.putBoolean(atributo, valor);
        editarPrefs.commit();
    }
    
    /**
     * Returns true if any network of any type reports CONNECTED, and false when none does or the
     * list is empty.
     */
    public static boolean hayConexion(Context ctx)
    {
        boolean bConectado = false;
        ConnectivityManager connec = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No sólo wifi, también GPRS
        final NetworkInfo[] redes = connec.getAllNetworkInfo();
        for (int i = 0; i < redes.length; i++) {
            // ¿Tenemos conexión? ponemos a true
            if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
                bConectado = true;
            }
        }
        return bConectado;
    }
    
	/**
	 * Matches the toggle icons to the options and fades in the level title. After 1.8 s it creates
	 * the countdown and deals every row. startCountDownTimer must run before desplegarFila1,
	 * because desplegarJoker posts cuentaAtras.start() 2 s later.
	 */
	protected void iniciarJuego() {
		
	    if (musicIsOn == false){
			int id  = getResources().getIdentifier("icon_music_off", "drawable", getPackageName());
			Drawable drw = getResources().getDrawable(id);
			ibMusic.setImageDrawable(drw);
	    }
	    
	    if (soundIsOn == false){
			int id  = getResources().getIdentifier("icon_sound_off", "drawable", getPackageName());
			Drawable drw = getResources().getDrawable(id);
			ibSound.setImageDrawable(drw);
	    }
	    
	    Handler h = new Handler();
	    Runnable runJuego = new Runnable(){

			@Override
			public void run() {
				try{
				startCountDownTimer();
			    
			    desplegarFila1();
			    desplegarFila2();
			    desplegarFila3();
			    desplegarFila4();
			    desplegarFilaMazo();
			    musicRetardo=500;
				}catch (Exception e) {}
			}
	    	
	    };
	    h.postDelayed(runJuego, 1800);
		
		tvNivel.setText(getResources().getString(R.string.tv_nivel) + " " + nivel);
	    tvNivel.startAnimation(animFadeIn);
	    
		
	}
	
	/**
	 * Dead-end check: it scans the open, unplayed pyramid cards for one whose rank is next to the
	 * current card's, counting 1 and 13 as neighbours, and juegoFinalizado stays true only if none
	 * is found. Example: current rank 13 with open ranks 5 and 9 gives no match and the game is
	 * lost, while an open 12 or 1 keeps it going.
	 */
	public void analizaFinMazo(){
		juegoFinalizado = true;
	    for (int i=0; i<28;i++){
	    	
	    	// Only cards marked clickable are candidates, which means uncovered cards that have
	    	// not yet been played.
	    	if (cartasClickeables[i]==true){
	    		
	    	
		    	if ((int)cartas52[cartaEnJuego].getTag() == 1){
		    		if ((int)cartas52[i].getTag() == 13 || (int)cartas52[i].getTag() == 2 ){
			    		juegoFinalizado = false;
			    		break;
			    	}	    		
	    			
		    	}else if ((int)cartas52[cartaEnJuego].getTag() == 13){
		    		if ((int)cartas52[i].getTag() == 1 || (int)cartas52[i].getTag() == 12 ){
			    		juegoFinalizado = false;
			    		break;
		    		}
		    	}else{
		    		if ((int)cartas52[cartaEnJuego].getTag() == (int)cartas52[i].getTag() + 1 ||
			    		(int)cartas52[cartaEnJuego].getTag() == (int)cartas52[i].getTag() - 1	) {
			    		juegoFinalizado = false;
			    		break;
		    		}
		    	}
	    	}
	    }
	    // With cards left and no move, the game is lost: the timer and input stop, the message
	    // shows after 0.5 s and the result is reported as type 1 after 2 s. With no cards left it
	    // is a level win, the same as in checkeaJuego; nivelCompleto stops the two paths from
	    // awarding it twice.
	    if(cartasRestantes>0){
		    if (juegoFinalizado){
		    	cuentaAtras.cancel();
		    	desactivarCartas();
		    	if (musicIsOn) player.stop();
				ibMusic.setEnabled(false);
				ibSound.setEnabled(false);
			    tvFinNivel.postDelayed(new Runnable(){
	
					@Override
					public void run() {
						try{
							if (soundIsOn) sound.play(snd_gameover, 0);
						    tvFinNivel.setText(getResources().getString(R.string.tv_perdido));
						    tvFinNivel.setVisibility(TextView.VISIBLE);
						}catch (Exception e) {}
					}
			    	
			    }, 500);
			    
			    tvFinNivel.postDelayed(new Runnable(){
	
					@Override
					public void run() {
						try{
							abrirVentanaFin(1);
						}catch (Exception e) {}
					}
			    	
			    }, 2000);
		    }
	    }else{
	    	if(nivelCompleto == false) {
	    		cuentaAtras.cancel();
	    		nivelCompleto = true;
	    		if (soundIsOn) sound.play(snd_nivel_completo, 0);
	    		// The 1000 bonus is granted only if the joker was never used during the level.
	    		if (jokerUsado == false && jokerOn==false){
	    			anim1000();
	    		}

	    		tvFinNivel.postDelayed(new Runnable(){
					@Override
					public void run() {
						try{
							tvFinNivel.setText(getResources().getString(R.string.tv_fin_nivel));
						    tvFinNivel.setVisibility(TextView.VISIBLE);
							// Level bonus from ptsNiveles, so finishing level 2 adds ptsNiveles[1]
							// = 2000.
							puntuacion.sumaPuntos(ptsNiveles[nivel-1]);
							tvPtsNivel.setText(ptsNiveles[nivel-1] + " PTS");
							tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
							tvPtsNivel.startAnimation(animFadeIn);
							cambioDeNivel();
						}catch (Exception e) {}
					}
			    	
			    }, 500);
			    
	    	}
	    }
	}
	
	/**
	 * Reuses view 51 as the face-up card instead of creating a view: it gets the suit image, label
	 * and colour of cartaNum[carta]. The value 100 selects the joker image with an empty label.
	 * The layout is anchored right of cartas52[cartaMazo-1], the top remaining card back.
	 */
	public void dibujaCarta(int carta){
		if(carta!=100){
		
			int palo = analizaCarta.getPalo(cartaNum[carta], tipoBaraja);
	
			int idImg = getResources().getIdentifier(imgPalo[palo], "drawable", getPackageName());
			Drawable drw = getResources().getDrawable(idImg);
			
			RelativeLayout rlCarta = (RelativeLayout) cartas52[51];
			ImageView ivPalo = (ImageView) rlCarta.getChildAt(0);
			ivPalo.setImageDrawable(drw);
			TextView tv = (TextView) rlCarta.getChildAt(1);
			tv.setText(analizaCarta.getTextoCarta(cartaNum[carta], tipoBaraja));
			tv.setTextColor(getResources().getColor(colPalo[palo]));
			tv.setTypeface(tfCartas);
			if (reducirCartas)
				prA = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85) , (int)(altoCarta*0.85));
			else
				prA = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			prA.addRule(RelativeLayout.RIGHT_OF, cartas52[cartaMazo-1].getId());
			prA.setMargins(margen*4, 0, 0, 0);
			cartas52[51].setLayoutParams(prA);
		}else{
			int idImg = getResources().getIdentifier("joker", "drawable", getPackageName());
			Drawable drw = getResources().getDrawable(idImg);
			
			RelativeLayout rlCarta = (RelativeLayout) cartas52[51];
			ImageView ivPalo = (ImageView) rlCarta.getChildAt(0);
			ivPalo.setImageDrawable(drw);
			TextView tv = (TextView) rlCarta.getChildAt(1);
			tv.setText("");
		}
		
	}
	
	/**
	 * Drawable names and text colours per suit index, in the same order as layoutPalo.
	 */
	String [] imgPalo = {"corazon", "diamante", "pica", "trebol", "bastos", "copas", "espadas", "oros"};
	int[] colPalo = {R.color.rojo_corazones, R.color.azul_diamantes, R.color.negro_picas, R.color.verde_treboles,
			 R.color.verde_bastos, R.color.rojo_copas, R.color.azul_espadas, R.color.amarillo_oros};
	
	/**
	 * Clears the card arrays and counters, then parses the chosen level's string into cartaNum.
	 * The string needs at least 52 integer fields: "12,0,..." gives cartaNum[0]=12 and
	 * cartaNum[1]=0. Fewer fields throw ArrayIndexOutOfBoundsException and non-numeric ones throw
	 * NumberFormatException.
	 */
	public void cargarArrayCartas(int numArray){
		contCarta=0;
		contTransp=0;
		cartasTransp = new View[6];
		cartas52 = new View[52];
		String stringArray="";
		
		switch (numArray){
			case 1: stringArray = stringNivel1;
				break;
			case 2: stringArray = stringNivel2;
				break;
			case 3: stringArray = stringNivel3;
				break;
			case 4: stringArray = stringNivel4;
				break;
			default: break;
		}
		String[] arrayStr = stringArray.split(",");
		
		for (int i=0; i<52; i++){
			cartaNum[i]=Integer.parseInt(arrayStr[i]);
		}
	}
		
	Runnable runJoker;
	
	/**
	 * Adds the joker view with id 100 and tag 14, outside the 1-13 rank range, and scales it when
	 * cards are reduced. It also schedules cuentaAtras.start() 2 s later, so the clock begins
	 * after the deal animation; cuentaAtras must already exist.
	 */
	public void desplegarJoker(){
		
		ViewGroup relJoker = (ViewGroup) findViewById(R.id.rel_joker);
		joker = LayoutInflater.from(getApplicationContext()).inflate(R.layout.joker, null);
		joker.setId(100);
		joker.setTag(14);
		relJoker.addView(joker);	
		
		if (reducirCartas){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			joker.setLayoutParams(params);
		}
		runJoker = new Runnable(){

				@Override
				public void run() {
					try{
						cuentaAtras.start();
					}catch (Exception e) {}
				}
		    	
		};
		    
		relJoker.postDelayed(runJoker, 2000);
	}
		
	
	/**
	 * Deals the bottom row: ten face-up, touchable cards at indices 0-9. Each card sits right of
	 * the previous one with a margen gap, except after the last card. Only this row starts as
	 * clickable.
	 */
	public void desplegarFila1(){
		
		desplegarJoker();
		
		ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas4);
		for (int i = 0; i<10; i++){
			
			int palo = analizaCarta.getPalo(cartaNum[contCarta], tipoBaraja);
	
			cartas52[i] = LayoutInflater.from(getApplicationContext()).inflate(layoutPalo[palo], null);
			cartas52[i].setId(contCarta+1);
			cartas52[i].setTag((cartaNum[i] % 13)+1);
			ponTouchListener(cartas52[i]);
			cartasClickeables[i] = true;
			TextView tv = (TextView) cartas52[i].findViewById(R.id.texto);
			tv.setText(analizaCarta.getTextoCarta(cartaNum[i], tipoBaraja));
			tv.setTypeface(tfCartas);	
			// getTextSize returns pixels, so the 85% reduction is applied back in pixel units.
			if(reducirCartas) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.85));
			RelativeLayout.LayoutParams params;
			if (reducirCartas)
				params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			if (i != 0){
				params.addRule(RelativeLayout.RIGHT_OF, cartas52[i-1].getId());
			}
			if (i!=9)params.setMargins(0, 0, margen, 0);
			relCartas.addView(cartas52[i]);
			
			cartas52[i].setLayoutParams(params);
			contCarta++;
		}		
		relCartas.startAnimation(animLeft);
		
	 }

	/**
	 * Row 2: nine covered cards at indices 10-18, drawn with the _off layouts and given no touch
	 * listener until checkeaJuego opens them.
	 */
	public void desplegarFila2 (){
		ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas3);
		
		for (int i = 0; i<9; i++){
			int palo = analizaCarta.getPalo(cartaNum[contCarta], tipoBaraja);
	
			cartas52[contCarta] = LayoutInflater.from(getApplicationContext()).inflate(layoutPaloOff[palo], null);
			cartas52[contCarta].setId(contCarta+1);
			cartas52[contCarta].setTag((cartaNum[contCarta] % 13)+1);
			TextView tv = (TextView) cartas52[contCarta].findViewById(R.id.texto);
			tv.setText(analizaCarta.getTextoCarta(cartaNum[contCarta], tipoBaraja));
			tv.setTypeface(tfCartas);
			if(reducirCartas) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.85));
			RelativeLayout.LayoutParams params;
			if (reducirCartas)
				params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			if (i != 0){
				params.addRule(RelativeLayout.RIGHT_OF, cartas52[contCarta-1].getId());
			}
			if (i!=8)params.setMargins(0, 0, margen, 0);
			relCartas.addView(cartas52[contCarta]);
			
			cartas52[contCarta].setLayoutParams(params);
			contCarta++;
		}	
		
		relCartas.startAnimation(animRight);
	}
	
	/**
	 * Row 3: six covered cards (19-24) in three pairs. Positions 2 and 5 are empty placeholders
	 * (ids 101 and 102) that open the gaps between the peaks.
	 */
	public void desplegarFila3 (){
		ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas2);
		
		for (int i = 0; i<8; i++){
			
			if(i==2 || i ==5){
				cartasTransp[contTransp] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.vacia, relCartas, false);
				cartasTransp[contTransp].setId(contTransp+101);
			}else{
				int palo = analizaCarta.getPalo(cartaNum[contCarta], tipoBaraja);
		
				cartas52[contCarta] = LayoutInflater.from(getApplicationContext()).inflate(layoutPaloOff[palo], null);
				cartas52[contCarta].setId(contCarta+1);
				cartas52[contCarta].setTag((cartaNum[contCarta] % 13)+1);
				TextView tv = (TextView) cartas52[contCarta].findViewById(R.id.texto);
				tv.setText(analizaCarta.getTextoCarta(cartaNum[contCarta], tipoBaraja));
				tv.setTypeface(tfCartas);	
				if(reducirCartas) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.85));
			}
			
			RelativeLayout.LayoutParams params;
			if (reducirCartas)
				params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Each element is anchored right of the view just before it: a placeholder at
			// positions 3 and 6, otherwise the previous card.
			if (i != 0){
				if (i == 3 || i == 6)
					params.addRule(RelativeLayout.RIGHT_OF, cartasTransp[contTransp-1].getId());
				else
					params.addRule(RelativeLayout.RIGHT_OF, cartas52[contCarta-1].getId());
			}
			if (i!=7)params.setMargins(0, 0, margen, 0);
			
			if (i==2||i==5){
				relCartas.addView(cartasTransp[contTransp]);
				cartasTransp[contTransp].setLayoutParams(params);
				contTransp++;
			}else{
				relCartas.addView(cartas52[contCarta]);
				cartas52[contCarta].setLayoutParams(params);
				contCarta++;
			}
		}	
		
		relCartas.startAnimation(animLeft);
	}
	
	/**
	 * Top row: the three peak cards (indices 25-27, ids 26-28) at positions 0, 3 and 6, with two
	 * placeholders (ids 103-106) between each pair.
	 */
	public void desplegarFila4 (){
		ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas1);
		for (int i = 0; i<7; i++){
			
			//Colocando las cartas
			if (i == 0 || i == 3 || i == 6){
				int palo = analizaCarta.getPalo(cartaNum[contCarta], tipoBaraja);
		
				cartas52[contCarta] = LayoutInflater.from(getApplicationContext()).inflate(layoutPaloOff[palo], null);
				cartas52[contCarta].setId(contCarta+1);
				cartas52[contCarta].setTag((cartaNum[contCarta] % 13)+1);
				TextView tv = (TextView) cartas52[contCarta].findViewById(R.id.texto);
				tv.setText(analizaCarta.getTextoCarta(cartaNum[contCarta], tipoBaraja));
				tv.setTypeface(tfCartas);
				if(reducirCartas) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.85));
			}else{
				cartasTransp[contTransp] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.vacia, null);
				cartasTransp[contTransp].setId(contTransp+101);
			}
			
			RelativeLayout.LayoutParams params;
			
			if (reducirCartas)
				params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			if (i != 0){
				if (i==1 || i==4 || i==7)
					params.addRule(RelativeLayout.RIGHT_OF, cartas52[contCarta-1].getId());
				else
					params.addRule(RelativeLayout.RIGHT_OF, cartasTransp[contTransp-1].getId());
			}
			if (i!=6)params.setMargins(0, 0, margen, 0);
			if (i == 0 || i == 3 || i == 6){
				relCartas.addView(cartas52[contCarta]);
				cartas52[contCarta].setLayoutParams(params);
				 contCarta++;   
			}else{
				relCartas.addView(cartasTransp[contTransp]);
				cartasTransp[contTransp].setLayoutParams(params);
				contTransp++;
			}
		}	
		relCartas.startAnimation(animRight);
	}
	
	/**
	 * Builds the pile while hidden: indices 28-50 are card backs and 51 is the first face-up card
	 * placed to their right. After 250 ms the row becomes visible and slides up.
	 */
	private void desplegarFilaMazo(){
		ViewGroup relCartas = (ViewGroup) findViewById(R.id.rel_cartas_mazo);
		relCartas.setVisibility(View.INVISIBLE);
		
		for (int i = 28; i < 52; i++){
			if (i!=51){
				cartas52[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.reverso, null);
				cartas52[i].setId(i+1);
				cartas52[i].setTag((cartaNum[i] %13)+1);
			}else{
				int palo = analizaCarta.getPalo(cartaNum[i], tipoBaraja);
		
				cartas52[i] = LayoutInflater.from(getApplicationContext()).inflate(layoutPalo[palo], null);
				cartas52[i].setId(i+1);
				cartas52[i].setTag((cartaNum[i] % 13)+1);
				TextView tv = (TextView) cartas52[i].findViewById(R.id.texto);
				tv.setText(analizaCarta.getTextoCarta(cartaNum[i], tipoBaraja));
				tv.setTypeface(tfCartas);
				if(reducirCartas) tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tv.getTextSize()*0.85));
			}
			
			RelativeLayout.LayoutParams params;
			if (reducirCartas)
				params = new RelativeLayout.LayoutParams((int)(anchoCarta*0.85),(int)(altoCarta*0.85));
			else
				params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			// Index 28 has no rule and sits at the left edge. Each later back is aligned to the
			// one before plus margenCartaMazo, so the backs form a fanned stack.
			if (i > 28 && i < 51){
				params.addRule(RelativeLayout.ALIGN_LEFT, cartas52[i-1].getId());
				params.setMargins(margenCartaMazo, 0, 0, 0);
			}
			
			if(i==51){
				params.addRule(RelativeLayout.RIGHT_OF, cartas52[i-1].getId());
				params.setMargins(margen*4, 0, 0, 0);
			}
			
			relCartas.addView(cartas52[i]);
			cartas52[i].setLayoutParams(params);
		}	
		relCartas.postDelayed(new Runnable(){

				@Override
				public void run() {
					try{
						RelativeLayout relCartas = (RelativeLayout) findViewById(R.id.rel_cartas_mazo);
						relCartas.setVisibility(View.VISIBLE);
					     animUp.setDuration(2000);
					     relCartas.startAnimation(animUp);
					}catch (Exception e) {}	
				}
		    	
	    }, 250);
	}
	
	/**
	 * Turns an uncovered card face up in place: the view keeps its _off layout but gets the suit
	 * image and the suit colour on its label.
	 */
	public void dibujaCartaON(int indiceCarta){
		int palo = analizaCarta.getPalo(cartaNum[indiceCarta], tipoBaraja);
			
		int idImg = getResources().getIdentifier(imgPalo[palo], "drawable", getPackageName());
		Drawable drw = getResources().getDrawable(idImg);
		RelativeLayout rlCarta = (RelativeLayout) cartas52[indiceCarta];
		ImageView ivPalo = (ImageView) rlCarta.getChildAt(0);
		TextView tvCarta = (TextView) rlCarta.getChildAt(1);
		tvCarta.setTextColor(getResources().getColor(colPalo[palo]));
		ivPalo.setImageDrawable(drw);
		
	}
	
	/**
	 * After the card at indiceCarta is played, it opens each card in the row above whose two
	 * supporting cards are both disabled, marks it clickable and gives it a touch listener. Bottom
	 * card i supports i+9 with i-1 and i+10 with i+1, so playing 4 after 3 opens 13. With no cards
	 * left the level is won instead.
	 */
	public void checkeaJuego(int indiceCarta) {
		if (cartasRestantes > 0) {
			if (indiceCarta >= 0 && indiceCarta <= 9) {
				if (indiceCarta > 0 && indiceCarta < 9) {
					if (cartas52[indiceCarta - 1].isEnabled() == false) {
						dibujaCartaON(indiceCarta + 9);
						cartasClickeables[indiceCarta + 9] = true;
						ponTouchListener(cartas52[indiceCarta + 9]);
					}
					if (cartas52[indiceCarta + 1].isEnabled() == false) {
						dibujaCartaON(indiceCarta + 10);
						cartasClickeables[indiceCarta + 10] = true;
						ponTouchListener(cartas52[indiceCarta + 10]);
					}
	
				} else if (indiceCarta == 0) {
					if (cartas52[indiceCarta + 1].isEnabled() == false) {
						dibujaCartaON(indiceCarta + 10);
						cartasClickeables[indiceCarta + 10] = true;
						ponTouchListener(cartas52[indiceCarta + 10]);
					}
	
				} else if (indiceCarta == 9) {
					if (cartas52[indiceCarta - 1].isEnabled() == false) {
						dibujaCartaON(indiceCarta + 9);
						cartasClickeables[indiceCarta + 9] = true;
						ponTouchListener(cartas52[indiceCarta + 9]);
					}
				}
			} else if (indiceCarta > 9 && indiceCarta < 19) {
				// Row 2 forms three groups of three (10-12, 13-15, 16-18), one per peak. Each
				// adjacent pair opens one row-3 card: 10+11 open 19, 11+12 open 20, 13+14 open 21.
				// Neighbours in different groups are not checked.
				if (indiceCarta == 10 || indiceCarta == 13 || indiceCarta == 16) {
					if (cartas52[indiceCarta + 1].isEnabled() == false) {
	
						switch (indiceCarta) {
							case 10:
								dibujaCartaON(indiceCarta + 9);
								cartasClickeables[indiceCarta + 9] = true;
								ponTouchListener(cartas52[indiceCarta + 9]);
								break;
							case 13:
								dibujaCartaON(indiceCarta + 8);
								cartasClickeables[indiceCarta + 8] = true;
								ponTouchListener(cartas52[indiceCarta + 8]);
								break;
							case 16:
								dibujaCartaON(indiceCarta + 7);
								cartasClickeables[indiceCarta + 7] = true;
								ponTouchListener(cartas52[indiceCarta + 7]);
								break;
						}
					}
				} else if (indiceCarta == 11 || indiceCarta == 14 || indiceCarta == 17) {
					if (cartas52[indiceCarta - 1].isEnabled() == false) {
						switch (indiceCarta) {
							case 11:
								dibujaCartaON(indiceCarta + 8);
								cartasClickeables[indiceCarta + 8] = true;
								ponTouchListener(cartas52[indiceCarta + 8]);
								break;
							case 14:
								dibujaCartaON(indiceCarta + 7);
								cartasClickeables[indiceCarta + 7] = true;
								ponTouchListener(cartas52[indiceCarta + 7]);
								break;
							case 17:
								dibujaCartaON(indiceCarta + 6);
								cartasClickeables[indiceCarta + 6] = true;
								ponTouchListener(cartas52[indiceCarta + 6]);
								break;
						}
					}
					if (cartas52[indiceCarta + 1].isEnabled() == false) {
						switch (indiceCarta) {
							case 11:
								dibujaCartaON(indiceCarta + 9);
								cartasClickeables[indiceCarta + 9] = true;
								ponTouchListener(cartas52[indiceCarta + 9]);
								break;
							case 14:
								dibujaCartaON(indiceCarta + 8);
								cartasClickeables[indiceCarta + 8] = true;
								ponTouchListener(cartas52[indiceCarta + 8]);
								break;
							case 17:
								dibujaCartaON(indiceCarta + 7);
								cartasClickeables[indiceCarta + 7] = true;
								ponTouchListener(cartas52[indiceCarta + 7]);
								break;
						}
					}
	
				} else if (indiceCarta == 12 || indiceCarta == 15 || indiceCarta == 18) {
					if (cartas52[indiceCarta - 1].isEnabled() == false) {
	
						switch (indiceCarta) {
							case 12:
								dibujaCartaON(indiceCarta + 8);
								cartasClickeables[indiceCarta + 8] = true;
								ponTouchListener(cartas52[indiceCarta + 8]);
								break;
							case 15:
								dibujaCartaON(indiceCarta + 7);
								cartasClickeables[indiceCarta + 7] = true;
								ponTouchListener(cartas52[indiceCarta + 7]);
								break;
							case 18:
								dibujaCartaON(indiceCarta + 6);
								cartasClickeables[indiceCarta + 6] = true;
								ponTouchListener(cartas52[indiceCarta + 6]);
								break;
						}
					}
				}
			} else if (indiceCarta > 18 && indiceCarta < 25) {
				if (indiceCarta == 19 || indiceCarta == 21 || indiceCarta == 23) {
					if (cartas52[indiceCarta + 1].isEnabled() == false) {
	
						switch (indiceCarta) {
							case 19:
								dibujaCartaON(indiceCarta + 6);
								cartasClickeables[indiceCarta + 6] = true;
								ponTouchListener(cartas52[indiceCarta + 6]);
								break;
							case 21:
								dibujaCartaON(indiceCarta + 5);
								cartasClickeables[indiceCarta + 5] = true;
								ponTouchListener(cartas52[indiceCarta + 5]);
								break;
							case 23:
								dibujaCartaON(indiceCarta + 4);
								cartasClickeables[indiceCarta + 4] = true;
								ponTouchListener(cartas52[indiceCarta + 4]);
								break;
						}
					}
				} else if (indiceCarta == 20 || indiceCarta == 22 || indiceCarta == 24) {
					if (cartas52[indiceCarta - 1].isEnabled() == false) {
						switch (indiceCarta) {
							case 20:
								dibujaCartaON(indiceCarta + 5);
								cartasClickeables[indiceCarta + 5] = true;
								ponTouchListener(cartas52[indiceCarta + 5]);
								break;
							case 22:
								dibujaCartaON(indiceCarta + 4);
								cartasClickeables[indiceCarta + 4] = true;
								ponTouchListener(cartas52[indiceCarta + 4]);
								break;
							case 24:
								dibujaCartaON(indiceCarta + 3);
								cartasClickeables[indiceCarta + 3] = true;
								ponTouchListener(cartas52[indiceCarta + 3]);
								break;
						}
					}
				}
			}
		} else {
			
			// Same reward sequence as in analizaFinMazo, but here the completion sound plays after
			// the delay.
			if (nivelCompleto == false) {
				cuentaAtras.cancel();
				nivelCompleto = true;
				if (jokerUsado == false && jokerOn==false) {
					anim1000();
				}
	
				tvFinNivel.postDelayed(new Runnable(){
						@Override
						public void run() {
							try{
								if (soundIsOn) sound.play(snd_nivel_completo, 0);
								tvFinNivel.setText(getResources().getString(R.string.tv_fin_nivel));
								tvFinNivel.setVisibility(TextView.VISIBLE);
								puntuacion.sumaPuntos(ptsNiveles[nivel-1]);
								tvPtsNivel.setText(ptsNiveles[nivel-1] + " PTS");
								tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
								tvPtsNivel.startAnimation(animFadeIn);
								cambioDeNivel();
							}catch (Exception e) {}
						}
				}, 500);
				// The pile and the joker are disabled so nothing can be drawn during the level
				// transition; cambioDeNivel enables them again after the new deal.
				relMazo.setEnabled(false);
				relJoker.setEnabled(false);
			}
		}
	}
	
	/**
	 * Play rule for a pyramid card: it is accepted if the joker is active, or if its rank is one
	 * above or below the current card's, with 1 and 13 counting as neighbours. An accepted card is
	 * disabled and unmarked, scores cartasSeguidas*100 and becomes cartaEnJuego, and it may open
	 * cards above it. Example: with a current 13, touching a 1 is accepted and touching an 11 only
	 * plays the error sound.
	 */
	public void ponTouchListener(View carta){
		carta.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
	        	if(animTras ==false){
	        		if(jokerOn==false){
			        	if ((int)cartas52[cartaEnJuego].getTag() == 1){
				    		if ((int)v.getTag() == 13 || (int)v.getTag() == 2 ){
								if (soundIsOn){
									acierto = true;
									sound.play(snd_carta, 0);
								}
								// Ids 26-28 are the three peaks, which earn the extra +500.
								if (v.getId() == 26 || v.getId() == 27 || v.getId() == 28){
									anim500(v);
								}
								v.setEnabled(false);
								// The index is id-1; cartasClickeables covers only the 28 pyramid
								// cards, and only those cards get this listener.
								cartasClickeables[v.getId()-1] = false;
								puntuacion.sumaPuntos(cartasSeguidas*100);
								tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
								
								animaPuntos(v, cartasSeguidas);
								// cartaEnJuego and cartasRestantes change before checkeaJuego,
								// which uses cartasRestantes to detect the level end. The streak
								// grows afterwards, so this card scored at the old multiplier.
								cartaEnJuego=v.getId()-1;
								cartasRestantes--;
								checkeaJuego(v.getId()-1);
								cartasSeguidas++;
	
								// Once the dead-end check is armed, each accepted play checks
								// again whether any move remains.
								if (analizarFinal) analizaFinMazo(); 
	                        }else{
	                        	if (soundIsOn){
	                        		acierto = false;
	                        		sound.play(snd_error, 0);
	                        	}
	                        }
			        	}else if ((int)cartas52[cartaEnJuego].getTag() == 13){
				    		if ((int)v.getTag() == 1 || (int)v.getTag() == 12 ){
				    			if (soundIsOn){
				    				acierto = true;
				    				sound.play(snd_carta, 0);
				    			}
				    			if (v.getId() == 26 || v.getId() == 27 || v.getId() == 28){
									anim500(v);
								}
				    			v.setEnabled(false);
				    			cartasClickeables[v.getId()-1] = false;
				    			puntuacion.sumaPuntos(cartasSeguidas*100);
				    			tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
				    			
								animaPuntos(v, cartasSeguidas);
								cartaEnJuego=v.getId()-1;
								cartasRestantes--;
								checkeaJuego(v.getId()-1);
								cartasSeguidas++;
								
								if (analizarFinal) analizaFinMazo();
	                        }else{
	                        	if (soundIsOn){
	                        		acierto = false;
	                        		sound.play(snd_error, 0);
	                        	}
	                        }
			        	}else{
				        	if( ((int)cartas52[cartaEnJuego].getTag() == (int)v.getTag() + 1) ||
					    		((int)cartas52[cartaEnJuego].getTag() == (int)v.getTag() - 1)){
				        		if (soundIsOn){
				        			acierto = true;
				        			sound.play(snd_carta, 0);
				        		}
				        		if (v.getId() == 26 || v.getId() == 27 || v.getId() == 28){
									anim500(v);
								}
				        		v.setEnabled(false);
				        		cartasClickeables[v.getId()-1] = false;
				        		puntuacion.sumaPuntos(cartasSeguidas*100);
				        		tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
				        			        		
								animaPuntos(v, cartasSeguidas);
								cartaEnJuego=v.getId()-1;
								cartasRestantes--;
								checkeaJuego(v.getId()-1);
								cartasSeguidas++;
								
								if (analizarFinal) analizaFinMazo();
		                    }else{
		                    	if (soundIsOn){
		                    		acierto = false;
		                    		sound.play(snd_error, 0);
		                    	}
		                    }
		                }
	        		}else{
	        			// Joker play: any card is accepted and the joker is then spent. If the
	        			// pile is already empty, the dead-end check is armed, because no source of
	        			// new cards remains.
	        			if (soundIsOn){
	        				acierto = true;
	        				sound.play(snd_carta, 0);
	        			}
						if (v.getId() == 26 || v.getId() == 27 || v.getId() == 28){
							anim500(v);
						}
	        			v.setEnabled(false);
	        			cartasClickeables[v.getId()-1] = false;
	        			puntuacion.sumaPuntos(cartasSeguidas*100);
	        			tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
	        			
						animaPuntos(v, cartasSeguidas);
						cartaEnJuego=v.getId()-1;
						cartasRestantes--;
						checkeaJuego(v.getId()-1);
						cartasSeguidas++;
	        			jokerOn=false;
	        			jokerUsado=true;
	        			if((cartaMazo+1) == 29) analizarFinal = true;
	        			if (analizarFinal) analizaFinMazo();
	        		}
	        	}
	        	// Returning true consumes the touch event; false lets it pass on.
	        	return acierto;
			}
		});
	}
	
	 /**
	  * Back opens a confirmation screen; the "origen" extra tells it which game screen called.
	  * onResume reacts to the ExitAll flags when this screen returns.
	  */
	 @Override
	   public void onBackPressed(){
		 Intent activitySalir = new Intent(getApplicationContext(),SalirConfirmacion.class);
		 activitySalir.putExtra("origen", "piramidroid_firebase");
		 startActivity(activitySalir);
	   }
	 
	 /**
	  * Applies the regular font to the header labels and the bold font to the bonus and
	  * end-of-level labels; tv500 and tv1000 must already exist.
	  */
	 public void ponTipografia(){
		 	int [] tv_id = {R.id.tv_puntuacion, R.id.tv_tiempo, R.id.tv_crono, R.id.tv_nivel, R.id.tv_nivel_peke};
		 	TextView [] tv_view = new TextView [tv_id.length];
	        Typeface cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");
	        Typeface cabinBold = Typefaces.get(getApplicationContext(), "cabin_bold.ttf");
	        
	        for (int i = 0; i<tv_id.length; i++){
	        	tv_view[i] = (TextView) findViewById(tv_id[i]);
	        	tv_view[i].setTypeface(cabin);
	        }
	        for (int i = 0; i<3; i++){
	        	tv500[i].setTypeface(cabinBold);
	        }
	        tv1000.setTypeface(cabinBold);
	        tvFinNivel.setTypeface(cabinBold);
	        tvPtsNivel.setTypeface(cabinBold);
	  }
	 
	/**
	 * Replaces any earlier timer with a new one that runs tiempo ms and ticks every second, but
	 * does not start it. Example tick: with 125 s left the clock shows 2:05 and pbTiempo gets
	 * 241-125 = 116.
	 */
	public void startCountDownTimer(){
	 	if (cuentaAtras!=null) cuentaAtras.cancel();
	 	cuentaAtras =  new CountDownTimer(tiempo, 1000) {

	         public void onTick(long millisUntilFinished) {
	             tiempoRestante=(int) millisUntilFinished / 1000;
	             // tiempoRestante/60 is integer division, so minutes round down: 59 s left shows
	             // 0:59.
	             minutos = (int) Math.ceil(tiempoRestante/60);
	             segundos = tiempoRestante%60;
	             if (segundos < 10)
	                 tvCrono.setText(minutos+":0"+segundos);
	            else
	                 tvCrono.setText(minutos+":"+segundos);
	            
	                 
	             pbTiempo.setProgress(241-tiempoRestante);
	             // In the last ten seconds each tick plays the clock sound, unless the game is
	             // paused.
	             if (soundIsOn && tiempoRestante <= 10 && juegoEnPausa==false){
	            	 sound.play(snd_clock, 0);
	             }
	         }
	
	         // Time out: music and toggles stop, the message shows, the pile, joker and cards are
	         // disabled, and the result is reported as type 2 after 2 s.
	         public void onFinish() {
	        	 juegoFinalizado = true;
	        	 tvCrono.setText("0:00");
	        	 if (soundIsOn) sound.play(snd_gameover, 0);
	        	 if (musicIsOn) player.stop();
	        	 ibMusic.setEnabled(false);
	        	 ibSound.setEnabled(false);
	        	 tvFinNivel.setText(getResources().getString(R.string.tv_fin_tiempo));
	        	 Handler h = new Handler();
	        	 h.postDelayed(new Runnable(){

						@Override
						public void run() {
							try{
								abrirVentanaFin(2);
							}catch (Exception e) {}
						}
	 			 }, 2000);
	        	    tvFinNivel.setVisibility(TextView.VISIBLE);
		        	relMazo.setEnabled(false);
		        	relJoker.setEnabled(false);
	        	 desactivarCartas();
	         }
	      };
	 }
	
	/**
	 * Disables every open, unplayed pyramid card so no more plays register once the game is over.
	 */
	public void desactivarCartas(){
	 	for (int i = 0; i < cartasClickeables.length; i++){
	 		if (cartasClickeables[i] == true){
	 			cartas52[i].setEnabled(false);
	 		}
	 	}
	}
	/**
	 * True for pyramid cards that are uncovered and not yet played, indexed like cartas52 from 0
	 * to 27.
	 */
	boolean [] cartasClickeables = new boolean[28];
	
	/**
	 * For levels 1-3 it resets all per-level state, loads the next deck and builds a timer with
	 * the seconds left. At 2 s the old views are cleared and the background changes; at 3.8 s the
	 * new rows are dealt, and the clock starts 2 s after that. After level 4 the game ends as type
	 * 0.
	 */
	public void cambioDeNivel(){
		if (nivel<4){
			juegoFinalizado = false;
			nivel++;
			cartas52 = new View [52];
			cartasTransp = new View [6];
			contCarta = 0;
			contTransp = 0;
			cartasClickeables = new boolean[28];
			cartaMazo=51;
			cartaEnJuego=51;
			cartasRestantes = 28;
			cartasSeguidas=1;
			jokerUsado=false;
			analizarFinal=false;
			nivelCompleto=false;
			    
		    Handler h = new Handler();
		    // Carries the remaining time over, so 95 s left gives a 95000 ms countdown for the
		    // next level.
		    tiempo=(tiempoRestante)*1000;
		    cargarArrayCartas(nivel);	    
		    
		    startCountDownTimer();
		    
		    Runnable run = new Runnable(){

				@Override
				public void run() {
					try{
						tvNivelPeke.setText(getResources().getString(R.string.tv_nivel_peke) + ": " + nivel );
						desplegarFila1();
					    desplegarFila2();
					    desplegarFila3();
					    desplegarFila4();
					    desplegarFilaMazo();
					    relMazo.setEnabled(true);
					    relJoker.setEnabled(true);
					}catch (Exception e) {}
				}
		    };
		    
		    Runnable run2 = new Runnable(){

				@Override
				public void run() {
					try{
						tvFinNivel.setVisibility(TextView.INVISIBLE);
						tvPtsNivel.setVisibility(TextView.INVISIBLE);
						eliminarViews();
						tvNivel.setText(getResources().getString(R.string.tv_nivel) + " " + nivel);
				        tvNivel.startAnimation(animFadeIn);
				        
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						Bitmap bm = BitmapFactory.decodeResource(getApplicationContext().getResources(), fondoDrw[imgFondo], options);
						BitmapDrawable bd = new BitmapDrawable(getResources(),bm);
						relPiramidroid.setBackgroundDrawable(bd);
						relPiramidroid.startAnimation(animFadeInFondos);
				        
				        imgFondo++;
					}catch (Exception e) {}	
				}	
		    };
		    // Although posted first, run fires at 3.8 s, after run2 has cleared the old views at 2
		    // s.
		    h.postDelayed(run,3800);
		    h.postDelayed(run2,2000);
		}else{
			tvFinNivel.setText(getResources().getString(R.string.tv_fin_4niveles));
			tvFinNivel.setVisibility(TextView.VISIBLE);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){

					@Override
					public void run() {
						try{
							abrirVentanaFin(0);
						}catch (Exception e) {}
					}
	 			 }, 2000);
		}
	}
	
	/**
	 * Writes this player's points and end flag to the challenge node, then builds the FinReto
	 * intent with the match data. Callers pass tipoFin 0 for all levels done, 1 for no moves, 2
	 * for time out and 3 for exit.
	 */
	protected void abrirVentanaFin(int tipoFin){
		if (soyPlayer1){
			retoReference.child("player1PTS").setValue(puntuacion.getPuntos());
			retoReference.child("player1End").setValue(true);
		}else{
			retoReference.child("player2PTS").setValue(puntuacion.getPuntos());
			retoReference.child("player2End").setValue(true);
		}
		
		
		iFinal = new Intent(getApplicationContext(),FinReto.class);
		iFinal.putExtra("puntuacion", puntuacion.getPuntos());
		iFinal.putExtra("player1", player1);
		iFinal.putExtra("player2", player2);
		iFinal.putExtra("soyPlayer1", soyPlayer1);
		iFinal.putExtra("avatarAdversario", avatarAdversario);
		iFinal.putExtra("keyReto", keyReto);
		// The ad shows only if it has loaded and the screen is not paused; its close handler then
		// opens FinReto. Otherwise FinReto opens at once and this screen finishes.
		if (interstitial.isLoaded() && juegoEnPausa == false) {
		      interstitial.show();
		    } else {
		    	startActivity(iFinal);
		        finish();
		    }
		
		
	}
	
	/**
	 * Empties the four pyramid rows, the pile and the joker container. This also detaches tv500
	 * and tv1000, which anim500 and anim1000 add again; addView throws if a view already has a
	 * parent.
	 */
	public void eliminarViews(){
		int [] idRels = {R.id.rel_cartas1, R.id.rel_cartas2, R.id.rel_cartas3, R.id.rel_cartas4,
	   			 R.id.rel_cartas_mazo, R.id.rel_joker};
		ViewGroup rels;
		
		for (int i=0; i<idRels.length; i++){
			rels = (ViewGroup) findViewById(idRels[i]);
			rels.removeAllViews();
		}
	}
	
	/**
	 * Replaces the played card's face with its points, for example "400\nX4" for the fourth card
	 * in a row, and updates the face-up card. With animations on, a copy slides to the pile over
	 * 150 ms and dibujaCarta runs when it ends; otherwise dibujaCarta runs at once.
	 */
	@SuppressLint("NewApi")
	public void animaPuntos(View v, int cartasSeguidas){
		if(animIsOn){	
			RelativeLayout.LayoutParams prA;
			final int vId = v.getId()-1;
			// Finds the row container from the id range: 1-10 bottom, 11-19, 20-25 and 26-28 top;
			// it gives the start offset of the slide.
			RelativeLayout relFila = null ;
			if (v.getId()<11)
				relFila = (RelativeLayout) findViewById(R.id.rel_cartas4);
			else if(v.getId()>10 && v.getId()<20)
				relFila = (RelativeLayout) findViewById(R.id.rel_cartas3);
			else if(v.getId()>19 && v.getId()<26)
				relFila = (RelativeLayout) findViewById(R.id.rel_cartas2);
			else if (v.getId()>25)
				relFila = (RelativeLayout) findViewById(R.id.rel_cartas1);
				
			if(reducirCartas)
				prA = prA1;
			else
				prA = prA2;
				
			int palo = analizaCarta.getPalo(cartaNum[v.getId()-1], tipoBaraja);
				
			cartaAux = LayoutInflater.from(getApplicationContext()).inflate(layoutPalo[palo], null);
			cartaAux.setId(185);
			cartaAux.setVisibility(View.INVISIBLE);
			// prA is one of the shared fields prA1 or prA2, so rules anchoring the copy to the
			// played card by id are added again on every call.
			prA.addRule(RelativeLayout.ALIGN_BOTTOM, v.getId());
			prA.addRule(RelativeLayout.ALIGN_LEFT, v.getId());
			relPiramidroid.addView(cartaAux);
			cartaAux.setLayoutParams(prA);
				
			TextView tvA = (TextView) cartaAux.findViewById(R.id.texto);
			tvA.setText(analizaCarta.getTextoCarta(cartaNum[v.getId()-1], tipoBaraja));
			tvA.setTypeface(tfCartas);
			if(reducirCartas) tvA.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float)(tvA.getTextSize()*0.85));
				
			// Start and end points add each view's x to its row container's left, and use the
			// container's y, so both are measured in the parent layout.
			posxMazo = cartas52[51].getX()+relMazo.getLeft();
			posyMazo = relMazo.getY();
			posxCarta = v.getX()+relFila.getLeft();
			posyCarta = relFila.getY();
				
			animTranslate = new TranslateAnimation(posxCarta, posxMazo, posyCarta, posyMazo);
			// animTras is true for the whole slide, which blocks other touches until dibujaCarta
			// has updated view 51.
			animTranslate.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					animTras = true;	
				}
				@Override
				public void onAnimationRepeat(Animation animation) {					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					dibujaCarta(vId);
					
					animTras = false;
					animTranslate = null;
				}
			});
			animTranslate.setDuration(150);
			cartaAux.startAnimation(animTranslate);
		}
			
			
		// Runs whether or not animations are on: the card's suit image and rank label are hidden
		// so the points label (child 2) shows alone.
		RelativeLayout rlCarta = (RelativeLayout) v;
			
		ImageView ivPalo = (ImageView)rlCarta.getChildAt(0);
		ivPalo.setVisibility(ImageView.INVISIBLE);
		
		TextView tvNumCarta = (TextView) rlCarta.getChildAt(1);
		Typeface cabin = Typefaces.get(getApplicationContext(), "cabin_bold.ttf");
		tvNumCarta.setTypeface(cabin);
		tvNumCarta.setVisibility(TextView.INVISIBLE);
	
		TextView tvPuntos = (TextView) rlCarta.getChildAt(2);
		// From the second card in a streak the multiplier is added on a new line: 200 and X2.
		if (cartasSeguidas > 1)
			tvPuntos.setText((cartasSeguidas*100) + "\n"+ "X" + cartasSeguidas);
		else
			tvPuntos.setText(""+(cartasSeguidas*100));
		
		Animation animPuntos = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.abc_fade_in);
		animPuntos.setDuration(1500);
		tvPuntos.startAnimation(animPuntos);	
		// Without the slide, the face-up card updates immediately.
		if (animIsOn == false) dibujaCarta(v.getId()-1);
	}	
	
	@Override
	  public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	 
	/**
	 * Peak bonus: attaches the matching +500 label to the peak card in the top row, aligned right
	 * for id 28 and left otherwise. After 250 ms the label fades in and 500 points are added.
	 */
	public void anim500(View v){
			final int vId = v.getId();
			RelativeLayout relCartas1 = (RelativeLayout) findViewById(R.id.rel_cartas1);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			
			params.addRule(RelativeLayout.ALIGN_TOP, v.getId());
			if (v.getId() == 28)
				params.addRule(RelativeLayout.ALIGN_RIGHT, v.getId());
			else
				params.addRule(RelativeLayout.ALIGN_LEFT, v.getId());

				
			// 28 minus id maps peak ids 28, 27 and 26 to label slots 0, 1 and 2.
			tv500[28-v.getId()].setLayoutParams(params);
			relCartas1.addView(tv500[28-v.getId()]);
			
			
			relCartas1.postDelayed(new Runnable(){

				@Override
				public void run() {
					try{
						tv500[28-vId].startAnimation(animFadeIn500[28-vId]);
						puntuacion.sumaPuntos(500);
						tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
					}catch (Exception e) {}
		
				}
		    	
		    }, 250);
			
		}
	 
	/**
	 * No-joker bonus: places the +1000 label right of the joker view, which is still there because
	 * the joker was unused. After 250 ms the label fades in and 1000 points are added.
	 */
	public void anim1000(){
		RelativeLayout relJoker = (RelativeLayout) findViewById(R.id.rel_joker);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.RIGHT_OF, joker.getId());
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		relJoker.addView(tv1000);
		tv1000.setLayoutParams(params);
		
		relJoker.postDelayed(new Runnable(){
			@Override
			public void run() {
				try{
					tv1000.startAnimation(animFadeIn1000);
					puntuacion.sumaPuntos(1000);
					tvPuntuacion.setText(getResources().getString(R.string.tv_puntos) + " " + puntuacion.getPuntos());
				}catch (Exception e) {}
			}
	    	
	    }, 250);
	}

}
