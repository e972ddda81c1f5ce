/*
 * Writes one score record and then fills the list screen, both through the shared FirebaseHelper
 * reference under "records". The caller passes nombre, puntos and nivel as intent extras, or sets
 * verRecords to skip the write. A single read then orders the children by puntos and takes the
 * last 100. The callback reverses that order, numbers each line and sets the adapter. The ListView
 * stays empty until that read answers.
 */
package es.com.brarivex.piramidroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import es.com.brarivex.piramidroid.librerias_firebase.FirebaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records online: graba la puntuación que le pasa VentanaFinal y muestra los
 * 100 mejores, de mayor a menor.
 */
public class Records extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_records);

		Firebase refRecords = FirebaseHelper.getInstance().getDataReference()
				.child("records");

		// Grabar el record recibido (no cuando sólo se quieren ver)
		Intent datosIntent = getIntent();
		// A missing verRecords extra counts as false, so any intent without it saves a record.
		if (!datosIntent.getBooleanExtra("verRecords", false)) {
			Map<String, Object> record = new HashMap<String, Object>();
			record.put("nombre", datosIntent.getStringExtra("nombre"));
			// A missing puntos extra is stored as 0, and a missing nivel as 1.
			record.put("puntos", datosIntent.getIntExtra("puntos", 0));
			record.put("nivel", datosIntent.getIntExtra("nivel", 1));
			// push creates a child under a new generated key, so records with the same name never
			// overwrite each other.
			refRecords.push().setValue(record);
		}

		// Los 100 mejores, de menor a mayor: se muestran al revés
		refRecords.orderByChild("puntos").limitToLast(100)
				.addListenerForSingleValueEvent(new ValueEventListener() {
					public void onDataChange(DataSnapshot dataSnapshot) {
						List<String> lista = new ArrayList<String>();
						for (DataSnapshot recordSnap : dataSnapshot.getChildren()) {
							Map<?, ?> record = (Map<?, ?>) recordSnap.getValue();
							// Inserting at index 0 reverses the ascending order. Snapshots
							// arriving with 10, 50 and 90 points give the list 90, 50, 10.
							lista.add(0, record.get("nombre") + "  "
									+ record.get("puntos") + " pts  "
									+ getString(R.string.tv_nivel_peke) + ": "
									+ record.get("nivel"));
						}
						for (int i = 0; i < lista.size(); i++) {
							// This prefixes the rank after the reversal, so the top score becomes
							// "1. …".
							lista.set(i, (i + 1) + ". " + lista.get(i));
						}
						ListView lvRecords = (ListView) findViewById(R.id.lv_records);
						lvRecords.setAdapter(new ArrayAdapter<String>(
								getApplicationContext(), R.layout.item_record, lista));
					}

					// If the read is cancelled, no adapter is set.
					public void onCancelled(FirebaseError firebaseError) {
					}
				});
	}

	// Botón de cerrar
	public void cerrar(View v) {
		finish();
	}
}
