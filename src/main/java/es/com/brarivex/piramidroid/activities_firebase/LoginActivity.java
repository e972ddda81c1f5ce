/*
 * Logs a player into the online challenge mode with a name and password, registers them if needed,
 * and lets them pick an avatar. The typed name gets a fixed domain appended so it can serve as the
 * email for Firebase password authentication; sign-up creates the account and then runs the same
 * sign-in path. After authentication the user's node is read once, created if absent, then its
 * retosGanados child is read once before moving on to ListaRetosActivity. The avatar choice, the
 * last name and, when the checkbox allows, the password are kept in the "config" preferences.
 */
package es.com.brarivex.piramidroid.activities_firebase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.firebase.client.AuthData;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.OpcionesJuego;
import es.com.brarivex.piramidroid.R;
import es.com.brarivex.piramidroid.Typefaces;
import es.com.brarivex.piramidroid.clases_firebase.Avatar;
import es.com.brarivex.piramidroid.clases_firebase.User;
import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.Map;

public class LoginActivity extends Activity implements View.OnClickListener {
    private static final String DOMINIO = "@piramidroid.es";
    private EditText etNombre;
    private EditText etPassword;
    private CheckBox cbPwd;
    private Firebase dataReference;
    private FirebaseHelper helper;
    private SharedPreferences prefs;
    private LinearLayout linearMan;
    private LinearLayout linearWoman;
    private ProgressBar progressBar;
    private Typeface cabin;
    Button btSignIn;
    Button btSignUp;
    /**
     * Filled by checkLogin: nombre holds the full email form and password the raw text. The button
     * handlers pass both to signIn or signUp, and initSignIn later saves password.
     */
    String nombre = "";
    String password = "";
    /**
     * Index of the chosen avatar. It is loaded from preferences at start-up, changed by onClick
     * and written to the user's Firebase node on every sign-in.
     */
    private int avatar = 0;
    /**
     * One button per entry of Avatar.avatar_drw, built in code in onCreate rather than in the
     * layout.
     */
    private ImageButton[] ibAvatar = new ImageButton[Avatar.avatar_drw.length];
    private ImageButton ibAvatarSel;
    /**
     * The name exactly as typed, without DOMINIO; it is saved as nombreLogin so the field is
     * refilled without the domain.
     */
    private String nombreCorto;
    /**
     * Set only in onAuthenticated. initSignIn and registerNewUser write through it, so they must
     * run after authentication has succeeded.
     */
    private Firebase myUserReference;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the notice reappears each time the activity
        // resumes without a network. It only warns; it does not block the buttons.
        if (!isNetworkConnected()) abrirDialog();

    }

    private void abrirDialog() {
        AlertDialog.Builder window = new AlertDialog.Builder(this);
        window.setMessage(R.string.dialog_conex);
        // Not cancelable, so the Aceptar button is the only way to close it.
        window.setCancelable(false);
        window.setNeutralButton("Aceptar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = window.create();
        alert.setTitle(getString(R.string.txt_conex_inter));
        alert.show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Locks the screen to the device's natural orientation, so a landscape-first tablet stays
        // landscape and a phone stays portrait.
        if (getDeviceDefaultOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_login);
        cabin = Typefaces.get(getApplicationContext(), "cabin_medium.ttf");
        helper = FirebaseHelper.getInstance();
        dataReference = helper.getDataReference();
        etNombre = (EditText) findViewById(R.id.editTxtEmail);
        etPassword = (EditText) findViewById(R.id.editTxtPassword);
        // This is the same "config" file that Notificaciones reads the avatar index from.
        prefs = getSharedPreferences("config", MODE_PRIVATE);

        avatar = prefs.getInt("avatar", 0);

        linearMan = (LinearLayout) findViewById(R.id.linear_man);
        linearWoman = (LinearLayout) findViewById(R.id.linear_woman);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Index i doubles as the avatar index. It is stored as the tag and passed to
        // Avatar.getAvatar, so onClick can map a tap back to the same drawable.
        for (int i = 0; i != ibAvatar.length; i++) {
            ibAvatar[i] = new ImageButton(getApplicationContext());
            ibAvatar[i].setLayoutParams(params);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes each image at half width and half height, a quarter of the pixels, to keep
            // the buttons light.
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), Avatar.getAvatar(i), options);
            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            ibAvatar[i].setImageDrawable(bd);
            ibAvatar[i].setTag(i);
            // The activity itself handles avatar taps. The two sign buttons get their own
            // listeners, so onClick only ever receives avatar buttons.
            ibAvatar[i].setOnClickListener(this);

            // The first half of the buttons goes in the men's row and the rest in the women's row.
            // With 8 avatars that is indices 0-3 and 4-7; with 7, integer division gives 0-2 and
            // 3-6.
            if (i < ibAvatar.length / 2) {
                linearMan.addView(ibAvatar[i]);
            } else {
                linearWoman.addView(ibAvatar[i]);
            }
        }
        ibAvatarSel = (ImageButton) findViewById(R.id.ib_avatar_sel);
        ibAvatarSel.setImageResource(Avatar.getAvatar(avatar));

        cbPwd = (CheckBox) findViewById(R.id.cb_pwd);
        // Defaults to true, so on a fresh install the password is remembered unless the box is
        // unticked.
        boolean savePwd = prefs.getBoolean("savePwd", true);
        if (savePwd) {
            etPassword.setText(prefs.getString("pwdLogin", ""));
        }
        etNombre.setText(prefs.getString("nombreLogin", ""));
        cbPwd.setChecked(savePwd);
        // Stores the flag at once; onDestroy and initSignIn read it back from preferences, not
        // from the checkbox.
        cbPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    grabarBoolean("savePwd", true);
                } else {
                    grabarBoolean("savePwd", false);
                }
            }
        });

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        btSignIn = (Button) findViewById(R.id.btnSignin);
        btSignUp = (Button) findViewById(R.id.btnSignup);
        btSignIn.setTypeface(cabin);
        btSignUp.setTypeface(cabin);
        btSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // checkLogin also fills nombre and password, which is why it must run before the
                // call that uses them.
                if (checkLogin()) {
                    // Locks the form until a Firebase callback calls this again with false, so a
                    // second request cannot start while one is pending.
                    showProgressAndDisableButtons(true);
                    signIn(nombre, password);
                } else {
                    etPassword.setError(getString(R.string.msg_error_login));
                }
            }
        });
        btSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    showProgressAndDisableButtons(true);
                    signUp(nombre, password);
                } else {
                    etPassword.setError(getString(R.string.msg_error_login));
                }
            }
        });
    }

    private void grabarBoolean(String strName, boolean valor) {
        // commit writes the value before returning, here on the UI thread.
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putBoolean(strName, valor);
        editPrefs.commit();
    }

    private void grabarInt(String atributo, int valor) {
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putInt(atributo, valor);
        editPrefs.commit();
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts the device as connected whenever the system reports any active network.
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Single switch for the waiting state. True shows the spinner and disables every input; false
     * hides it and re-enables them. Each failure callback passes false so the form becomes usable
     * again.
     */
    private void showProgressAndDisableButtons(boolean mostrar) {
        if (mostrar) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // importante: si progressBar esta visible, los botones se deshabilitan
        // y viceversa
        for (int i = 0; i < ibAvatar.length; i++) {
            ibAvatar[i].setEnabled(!mostrar);
        }
        etPassword.setEnabled(!mostrar);
        etNombre.setEnabled(!mostrar);
        btSignUp.setEnabled(!mostrar);
        btSignIn.setEnabled(!mostrar);
        cbPwd.setEnabled(!mostrar);
    }

    /**
     * Maps a Firebase error code to a string resource and shows it on the password field. Any code
     * not listed falls back to err_unknown.
     */
    private void showError(int code) {
        String strError;
        switch (code) {
            case -15:
                strError = getString(R.string.err_15);
                break;
            case -16:
                strError = getString(R.string.err_16);
                break;
            case -17:
                strError = getString(R.string.err_17);
                break;
            case -18:
                strError = getString(R.string.err_18);
                break;
            case -24:
                strError = getString(R.string.err_24);
                break;
            default:
                strError = getString(R.string.err_unknown);
        }
        etPassword.setError(strError);
    }

    private boolean checkLogin() {
        boolean valido = true;
        nombre = etNombre.getText().toString();
        nombreCorto = nombre;
        password = etPassword.getText().toString();
        if (!(nombre.length() >= 1 && password.length() >= 1)) {
            valido = false;
        } else {
            nombre = nombre + DOMINIO;
        }
        return valido;
    }


    /**
     * Receives the single read of the user's own node. It builds the record when there is none,
     * otherwise only refreshes its avatar. It then reads retosGanados once, and only inside that
     * callback saves the login data and opens the challenge list.
     */
    private void initSignIn(DataSnapshot snapshot) {

        User currentUser = snapshot.getValue(User.class);
        if (currentUser == null) {
            // Colocamos los datos del nuevo user en el nodo users/<userId>/
            currentUser = registerNewUser();
        } else {
            // An existing user keeps its stored data; only the avatar picked on this screen
            // overwrites the stored one.
            myUserReference.child("avatar").setValue(avatar);
        }
        // Copied into a final local so the anonymous listener below can read it.
        final User finalCurrentUser = currentUser;
        Firebase retosGanadosRef = myUserReference.child("retosGanados");
        retosGanadosRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                Log.d("xxx", "LoginActivity: initSignIn");
                // Waiting for this read is what holds back the move to the next screen.
                long retosGanados = (long) dataSnapshot.getValue(); // no uso
                // el valor obtenido
                Intent i = new Intent(getApplicationContext(),
                        ListaRetosActivity.class);
                i.putExtra("miNombre", finalCurrentUser.getNombre());
                // The password is saved only while savePwd is set; the name is saved every time,
                // without the domain.
                if (prefs.getBoolean("savePwd", true)) {
                    grabarString("pwdLogin", password);
                }
                grabarString("nombreLogin", nombreCorto);
                showProgressAndDisableButtons(false);
                startActivity(i);
                // Closes the login screen so going back from the challenge list does not return
                // here.
                finish();
            }

            @Override
            public void onCancelled(FirebaseError firebaseError) {
                showError(firebaseError.getCode());
                showProgressAndDisableButtons(false);
            }
        });
    }

    private void grabarString(String strName, String strValue) {
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putString(strName, strValue);
        editPrefs.commit();
    }

    /**
     * Builds a fresh User from the authenticated email, with the current avatar and zeroed
     * counters. It writes that user to the user's node and returns it; with no authenticated email
     * it writes nothing and returns null.
     */
    private User registerNewUser() {
        // Estamos registrando a un user ya autenticado. Esto es
        // posible porque firebase ya sabe quien está logeado
        String email = helper.getAuthUserEmail();
        User user;
        if (email != null) {
            user = new User(email, true, "", "", false, false, 0, 0, 0, avatar);
            myUserReference.setValue(user);
        } else {
            user = null;
        }
        return user;
    }

    /**
     * Authenticates with email and password, then reads the user's node once. On success control
     * passes to initSignIn; on any failure the error is shown and the form unlocked.
     */
    public void signIn(final String email, final String password) {
        dataReference.authWithPassword(email, password,
                new Firebase.AuthResultHandler() {
                    @Override
                    public void onAuthenticated(AuthData authData) {
                        // The helper resolves the node of whoever is now authenticated, so this
                        // must come after authentication succeeds.
                        myUserReference = helper.getMyUserReference();
                        myUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                Log.d("xxx", "LoginActivity: signIn");
                                initSignIn(snapshot);
                            }

                            @Override
                            public void onCancelled(FirebaseError firebaseError) {
                                showError(firebaseError.getCode());
                                showProgressAndDisableButtons(false);
                            }
                        });
                    }

                    @Override
                    public void onAuthenticationError(FirebaseError firebaseError) {
                     /*
                     * Handle error during SignIn
                     */
                        showError(firebaseError.getCode());
                        showProgressAndDisableButtons(false);
                    }
                });
    }

    /**
     * Creates the account and on success reuses signIn with the same credentials, so a new player
     * goes through initSignIn and registerNewUser in one flow. The form stays locked across both
     * calls.
     */
    public void signUp(final String email, final String password) {
        dataReference.createUser(email, password,
                new Firebase.ValueResultHandler<Map<String, Object>>() {
                    @Override
                    public void onSuccess(Map<String, Object> result) {
                        signIn(email, password);
                    }

                    @Override
                    public void onError(FirebaseError firebaseError) {
                        showError(firebaseError.getCode());
                        showProgressAndDisableButtons(false);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The tag set in onCreate is the avatar index. It is saved right away, so the choice
        // persists even without signing in, and it is shown in the preview.
        avatar = (int) v.getTag();
        grabarInt("avatar", avatar);
        ibAvatarSel.setImageResource(Avatar.getAvatar(avatar));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // With remembering switched off, any password stored by an earlier sign-in is wiped when
        // the screen is destroyed.
        if (!prefs.getBoolean("savePwd", true)){
            grabarString("pwdLogin", "");
        }

    }

    public int getDeviceDefaultOrientation() {
        WindowManager windowManager =  (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Configuration config = getResources().getConfiguration();
        int rotation = windowManager.getDefaultDisplay().getRotation();
        // Works out the natural orientation from the current rotation and orientation. Rotation 0
        // or 180 while landscape, or 90 or 270 while portrait, means the device is
        // landscape-first. Example: a phone turned sideways reports rotation 90 and landscape, so
        // this returns PORTRAIT.
        if ( ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) &&
                config.orientation == Configuration.ORIENTATION_LANDSCAPE)
                || ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) &&
                config.orientation == Configuration.ORIENTATION_PORTRAIT)){
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        else {
            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, then the game options screen is started in its place.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), OpcionesJuego.class);
        startActivity(i);
    }
}
