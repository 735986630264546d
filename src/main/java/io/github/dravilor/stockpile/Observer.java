/*
 * Callbacks for Pile: Store reports save errors, Download adds progress and completion, and Load
 * supplies a fallback value when loading fails.
 */
package io.github.dravilor.stockpile;

import android.support.annotation.NonNull;

import java.io.File;

public interface Observer {

    interface Store {

        void onError(@NonNull Exception e);
    }

    interface Download extends Store {

        void onProgress(int percent);

        void onFinished(@NonNull File stored);
    }

    interface Load<T> {

        T onError(@NonNull Exception e);
    }
}
