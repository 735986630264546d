/*
 * Wraps a File that is created under one of the app's Dir folders, or from a path, File or Uri,
 * and moves data into and out of it. save picks an encoding from the runtime type of the value,
 * and load reads according to the requested class; both report failures through Observer callbacks
 * instead of throwing. download streams a URL into the file on an AsyncTask and reports percentage
 * progress and the finished file on the main thread. newInstance takes its Context from Stockpile,
 * so Stockpile.init must run first.
 */
package io.github.dravilor.stockpile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;

/**
 * Representing a file, created from one of the {@link Dir} options.
 */
public class Pile extends File {

    private Pile(@NonNull File dir, @NonNull String name) {
        super(dir, name);
    }

    private Pile(@NonNull String filePath) {
        super(filePath);
    }

    /**
     * INTERNAL_CUSTOM and CUSTOM have no case and return null. A null name is replaced by an empty
     * one because File(File, String) rejects a null child. If getExternalFilesDir or
     * getExternalCacheDir returns null when storage is unavailable, the name is treated as a path
     * on its own.
     */
    @Nullable
    public static Pile newInstance(@NonNull Dir dir, String name) {
        switch (dir) {
            case INTERNAL_FILES:
                return new Pile(Stockpile.getContext().getFilesDir(), (name == null) ? "" : name);
            case INTERNAL_CACHE:
                return new Pile(Stockpile.getContext().getCacheDir(), (name == null) ? "" : name);
            case EXTERNAL_FILES:
                return new Pile(Stockpile.getContext().getExternalFilesDir(null), (name == null) ? "" : name);
            case EXTERNAL_FILES_MUSIC:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC), (name == null) ? "" : name);
            case EXTERNAL_FILES_PODCASTS:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_PODCASTS), (name == null) ? "" : name);
            case EXTERNAL_FILES_RINGTONES:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_RINGTONES), (name == null) ? "" : name);
            case EXTERNAL_FILES_ALARMS:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_ALARMS), (name == null) ? "" : name);
            case EXTERNAL_FILES_NOTIFICATIONS:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_NOTIFICATIONS), (name == null) ? "" : name);
            case EXTERNAL_FILES_PICTURES:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), (name == null) ? "" : name);
            case EXTERNAL_FILES_MOVIES:
                return new Pile(Stockpile.getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES), (name == null) ? "" : name);
            case EXTERNAL_CACHE:
                return new Pile(Stockpile.getContext().getExternalCacheDir(), (name == null) ? "" : name);
            default:
                return null;
        }
    }

    @NonNull
    public static Pile fromPath(@NonNull String filePath) {
        return new Pile(filePath);
    }

    @NonNull
    public static Pile fromFile(@NonNull File file) {
        return Pile.fromPath(file.getAbsolutePath());
    }

    @NonNull
    public static Pile fromUri(@NonNull Uri uri, boolean fromMedia) {
        return Pile.fromPath(uri.getPath());
    }

    /**
     * Overwrites the file. byte[] and String are checked before Serializable because both are
     * themselves Serializable and would otherwise be written with Java serialization. Any failure,
     * including an unsupported type, goes to listener.onError.
     */
    public <T> void save(@NonNull T toSave, @NonNull Observer.Store listener) {
        try (final FileOutputStream fos = new FileOutputStream(this)) {
            final OutputStreamWriter osw;
            final ObjectOutputStream os;
            if (toSave instanceof byte[]) {
                fos.write((byte[]) toSave);
            } else if (toSave instanceof String) {
                osw = new OutputStreamWriter(fos);
                osw.write((String) toSave);
                // Closing the writer flushes its buffered characters into fos; without this step
                // the text could be lost.
                osw.close();
            } else if (toSave instanceof Bitmap) {
                ((Bitmap) toSave).compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else if (toSave instanceof Serializable) {
                os = new ObjectOutputStream(fos);
                os.writeObject(toSave);
                os.close();
            } else {
                throw new RuntimeException("expected Object is not supported");
            }
            fos.flush();
            fos.close();
        } catch (Exception e) {
            listener.onError(e);
        }
    }

    /**
     * Errors are discarded silently.
     */
    public <T> void save(@NonNull T toSave) {
        save(toSave, new Observer.Store() {
            @Override
            public void onError(@NonNull Exception e) {
            }
        });
    }

    /**
     * The file is opened before dispatching, even for File and Bitmap, so a missing file always
     * reaches the listener. On failure the listener's return value is cast to expected, so it must
     * be null or of that type, or a ClassCastException escapes the catch.
     */
    public <T> T load(@NonNull Class<T> expected, @NonNull Observer.Load listener) {
        try (final FileInputStream fis = new FileInputStream(this)) {
            final BufferedReader br;
            final StringBuilder sb;
            if (expected == byte[].class) {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // a zero-length buffer would make read() return 0 forever
                final byte[] buf = new byte[Math.max((int) length(), 1)];
                int readNum;
                while ((readNum = fis.read(buf)) != -1) {
                    bos.write(buf, 0, readNum);
                }
                fis.close();
                return expected.cast(bos.toByteArray());
            } else if (expected == String.class) {
                br = new BufferedReader(new InputStreamReader(fis));
                sb = new StringBuilder();
                // Decodes with the platform default charset, the same one save's
                // OutputStreamWriter uses.
                final char[] chars = new char[8192];
                int read;
                while ((read = br.read(chars)) != -1) {
                    sb.append(chars, 0, read);
                }
                br.close();
                return expected.cast(sb.toString());
            } else if (expected == Bitmap.class) {
                // decodeFile returns null for data it cannot decode, and that null is returned as
                // is.
                return expected.cast(BitmapFactory.decodeFile(getAbsolutePath()));
            } else if (expected == File.class) {
                return expected.cast(this);
            } else {
                // Any other class is read as one serialized object, so the file must have been
                // written by save's Serializable branch.
                final ObjectInputStream ois = new ObjectInputStream(fis);
                final Object read = ois.readObject();
                fis.close();
                return expected.cast(read);
            }
        } catch (Exception e) {
            return expected.cast(listener.onError(e));
        }
    }

    /**
     * Returns null on any failure.
     */
    public <T> T load(@NonNull Class<T> expected) {
        return load(expected, new Observer.Load() {
            @Override
            public Object onError(@NonNull Exception e) {
                return null;
            }
        });
    }

    /**
     * Overwrites this file with the response body; each header pair is added as a request property
     * before connecting.
     */
    @SafeVarargs
    public final void download(@NonNull final String fileUrl,
                               @NonNull final Observer.Download listener,
                               @NonNull final Pair<String, String>... headers) {
        new AsyncTask<String, Integer, Exception>() {

            // total counts the bytes written so far and data is the 1 KB read buffer; onPreExecute
            // resets both on the main thread before the background work starts.
            private int total;
            private byte[] data;

            @Override
            protected void onPreExecute() {
                data = new byte[1024];
                total = 0;
            }

            @Override
            protected Exception doInBackground(String... string) {
                try {
                    final URL url = new URL(fileUrl);
                    final URLConnection conexion = url.openConnection();
                    for (Pair<String, String> header : headers) {
                        conexion.addRequestProperty(header.first, header.second);
                    }
                    conexion.connect();
                    // This is -1 when the server sends no length.
                    final int fileLength = conexion.getContentLength();
                    final InputStream input = new BufferedInputStream(conexion.getInputStream(), 8192);
                    final FileOutputStream output = new FileOutputStream(Pile.this);
                    int count;
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                        // 512 of 2048 bytes gives 512 * 100 / 2048 = 25. Multiplying as a long
                        // keeps total * 100 from overflowing int once total passes about 21 MB.
                        total += count;
                        // a response without a length (chunked) has no percentage to report
                        if (fileLength > 0) publishProgress((int) (total * 100L / fileLength));
                    }
                    output.flush();
                    output.close();
                    input.close();
                    return null;
                } catch (Exception e) {
                    // Failures are returned rather than thrown so onPostExecute can pass them to
                    // onError on the main thread.
                    return e;
                }
            }

            @Override
            protected void onProgressUpdate(Integer... info) {
                listener.onProgress(info[0]);
            }

            @Override
            protected void onPostExecute(Exception e) {
                if (e == null) {
                    listener.onFinished(Pile.this);
                } else {
                    listener.onError(e);
                }
            }

        }.execute();
    }

    public void download(@NonNull final String fileUrl,
                         @NonNull final Observer.Download listener) {
        // An empty header array makes the header loop add nothing.
        download(fileUrl, listener, new Pair[0]);
    }
}
