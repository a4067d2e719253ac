/*
 * Base activity that sets up shared services for its subclasses in onCreate: the vibrator,
 * preferences, text-to-speech, the status bar colour, the stored user, and a broadcast receiver
 * for the "LOCATIONS_SERVICE_USERS" action. While resumed, it registers itself as TMLiveApp's
 * current activity and holds a screen wake lock, and it undoes both in onPause. Incoming
 * broadcasts are routed by their "casoMqtt" extra to empty hooks that subclasses override. It also
 * wraps preference keys for the active service id, password and per-service video time, and offers
 * speech and database-copy helpers.
 */
package com.fenvirel.app.tmlive.actividades;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.MyPreferencia;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class BaseActionBarActivity extends AppCompatActivity implements TextToSpeech.OnInitListener {

	/**
	 * Levels accepted by log(int, Exception); any other value falls to the default branch and
	 * nothing is logged.
	 */
	public final int DEBUG = 1;
	public final int INFO = 2;
	public final int ERROR = 3;

	/**
	 * Static, so it is shared by every subclass; onResume overwrites it with the resumed class's
	 * simple name, and every log call uses whichever activity resumed last.
	 */
	public static String TAG;
	
	protected Vibrator vibrador;
	
	private TextToSpeech tts;
	
	protected Context mContext;
	
	protected Toolbar mToolbar;
	
	protected ActionBar actionBar;
	
	protected ArrayList<String> listaOpciones;
	
	protected ListView listaCausaCancelacionListView;
	
	protected SharedPreferences mSharedPreferences;

	protected MyPreferencia myPreferencia;

	protected UserBean userBean;

	private ProgressReceiver rcv;

	// Wake lock acquired in onResume and released in onPause
	private PowerManager.WakeLock wakeLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
      
		
		vibrador = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		myPreferencia = MyPreferencia.getInstance(mContext);
		mSharedPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		// The activity is its own OnInitListener; onInit applies the default locale only when the
		// engine reports SUCCESS.
		tts = new TextToSpeech(this, this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			// Status bar colouring exists only from Lollipop on; any failure here is printed and
			// does not stop the rest of onCreate.
			try {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		userBean = UserBeanDao.getInstance(mContext).getUserBean();

		IntentFilter filter = new IntentFilter();
		filter.addAction("LOCATIONS_SERVICE_USERS");
		rcv = new ProgressReceiver();
		// Paired with unregisterReceiver in onDestroy; each living instance has its own registered
		// receiver.
		registerReceiver(rcv, filter); 
	}
	
	/**
	 * Must be called after setContentView, because it looks up R.id.appbar in the inflated layout;
	 * Color.parseColor throws IllegalArgumentException if the stored primary colour string cannot
	 * be parsed.
	 */
	public void configurarActionBar(boolean mostrarBotonInicio){
		mToolbar = (Toolbar) findViewById(R.id.appbar);
		mToolbar.setBackgroundColor(Color.parseColor(myPreferencia.getColorPrimario()));
		setSupportActionBar(mToolbar);
		actionBar = getSupportActionBar();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setNavigationBarColor(Color.parseColor(myPreferencia.getColorPrimario())); ;
		}else{
			actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		}
		actionBar.setDisplayHomeAsUpEnabled(mostrarBotonInicio);
		actionBar.setHomeButtonEnabled(mostrarBotonInicio);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up button is treated as back; false is returned in every case, including
		// this one.
		if(item.getItemId()==android.R.id.home){
			onBackPressed();
		}
		return false;
	}
	
	public void log(int nivel, Exception e){
		switch (nivel) {
		
			case DEBUG:
				Log.d(TAG, e.toString(), e);
			break;
			
			case INFO:
				Log.i(TAG, e.toString(), e);
			break;
			
			case ERROR:
				Utils.log(TAG, e);
				
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TAG is updated on resume rather than on create, so it tracks the activity now in front.
		BaseActionBarActivity.TAG = mContext.getClass().getSimpleName();
		TMLiveApp.setCurrentActivity(this);
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// A new lock is created on every resume, and onPause releases it only when it is held.
			// ACQUIRE_CAUSES_WAKEUP turns the screen on if it was off.
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
			wakeLock.acquire();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			Utils.log(TAG, e);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		// With this cleared, ProgressReceiver sees no current activity while the app has nothing
		// resumed, so chat notifications are not delivered then.
		TMLiveApp.setCurrentActivity(null);
		try {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if(wakeLock != null && wakeLock.isHeld()){
				wakeLock.release();
			}
		} catch (Exception e) {
			Utils.log(TAG, e);
		}
	}

	public String getRegistrationId(){
		// Returns "NOK" when no registration id has been stored.
		return mSharedPreferences.getString("registration_id", "NOK");
	}

	public void setServicio(long servicioId){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putLong("servicioId", servicioId);
		editor.commit();
	}

	public long getServicioId(){
		return mSharedPreferences.getLong("servicioId", -1);
	}
	public boolean inServicio(){
		// Any id at or below zero, including the -1 returned for a missing key, counts as not
		// being in a service.
		return mSharedPreferences.getLong("servicioId", -1) > 0;
	}
	public void setSolicitandoServicio(boolean value){
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putBoolean("solicitandoServicio", value);
		editor.commit();
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			tts.setLanguage(Locale.getDefault());
		} 
		
	}
	
	public class ProgressReceiver extends BroadcastReceiver{
		public ProgressReceiver() {
			super();
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getExtras()!=null) {
				// Missing extras read as 0 for both the case and the service id.
				int caso = intent.getExtras().getInt("casoMqtt");
				long servicioId = intent.getExtras().getLong("servicioId");
				switch (caso){

					case Parametro.PASAJERO_ABORDO:
						onServicioId(servicioId);
						break;

					// Chat notification, only delivered while the chat is on screen
					case Parametro.MENSAJE_PARA_CHAT:
						// Each registered instance runs this check and calls its own
						// setNotificacionFromMQTT when a ChatActivity is in front; the base hook
						// is empty, so only subclasses that override it react.
						if(TMLiveApp.getCurrentActivity() != null ){
							if(TMLiveApp.getCurrentActivity().getClass().getSimpleName().equals(ChatActivity.class.getSimpleName())) {
								NotificacionBean notificacionBean = intent.getExtras().getParcelable(NotificacionBean.TAG);
								setNotificacionFromMQTT(notificacionBean);
							}
						}
						break;
					default:
						break;
				}
			}
		}
	}
	
	/**
	 * Copies the TMLive.db database file into the app's external "backupDatabase" files directory,
	 * under a name in the form hour-minute-second--day-month-year followed by ".sqlite". It
	 * returns the new file, or null when the folder on the external storage root cannot be created
	 * or an IOException occurs.
	 */
	protected File backupDatabase() {
		File carpeta = new File(Environment.getExternalStorageDirectory() + "/NMTaxi_Backup");
		boolean isCarpetaCreada = true;

		if (!carpeta.exists()) {
			isCarpetaCreada = carpeta.mkdir();
		}

		if (isCarpetaCreada) {
			 try {
				File fInputDB = getDatabasePath("TMLive.db");
				FileInputStream fis = new FileInputStream(fInputDB);
				Calendar c = Calendar.getInstance();
				String fecha = c.get(Calendar.HOUR_OF_DAY) + "-" + c.get(Calendar.MINUTE) + "-" + c.get(Calendar.SECOND)
						+ "--" + c.get(Calendar.DAY_OF_MONTH) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.YEAR);
				
				String nombreNuevoArchivo = fecha + ".sqlite";
				File fOutputDB = new File (getExternalFilesDir("backupDatabase"), nombreNuevoArchivo);
				
				OutputStream output = new FileOutputStream(fOutputDB);
              
				byte[] buffer = new byte[2048];
				int length;

				// Copies in 2048-byte chunks until read returns -1 at end of file.
				while ((length = fis.read(buffer)) > 0) {
					output.write(buffer, 0, length);
				}
				
				output.flush();
				output.close();
				fis.close();
                
				return fOutputDB;
			} catch (IOException e) {
				log(ERROR, e);
			}

		}
		
		return null;
	}

	/**
	 * Expects exactly two Longs in this order: the service id first, then the time, as
	 * setTiempoVideo passes them.
	 */
	private class SendTiempoFaltante extends AsyncTask<Long, Void, Void>{

		@Override
		protected Void doInBackground(Long... arg0) {
			NetworkUtilities.sendTiempo(arg0[0], arg0[1]);
			return null;
		}
	}

	public void leerTexto(String mensaje){
		try {
			tts.setLanguage(Locale.getDefault());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// From Lollipop on, the four-argument speak is used with the activity's hash code
				// as the utterance id. QUEUE_FLUSH drops whatever is still being spoken.
				String utteranceId=this.hashCode() + "";
				tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
			} else{
				HashMap<String, String> map = new HashMap<String, String>();
		        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
				tts.speak(mensaje, TextToSpeech.QUEUE_FLUSH, map);
			}
		} catch (Exception e) {
			Utils.log(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		if(tts != null){
			tts.stop();
			tts.shutdown();
		}
		if (rcv != null) {
			unregisterReceiver(rcv);
		}
        super.onDestroy();
	}
	public long getTiempoVideo(long servicioId) {
			// The key is the service id as a decimal string, such as "42" for service 42; 40000 is
			// returned when nothing is stored under it.
			return mSharedPreferences.getLong(String.valueOf(servicioId), 40000);
	}
	public void setTiempoVideo(long servicioID, long tiempo) {
		try{
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putLong(String.valueOf(servicioID), tiempo);
			editor.commit();
			// The value is committed locally before the same id and time pair is sent on the
			// thread pool, so the stored value does not depend on the network call.
			new SendTiempoFaltante().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, servicioID, tiempo);
		}catch (Exception e){
			log(ERROR, e);
		}

	}

	public String getPassWord() {
		return mSharedPreferences.getString(Parametro.PASS, "");
	}

	public void setPassword(String pass) {
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(Parametro.PASS, pass);
		editor.commit();
	}

	/**
	 * Empty hooks that subclasses override; ProgressReceiver calls the first two.
	 */
	protected void onServicioId(long servicioId){

	}

	protected void setNotificacionFromMQTT(NotificacionBean notificacionBean) {

	}

	protected void pasajeroAbordo(){

	}
}
