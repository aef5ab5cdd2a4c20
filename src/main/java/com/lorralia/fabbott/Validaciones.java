/*
 * Checks text against Android's Patterns.EMAIL_ADDRESS; null returns false before reaching the
 * matcher.
 */
package com.lorralia.fabbott;

import android.util.Patterns;

public class Validaciones {

    /**
     * Método para validar el email
     */
    public final static boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }
}
