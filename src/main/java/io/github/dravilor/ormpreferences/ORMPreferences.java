/*
 * Maps the public fields of a class annotated with @PrefName onto a SharedPreferences file reached
 * through SecurePreferences. init stores one shared Context, which must be set before either
 * direction is used. getInstance builds a fresh object and fills each supported field (boolean,
 * float, int, long, String, Set of String) from the stored value. apply writes an instance's
 * fields back. When the preferences are secured, every value is kept as an encrypted string, so
 * reads decrypt it and then parse it by field type. The static DBG flag is taken from @EnableLog
 * on each call and decides whether log text and stack traces are produced.
 */
package io.github.dravilor.ormpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import io.github.dravilor.ormpreferences.annotation.EnableLog;
import io.github.dravilor.ormpreferences.annotation.PrefName;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class ORMPreferences {

    private static final String TAG = "ORMPreferences";

    /**
     * Set only by init; every getInstance and apply builds its preferences builder from it, so
     * calling either before init hands the builder a null Context.
     */
    private static Context context;
    private static boolean DBG;

    public static void init(Context context) {
        ORMPreferences.context = context;
    }

    /**
     * Returns null if the class has no usable no-argument constructor or if reading any field
     * throws; otherwise returns the filled object, where fields without a stored key keep the
     * value the constructor gave them.
     */
    public static <T> T getInstance(Class<T> classOfT, AesCbcWithIntegrity.SecretKeys secretKeys) {

        DBG = classOfT.getAnnotation(EnableLog.class) != null && classOfT.getAnnotation(EnableLog.class).value();

        // A class without @PrefName throws a NullPointerException here, outside the try blocks, so
        // the caller gets that exception rather than a null return.
        final SecurePreferences pref = new SecurePreferences.Builder(context)
                .prefName(classOfT.getAnnotation(PrefName.class).value())
                .secretKeys(secretKeys)
                .build();

        T evaluated;
        try {
            // Field initializers run here, and their values serve as the defaults for keys that
            // are not stored.
            evaluated = classOfT.newInstance();
        } catch (Exception e) {
            if (DBG) e.printStackTrace();
            return null;
        }

        // getFields also returns public fields inherited from superclasses, so those are mapped
        // too.
        for (Field field : evaluated.getClass().getFields()) {

            final Class<?> type = field.getType();
            final String fieldName = field.getName();

            if (!Modifier.isPublic(field.getModifiers())) {
                Log.d(TAG, DBG ? fieldName + ": skipped because it is not public." : "");
            } else {
                try {
                    if (pref.isSecured()) {
                        // Secured values have no typed default, so a missing key is only logged
                        // and the field keeps its initialized value.
                        if (!pref.contains(fieldName)) {
                            Log.w(TAG, DBG ? "Encrypted SharedPreferences is not found on key: " + fieldName : "");
                        } else {
                            // If decryption fails, the raw stored string comes back and is parsed
                            // as if it were plain text; for a numeric field that parse throws, and
                            // the whole call returns null.
                            final String decrypt = decrypt(pref.getString(fieldName, null), pref.getSecretKeys());
                            // Values are parsed from the toString form that apply encrypted:
                            // stored "42" gives int 42 and "true" gives true, while
                            // Boolean.valueOf turns any other text into false.
                            if (type == boolean.class) {
                                field.setBoolean(evaluated, Boolean.valueOf(decrypt));
                            } else if (type == float.class) {
                                field.setFloat(evaluated, Float.valueOf(decrypt));
                            } else if (type == int.class) {
                                field.setInt(evaluated, Integer.valueOf(decrypt));
                            } else if (type == long.class) {
                                field.setLong(evaluated, Long.valueOf(decrypt));
                            } else if (type == String.class) {
                                field.set(evaluated, decrypt);
                            } else if (type == Set.class) {
                                // A Set was stored as a JSON array string such as ["a","b"] and is
                                // rebuilt element by element into a new HashSet, so element order
                                // is not kept.
                                final JSONArray array = new JSONArray(decrypt);
                                final Set<String> set = new HashSet<>();
                                for (int i = 0; i < array.length(); i++) {
                                    set.add(array.getString(i));
                                }
                                field.set(evaluated, set);
                            } else {
                                warnIncompatibleType(classOfT, fieldName, type);
                            }
                        }
                    } else {
                        // Unsecured values use the typed getters, with the field's current value
                        // as the default, so a missing key leaves the field unchanged.
                        if (type == boolean.class) {
                            field.setBoolean(evaluated, pref.getBoolean(fieldName, field.getBoolean(evaluated)));
                        } else if (type == float.class) {
                            field.setFloat(evaluated, pref.getFloat(fieldName, field.getFloat(evaluated)));
                        } else if (type == int.class) {
                            field.setInt(evaluated, pref.getInt(fieldName, field.getInt(evaluated)));
                        } else if (type == long.class) {
                            field.setLong(evaluated, pref.getLong(fieldName, field.getLong(evaluated)));
                        } else if (type == String.class) {
                            field.set(evaluated, pref.getString(fieldName, (String) field.get(evaluated)));
                        } else if (type == Set.class) {
                            field.set(evaluated, pref.getStringSet(fieldName, (Set<String>) field.get(evaluated)));
                        } else {
                            warnIncompatibleType(classOfT, fieldName, type);
                        }
                    }
                } catch (Exception e) {
                    if (DBG) e.printStackTrace();
                    // Any failure, such as a value stored under another type or an unparsable
                    // decrypted string, discards the partly filled object.
                    return null;
                }
            }
        }
        return evaluated;
    }

    public static <T> T getInstance(Class<T> classOfT) {
        return getInstance(classOfT, null);
    }

    /**
     * Reads each public field of classOfT from this with field.get(this), so this must be an
     * instance of classOfT or one of its subclasses; all puts go through one editor that is
     * applied at the end.
     */
    public void apply(Class<? extends ORMPreferences> classOfT, AesCbcWithIntegrity.SecretKeys secretKeys) {

        DBG = classOfT.getAnnotation(EnableLog.class) != null && classOfT.getAnnotation(EnableLog.class).value();

        final SecurePreferences pref = new SecurePreferences.Builder(context)
                .prefName(classOfT.getAnnotation(PrefName.class).value())
                .secretKeys(secretKeys)
                .build();

        final SharedPreferences.Editor editor = pref.edit();
        for (Field field : classOfT.getFields()) {

            final Class<?> type = field.getType();
            final String fieldName = field.getName();

            if (!Modifier.isPublic(field.getModifiers())) {
                Log.d(TAG, DBG ? fieldName + ": skipped because it is not public." : "");
            } else {
                try {
                    // Only object-typed fields such as String or Set can be null; they are
                    // skipped, which leaves any earlier stored value in place.
                    if (field.get(this) == null) {
                        Log.d(TAG, DBG ? fieldName + ": please set default value." : "");
                    } else if (pref.isSecured()) {
                        // a Set goes as a JSON array, so each element reads back whole
                        final Object value = (type == Set.class) ? new JSONArray((Set<String>) field.get(this)) : field.get(this);
                        // No type check happens on this path, so any non-null public field is
                        // stored as the encryption of its toString; for example, 1.5f becomes the
                        // encryption of "1.5", which Float.valueOf reads back.
                        editor.putString(fieldName, encrypt(value.toString(), pref.getSecretKeys()));
                    } else {
                        if (type == boolean.class) {
                            editor.putBoolean(fieldName, field.getBoolean(this));
                        } else if (type == float.class) {
                            editor.putFloat(fieldName, field.getFloat(this));
                        } else if (type == int.class) {
                            editor.putInt(fieldName, field.getInt(this));
                        } else if (type == long.class) {
                            editor.putLong(fieldName, field.getLong(this));
                        } else if (type == String.class) {
                            editor.putString(fieldName, field.get(this).toString());
                        } else if (type == Set.class) {
                            // The key is removed and the pending edits are applied before the set
                            // is put, so the removal, together with the earlier puts of this loop,
                            // is written separately from the new set.
                            editor.remove(fieldName);
                            editor.apply();
                            editor.putStringSet(fieldName, ((Set<String>) field.get(this)));
                        } else {
                            warnIncompatibleType(classOfT, fieldName, type);
                        }
                    }
                } catch (IllegalAccessException e) {
                    if (DBG) e.printStackTrace();
                }
            }
        }
        editor.apply();
    }

    public void apply(Class<? extends ORMPreferences> classOfT) {
        apply(classOfT, null);
    }

    /**
     * Reached for field types that have no branch: boxed Boolean, Float, Integer and Long get a
     * hint to use the primitive, and every other type gets an unsupported-type message; both log
     * empty text unless DBG is set.
     */
    private static void warnIncompatibleType(Class parentType, String fieldName, Class fieldType) {
        if (fieldType == Boolean.class || fieldType == Float.class || fieldType == Integer.class || fieldType == Long.class) {
            Log.d(TAG, DBG ? fieldName + " in " + parentType.getSimpleName() + " use wrapper class " + fieldType.getSimpleName() + ", use primitive type " + fieldType.getSimpleName().toLowerCase() + " instead." : "");
        } else Log.d(TAG, DBG ? fieldName + " in " + parentType.getSimpleName() + " has unsupported " + fieldType.getSimpleName() + " type." : "");
    }

    /**
     * On any exception the plain text is returned unchanged, and the caller stores it as is.
     */
    private static String encrypt(String plainText, AesCbcWithIntegrity.SecretKeys secretKeys) {
        String encrypted = plainText;
        try {
            final AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = AesCbcWithIntegrity.encrypt(plainText, secretKeys);
            encrypted = cipherTextIvMac.toString();
        } catch (Exception e) {
            if (DBG) e.printStackTrace();
        }
        return encrypted;
    }

    /**
     * Parses the stored CipherTextIvMac string form and decrypts it; on any exception, such as a
     * value not in that form, the input is returned unchanged.
     */
    private static String decrypt(String cipherText, AesCbcWithIntegrity.SecretKeys secretKeys) {
        String decrypted = cipherText;
        try {
            final AesCbcWithIntegrity.CipherTextIvMac cipherTextIvMac = new AesCbcWithIntegrity.CipherTextIvMac(cipherText);
            decrypted = AesCbcWithIntegrity.decryptString(cipherTextIvMac, secretKeys);
        } catch (Exception e) {
            if (DBG) e.printStackTrace();
        }
        return decrypted;
    }
}
