/*
 * Drives two sliders and keeps their values in shared preferences under treble and volume,
 * restoring both when the view is built. The treble slider sets one level on every band of an
 * Equalizer on the global output; the volume slider sets the music stream volume. The equalizer
 * field is rebuilt on each enable and created on demand by disable, and createEqualizer returns
 * null instead of throwing. Both labels show position over maximum as a percentage through
 * computePercent and formatPercent. Each treble change also stores a boosted flag and asks
 * MainActivity to refresh the boost notification.
 */
package wait.what.treble.booster;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.a.l;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

public class TrebleFragment extends l {

    private AudioManager audioManager = null;
    /**
     * Holds null whenever creation failed, so every use first checks for null or catches the
     * failure.
     */
    private Equalizer equalizer = null;

    private int numberOfBands = 0;
    /**
     * Upper end of the band-level range in millibels, and the treble slider's maximum; stays 0
     * without an equalizer.
     */
    private int maxBandLevel = 0;
    private Vibrator vibrator = null;
    private Integer maxVolume = 0;

    private ImageView boostImage;
    private SeekBar volumeSlider;
    private SeekBar trebleSlider;
    private TextView trebleProgressText;
    private TextView volumeProgressText;
    private TextView enabledValueText;
    private SharedPreferences preferences;

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_frame, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Sets up the various views within the view group for this fragment.
     */
    private void setupViews(View v) {

        audioManager = (AudioManager) g().getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) g().getSystemService(Context.VIBRATOR_SERVICE);
        preferences = g().getSharedPreferences(MainActivity.prefsName, Context.MODE_PRIVATE);
        boostImage = (ImageView) v.findViewById(R.id.boostImageView);

        // createEqualizer returns null when construction fails; on a device where the Equalizer
        // cannot be made both stay 0, so the treble slider stays off.
        equalizer = createEqualizer();
        if(equalizer != null) {
            numberOfBands =  equalizer.getNumberOfBands();
            // getBandLevelRange returns {min, max}. Only max is kept, because the slider runs from
            // 0, a flat response, up to full boost.
            maxBandLevel = equalizer.getBandLevelRange()[1];
        }

        trebleSlider = (SeekBar) v.findViewById(R.id.trebleSliderSeekBar);
        trebleProgressText = (TextView) v.findViewById(R.id.trebleProgressTextView);
        enabledValueText = (TextView) v.findViewById(R.id.enabledValueTextView);
        // The default is the maximum, so on first run treble starts fully boosted.
        Integer trebleValue = preferences.getInt("treble", maxBandLevel);
        trebleProgressText.setText(formatPercent(maxBandLevel, trebleValue));

        if(trebleValue == 0) {
            enabledValueText.setText(R.string.equalizer_disabled);
            disableEqualizer();
        } else {
            enabledValueText.setText(R.string.equalizer_enabled);
            // Narrowed to short because Equalizer band levels are shorts.
            enableEqualizer(trebleValue.shortValue());
        }

        // setMax comes first, so the restored progress is clamped to the real range rather than to
        // the slider's default maximum.
        trebleSlider.setMax(maxBandLevel);
        trebleSlider.setProgress(preferences.getInt("treble", maxBandLevel));
        // The listener is attached after setProgress, so restoring the slider does not save again
        // or refresh the notification.
        trebleSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Position 0 turns the effect off rather than applying a flat level of 0 to every
                // band.
                if(progress == 0) {
                    enabledValueText.setText(R.string.equalizer_disabled);
                    disableEqualizer();
                } else {
                    enabledValueText.setText(R.string.equalizer_enabled);
                    enableEqualizer((short) progress);
                }

                // With maxBandLevel 1500 and progress 750, this shows 50%.
                trebleProgressText.setText(formatPercent(maxBandLevel, progress));
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("treble", progress);
                // The notification shows while the treble is on; commit writes synchronously so
                // the notification update below reads the new value.
                editor.putBoolean("boosted", progress > 0);
                editor.commit();
                getMainActivity().updateBoostNotification();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // vibrate the device when a user lets go of the slider
                vibrator.vibrate(20);
            }
        });

        volumeSlider = (SeekBar) v.findViewById(R.id.volumeSliderSeekBar);
        volumeProgressText = (TextView) v.findViewById(R.id.volumeProgressTextView);

        // Slider positions are raw stream volume steps, not percentages; with a maximum of 15, a
        // position of 15 reads 100%.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int volumeValue = preferences.getInt("volume", maxVolume);
        volumeProgressText.setText(formatPercent(maxVolume, volumeValue));
        // Flags 0 apply the restored volume without a sound.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeValue, 0);


        volumeSlider.setMax(maxVolume);
        // As with treble, the listener is attached only after the restored position is set.
        volumeSlider.setProgress(preferences.getInt("volume", maxVolume));
        volumeSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                volumeProgressText.setText(formatPercent(maxVolume, progress));
                // FLAG_PLAY_SOUND plays a feedback tone at the new volume on each change.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_PLAY_SOUND);

                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("volume", progress);
                editor.commit();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // vibrate the device when a user lets go of the slider
                vibrator.vibrate(20);
            }
        });

        getMainActivity().getAdController().a();
    }

    private void disableEqualizer() {
        // Creates the effect when it is missing so the disable reaches it; if creation fails
        // again, nothing happens.
        if(equalizer == null) {
            equalizer = createEqualizer();
        }

        if(equalizer != null) {
            equalizer.setEnabled(false);
        }
    }

    private void enableEqualizer(short level) {

        // Any failure, including a null equalizer, shows the equalizer as disabled.
        try {
            // A new Equalizer replaces the field on every call; the one it replaces is released.
            if(equalizer != null) {
                equalizer.release();
            }
            equalizer = createEqualizer();
            // When createEqualizer returned null this call throws, so setEnabled is skipped.
            short bands = equalizer.getNumberOfBands();

            // every band is set to the given level
            for(short i = 0; i < bands; i++) {
                equalizer.setBandLevel(i, level);
            }
            // The effect is enabled only after every band holds the new level.
            equalizer.setEnabled(true);
        } catch(Exception e) {
            // The field keeps what createEqualizer returned; if that was null, a later call tries
            // to create the effect again.
            enabledValueText.setText(R.string.equalizer_disabled);
        }
    }

    private Equalizer createEqualizer() {
        Equalizer equalizer = null;

        try {
            // Priority 5 on audio session 0, the global output mix. Any construction failure is
            // swallowed, so callers get null.
            equalizer = new Equalizer(5, 0);
        } catch(Exception e) {
        }

        return equalizer;
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException if the object returned by g() is not a MainActivity.
        return (MainActivity) g();
    }

    /**
     * Truncates toward zero: position 2 of 3 gives 66. Position 0 of a maximum of 0 yields NaN,
     * which casts to 0.
     */
    protected Integer computePercent(Integer maxSliderValue, Integer position) {
        // The float casts avoid integer division, which would give 0 for every position below the
        // maximum.
        float percent = (float)(position) / (float)(maxSliderValue);
        return (int)(percent*100);
    }

    protected Spannable formatPercent(Integer maxSliderValue, Integer position) {
        Spannable str = new SpannableString(computePercent(maxSliderValue, position) + "%");
        // The span covers only the trailing percent sign; for 66% it runs from index 2 to 3 and
        // draws the sign at 70% size.
        str.setSpan(new RelativeSizeSpan(0.7f), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }
}
