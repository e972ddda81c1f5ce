package es.com.brarivex.piramidroid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ServerValue;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.activities_firebase.ListaHistorialRetos;
import es.com.brarivex.piramidroid.activities_firebase.LoginActivity;
import es.com.brarivex.piramidroid.activities_firebase.RecordsRetos;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OpcionesJuego extends Activity implements View.OnClickListener {

	// Variables globales
	// Firebase
	FirebaseHelper helper;
	Firebase usersReference;
	private ValueEventListener valueEventListener;

	// Para gestionar todos los intent que usemos
	Intent intent = null;
	// Para diferenciar tipos de intent y asignar su correspondiente función
	String tipoIntent = "otros";
	// Para codificar el valor del musicIsOn de esta Activty
	boolean musicIsOn;
	// Para codificar el valor del soundIsOn de esta Activty
	boolean soundIsOn;
	/**
	 * Defaults to on until onCreate reads the stored choice.
	 */
	boolean animIsOn = true;

	// Efectos de sonido
	SoundManager sound;
	int snd_start;
	int snd_botones;
	int snd_cerrar;
	Animation animEscala; // Animación de botones

	// Elementos de la interfaz de usuario
	// Botones
	ImageButton btInfoEn;
	ImageButton btInfoEs;
	ImageButton ibShare;
	ImageButton ibWhatsapp;
	ImageButton ibCerrar;
	ImageButton ibRecords;
	ImageButton ibRecordsRetos;

	// RadioButtons y ToggleButtons
	int rb_id[] = { R.id.rb_es, R.id.rb_en };
	/**
	 * rb[0] is the Spanish deck and rb[1] the English one. The code saves them as "es" and "en".
	 */
	RadioButton rb[] = new RadioButton[rb_id.length];
	private ToggleButton tbSonido;
	private ToggleButton tbMusica;
	private ToggleButton tbAnim; // Animaciones de cartas

	// La tipografía de los Text
	Typeface cabin;
	Typeface cabinBold;

	// Para evaluar tamaño de pantalla (ancho y alto) y escalar las cartas
	// adecuadamente
	int alturaDispositivo;
	private int anchoCarta;
	private int altoCarta;
	private int margenCartaMazo;
	private boolean reducirCartas;
	// Carta auxiliar (visible) para evaluar tamaño de carta
	ImageView cartaAuxiliarMargenMazo;

	// id de la baraja (tipoBaraja)
	String tipoBaraja;

	// ================================================================================================
	// =========== onCreate ================================================================================================
	// ================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Quitar barra de título
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_opciones_juego);

		// REFERENCIA A BBDD FIREBASE
		helper = FirebaseHelper.getInstance();
		// usersReference is kept only so onDestroy can remove valueEventListener from it.
		usersReference = helper.getDataReference().getRoot().child("users");

		// CONTROL DE ENTRADAS (Firebase)
		controlDeEntradas();

		// Botón Record Retos
		ibRecordsRetos = (ImageButton) findViewById(R.id.ib_records_retos);
		ibRecordsRetos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The 250 ms delay lets the press show before the network check and launch. Any
				// exception in the runnable is swallowed.
				ibRecordsRetos.postDelayed(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						try {
							if (hayConexion(getApplicationContext())) {
								Intent activityRecords = new Intent(
										getApplicationContext(),
										RecordsRetos.class);
								startActivity(activityRecords);
							} else {
								toastCustom(getString(R.string.txt_conexion2));
							}
						} catch (Exception e) {
						}
					}
				}, 250);
			}
		});
		// Botón Historial
		ImageButton btHistory = (ImageButton) findViewById(R.id.bt_history);
		btHistory.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (hayConexion(getApplicationContext())) {
					Intent i = new Intent(getApplicationContext(),
							ListaHistorialRetos.class);
					// The logged-in email is passed so the history list can identify the current
					// player.
					i.putExtra("miNombre", helper.getAuthUserEmail());
					startActivity(i);
				} else {
					toastCustom(getString(R.string.txt_conexion2));
				}
			}
		});

		// Mostrar u ocultar los botones Historial y Records Retos en función de
		// si estás logado o no
		if (helper.getAuthUserEmail() != null) {
			ibRecordsRetos.setVisibility(View.VISIBLE);
			btHistory.setVisibility(View.VISIBLE);
		}

		// Asignación de las tipografías
		cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");
		cabinBold = Typefaces.get(getApplicationContext(), "cabin_bold.ttf");
		// Ponemos la tipografía
		ponTipografia();
		// Cargamos los efectos de sonido
		animEscala = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.redes_sociales); // Animación de escala al pulsar botones
		sound = new SoundManager(getApplicationContext());
		snd_start = sound.load(R.raw.snd_start);
		snd_botones = sound.load(R.raw.snd_flecha);
		snd_cerrar = sound.load(R.raw.snd_blop);

		// TRUCO PARA CALCULAR EL TAMAÑO DE LA CARTA
		// --------------------------------------------------------------------------------------------------------------------------
		// Cargamos imagen de carta en un ImageView auxiliar
		RelativeLayout relOpciones = (RelativeLayout) findViewById(R.id.rel_opciones_contenido);
		cartaAuxiliarMargenMazo = new ImageView(getApplicationContext());
		// obtener imagen y asignar al mazo auxiliar
		Bitmap bitmapCartaVacia = BitmapFactory.decodeResource(getResources(),
				R.drawable.carta_transparente);
		// The transparent card sized with WRAP_CONTENT takes the drawable's size as scaled for
		// this screen. obtenerExtras reads that size as the card size for the game.
		cartaAuxiliarMargenMazo.setImageBitmap(bitmapCartaVacia);
		// layout del mazo auxiliar
		cartaAuxiliarMargenMazo.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Añadimos el mazo auxiliar al Layout
		relOpciones.addView(cartaAuxiliarMargenMazo);

		// INVITAR A AMIGOS AL JUEGO (IMAGENES REDES SOCIALES)
		// ------------------------------------------------------------------------------
		// Instanciación de las imágenes de redes sociales
		// Imagen Share
		ibShare = (ImageButton) findViewById(R.id.ib_share);
		ibShare.setOnClickListener(this);
		// Imagen Whatsapp
		ibWhatsapp = (ImageButton) findViewById(R.id.ib_whatsapp);
		ibWhatsapp.setOnClickListener(this);

		// Obtenemos la altura del dispositivo
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// This height is compared against five card heights in obtenerExtras.
		alturaDispositivo = dm.heightPixels;

		// PULSAR EL BOTÓN DE JUGAR = INICIO DE UNA NUEVA PARTIDA
		// -----------------------------------------------------------------------------------
		// Botón para comenzar un nuevo Juego
		Button btJugar = (Button) findViewById(R.id.bt_jugar);
		btJugar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// This saves all options, including card size, before the game starts, so it must
				// run after layout.
				obtenerExtras();
				if (tbSonido.isChecked()) {
					sound.play(snd_start, 0);
					soundIsOn = true;
				} else {
					soundIsOn = false;
				}
				Intent piramidroid = new Intent(getApplicationContext(),
						Piramidroid.class);
				piramidroid.putExtra("anchoCarta", anchoCarta);
				piramidroid.putExtra("altoCarta", altoCarta);
				piramidroid.putExtra("reducirCartas", reducirCartas);
				piramidroid.putExtra("margenCartaMazo", margenCartaMazo);
				piramidroid.putExtra("musicIsOn", musicIsOn);
				piramidroid.putExtra("soundIsOn", soundIsOn);
				piramidroid.putExtra("tipoBaraja", tipoBaraja);
				piramidroid.putExtra("animIsOn", animIsOn);
				startActivity(piramidroid);
				// Finishing removes the options screen from the back stack for both game and
				// challenge mode.
				finish();
			}
		});

		// PULSAR EL BOTÓN DE RETOS = SE CONECTA A FIREBASE PARA JUGAR ONLINE
		// CON OTROS JUGADORES
		// -----------------------------------------------------------------------------------
		// Botón para entrar en el modo retos
		Button btRetos = (Button) findViewById(R.id.bt_retos);
		btRetos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				obtenerExtras();
				if (tbSonido.isChecked()) {
					sound.play(snd_botones, 0);
					soundIsOn = true;
				} else {
					soundIsOn = false;
				}
				// si activas modo reto te lleva a la activity de login
				Intent i = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(i);
				finish();
			}
		});

		// PULSAR EL BOTÓN DE AYUDAS = MANUAL DEL JUEGO
		// --------------------------------------------------------------------------------------
		// Instanciar el botón e implementar su escucha de pulsación
		Button btAyuda = (Button) findViewById(R.id.bt_ayuda);
		btAyuda.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asignar el valor de los radiobuttons y abrir el Intent del
				// Manual
				if (rb[0].isChecked()) {
					tipoBaraja = "es";
				} else {
					tipoBaraja = "en";
				}
				// comprobar el estado del toggleBattons de la música y
				// codificarlo
				if (tbMusica.isChecked()) {
					musicIsOn = true;
				} else {
					musicIsOn = false;
				}
				if (tbSonido.isChecked()) {
					soundIsOn = true;
				} else {
					soundIsOn = false;
				}
				// Si los sonidos están activados, que suene el efecto sonoro
				if (soundIsOn) {
					sound.play(snd_botones, 0);
				}
				// Grabar opciones de personalización antes de abrir el manual
				grabarOpciones();
				// Abrir manual
				Intent ayuda = new Intent(getApplicationContext(),
						Ayuda.class);
				startActivity(ayuda);
			}
		});

		// INSTANCIAR EL BOTÓN DE WIKIPEDIA
		// --------------------------------------------------------------------------------------
		// Instanciar el botón e implementar su escucha de pulsación
		Button btFotos = (Button) findViewById(R.id.bt_fotos);
		btFotos.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent iFotos = new Intent(getApplicationContext(),
						FotosWiki.class);
				startActivity(iFotos);
			}
		});

		// PULSAR LA X = SE CIERRA LA ACTIVITY OPCIONES Y SE VUELVE AL MENÚ
		// PRINCIPAL
		// -------------------------------------------------------------------------
		// Instanciar el botón e implementar su escucha de pulsación
		ibCerrar = (ImageButton) findViewById(R.id.iB_cerrar);
		// Animación al cerrar la activity
		ibCerrar.setOnClickListener(new View.OnClickListener() {
			Handler handler = new Handler();
			// Run para la pausa con la animación
			final Runnable runAnim = new Runnable() {
				public void run() {
					try {
						onBackPressed();
					} catch (Exception e) {
					}
				}
			};

			public void onClick(View arg0) {
				// Comprobar estado del toggle de sonido
				if (tbSonido.isChecked()) {
					// Efecto sonoro
					sound.play(snd_cerrar, 0);
					// Control del estado del toggle de sonido
					soundIsOn = true;
				} else {
					// Control del estado del toggle de sonido
					soundIsOn = false;
				}
				// comprobar el estado del toggleBattons de la música y
				// codificarlo
				if (tbMusica.isChecked()) {
					musicIsOn = true;
				} else {
					musicIsOn = false;
				}
				// obtener estado radiobutton y codificarlo
				if (rb[0].isChecked()) {
					tipoBaraja = "es";
				} else {
					tipoBaraja = "en";
				}
				// grabar opciones de personalización antes de salir
				grabarOpciones();
				// Pausa para mostrar la animación (igual que el click del
				// botón)
				handler.postDelayed(runAnim, 250);
				// Animación del botón al ser pulsado
				ibCerrar.startAnimation(animEscala);

			}

		});

		// ABRIR LA ACTIVITY RECORDS
		// --------------------------------------------------------------------------------
		// Definir el ImageButton ibRecords
		ibRecords = (ImageButton) findViewById(R.id.ib_records);
		ibRecords.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				ibRecords.postDelayed(new Runnable() {
					@SuppressLint("NewApi")
					public void run() {
						try {
							if (hayConexion(getApplicationContext())) {
								Intent activityRecords = new Intent(
										getApplicationContext(), Records.class);
								activityRecords.putExtra("verRecords", true);
								startActivity(activityRecords);
							} else {
								toastCustom(getString(R.string.txt_conexion2));
							}

						} catch (Exception e) {
						}
					}

				}, 250);
			}
		});

		// Botones para información de las barajas
		btInfoEs = (ImageButton) findViewById(R.id.bt_info_es);
		btInfoEn = (ImageButton) findViewById(R.id.bt_info_en);

		// Listeners de los img botones de información de baraja
		btInfoEs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Intent que abrirá la información de la baraja española
				Intent cartasEs = new Intent(getApplicationContext(),
						CartasSpain.class);
				startActivity(cartasEs);
			}
		});

		btInfoEn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Intent que abrirá la información de la baraja inglesa
				Intent cartasEn = new Intent(getApplicationContext(),
						CartasEngland.class);
				startActivity(cartasEn);
			}
		});

		// Listener para rbButton tipoBaraja 1
		rb[0].setOnClickListener(new View.OnClickListener() {
			// Unchecking the other option by hand keeps exactly one deck selected.
			public void onClick(View arg0) {
				// ir chequeando radiobuttons mientras clickamos sobre el mismo
				rb[1].setChecked(false);
			}
		});

		// Listener para rbButton tipoBaraja 2
		rb[1].setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// ir chequeando radiobuttons mientras clickamos sobre el mismo
				rb[0].setChecked(false);
			}
		});

		// Listener para tb de soundIsOn
		tbSonido = (ToggleButton) findViewById(R.id.tb_sonido);
		// tbSonido and tbMusica are only assigned here, after the click listeners above. Those
		// listeners read them only when clicked, which happens after onCreate has finished.
		tbSonido.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This checks the previous state, so turning sound off still plays the click and
				// turning it on plays nothing. soundIsOn is updated afterwards.
				if (soundIsOn) {
					// Efecto sonoro
					sound.play(snd_botones, 0);
				}
				if (isChecked == true) {
					// grabar el opcion de los sonidos seleccionado por el
					// usuario
					grabarBoolean("soundIsOn", true);
					soundIsOn = true;
				} else {
					// grabar el opcion de los sonidos seleccionado por el
					// usuario
					grabarBoolean("soundIsOn", false);
					soundIsOn = false;
				}
			}
		});

		// Listener para tb de musicIsOn
		tbMusica = (ToggleButton) findViewById(R.id.tb_musica);
		tbMusica.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (soundIsOn) {
					// Efecto sonoro
					sound.play(snd_botones, 0);
				}
				if (isChecked == true) {
					// grabar el opcion de la música seleccionado por el usuario
					musicIsOn = true;
					grabarBoolean("musicIsOn", true);
				} else {
					// grabar el opcion de la música seleccionado por el usuario
					musicIsOn = false;
					grabarBoolean("musicIsOn", false);
				}
			}
		});
		// Listener para tb de animaciones
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			tbAnim = (ToggleButton) findViewById(R.id.tb_anim);
			tbAnim.setVisibility(View.VISIBLE);
			tbAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (soundIsOn) {
						// Efecto sonoro
						sound.play(snd_botones, 0);
					}
					if (isChecked == true) {
						// grabar el opcion de las animaciones seleccionado por
						// el usuario
						animIsOn = true;
						grabarBoolean("animIsOn", true);
					} else {
						// grabar el opcion de las animaciones seleccionado por
						// el usuario
						animIsOn = false;
						grabarBoolean("animIsOn", false);
					}
				}
			});
			// The stored choice defaults to on when nothing has been saved.
			animIsOn = obtenerBoolean("animIsOn", true);
		} else { // Ocultamos la opción de animación del juego en versiones de
					// Android < 3
			LinearLayout layoutAnim = (LinearLayout) findViewById(R.id.l_anim);
			layoutAnim.setVisibility(View.INVISIBLE);
		}

	}

	// ----------------------------------------------------------------------------------------------------------------------------------------
	// MÉTODO ON-RESUME y ON-DESTROY
	// ----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		// Comprobar si se ha salido de la app
		if (ExitAll.exit) {
			finish();
		}
		// Cargar las SharedPreferences con los valores de sonido y música para
		// esta Activity
		SharedPreferences prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// The string "null" marks a missing deck choice and leaves the radio buttons as the layout
		// set them. Any stored value other than "es" selects the second deck.
		String tBaraja = prefs.getString("tipoBaraja", "null");
		// El tipo de baraja
		if (!tBaraja.equals("null")) {
			if (tBaraja.equals("es")) {
				rb[0].setChecked(true);
				rb[1].setChecked(false);
			} else {
				rb[0].setChecked(false);
				rb[1].setChecked(true);
			}
		}
		// Música
		boolean musicOn = prefs.getBoolean("musicIsOn", true);
		if (!musicOn) {
			// setChecked triggers the change listener only when the state actually changes. That
			// listener saves the value again and may play the button sound.
			tbMusica.setChecked(false);
		} else {
			tbMusica.setChecked(true);
		}
		// Sonido
		boolean soundOn = prefs.getBoolean("soundIsOn", true);
		if (!soundOn) {
			soundIsOn = false;
			tbSonido.setChecked(false);
		} else {
			soundIsOn = true;
			tbSonido.setChecked(true);
		}
		// Animación
		boolean animIsOn = prefs.getBoolean("animIsOn", true);
		// tbAnim is only assigned on Honeycomb or later, so this check must match the one in
		// onCreate or the call hits a null field.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (!animIsOn) {
				tbAnim.setChecked(false);
			} else {
				tbAnim.setChecked(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Eliminar listener
		if (valueEventListener != null)
			usersReference.removeEventListener(valueEventListener);
		// Variable de salida del juego a false
		ExitAll.exit = false;
	}

	// CONTROL DE ENTRADAS
	// -----------------------------------------------------------------------------------------------------------------------------------
	/*
	 * Este método será el encargado de escribir en una rama especial de la
	 * BBDD, en un array, todas las entradas, es decir nom + plataforma +
	 * dispositivo + versión ...
	 */
	private void controlDeEntradas() {
		// SÓLO SI EXISTE CONEXIÓN A INET HACERÉ LA INSERCIÓN DE DATOS
		if (hayConexion(getApplicationContext())) {
			// Obtener nombre del market desde el string.xml * Debe ser
			// modificado a mano cuando se decida cambiar de market
			String market = getString(R.string.market);
			// Versión de la app
			String version = "1.64";
			// Obtener código del país
			String pais = Locale.getDefault().getCountry();
			// Capturar datos del smartphone del usuario
			// Marca
			String manufacturer = Build.MANUFACTURER;
			// Modelo
			String model = Build.MODEL;
			// Versión de Android
			String release = Build.VERSION.RELEASE;

			// Juntar marcas y versiones en una sola cadena
			String ver = market + " v" + version + " Android " + release;
			// Make and model are joined with a space, e.g. make A and model B give "A B".
			String dispositivo = manufacturer + " " + model;

			// Obtener nombres guardados
			final Firebase refEntradas = helper.getDataReference().child(
					"entradas");
			SharedPreferences prefs = getSharedPreferences("config",
					Context.MODE_PRIVATE);
			// Obtengo los nombres guardados del usuario
			String player = "nomLog=" + prefs.getString("nombreLogin", "0")
					+ " nom=" + prefs.getString("nombre", "0");
			// New Map
			final Map<String, String> post = new HashMap<String, String>();
			post.put("player", player);
			post.put("version", ver);
			post.put("Pais", pais);
			post.put("Dispositivo", dispositivo);
			// Guardar datos en un objeto
			final Firebase newPlayerRef = refEntradas.push();

			// timeStamp FIREBASE
			final Firebase refTimeStamp = helper.getDataReference().child(
					"timeStamp");
			// Snapshots with no value are ignored and the listener stays attached until a
			// timestamp arrives.
			refTimeStamp.addValueEventListener(new ValueEventListener() {
				public void onDataChange(DataSnapshot dataSnapshot) {
					if (dataSnapshot.getValue() != null) {
						// Pasamos el timeStamp al post
						post.put("timeStamp", dataSnapshot.getValue() + "");
						// Enviar hashMap a firebase
						newPlayerRef.setValue(post);
						// destruir listener
						refTimeStamp.removeEventListener(this);
					}
				}

				public void onCancelled(FirebaseError firebaseError) {

				}
			});
			// Escribir el TIMESTAMP DE FIREBASE *timeStamp*
			refTimeStamp.setValue(ServerValue.TIMESTAMP);
		}
	}

	// Método para guardar variables booleanas en SharedPreferences
	private void grabarBoolean(String atributo, boolean valor) {
		// abrir
		SharedPreferences prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Same "config" file and keys that grabarOpciones and onResume use.
		SharedPreferences.Editor editarPrefs = prefs.edit();
		// grabar el atributo en las SharedPreferences
		editarPrefs.putBoolean(atributo, valor);
		// guardar los cambios
		editarPrefs.commit();
	}

	// Recoger el elemento booleano de las SharedPreferences
	private boolean obtenerBoolean(String atributo, boolean def) {
		// abrir
		SharedPreferences prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// devolver el valor guardado o el valor por defecto
		return prefs.getBoolean(atributo, def);
	}

	// Método para obtener los datos...
	private void obtenerExtras() {
		// obtener estado radiobutton y codificarlo
		if (rb[0].isChecked()) {
			tipoBaraja = "es";
		} else {
			tipoBaraja = "en";
		}

		// comprobar el estado del toggleBattons de la música y codificarlo
		if (tbMusica.isChecked()) {
			musicIsOn = true;
		} else {
			musicIsOn = false;
		}
		// Calcular el tamaño de carta a partir de la carta auxiliar
		anchoCarta = cartaAuxiliarMargenMazo.getWidth();
		altoCarta = cartaAuxiliarMargenMazo.getHeight();
		// Card size is read from the auxiliary card added in onCreate, so it is only real after a
		// layout pass; before that both sizes are 0. The margin is a fifth of the width, e.g. a
		// 100 px wide card gives a 20 px margin.
		margenCartaMazo = anchoCarta / 5;
		reducirCartas = false;
		// Cards are reduced when five card heights do not fit in the screen height, e.g. 150 px
		// cards give 750 px, which exceeds a 720 px screen.
		if ((altoCarta * 5) > alturaDispositivo) {
			reducirCartas = true;
		}
		// This repeats the version rule so the game never receives animations on for old versions,
		// whatever the field held.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			animIsOn = false;
		}
		// Volcar en las SharedPref las opciones
		grabarOpciones();
	}

	// ================================================================================================
	// =========== Listener de Clicks =======================================================================
	// ================================================================================================
	public void onClick(View v) {
		// intent and tipoIntent are fields shared by both buttons, so a second press within 600 ms
		// replaces what the pending runnable will start.
		int id = v.getId();
		// HANDLER PARA ESPERAR LA ANIMACIÓN
		Handler pausa = new Handler();
		// RUN PARA EJECUTAR EL INTENT DE COMPARTIR O RATEAR SEGÚN SEA EL CASO
		Runnable runIntent = new Runnable() {
			public void run() {
				try {
					if (tipoIntent.equals("compartir")) {
						startActivity(Intent.createChooser(intent,
								getResources().getString(
										R.string.intent_compartir)));
					} else if (tipoIntent.equals("whatsapp")) {
						// Contenido para compartir en whatsapp
						String text = getResources().getString(
								R.string.app_name)
								+ ": " + getString(R.string.url_market);
						// Si hay intent saltará el seleccionador
						if (intent != null) {
							intent.putExtra(Intent.EXTRA_TEXT,
									text);
							startActivity(Intent.createChooser(intent,
									getResources().getString(
											R.string.intent_compartir)));
						} else {
							// Si no hay intent se abrirá la ficha de
							// descarga en el Market
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri
									.parse(getString(R.string.url_market)));
							startActivity(intent);
						}
					} else {
						startActivity(intent);
					}
					// Resetting the type means a later launch that does not set a type just starts
					// intent as it is.
					tipoIntent = "otros";
				} catch (Exception e) {
				}
			}
		};
		// Accederá a un caso u a otro según sea el botón pulsado por el usuario
		switch (id) {
		case R.id.ib_share:// Botón de compartir
			if (soundIsOn) {
				sound.play(snd_botones, 0);
			}
			// Saber que el intent lanzado sera compartir
			tipoIntent = "compartir";
			// The delay lets the scale animation play before the chooser opens. intent is built
			// below, before the runnable runs 600 ms later.
			pausa.postDelayed(runIntent, 600);
			// Animar el ImageButton
			ibShare.startAnimation(animEscala);
			// Abrir el launcher de Compartir
			intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.url_market));
			intent.setType("text/plain");
			break;
		case R.id.ib_whatsapp:// Botón de Whatsapp
			if (soundIsOn) {
				sound.play(snd_botones, 0);
			}
			// Saber que el intent lanzado sera whatsapp
			tipoIntent = "whatsapp";
			pausa.postDelayed(runIntent, 600);
			// Animar el ImageButton
			ibWhatsapp.startAnimation(animEscala);
			// Abriremos whatsapp con el intent; el texto se añade al lanzarlo
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Limiting the intent to this package makes the chooser show only that app. The market
			// link is added as text when the runnable runs.
			intent.setPackage("com.whatsapp");
			break;

		default:

			break;
		}

	}

	// Control de conexión a Internet
	/*
	 * INSTALAR PERMISO ACCESS_NETWORK_STATE EN MANIFEST
	 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
	 */
	public static boolean hayConexion(Context ctx) {
		// Any network in the CONNECTED state counts, not only Wi-Fi. An empty list returns false.
		boolean bConectado = false;
		ConnectivityManager connec = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No sólo wifi, también GPRS
		NetworkInfo[] redes = connec.getAllNetworkInfo();
		// Revisar todas las redes
		for (int i = 0; i < redes.length; i++) {
			// ¿Tenemos conexión? ponemos a true
			if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
				bConectado = true;
			}
		}
		return bConectado;
	}

	// Para facilitar la grabación de opciones, es mejor que creemos un método
	// en el que serialicemos todo lo que queremos guardar en las
	// SharedPreferences
	public void grabarOpciones() {
		// abrir
		SharedPreferences prefs = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editarPrefs = prefs.edit();
		// Grabar los datos de los elementos personalizados en el smartphone
		editarPrefs.putInt("anchoCarta", anchoCarta);
		editarPrefs.putInt("altoCarta", altoCarta);
		editarPrefs.putInt("margenCartaMazo", margenCartaMazo);
		editarPrefs.putBoolean("reducirCartas", reducirCartas);
		editarPrefs.putString("tipoBaraja", tipoBaraja);
		editarPrefs.putBoolean("musicIsOn", musicIsOn);
		editarPrefs.putBoolean("soundIsOn", soundIsOn);
		editarPrefs.putBoolean("animIsOn", animIsOn);
		// Guardar los cambios
		editarPrefs.commit();
	}

	/**
	 * This method also fills rb, so it must run before anything that reads rb.
	 */
	public void ponTipografia() {
		// Ponemos la tipografía seleccionada a los radiobutons
		for (int i = 0; i < rb_id.length; i++) {
			rb[i] = (RadioButton) findViewById(rb_id[i]);
			rb[i].setTypeface(cabin);
		}

		// Ponemos la tipografía seleccionada a los Text
		int[] tv_id = { R.id.tv_opciones, R.id.tv_sonidos, R.id.tv_musica,
				R.id.tv_anim };
		TextView tv_view[] = new TextView[tv_id.length];
		for (int i = 0; i < tv_id.length; i++) {
			tv_view[i] = (TextView) findViewById(tv_id[i]);
			tv_view[i].setTypeface(cabin);
		}
		// Ponemos la tipografía seleccionada a los botones
		int[] bt_id = { R.id.bt_jugar, R.id.bt_retos };
		Button bt[] = new Button[bt_id.length];
		for (int i = 0; i < bt_id.length; i++) {
			bt[i] = (Button) findViewById(bt_id[i]);
			bt[i].setTypeface(cabinBold);
		}
	}

	// Método para mostrar Toast personalizado
	public void toastCustom(String msg) {
		// Mensaje de alerta
		Toast toast = Toast.makeText(getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		// se sitúa arriba
		toast.setGravity(Gravity.TOP, 0, 0);
		// obtener el layout de la vista
		LinearLayout toastLayout = (LinearLayout) toast.getView();
		// setBackground exists only from Jelly Bean on, so older versions use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// personalizar
			toastLayout.setBackground(getResources().getDrawable(
					R.drawable.shape_toast));
		} else {
			toastLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.shape_toast));
		}
		// obtener el textview
		if (toastLayout.getChildCount() > 0) {
			TextView toastTV = (TextView) toastLayout.getChildAt(0);
			// personalizar
			toastTV.setGravity(Gravity.CENTER);
		}
		// This overrides the TOP gravity set above, so the toast shows centred, 40 px down.
		toast.setGravity(Gravity.CENTER, 0, 40);
		toast.show();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
