/*
 * Hosts the booster screen: a looping audio asset that the boost button plays and pauses, a side
 * drawer that swaps content fragments or launches share, store and ad entries, and an ad
 * controller. The player only exists between onResume, which builds and prepares it, and onPause,
 * which stops and releases it, so every player call has to fall in that window. homeShown tracks
 * whether home fills the content frame, and the drawer, the back button and the options menu all
 * read or set it. onPostCreate records the launch time in the shared preferences and schedules
 * ReminderService, which reads that same time to decide whether to post a reminder.
 */
package wait.what.treble.booster;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.Equalizer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.a.ae;
import android.support.v4.a.l;
import android.support.v4.a.v;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

import ads.api.AdApp;
import ads.api.AdController;

public class MainActivity extends android.support.v7.a.b 
implements MoreAppsFragment.FragmentTitleListener, SettingsFragment.TitleCallback {
    /**
     * ReminderService opens a preferences file by this same name as a literal, so renaming it here
     * would separate the stored launch date from the reminder check.
     */
    public static String prefsName = "TrebleBooster";
    
    private DrawerLayout drawerLayout;
    private ListView drawerList;

    private android.support.v7.a.c drawerToggle;

    private String[] navTitles;
    /**
     * Index i supplies the icon of drawer entry i, so the order has to match the nav_drawer_items
     * array and the position switch in initDrawer.
     */
    private int [] drawerIconIds = {
            R.string.icon_more_apps,
            R.string.icon_settings,
            R.string.icon_share,
            R.string.icon_rate
    };
    /**
     * Drawer positions from 4 upward index this array at position minus 4, after null checks on
     * the array and on the entry.
     */
    private AdApp [] adItems;
    private DrawerAdapter drawerAdapter;
    private boolean fragmentLoaded = false;
    private TrebleFragment homeFragment = null;
    private SettingsFragment settingsFragment = null;
    private MoreAppsFragment moreAppsFragment = null;
    /**
     * True while the home fragment fills content_frame. While it is false, back and the options
     * menu return to home instead of doing their usual action.
     */
    private boolean homeShown = true;
    private Toolbar toolbar = null;
    SpannableString spannedText = null;
  
    private Dialog headsetDialog;
    private MediaPlayer player;
    private SharedPreferences prefs;
    private ImageView boostImage;
    private AudioManager audioManager= null;
    private Equalizer equalizer = null;
    private Vibrator vibrator = null;
    /**
     * Set on the first boost attempt and never reset, so the headset check runs at most once per
     * activity instance.
     */
    private Boolean headsetChecked = false;
    private AdController adController = null;
    private Handler handler = null;
    /**
     * pollRunnable and pollCount belong to the current poll chain: startBoostPolling replaces
     * both, and back and pause remove the pending run.
     */
    private Runnable pollRunnable = null;
    private int pollCount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // go full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // ADS
        adController = new AdController(this, (ViewGroup) getWindow().getDecorView(), true);
        
        // The SharedPreferences that will be used
        prefs = getSharedPreferences(prefsName, Context.MODE_PRIVATE);

    	vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        setContentView(R.layout.activity_main);
        // The headset dialog is built once here and is only shown later by checkHeadset, and its
        // button just dismisses it.
        headsetDialog = new Dialog(this, R.style.CustomAlertDialog);
	    headsetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

    	headsetDialog.setContentView(R.layout.popup_dialog);
    	TextView text = (TextView) headsetDialog.findViewById(R.id.textView1);
    	text.setText(Html.fromHtml(getString(R.string.for_maximum_results_2_colors)));
    	Button gotIt = (Button) headsetDialog.findViewById(R.id.gotItButton);
    	gotIt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				headsetDialog.dismiss();
			}
		});
    	// These instances are reused for every drawer switch and every return to home.
    	homeFragment = new TrebleFragment();
        settingsFragment = new SettingsFragment();
        moreAppsFragment = new MoreAppsFragment();
    	initDrawer();

		// Only a fresh start adds the home content. On recreation the fragment manager restores
		// the earlier fragments itself.
		if (savedInstanceState == null) {
			// default to home fragment
		    e()
		        .a()
		        .a(R.id.content_frame, new TrebleFragment())
		        .a();
	    }
	    
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    drawerToggle.a(newConfig);
	}
    
    /**
     * When home is not shown, any menu item brings back homeFragment and reports the event as
     * handled before the drawer toggle sees it.
     */
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // if not on home, return to home
        if (!homeShown) {
            v fragmentTransaction = this.e().a();
            fragmentTransaction.b(R.id.content_frame, homeFragment);
            fragmentTransaction.a();
            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.a(true);
            homeShown = true;
            return true;
        }
        else if (drawerToggle.a(item)) {
    		return true;
    	}
        return super.onOptionsItemSelected(item);
    }

    private void initDrawer() {
        LabeledValue []drawerItems = new LabeledValue[4];
        navTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // The fixed bound of 4 requires both drawerIconIds and nav_drawer_items to hold at least
        // four entries.
        for (int i = 0; i < 4; ++i) {
            drawerItems[i] = new LabeledValue(drawerIconIds[i], navTitles[i]);
        }
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.a(toolbar);
        toolbar.setTitle(getResources().getString(R.string.menu));
        this.f().b(true);
        this.f().c(true);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerList = (ListView) findViewById(R.id.drawer_list);

        drawerAdapter = new DrawerAdapter(this, drawerItems);
        drawerList.setAdapter(drawerAdapter);
        drawerToggle = new android.support.v7.a.c(this, drawerLayout, toolbar, R.string.drawer_open,R.string.drawer_close) {
     		/** Called when a drawer has settled in a completely closed state. */
     			public void b(View view) {
     				super.b(view);
       			MainActivity.this.c();
    			a();
     			}

     		/** Called when a drawer has settled in a completely open state. */
     			public void a(View drawerView) {
    				super.a(drawerView);
    				super.a(drawerView, 0.0f);
    				MainActivity.this.c();
    				a();
     			}
        };
        
        // The posted run repeats the toggle call from the message queue once the current setup has
        // finished, on top of the direct call below.
        drawerLayout.post(new Runnable() {
        	@Override
        	public void run() {
        		drawerToggle.a();
        	}
        });
        drawerLayout.setDrawerListener(drawerToggle);
        this.f().b(true);
        this.f().c(true);
        drawerToggle.a();

        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                v fragmentTransaction;
                l fragment = null;
                String label = "";
                // Positions 0 and 1 swap fragments, 2 and 3 leave through an intent, and anything
                // higher is an ad entry. Only the fragment cases change the title and homeShown.
                switch (position) {
                    case 0: {
                        fragment = moreAppsFragment;
                        label = "More Apps";
                        break;
                    }
                    case 1: {
                        fragment = settingsFragment;
                        label = "Settings";
                        break;
                    }
                    case 2: {
                        shareApp();
                        break;
                    }
                    case 3: {
                        openMarket();
                        break;
                    }
                    default: { // must be an ad
                        // Example: position 5 reads adItems[1].
                        if ((adItems != null) && (adItems[position - 4] != null)) {
                            adItems[position - 4].open();
                        }
                        break;
                    }
                }

                if (fragment != null) {
                    // disable drawer toggle animation
                    drawerToggle.a(false);
                    fragmentTransaction = e().a();
                    fragmentTransaction.b(R.id.content_frame, fragment);
                    fragmentTransaction.a();
                    drawerList.setItemChecked(position, true);
                    toolbar.setTitle(label);
                    homeShown = false;
                }

                drawerLayout.b();
            }
        });
    }

    /**
     * The store link is built from getPackageName, so it follows whatever id the app is installed
     * under. The chooser lets the user pick the target.
     */
    private void shareApp() { 
        startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, "New cool app")
                .putExtra(Intent.EXTRA_TEXT, "Hey check out this cool app: \nhttps://play.google.com/store/apps/details?id=" + getPackageName()),
                "Share via"));
    }

    /**
     * Opens this package's store page through the market: scheme, which an installed store app
     * handles.
     */
    private void openMarket() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.a();

        //ADS
        adController.start();

        // Runs on every creation, so a change to the boosted or notificationIcon prefs takes
        // effect at the next launch.
        updateBoostNotification();
        // date_lastLaunch is committed before scheduleReminder, and the alarm fires at once. The
        // service therefore sees this launch and clears any reminder it posted earlier.
        long date = System.currentTimeMillis();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("date_lastLaunch", date);
        editor.commit();
        scheduleReminder();
    }
    
	/**
	 * view has to be the boost ImageView, since it is cast to switch between the play and pause
	 * images.
	 */
	public void onBoostButtonClick(View view){
    	vibrator.vibrate(50);
    	if(player.isPlaying()) {
    		player.pause();
    		((ImageView) view).setImageResource(R.drawable.play);
    		// Each pause is a chance to show the rate dialog. The returned value is not used here.
    		RateDialogHelper.shouldSkipRate(this);
    	} else if (headsetChecked || checkHeadset()) {
    		player.start();
    		((ImageView) view).setImageResource(R.drawable.pause);
    		// Each start restarts the ad poll from zero.
    		startBoostPolling();
    	}
    }

    /**
     * Side effect: sets headsetChecked, so later taps bypass this check.
     */
    protected Boolean checkHeadset() {
    	Boolean isHeadphones = true;
    	headsetChecked = true;
    	// Only a wired headset counts here.
    	if (!audioManager.isWiredHeadsetOn()) {
    		isHeadphones = false;
	    	headsetDialog.show();
    	}
    	return isHeadphones;
    }
    
    /**
     * Time of the last back press on home, in ms. It is zero before the first press, so the first
     * press always counts as slow.
     */
    private long lastBackTime = 0;
    
    @Override
    public void onBackPressed() {
        // Stop checking for a boost ad
        if(handler != null) handler.removeCallbacks(pollRunnable);

        // If not on home, return to home
        if (!homeShown) {
            v fragmentTransaction = this.e().a();
            fragmentTransaction.b(R.id.content_frame, homeFragment);
            fragmentTransaction.a();
            toolbar.setTitle(getResources().getString(R.string.menu));
            drawerToggle.a(true);
            homeShown = true;
        } else {
            long currentTime = System.currentTimeMillis();
            long clickInterval = currentTime - lastBackTime;
            
            // If double click option is in settings
            if (prefs.getBoolean("doubleClick", false)) {
                // Example: two presses 3 s apart exit, since 3000 < 5000. Presses 6 s apart each
                // show the toast again, because lastBackTime moves on with every press.
                if (clickInterval < 5000) {
                    super.onBackPressed();
                }
                else {
                    Toast.makeText(this, "Press back button twice to exit Treble Booster.",
                                    Toast.LENGTH_SHORT).show();
                }
            } else {
                super.onBackPressed();
            }
            
            lastBackTime = System.currentTimeMillis();
        }
    }
    
    @Override
    protected void onPause() {
        // Stop checking for a boost ad
        if(handler != null) handler.removeCallbacks(pollRunnable);

    	// Stop, then release. A released MediaPlayer can't be used again, so onResume always
    	// builds a new one.
    	player.stop();
    	player.release();
        // Be sure to reset image button to paused state
        boostImage = (ImageView) findViewById(R.id.boostImageView);
        if (boostImage != null) boostImage.setImageResource(R.drawable.play);
    	super.onPause();

    	//ADS
        adController.pause();
    }
    	  
    @Override
    protected void onResume() {
    	// A new player on each resume pairs with the release in onPause. The asset is read as an
    	// offset and a length inside the app package, and looping keeps the sound going until it
    	// is paused. If loading fails, the exception is only printed and the player stays
    	// unprepared.
    	player = new MediaPlayer();	
		try {
			AssetFileDescriptor descriptor = getAssets().openFd("trebles.mp3");
			player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			descriptor.close();
			player.prepare();
			player.setLooping(true);
		} catch (Exception e) {
			e.printStackTrace();
	}
        super.onResume();
        
        //ADS
        adController.resume();
    }

    /**
     * Pending runs are removed first so that only one chain polls. The first try comes after 100
     * ms and the rest follow every 500 ms until tryShowAd(true) returns true. pollLimit >
     * pollCount++ compares before it increments, so pollCount values 0 through 49 each allow one
     * repost: at most 51 tries, the last about 25.1 s after the start.
     */
    public void startBoostPolling() {
        // Remove callbacks/messages if any
        if(handler != null) handler.removeCallbacks(pollRunnable);

        // Check for boost ad 
        handler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                boolean stoppedPolling = adController.tryShowAd(true);
                int pollLimit = 50; // 50 times at 500 ms poll period = 25s total
                if(!stoppedPolling && (pollLimit > pollCount++)) {
                    handler.postDelayed(pollRunnable, 500);
                }
            }
        };
        
        pollCount = 0;
        handler.postDelayed(pollRunnable, 100);
    }
    
    /**
     * Posts or removes one notification under a fixed id. Because notify and cancel share that id,
     * a later call with either pref turned off removes the notification. Both prefs default to
     * true, so when nothing is stored the notification is shown. Tapping it opens SplashActivity,
     * and CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a new one.
     */
    public void updateBoostNotification() {
    	Intent notificationIntent = new Intent(this, SplashActivity.class);
    	notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
    	// build notification
    	if (prefs.getBoolean("boosted", true) && prefs.getBoolean("notificationIcon", true)) {
		    ae.d builder = new ae.d(this)
                    .b(false)
                    .a("Treble Booster")
		            .b("enabled")
		            .b(Notification.PRIORITY_MAX)
			        .a(true)
			        .a(System.currentTimeMillis())
			        .a(pendingIntent);

            // Lollipop and later pass status_bar_icon together with the primary color, while older
            // versions fall back to the launcher icon.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.a(R.drawable.status_bar_icon).c(getResources().getColor(R.color.primary));
            } else {
                builder.a(R.drawable.ic_launcher);
            }

		    NotificationManager notificationManager =
				    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    notificationManager.notify(710927, builder.a());
    	} else {
		    NotificationManager notificationManager =
				    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    		notificationManager.cancel(710927);
    	}
    }

    /*
     *	Sets a reminder service to have its intent fired after a certain amount of time.
     */
    public void scheduleReminder() {
    	// The trigger time is the current time, so the alarm fires at once and starts
    	// ReminderService, which then reschedules itself. An equal intent with request code 0
    	// makes this alarm replace any pending one for the service.
    	Intent intent = new Intent(this, ReminderService.class);
    	PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, 0);
    	Calendar calendar = Calendar.getInstance();
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    	alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }

	/**
	 * fontPath is not used. Only the title text reaches the toolbar.
	 */
	@Override
	public void showTitle(String title, String fontPath) {
		toolbar.setTitle(title);
	}

    /**
     * MoreAppsFragment reads its app list through this controller.
     */
    public AdController getAdController() {
        return adController;
    }
}
