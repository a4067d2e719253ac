/*
 * Builds a settings screen from a preference XML and fills read-only summaries with the signed-in
 * user, device id, version code, version name and screen density bucket. It also wires four
 * editable connection fields: IP, port, next URL and company id. These stay disabled unless the
 * text of the contrasena preference equals contra, and editing that preference re-evaluates them.
 * Each field's listener stores the value itself, putting a resource default in place of empty
 * input, and keeps the summary in step. onPostCreate then inserts a toolbar tinted with the stored
 * primary color.
 */
package com.fenvirel.app.tmlive.actividades;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.utils.MyPreferencia;
import com.fenvirel.app.tmlive.utils.Utils;

@SuppressWarnings("deprecation")
public class PrefenciaActivity extends PreferenceActivity {
	public static final String TAG = PrefenciaActivity.class.getSimpleName();
	private EditTextPreference contrasena;
	/**
	 * The contrasena text is compared against this value twice: once at startup and again on every
	 * change, to decide whether the four connection fields are enabled.
	 */
	private String contra = "novus";
	private Context mContext;
	private String versionNam;
	private int versionCod;
	private MyPreferencia myPreferencia;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferencia);
		mContext = this;
		try {
			// Both values come from the same package lookup; if it fails, versionNam stays null
			// and versionCod stays 0, and the summaries below show those.
			versionNam = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			versionCod = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Utils.log(TAG, e);
		}
		// Reads "usuario" from the private "preferencias" file and falls back to a fixed text when
		// no session has stored it.
		SharedPreferences mShPreferences = getSharedPreferences("preferencias", Context.MODE_PRIVATE);
		String usuario = mShPreferences.getString("usuario", "Sesión no iniciada");
		Preference prefUsuario = findPreference("usuario");
		prefUsuario.setSummary(usuario);
		Preference pref = findPreference("deviceId");
		pref.setSummary(TMLiveApp.getAndroidId());
		Preference pref_dpi = findPreference("versionCode");
		pref_dpi.setSummary(versionCod + "");
		Preference pref_dpiPantalla = findPreference("dpiPantalla");
		String dpi;
		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Matches the exact densityDpi constant to its bucket name; any value not listed, such
			// as 420 or 560, falls to the default and shows "MDPI".
			switch (metrics.densityDpi) {
			case DisplayMetrics.DENSITY_MEDIUM:
				dpi = "MDPI";
				break;

			case DisplayMetrics.DENSITY_HIGH:
				dpi = "HDPI";
				break;

			case DisplayMetrics.DENSITY_LOW:
				dpi = "LDPI";
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				dpi = "XHDPI";
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				dpi = "XXHDPI";
				break;

			case DisplayMetrics.DENSITY_XXXHIGH:
				dpi = "XXXHDPI";
				break;

			default:
				dpi = "MDPI";
				break;
			}
		} catch (Exception e) {
			Utils.log(TAG, e);
			// Any failure while reading the display metrics shows "ERROR" instead of a bucket.
			dpi = "ERROR";
		}
		pref_dpiPantalla.setSummary(dpi);
		Preference prefVersion = findPreference("versionName");
		prefVersion.setSummary(versionNam);

		// Keys come from string resources and must exist in R.xml.preferencia, because each result
		// is used without a null check.
		final EditTextPreference txtIp = (EditTextPreference) findPreference(getString(R.string.configuracion_str_ip));
		txtIp.setSummary(txtIp.getText());
		// Returning false stops the framework from storing newValue; setText stores it instead, so
		// an empty entry can be replaced by configuracion_ip before saving. For example, clearing
		// the field saves and shows the default IP string.
		txtIp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals("")) {
					txtIp.setText(getString(R.string.configuracion_ip));
					txtIp.setSummary(txtIp.getText());
				} else {
					txtIp.setText(newValue.toString());
					txtIp.setSummary(txtIp.getText());
				}
				return false;
			}
		});

		// Same pattern as the IP field: empty input saves configuracion_puerto.
		final EditTextPreference txtPuerto = (EditTextPreference) findPreference(getString(R.string.configuracion_str_puerto));
		txtPuerto.setSummary(txtPuerto.getText());
		txtPuerto.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals("")) {
					txtPuerto.setText(getString(R.string.configuracion_puerto));
					txtPuerto.setSummary(txtPuerto.getText());
				} else {
					txtPuerto.setText(newValue.toString());
					txtPuerto.setSummary(txtPuerto.getText());
				}
				return false;
			}
		});

		// Same pattern, with configuracion_next_url as the fallback for empty input.
		final EditTextPreference txtNextUrl = (EditTextPreference) findPreference(mContext
				.getString(R.string.configuracion_str_next_url));
		txtNextUrl.setSummary(txtNextUrl.getText());
		txtNextUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals("")) {
					txtNextUrl.setText(mContext.getString(R.string.configuracion_next_url));
					txtNextUrl.setSummary(txtNextUrl.getText());
				} else {
					txtNextUrl.setText(newValue.toString());
					txtNextUrl.setSummary(txtNextUrl.getText());
				}
				return false;
			}
		});
		
		// Same pattern, with configuracion_empresa_id as the fallback for empty input.
		final EditTextPreference txtEmpresaId = (EditTextPreference) findPreference(getString(R.string.configuracion_str_empresa_id));
		txtEmpresaId.setSummary(txtEmpresaId.getText());
		txtEmpresaId.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				if (newValue.equals("")) {
					txtEmpresaId.setText(getString(R.string.configuracion_empresa_id));
					txtEmpresaId.setSummary(txtEmpresaId.getText());
				} else {
					txtEmpresaId.setText(newValue.toString());
					txtEmpresaId.setSummary(txtEmpresaId.getText());
				}
				return false;
			}
		});
		

		contrasena = (EditTextPreference) findPreference(mContext.getString(R.string.configuracion_str_contrasena));
		// The typed text is saved even when it does not match, so a wrong entry locks the fields
		// now and keeps them locked the next time the screen opens.
		contrasena.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				contrasena.setText(newValue.toString());
				if (newValue.toString().equals(contra)) {
					txtIp.setEnabled(true);
					txtPuerto.setEnabled(true);
					txtNextUrl.setEnabled(true);
					txtEmpresaId.setEnabled(true);
				} else {
					txtIp.setEnabled(false);
					txtPuerto.setEnabled(false);
					txtNextUrl.setEnabled(false);
					txtEmpresaId.setEnabled(false);
				}
				return false;
			}
		});

		// Mirrors the listener's locking branch at startup; a matching saved text leaves the four
		// fields as the XML inflated them.
		if (!contrasena.getText().toString().equals(contra)) {
			txtIp.setEnabled(false);
			txtPuerto.setEnabled(false);
			txtNextUrl.setEnabled(false);
			txtEmpresaId.setEnabled(false);
		}
		
		myPreferencia = MyPreferencia.getInstance(mContext);
		
		// setNavigationBarColor exists only from Lollipop on; parseColor throws
		// IllegalArgumentException on a malformed stored color string.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().setNavigationBarColor(Color.parseColor(myPreferencia.getColorPrimario()));
		}
		
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		View content = findViewById(android.R.id.list);
		// Climbs three parents from the list to reach the LinearLayout that holds the whole
		// screen; the cast depends on that layout structure.
		LinearLayout root = (LinearLayout)content.getParent().getParent().getParent();
		Toolbar toolbar = (Toolbar)LayoutInflater.from(this).inflate(R.layout.toolbar_configuracion, root, false);
		toolbar.setBackgroundColor(Color.parseColor(myPreferencia.getColorPrimario()));
		// Index 0 places the toolbar above the list; myPreferencia is already set because onCreate
		// always runs before onPostCreate.
		root.addView(toolbar, 0);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home arrow acts as back, and super still receives the item afterwards.
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
