/*
 * Speaks the text from the TEXT extra with a TextToSpeech engine created in onCreate. A start
 * request that arrives before the engine is ready only stores the text, and onInit speaks it
 * later. Requests made after initialization speak at once. Long text is queued in chunks, and the
 * final chunk carries the utterance ID "last". Its completion notifies the static listener and
 * stops the service. Losing audio focus also stops the service, and onDestroy shuts down the
 * engine and gives up focus.
 */
package com.nortatix.fcmagdeburg.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;

public class SpeechService extends Service implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener {
    public static final String EXTRA_TEXT = "TEXT";

    private AudioManager am;
    private String text;
    private boolean isInit;

    /**
     * Set from outside this class. It is called with "last" once the final chunk has been spoken.
     */
    public static TextToSpeech.OnUtteranceCompletedListener listener;
    public static TextToSpeech tts;

    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                stopSelf();
            }
        }
    };


    public SpeechService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(getApplicationContext(), this);
        tts.setOnUtteranceCompletedListener(this);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A later start replaces the stored text. Because speak uses QUEUE_ADD, the new text is
        // queued after anything still being spoken.
        text = intent.getStringExtra(EXTRA_TEXT);
        if (isInit) speak();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        am.abandonAudioFocus(audioFocusChangeListener);
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // onInit speaks the text saved by an earlier onStartCommand. Only after that does
            // isInit let later starts speak directly.
            speak();
            isInit = true;
        }
    }

    private void speak() {
        // Nothing is spoken without transient audio focus, and the service then stops; other audio
        // may duck in the meantime.
        if (tts == null || am.requestAudioFocus(audioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            stopSelf();
            return;
        }
        // Chunks break at the first space at or after index 800. For 2000 characters with a space
        // at 805, the first chunk is 0..805, and the rest starts with that space. If there is no
        // such space, the whole text becomes one chunk, the remainder is empty, and that empty
        // string is still spoken as "last".
        while (text.length() > 800) {
            int splitIndex = 0;
            if (text.indexOf(" ", 800) != -1) {
                splitIndex = text.indexOf(" ", 800);
            } else {
                splitIndex = text.length();
            }
            tts.speak(text.substring(0, splitIndex), TextToSpeech.QUEUE_ADD, null);
            text = text.substring(splitIndex);
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "last");
        tts.speak(text, TextToSpeech.QUEUE_ADD, map);
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        if (utteranceId.equals("last")) {
            if (listener != null) listener.onUtteranceCompleted("last");
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
