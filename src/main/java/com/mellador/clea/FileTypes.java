/*
 * Classifies a file by the text after the last dot in its name, lower-cased and looked up in fixed
 * lists for photos, videos and audio; mimeType turns that kind into a wildcard MIME type.
 */
package com.mellador.clea;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Tells photo, video and audio files apart by their extension.
 */
public final class FileTypes {
    private static final List<String> PHOTO = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "webm");
    private static final List<String> AUDIO = Arrays.asList("mp3", "wav", "aac", "ogg", "flac", "m4a", "amr");

    private static String extension(File file) {
        String name = file.getName();
        // Example: "Clip.MP4" gives "mp4". With no dot, lastIndexOf returns -1 and the whole name
        // is used, so a file named png counts as a photo.
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
    }

    public static boolean isPhoto(File file) {
        return PHOTO.contains(extension(file));
    }

    public static boolean isVideo(File file) {
        return VIDEO.contains(extension(file));
    }

    public static boolean isAudio(File file) {
        return AUDIO.contains(extension(file));
    }

    /**
     * MIME type of the file's kind (image, video or audio), or any type for other files.
     */
    public static String mimeType(File file) {
        // The kinds are tried as photo, video, audio; the lists share no extension, so the order
        // never changes the answer.
        return isPhoto(file) ? "image/*" : isVideo(file) ? "video/*" : isAudio(file) ? "audio/*" : "*/*";
    }
}
