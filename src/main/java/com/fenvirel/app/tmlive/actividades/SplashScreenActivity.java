/*
 * Gates app start. On API 16 and above it shows version info, waits four seconds, then checks five
 * runtime permissions; older systems get a dialog that closes the app. With permissions granted,
 * it requires GPS to be on and asks AccountManager for an auth token of the app's account type.
 * With a usable token and exactly one account, it seeds the local database on first run and opens
 * MainActivity. Alongside this, GetParametros fetches server parameters and stores them when the
 * server's update number is newer, and onDestroy tears down the timer and dialog.
 */
package com.fenvirel.app.tmlive.actividades;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.TextView;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreenActivity extends BaseActionBarActivity {

	/**
	 * Request code matched in onRequestPermissionsResult, which handles only this request.
	 */
	private static final int PERMISSIONS_REQUEST = 101;
	private AccountManager mAccountManager;
	/**
	 * Replaced by the token from AccountManager; cargaInfo rejects null and "NOK".
	 */
	private String authToken = "";
	private TextView txtVersion;
	private Account[] accounts;
	/**
	 * Request code for the location settings screen; onActivityResult re-runs verificarLogin when
	 * that screen returns.
	 */
	private static final int GPS_PROVIDER = 1;
	private LocationManager locationManager = null;
	private AlertDialog alert = null;
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			txtVersion = (TextView) findViewById(R.id.txtVersion);
			try {
				if (txtVersion != null) {
					String appVersion = "V"+ TMLiveApp.getVersionName(mContext);
					String repoVersion = "R"+ getString(R.string.versionRepositorio);
					String update = "U"+ myPreferencia.getUpdate();
					// For example, version name 2.1, repository 15 and update 7 give "V2.1 R15
					// U7".
					String newupdate = appVersion + " " + repoVersion + " " + update;
					txtVersion.setText(newupdate);
				}
			} catch (PackageManager.NameNotFoundException e) {
				log(Log.DEBUG, e);
			}
			// Runs 4000 ms with 1000 ms ticks; only onFinish does anything, and it starts the
			// permission check.
			timer = new CountDownTimer(4000, 1000) {

				@Override
				public void onFinish() {
					validarPermisos();
				}

				@Override
				public void onTick(long millisUntilFinished) {
				}
			}.start();
		} else {
			// Below API 16 the flow stops here, and the only button finishes the activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("Versión no compatible");
			builder.setMessage("Señor usuario la versión de su sistema operativo no es compatible con nuestro sistema");
			builder.setCancelable(false);
			builder.setPositiveButton(getText(R.string.boton_positivo),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface,
								int i) {
							finish();
						}
					});
			builder.show();
		}
	}

	private void validarPermisos() {
		// Collects only the permissions not yet granted; for example, with only location denied,
		// the list holds one entry.
		ArrayList<String> _permisos = new ArrayList<String>();
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
			_permisos.add(Manifest.permission.GET_ACCOUNTS);
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			_permisos.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}

		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			_permisos.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}

		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			_permisos.add(Manifest.permission.CALL_PHONE);
		}

		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			_permisos.add(Manifest.permission.READ_PHONE_STATE);
		}

		// Login and the parameter download start only when nothing is missing. Otherwise the flow
		// resumes in onRequestPermissionsResult, once every permission is granted.
		if (_permisos.size() == 0) {
			verificarLogin();
			try {
				// GetParametros runs alongside the login check, so it may finish before or after
				// MainActivity starts.
				new GetParametros().execute();
			} catch (Exception e) {
				log(Log.DEBUG, e);
			}
		} else {
			ActivityCompat.requestPermissions(this,
					_permisos.toArray(new String[_permisos.size()]),
					PERMISSIONS_REQUEST);
		}
	}

	@Override
	protected void onDestroy() {
		try {
			// A splash left before its 4 seconds goes no further.
			if (timer != null) {
				timer.cancel();
			}
			if (alert != null) {
				alert.dismiss();
			}
		} catch (Exception e) {
			log(Log.DEBUG, e);
		}
		super.onDestroy();
	}

	private void verificarLogin() {
		// With GPS off, the dialog either opens location settings, which come back through
		// onActivityResult, or closes and leaves the splash with no further step.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.no_gps)
					.setCancelable(false)
					.setPositiveButton(R.string.boton_positivo,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									Intent intent = new Intent(
											Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									startActivityForResult(intent, GPS_PROVIDER);
								}
							})
					.setNegativeButton(R.string.boton_negativo,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									dialog.cancel();
									// alert is the dialog created just below, so it is set by the
									// time this button can be pressed.
									alert.dismiss();
								}
							});
			alert = builder.create();
			alert.show();
		} else {
			mAccountManager = AccountManager.get(SplashScreenActivity.this);
			// Passing the activity lets AccountManager show its own add-account or login screens
			// when needed; any failure to get the result bundle finishes the splash.
			mAccountManager.getAuthTokenByFeatures(
					"com.fenvirel.app.tmlive",
					"com.fenvirel.app.tmlive.tokentype", null,
					SplashScreenActivity.this, null, null,
					new AccountManagerCallback<Bundle>() {
						@Override
						public void run(
								final AccountManagerFuture<Bundle> future) {
							try {
								final Bundle bnd = future.getResult();
								authToken = bnd
										.getString(AccountManager.KEY_AUTHTOKEN);
								cargaInfo();
							} catch (final AuthenticatorException e) {
								log(Log.DEBUG, e);
								finish();
							} catch (final Exception e) {
								log(Log.DEBUG, e);
								finish();
							}
						}
					}, null);
		}
	}

	private void cargaInfo() {
		// Each failed check returns silently and the splash stays: a null or "NOK" token,
		// GET_ACCOUNTS missing, or zero or several accounts of the type.
		if (authToken != null) {
			if (!authToken.equals("NOK")) {
				if (ActivityCompat.checkSelfPermission(this,
						Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				accounts = mAccountManager
						.getAccountsByType("com.fenvirel.app.tmlive");
				if (accounts != null) {
					if (accounts.length == 1) {
						validaDb();
					}
				}
			}
		}
	}

	private void validaDb() {
		// "DbExiste" at 0 means the seed has not run; after loadDummyData it is set to 1 with
		// commit, which writes synchronously, so later launches skip seeding.
		int existeDB = mSharedPreferences.getInt("DbExiste", 0);
		if (existeDB == 0) {
			loadDummyData();
			SharedPreferences.Editor editor = mSharedPreferences.edit();
			editor.putInt("DbExiste", 1);
			editor.commit();
		}
		Intent i = new Intent(mContext, MainActivity.class);
		// NEW_TASK plus CLEAR_TOP, together with finish(), leaves MainActivity without the splash
		// beneath it.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	private void loadDummyData() {
		UserBeanDao userBeanDao = UserBeanDao.getInstance(SplashScreenActivity.this);
		try {
			// A seeding failure is only logged, and validaDb still sets the flag to 1 afterwards.
			userBeanDao.dummyData();
		} catch (Exception e) {
			log(Log.DEBUG, e);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
		case PERMISSIONS_REQUEST:
			int permisosOn = 0;
			// Counts the granted entries; for example, three requested and two granted gives 2
			// against 3 and shows the denial dialog. When both arrays are empty, the counts match
			// at 0 and the flow continues.
			for (int i = 0; i < grantResults.length; i++) {
				if (grantResults.length > 0
						&& grantResults[i] == PackageManager.PERMISSION_GRANTED) {
					permisosOn++;
				}
			}

			if (permisosOn == permissions.length) {
				verificarLogin();
				new GetParametros().execute();
			} else {
				activarPermisos();
			}
			break;
		}
	}

	private void activarPermisos() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle("Acceso denegado");
			builder.setMessage("Señor usuario valide que todos los permisos de la aplicación "
					+ getText(R.string.app_name) + " esten habilitados para poder continuar");
			builder.setCancelable(false);
			builder.setPositiveButton("Activar permisos",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Opens this app's details screen in system settings; the splash stays
							// behind it, and nothing here checks the permissions again when it
							// returns.
							Intent intent = new Intent(
									Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setData(Uri.fromParts("package",
									getPackageName(), null));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("Cancelar",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancel ends the splash entirely.
							finish();
						}
					});
			builder.show();
		} catch (Exception e) {
			log(Log.DEBUG, e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On return from location settings, whatever the resultCode, verificarLogin checks GPS
		// again and shows the dialog again if it is still off.
		case GPS_PROVIDER:
			try {
				verificarLogin();
			} catch (Exception e) {
				log(Log.DEBUG, e);
			}
			break;
		}
	}

	private class GetParametros extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// -1 is sent in place of a user id when userBean is null.
				JSONObject parametros = NetworkUtilities.getParametros(
						userBean != null ? userBean.getId() : -1,
						TMLiveApp.getVersionCode(mContext));
				if (parametros != null) {
					boolean activo = parametros.getBoolean("updateApp");
					// updateApp is stored on every fetch that returns parameters, before and
					// regardless of the update number check.
					myPreferencia.setUpdateApp(activo);
					int update = Integer.parseInt(parametros.getString("update"));
					int preferenceUpdate = mSharedPreferences.getInt("update",
							0);
					// Distance and color are applied only when the server's update number is
					// newer: stored 3 and server "4" apply them and store 4, while server "3"
					// changes nothing. A non-numeric value or a missing key throws and is logged,
					// leaving the stored values as they were.
					if (preferenceUpdate < update) {
						int metros = Integer.parseInt(parametros
								.getString("appUsuarioDistanciaAvisoEnMetros"));
						myPreferencia.setDistanciaTiempo(metros);
						String color = parametros.getString("colorPrimario");
						myPreferencia.setColorPrimario(color);
						SharedPreferences.Editor editor = mSharedPreferences.edit();
						editor.putInt("update", update);
						editor.commit();
					}
				}
			} catch (JsonSyntaxException e) {
				log(Log.DEBUG, e);
			} catch (JSONException e) {
				log(Log.DEBUG, e);
			} catch (Exception e) {
				log(Log.DEBUG, e);
			}
			return null;
		}

	}
}
