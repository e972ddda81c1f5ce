/*
 * Maps an avatar number stored with users and challenges to a drawable resource id. Indexes 0..7
 * are valid.
 */
package es.com.brarivex.piramidroid.clases_firebase;

import es.com.brarivex.piramidroid.R;

public class Avatar {
    // primera mitad hombres, segunda mitad mujeres
    public static int[] avatar_drw = {
            R.drawable.avatar_hombre1, R.drawable.avatar_hombre2,
            R.drawable.avatar_hombre3, R.drawable.avatar_hombre4,
            R.drawable.avatar_mujer1, R.drawable.avatar_mujer2,
            R.drawable.avatar_mujer3, R.drawable.avatar_mujer4};

    public static int getAvatar(int numAvatar) {
        // The number is used directly as an index, so a value outside 0..7 throws
        // ArrayIndexOutOfBoundsException.
        return avatar_drw[numAvatar];
    }
}
