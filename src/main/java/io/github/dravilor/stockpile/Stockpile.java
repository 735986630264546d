/*
 * Holds the app Context for piles and, through prepare, fills the public static Pile fields of a
 * subclass. Each field gets a file in the class's @StockpileDir folder, named by the field's
 * @PileName. prepare must run after init so that Pile.newInstance has a Context.
 */
package io.github.dravilor.stockpile;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import io.github.dravilor.stockpile.annotation.EnableLog;
import io.github.dravilor.stockpile.annotation.PileName;
import io.github.dravilor.stockpile.annotation.StockpileDir;

import java.lang.reflect.Field;

public abstract class Stockpile {

    private static final String TAG = "Stockpile";

    /**
     * The annotation does not enforce anything; the field stays null until init runs.
     */
    @NonNull
    private static Context context;
    private static boolean DBG;

    public static void init(@NonNull Context context) {
        Stockpile.context = context;
    }

    /**
     * For inner usage.
     */
    @NonNull
    protected static Context getContext() {
        return context;
    }

    public static void prepare(@NonNull Class<? extends Stockpile> classOfT) {
        DBG = classOfT.getAnnotation(EnableLog.class) != null && classOfT.getAnnotation(EnableLog.class).value();
        final Field[] fields = classOfT.getFields();
        for (Field field : fields) {
            if (field.getType() != Pile.class) {
                if (DBG) Log.d(TAG, field.getName() + ": not a Pile type. Skipped.");
            } else {
                try {
                    final Dir pileDir = classOfT.getAnnotation(StockpileDir.class).value();
                    final String pileName = field.getAnnotation(PileName.class).value();
                    final Pile pile = Pile.newInstance(pileDir, pileName);
                    // The object argument is ignored for static fields, so only static Pile fields
                    // are filled; for an instance field, set throws IllegalArgumentException,
                    // which is not caught.
                    field.set(field.getType(), pile);
                    if (DBG) {
                        Log.d(TAG, (pile.exists()) ?
                                classOfT.getSimpleName() + "." + field.getName() + " found in " + pile.getAbsolutePath() :
                                classOfT.getSimpleName() + "." + field.getName() + " not found.");
                    }
                } catch (IllegalAccessException e) {
                    if (DBG) e.printStackTrace();
                }
            }
        }
    }
}
