package com.pelravex.recordingService;

import android.media.MediaRecorder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Records microphone audio to a 3GPP/AMR-NB file at path. MediaRecorder cannot be reused after
 * release, so each instance records once.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    final MediaRecorder recorder;
    public final String path;


    public AudioRecorder(String path) {
        recorder = new MediaRecorder();
        this.path = path;
    }

    /**
     * Returns false, with the recorder released, when nothing records: the parent folder cannot
     * be made or prepare fails (e.g. the file cannot be opened for writing).
     */
    public boolean start() {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the parent folder is missing and cannot be created, nothing is recorded.
        if (!parent.exists() && !parent.mkdirs()) {
            Log.d(TAG, "start: "+"file not exist");
            recorder.release();
            return false;
        }
        // MediaRecorder requires this order: source, format, encoder, output file, prepare, start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(path);

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            return false;
        }
        recorder.start();
        return true;
    }

    /**
     * MediaRecorder.stop throws when no audio was received, e.g. right after start; the file then
     * holds no clip and is deleted. The recorder is released either way.
     */
    public void stop() {
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
            new File(path).delete();
        }
        recorder.release();
    }
}
