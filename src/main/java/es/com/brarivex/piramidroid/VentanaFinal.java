/*
 * Shows the end-of-game screen with the score and level passed in the launching Intent, and lets
 * the player save that score under a name, view the online records, share a link, start a new game
 * or ask to exit. onCreate builds the views and flags, onResume reapplies the saved-score lock and
 * prefills the stored name, and onClick sends each button to its action. The name is kept in the
 * "config" preferences by grabarNombre, and hayConexion gates every move to Records. The
 * scoreSaved flag survives recreation through onSaveInstanceState, and the static ExitAll flags
 * are read and cleared here.
 */
package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class VentanaFinal extends Activity implements View.OnClickListener{

	EditText etNombre;
	
	/**
	 * Targets of the shared scale animation; onClick uses these fields rather than the clicked
	 * View.
	 */
	ImageButton ibWhatsapp;
	ImageButton ibShare;
	LinearLayout linearCompartir;
	LinearLayout linearSalir;
	
	Typeface cabin;
	Typeface bullpen;
	
	Animation animRight;
	Animation animLeft;
	
	Animation animEscala;
	/**
	 * Tells the delayed runnable in onClick which launch path to take: "compartir", "whatsapp" or
	 * anything else for a plain startActivity.
	 */
	String tipoIntent="otros";
	
	int puntos;
	int nivel;
	/**
	 * Set just before Records is started with this score, so the save button and name field stay
	 * disabled when the player comes back.
	 */
	boolean scoreSaved = false;
	
	/**
	 * Built in onClick and read 600 ms later by the delayed runnable, so the last click before
	 * that runnable fires decides what is launched.
	 */
	Intent intent=null;
	
	boolean soundIsOn;
	SoundManager sound;
	int snd_botones;
	
	@Override
	protected void onDestroy() {
	
		super.onDestroy();		
		// Clears the static exit flag once this screen is gone, so a later screen does not inherit
		// a pending exit.
		if(ExitAll.exit) ExitAll.exit=false;
	}

	@Override
	public void onResume(){
		
		super.onResume();
		
		// A static flag set elsewhere asks this screen to close the next time it resumes; it is
		// cleared first so it only takes effect once.
		if (ExitAll.exitActPira) {
			
			ExitAll.exitActPira=false;
			finish();
		}

		// Runs on every resume, including the return from Records, so the lock applies even though
		// onCreate only disabled these views for a zero score.
		if (scoreSaved){
			
			
			Button btGrabarRecord = (Button) findViewById(R.id.bt_grabar);
			btGrabarRecord.setEnabled(false);
			etNombre = (EditText) findViewById(R.id.et_nombre);
			etNombre.setEnabled(false);
					
		}
		
		//Recogemos el nombre de los preferencias, si existe lo mostramos para mayor comodidad del usuario.
		SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
    	String nom = prefs.getString("nombre", "");
    	
    	// An empty stored value means no name was ever saved, so the field is left as the layout
    	// defines it; otherwise the cursor is placed after the prefilled name.
    	if(!nom.equals("")){
    		etNombre.setText(nom);
    		etNombre.setSelection(etNombre.getText().length());
    	}
	}
	
	@Override
	public void onSaveInstanceState(Bundle estado) {
		
		super.onSaveInstanceState(estado);
		estado.putBoolean("b_scoreSaved", scoreSaved);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ventana_final);
		
		//Recogemos los datos del Intent e inicializamos las variables.
		Intent datosIntent = getIntent();
		
		// Missing extras fall back to 0 points and level 1; with 0 points saving is disabled
		// further down.
		puntos = datosIntent.getIntExtra("puntos", 0);
		nivel = datosIntent.getIntExtra("nivel", 1);
		soundIsOn = datosIntent.getBooleanExtra("soundIsOn", false);

		//Cargamos los sonidos de este layout
		sound = new SoundManager(getApplicationContext());
		snd_botones = sound.load(R.raw.snd_flecha);
		
		cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");
		bullpen = Typefaces.get(getApplicationContext(), "bullpen.ttf");	

		TextView tvPuntos = (TextView) findViewById(R.id.tv_ptos);
    	TextView tvNivel = (TextView) findViewById(R.id.tv_nivel);
    	TextView tvTitulo = (TextView) findViewById(R.id.tv_fin_partida);
    	
    	tvTitulo.setTypeface(bullpen);
    	tvPuntos.setTypeface(cabin);
    	tvNivel.setTypeface(cabin);
    	
		tvPuntos.setText(getResources().getString(R.string.tv_puntos)+" "+puntos);
		tvNivel.setText(getResources().getString(R.string.tv_nivel_peke)+": "+nivel);
		

    	Button btNuevaPartida = (Button) findViewById(R.id.bt_nueva_partida);
    	btNuevaPartida.setTypeface(cabin);
    	btNuevaPartida.setOnClickListener(this);
    	
    	TextView tvIntroduce = (TextView) findViewById(R.id.tv_introduce);
    	tvIntroduce.setTypeface(cabin);
    	
    	Button btSalir = (Button) findViewById(R.id.bt_salir);
    	btSalir.setTypeface(cabin);
    	btSalir.setOnClickListener(this);
    	
    	Button btGrabarRecord = (Button) findViewById(R.id.bt_grabar);
    	btGrabarRecord.setTypeface(cabin);
    	btGrabarRecord.setOnClickListener(this);
    	
    	Button verRecords = (Button) findViewById(R.id.bt_ver_records);
    	verRecords.setTypeface(cabin);
    	verRecords.setOnClickListener(this);
    	
    	etNombre = (EditText) findViewById(R.id.et_nombre);
    	etNombre.setTypeface(cabin);
    	
    	ibShare = (ImageButton) findViewById(R.id.ib_share);
    	ibShare.setOnClickListener(this);
    	ibWhatsapp = (ImageButton) findViewById(R.id.ib_whatsapp);
    	ibWhatsapp.setOnClickListener(this);
    	
    	animEscala= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.redes_sociales);
    	
		// A zero score cannot be recorded, so both the button and the name field are disabled.
		if (puntos==0){
			
			btGrabarRecord.setEnabled(false);
			etNombre.setEnabled(false);
		}
		
		//Recuperamos la variable booleana si la actividad se vuelve a crear.
		if (savedInstanceState!=null){
			
			// Restores the lock flag after recreation; onResume, which runs after this, then
			// disables the save controls.
			scoreSaved=savedInstanceState.getBoolean("b_scoreSaved");
		}
		
		//Animaciones que salen por el lado.
		animLeft = AnimationUtils.loadAnimation(getApplicationContext(), android.R.anim.slide_in_left);
		animLeft.setDuration(1000);
		linearCompartir = (LinearLayout) findViewById(R.id.linear_social);
		// The social panel slides in after 500 ms and the exit panel after 1000 ms, each over 1000
		// ms, so they appear one after the other.
		linearCompartir.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				linearCompartir.startAnimation(animLeft);
				linearCompartir.setVisibility(LinearLayout.VISIBLE);
			}
		}, 500);
		
		animRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_right);
		animRight.setDuration(1000);
		
		linearSalir = (LinearLayout) findViewById(R.id.linear_salir);
		linearSalir.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				linearSalir.startAnimation(animRight);
				linearSalir.setVisibility(LinearLayout.VISIBLE);
			}
		}, 1000);	
	}
	@Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		// The Handler is created on the main thread, so the runnable later runs there too, after
		// this switch has already assigned intent and tipoIntent.
		Handler pausa=new Handler();
		
		Runnable runIntent= new Runnable() {
			@Override
			public void run() {

				// Any exception from starting the target, such as no app able to handle the
				// Intent, is caught so the screen stays open.
				try{
					if(tipoIntent.equals("compartir"))
						startActivity(Intent.createChooser(intent, getResources().getString(R.string.intent_compartir)));
					else if(tipoIntent.equals("whatsapp")){
						
						// The store link is added here, at launch time, because the Intent built
						// in the switch carries no text for this path.
						String text= getResources().getString(R.string.app_name)+": "+getString(R.string.url_market);
						
						if(intent!=null){
							intent.putExtra(Intent.EXTRA_TEXT, text);          
							startActivity(Intent.createChooser(intent, getResources().getString(R.string.intent_compartir)));
						}
						else{
							//Si no hay intent abrimos la página en Google Play
							intent= new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(getString(R.string.url_market)));
							startActivity(intent);
						}
					}
					else
						startActivity(intent);
					
					tipoIntent="otros";
				}
				catch(Exception e){

				}
			}
		};

		switch(id){
		
		case R.id.ib_whatsapp:
			
			// The launch waits 600 ms so the button's scale animation can play first.
			if (soundIsOn) sound.play(snd_botones, 0);
			tipoIntent="whatsapp";
			pausa.postDelayed(runIntent, 600);
			ibWhatsapp.startAnimation(animEscala);

			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			// Limits the send Intent to one fixed app package instead of offering every app that
			// accepts plain text.
			intent.setPackage("com.whatsapp");
			
			break;
			
		case R.id.ib_share: 
			
			if (soundIsOn) sound.play(snd_botones, 0);
			tipoIntent="compartir";
			pausa.postDelayed(runIntent, 600);
			ibShare.startAnimation(animEscala);

			intent = new Intent(Intent.ACTION_SEND);
        	intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.url_market));
        	intent.setType("text/plain");
        	
			break;

		case R.id.bt_grabar:

			if (soundIsOn) sound.play(snd_botones, 0);
			
			// Names under two characters are refused; for example "A" has length 1 and only shows
			// the warning toast.
			if (etNombre.getText().toString().length()<2){
					
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_caracteres), Toast.LENGTH_LONG);
	 	    		toast.setGravity(Gravity.TOP,0,0);
	 	    		// The default toast view is cast to LinearLayout so it can take the custom
	 	    		// background and have its first child centred.
	 	    		LinearLayout toastLayout = (LinearLayout) toast.getView();

	 	    		// API 16 and later use setBackground; older versions only offer
	 	    		// setBackgroundDrawable.
	 	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	 	    			toastLayout.setBackground(getResources().getDrawable(R.drawable.shape_toast));
	 	    		else
	 	    			toastLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_toast));
	 	    		
					if(toastLayout.getChildCount() > 0){
						
						TextView textView = (TextView)toastLayout.getChildAt(0);
						textView.setGravity(Gravity.CENTER);
					}

					// This later call overrides the earlier setGravity, leaving the toast at the
					// top with a 40-pixel vertical offset.
					toast.setGravity(Gravity.TOP, 0, 40);
					toast.show();
			}
			
			else{
				
				// The name is stored before the connection check, so even when offline it is
				// prefilled on the next resume.
				grabarNombre(etNombre.getText().toString());
				
				//Comprobamos si hay conexión para poder grabar los datos y recoger los records online:
				if(hayConexion(getApplicationContext())){

					Intent activityRecords = new Intent(getApplicationContext(), Records.class);

					activityRecords.putExtra("nombre", etNombre.getText().toString());
					activityRecords.putExtra("puntos", puntos);
					activityRecords.putExtra("nivel",nivel);
					
					// Set before leaving so that onResume on return disables the save controls.
					scoreSaved=true;
				
					startActivity(activityRecords);
				}
				
				else{
					
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_conexion), Toast.LENGTH_LONG);
	 	    		toast.setGravity(Gravity.TOP,0,0);
	 	    		LinearLayout toastLayout = (LinearLayout) toast.getView();

	 	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	 	    			toastLayout.setBackground(getResources().getDrawable(R.drawable.shape_toast));
	 	    		else
	 	    			toastLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_toast));
	 	    		
					if(toastLayout.getChildCount() > 0){
						
						TextView textView = (TextView)toastLayout.getChildAt(0);
						textView.setGravity(Gravity.CENTER);
					}

					toast.setGravity(Gravity.TOP, 0, 40);
					toast.show();
				}
			}

			break;
			
		case R.id.bt_ver_records:
			
			if (soundIsOn) sound.play(snd_botones, 0);
			//Comprobamos si hay conexión para poder recoger los records online:
			if(hayConexion(getApplicationContext())){

				Intent activityRecords = new Intent(getApplicationContext(), Records.class);

				// Only this flag is sent, with no name or score, so Records is asked to show the
				// list rather than save an entry.
				activityRecords.putExtra("verRecords",true);
			
				startActivity(activityRecords);
			}
			else{
				
				Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.txt_conexion2), Toast.LENGTH_LONG);
 	    		toast.setGravity(Gravity.TOP,0,0);
 	    		LinearLayout toastLayout = (LinearLayout) toast.getView();

 	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
 	    			toastLayout.setBackground(getResources().getDrawable(R.drawable.shape_toast));
 	    		else
 	    			toastLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_toast));
 	    		
				if(toastLayout.getChildCount() > 0){
					
					TextView textView = (TextView)toastLayout.getChildAt(0);
					textView.setGravity(Gravity.CENTER);
				}

				toast.setGravity(Gravity.TOP, 0, 40);
				toast.show();
			}

			break;
    	
		case R.id.bt_nueva_partida:
			
			if (soundIsOn) sound.play(snd_botones, 0);
			Intent nuevaPartida  = new Intent(getApplicationContext(),OpcionesJuego.class);  
			startActivity(nuevaPartida);
			// This screen is closed so that going back from the game options does not return to a
			// finished game.
			finish();
			
			break;
			
		case R.id.bt_salir:
			
			if (soundIsOn) sound.play(snd_botones, 0);
			
			Intent activitySalir = new Intent(getApplicationContext(), SalirConfirmacion.class);
			activitySalir.putExtra("origen", "ventana_final");
				
			startActivity(activitySalir);
			
			break;
			
		default: break;
		
		}

	}

	/**
	 * Método que comprueba si existe conexión para descargar los records online
	 */
	public static boolean hayConexion(Context ctx) {

		boolean bConectado = false;
		ConnectivityManager connec = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

	    // Checks every network the manager reports and answers true if any of them is CONNECTED;
	    // an empty array leaves the result false.
	    NetworkInfo[] redes = connec.getAllNetworkInfo();
        
	    for (int i = 0; i < redes.length; i++) {
	    	
	        if (redes[i].getState() == NetworkInfo.State.CONNECTED) {
	        	
	            bConectado = true;
	        }
	    }

	    return bConectado;
	}

	/**
	 * Método para guardar el nombre que ha introducido el usuario en un fichero de preferencias.
	 */
	public void grabarNombre(String nombre){
		
		SharedPreferences prefs = getSharedPreferences("config", MODE_PRIVATE);
		SharedPreferences.Editor editarPrefs= prefs.edit();
		editarPrefs.putString("nombre", nombre); 
		// commit writes synchronously on the calling thread, so the name is stored before the
		// caller goes on to the connection check.
		editarPrefs.commit();
	}

	@Override
	public void onBackPressed() {
		
		// super is not called, so Back opens the exit confirmation instead of closing this screen.
		Intent activitySalir = new Intent(getApplicationContext(), SalirConfirmacion.class);
		activitySalir.putExtra("origen", "ventana_final");
			
		startActivity(activitySalir);
	}
}
