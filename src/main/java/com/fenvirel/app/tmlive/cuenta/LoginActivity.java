/*
 * Signs the user in to the app's account. The user types a name and password, UserLoginTask checks
 * them with the server through NetworkUtilities, and a successful reply replaces the locally
 * stored user. The account is then written to AccountManager and SplashScreenActivity starts. From
 * the same screen SolicitarPasswordTask sends a password request for the typed name, and
 * RegistroActivity can be opened; its result triggers an automatic login. mAuthTask blocks
 * overlapping logins, and the launch-intent values mRequestNewAccount and mConfirmCredentials
 * choose between adding the account, updating its password, or confirming credentials.
 */
package com.fenvirel.app.tmlive.cuenta;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.actividades.SplashScreenActivity;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class LoginActivity extends MyAccountAuthenticatorActivity 
{
	private static final String TAG = LoginActivity.class.getSimpleName();
	
	public static final String PARAMETRO_USUARIO = "usuario";
	public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";
	
	public static final int LOGIN = 201;
	
	/**
	 * True when the launch intent carried no usuario extra. finishLogin then adds a new account
	 * rather than only updating the password, and a failed login shows the message covering both
	 * fields.
	 */
	protected boolean mRequestNewAccount = false;
	
	private AccountManager mAccountManager;
	/**
	 * Non-null while a login runs; attemptLogin returns early in that case, and onPostExecute and
	 * onCancelled reset it.
	 */
	private UserLoginTask mAuthTask = null;
	private Boolean mConfirmCredentials = false;
	
	private String mUsuario, mPassword;
	private TextView solicitarPassword;
	private EditText mUsuarioView, mPasswordView;
	private View mProgressView, mLoginFormView;

	/**
	 * Written on the background thread by UserLoginTask.doInBackground with the latest server
	 * reply.
	 */
	private UserBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
        Intent intent = getIntent();
        mUsuario = intent.getStringExtra(PARAMETRO_USUARIO);
        mRequestNewAccount = (mUsuario == null);
        
        mAccountManager = AccountManager.get(this);
		
		// Set up the login form.
		mUsuarioView = (EditText) findViewById(R.id.email);
		// AllCaps upper-cases the typed user name before it is read into mUsuario.
		mUsuarioView.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		
		mPasswordView = (EditText) findViewById(R.id.password);
		mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) 
			{
				// Starts login from the keyboard action whose id is R.id.login, or from Enter,
				// which arrives as IME_NULL.
				if (id == R.id.login || id == EditorInfo.IME_NULL)
				{
					attemptLogin();
					return true;
				}
				
				return false;
			}
		});
		

		solicitarPassword = (TextView)findViewById(R.id.txtSolicitarPassword);
		
		solicitarPassword.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				String usuario = mUsuarioView.getText().toString().trim();
				
				mUsuario = usuario;
				
				boolean cancel = false;
				View focusView = null;

				// The request needs only the user name; if it is empty, the required error shows
				// and no task starts.
				if (TextUtils.isEmpty(mUsuario))
				{
					mUsuarioView.setError(getString(R.string.error_field_required));
					focusView = mUsuarioView;
					cancel = true;
				}
				
				// The thread pool executor keeps this request from queuing behind a login task on
				// the default serial executor.
				if (cancel) 
					focusView.requestFocus();
				else
					new SolicitarPasswordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		Button mSignInButton = (Button) findViewById(R.id.email_sign_in_button);		
		mSignInButton.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				attemptLogin();
			}
		});
		
		Button btnRegistrar = (Button) findViewById(R.id.btnRegistrar);		
		btnRegistrar.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				Intent intent = new Intent(mContext,RegistroActivity.class);
				// LOGIN as the request code lets onActivityResult recognise the registration
				// result.
				startActivityForResult(intent, LOGIN);
			}
		});
		
		mLoginFormView = findViewById(R.id.login_form);
		mProgressView = findViewById(R.id.login_progress);
		
		mConfirmCredentials = intent.getBooleanExtra(PARAM_CONFIRM_CREDENTIALS, false);
	}
	
	private void attemptLogin() 
	{
		if (mAuthTask != null)
			return;

		mUsuarioView.setError(null);
		mPasswordView.setError(null);

		mUsuario = mUsuarioView.getText().toString().trim();
		mPassword = mPasswordView.getText().toString().trim();
		
		boolean cancel = false;
		View focusView = null;

		if (TextUtils.isEmpty(mUsuario))
		{
			mUsuarioView.setError(getString(R.string.error_field_required));
			focusView = mUsuarioView;
			cancel = true;
		}
		
		// Order matters here. The emptiness check runs last, so an empty password shows the
		// required message instead of the invalid one. Focus goes to the last failing field, so
		// the password wins over the user name.
		if (!isPasswordValid(mPassword)) 
		{
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		if (TextUtils.isEmpty(mPassword)) 
		{
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}
		
		ocultarTeclado();

		if (cancel) 
		{
			focusView.requestFocus();
		} 
		else 
		{
			showProgress(true);
			mAuthTask = new UserLoginTask(mUsuario, mPassword);
			mAuthTask.execute((Void) null);
		}
	}
	
	private boolean isPasswordValid(String password) {
		// Accepts four or more characters: "abcd" passes, "abc" fails.
		return password.length() > 3;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) 
	{
		// On API 13 and later the form and spinner cross-fade, and the end listeners set
		// visibility again so the final state holds after the animation. Older versions just swap
		// visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) 
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginFormView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() 
			{
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					mLoginFormView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
				}
			});

			mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			mProgressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() 
			{
				@Override
				public void onAnimationEnd(Animator animation) 
				{
					mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
				}
			});
		} 
		else 
		{
			mProgressView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
			mLoginFormView.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
		}
	}
	
	public void ocultarTeclado()
	{
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUsuarioView.getWindowToken(), 0);
		
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mPasswordView.getWindowToken(), 0);
	}
	
	/**
	 * Receives true only when the user was fetched and saved locally. It finishes login or
	 * confirms credentials; otherwise it shows a toast whose text depends on mRequestNewAccount.
	 */
	public void onAuthenticationResult(boolean result) 
	{
		mAuthTask = null;
		showProgress(false);

		boolean authSuccess = result;
		
		if (authSuccess) 
		{
			if (!mConfirmCredentials) 
			{
				finishLogin();
			} 
			else 
			{
				finishConfirmCredentials(authSuccess);
			}
		} 
		else 
		{
			if (mRequestNewAccount) 
			{
				Toast.makeText(this,getText(R.string.login_activity_loginfail_text_both),Toast.LENGTH_LONG).show();
			} 
			else 
			{
				Toast.makeText(this,getText(R.string.login_activity_loginfail_text_pwonly),Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private void finishLogin() 
	{
		String userName = mUsuario;
		String password = mPassword;
		
		// finishConfirmCredentials builds the account with the same type string, so both paths
		// address the same account for a given user name.
		Account account = new Account(userName, "com.fenvirel.app.tmlive");
		
		if (mRequestNewAccount) 
		{
			// A new account stores the password and turns on automatic sync for the contacts
			// authority; an existing one only gets the new password.
			mAccountManager.addAccountExplicitly(account, password, null);
			ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, true);
		} 
		else 
		{
			mAccountManager.setPassword(account, password);
		}
		
		Intent intent = new Intent(this,SplashScreenActivity.class);
		
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, userName);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "account_type");
		// The second put replaces the first, so the account type extra holds
		// "com.fenvirel.app.tmlive".
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.fenvirel.app.tmlive");
		
		// The same extras become the authenticator result and the activity result before the
		// splash screen starts in a cleared task and this screen finishes.
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		
		startActivity(intent);
		finish();
	}
	
	private void finishConfirmCredentials(boolean result) 
	{
		// Stores the password for the existing account and passes the outcome to
		// SplashScreenActivity as booleanResult.
		final Account account = new Account(mUsuario, "com.fenvirel.app.tmlive");
		mAccountManager.setPassword(account, mPassword);
		final Intent intent = new Intent(this, SplashScreenActivity.class);
		intent.putExtra("booleanResult", result);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		
		startActivity(intent);
		
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// RegistroActivity returns the user name under PARAMETRO_USUARIO and the password under
		// "password". Both fill the form, and a login starts at once without the field checks in
		// attemptLogin.
		if(resultCode == RESULT_OK && requestCode == LOGIN && data != null)
		{
			mUsuario = data.getStringExtra(PARAMETRO_USUARIO);
			mPassword = data.getStringExtra("password");
			
			mUsuarioView.setText(mUsuario);
			mPasswordView.setText(mPassword);
			
			showProgress(true);
			mAuthTask = new UserLoginTask(mUsuario, mPassword);
			mAuthTask.execute((Void) null);
			
		}
	}
	
	private class SolicitarPasswordTask extends AsyncTask<Void, Void, String> 
	{
		private ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() 
		{
			pDialog = new ProgressDialog(mContext);
			
			pDialog.setMessage(mContext.getText(R.string.guardar));
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected String doInBackground(Void... params) 
		{
			String mensaje = "";
			UserBean userBean = new UserBean();
			
			userBean.setUsuario(mUsuario);
			userBean.setSolicitarClave(true);
			
			// The request is a UserBean with only the user name and the password-request flag set;
			// the dialog then shows the message from the reply.
			RespuestaBean respuestaBean = NetworkUtilities.setUserBean(userBean);
			
			mensaje = respuestaBean.getMensaje();
			
			return mensaje;
		}
		
		@Override
		protected void onPostExecute(String mensaje) 
		{
			if (pDialog.isShowing()) pDialog.dismiss();
			
			new AlertDialog.Builder(mContext).setMessage(mensaje).setCancelable(false).setPositiveButton(getString(R.string.aceptar), null).create().show();
		}
	}
	
	public class UserLoginTask extends AsyncTask<Void, Void, UserBean> 
	{
		private final String mUsuario,mPassword;
		
		UserLoginTask(String usuario, String password) 
		{
			mUsuario = usuario;
			mPassword = password;
		}

		@Override
		protected UserBean doInBackground(Void... params) 
		{
			// Resets the outer userBean so a failed call leaves null rather than the previous
			// reply.
			userBean = null;
			
			try 
			{
				// Any exception from the network call is logged and leads to null, which
				// onPostExecute reports as a general error.
				userBean = NetworkUtilities.authenticate(mUsuario, mPassword);
			} 
			catch (Exception e) 
			{
				Utils.log(TAG, e);
			}
			
			if(userBean != null)
			{
				// Failures while saving the picture or the password are logged but do not stop the
				// login; the bean is still returned.
				try 
				{
					guardarImagen(userBean.getImagenPerfil(),userBean.getImagen());
					setPassword(mPassword);
				} 
				catch (Exception e) {
					Utils.log(TAG, e);
				}
			}
			
			return userBean;
		}
		
		private void guardarImagen(String nombre,String urlImagen) throws Exception
		{
			// The download happens only when the bean has an image URL; null or empty skips it.
			if(urlImagen != null && !urlImagen.isEmpty())
			{		
				try
				{
					HttpURLConnection connection = (HttpURLConnection)new URL(urlImagen).openConnection();
					connection.connect();
				 
					Bitmap foto = BitmapFactory.decodeStream(connection.getInputStream());
					connection.disconnect();
					
					if(foto != null)
					{
						// The file goes under the app's external fotoPerfil folder, named by
						// getImagenPerfil.
						File base = TMLiveApp.getContext().getExternalFilesDir("fotoPerfil");
						File carpeta= new File(base, nombre);
						
						// The IOException thrown here is caught by the catch below, so a bad name
						// drops the picture without failing the login.
						if (!estaDentroDe(base, carpeta))
							throw new IOException("Nombre de imagen no valido: " + nombre);
						
						carpeta.createNewFile();
						
						FileOutputStream fo = new FileOutputStream(carpeta);
						// The picture is always re-encoded as JPEG at quality 80, whatever format
						// was downloaded.
						foto.compress(Bitmap.CompressFormat.JPEG, 80, fo);
						fo.flush();
						fo.close();
					}
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		private boolean estaDentroDe(File base, File archivo) throws IOException
		{
			// Compares canonical paths so ".." segments are resolved. With base /data/fotoPerfil,
			// the name ../x.jpg resolves to /data/x.jpg and is rejected. The added trailing
			// separator keeps a sibling such as /data/fotoPerfilB from matching. A null base falls
			// back to the current directory.
			String rutaBase = (base != null ? base : new File("")).getCanonicalPath();
			if (!rutaBase.endsWith(File.separator))
				rutaBase = rutaBase + File.separator;
			return archivo.getCanonicalPath().startsWith(rutaBase);
		}

		@Override
		protected void onPostExecute(UserBean userBean) 
		{
			mAuthTask = null;
			showProgress(false);
			
			if(userBean != null)
			{
				// A reply without success shows the server's message in a dialog; a null bean
				// shows the general error toast instead.
				if(userBean.isSuccess())
				{
					UserBeanDao dao = UserBeanDao.getInstance(mContext);
					
					boolean errorTransaccion = true;
					
					try 
					{
						// Delete and insert run in one transaction, so the table ends up holding
						// only this user or keeps its old rows if anything fails.
						dao.beginTransaction();
						
						dao.deleteAllData();
						
						long error =  dao.insert(userBean);
						
						// insert returns the new row id, and zero or less flips the flag to false.
						// Without setTransactionSuccessful the delete is rolled back too. The flag
						// starts true and therefore carries success into onAuthenticationResult.
						if(error <= 0)
							errorTransaccion = false;
						
						if(errorTransaccion)
							dao.setTransactionSuccessful();
					} 
					catch (Exception e) 
					{
						errorTransaccion = false;
						log(Log.DEBUG, e);
					}
					finally{
						// Ends the transaction on every path, including after an exception.
						if(dao.inTransaction())
							dao.endTransaction();
					}
					
					onAuthenticationResult(errorTransaccion);
				}
				else
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				
					builder.setMessage(userBean.getMensaje());
					builder.setCancelable(false);
					builder.setPositiveButton(getText(R.string.boton_positivo), new DialogInterface.OnClickListener() 
					{
			               public void onClick(DialogInterface dialog, int id) 
			               {
								dialog.dismiss();				               }
			           });
			
					builder.show();
				}
			}
			else
			{
				Toast.makeText(mContext, mContext.getText(R.string.str_error_general), Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onCancelled() {
			// A cancelled login clears mAuthTask so attemptLogin can start another, and brings the
			// form back.
			mAuthTask = null;
			showProgress(false);
		}
	}
	
}
