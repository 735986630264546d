package io.github.dravilor.stockpile;

/**
 * List of folders that can be used by a pile.
 */
public enum Dir {

    /**
     * Default app folder: /data/data/com.yourpackage
     */
    INTERNAL_CUSTOM,
    /**
     * Default app folder: /data/data/com.yourpackage/files
     */
    INTERNAL_FILES,
    /**
     * Default app folder: /data/data/com.yourpackage/cache
     */
    INTERNAL_CACHE,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files
     */
    EXTERNAL_FILES,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Music
     */
    EXTERNAL_FILES_MUSIC,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Podcasts
     */
    EXTERNAL_FILES_PODCASTS,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Ringtones
     */
    EXTERNAL_FILES_RINGTONES,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Alarms
     */
    EXTERNAL_FILES_ALARMS,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Notifications
     */
    EXTERNAL_FILES_NOTIFICATIONS,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Pictures
     */
    EXTERNAL_FILES_PICTURES,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/files/Movies
     */
    EXTERNAL_FILES_MOVIES,
    /**
     * Default app folder: /mnt/sdcard/Android/data/com.yourpackage/cache
     */
    EXTERNAL_CACHE,
    /**
     * Custom folder.
     */
    CUSTOM
}
