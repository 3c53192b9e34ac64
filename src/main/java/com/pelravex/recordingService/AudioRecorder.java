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

    public void start() {
        File file = new File(path);
        File parent = file.getParentFile();
        // If the parent folder is missing and cannot be created, nothing is recorded.
        if (!parent.exists() && !parent.mkdirs()) {
            Log.d(TAG, "start: "+"file not exist");
            return;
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
        }
        recorder.start();
    }

    public void stop() {
        recorder.stop();
        recorder.release();
    }
}
