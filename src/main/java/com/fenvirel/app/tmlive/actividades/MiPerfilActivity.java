/*
 * Shows and edits the signed-in user's profile, using the inherited userBean as the shared state
 * for every step. onCreate wires the views and calls llenarTextos, which fills the fields and then
 * loads the profile picture from the fotoPerfil folder and the QR code from qr/qr.jpg, asking the
 * server for a new QR code when that file is absent. Picking a picture goes through the gallery
 * and then the crop screen, leaving the cropped file's path in urlImagen. Saving validates the
 * form, then GuardarImagen stores the bean locally and sends it to the server. After that,
 * UserLoginTask signs in again, replaces userBean with the server's copy and downloads the picture
 * again.
 */
package com.fenvirel.app.tmlive.actividades;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.modelo.RespuestaWebserviceQR;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Going back either returns a result to the caller or restarts MainActivity with a fresh task,
 * chosen by isRegistro.
 */
public class MiPerfilActivity extends BaseActionBarActivity {

    private EditText txtCelular, txtNombre, txtEmail, txtDireccionl, txtcontraseñaActual, txtcontraseñaNueva, txtconfirmarContraseña;
    private TextView txtGrupo, txtPerfil;

    private TableRow contraseñaActual, contraseñaNueva, confirmarContraseña;

    /**
     * While true, the save menu is inflated and the fields stay enabled; false would disable the
     * name, phone, email, profile and group views and leave the menu empty.
     */
    private boolean swEditar = true;
    private ImageView imagenPerfil, imgQR;
    /**
     * Written only by CopiarFoto.doInBackground, which returns it.
     */
    private Bitmap bmp;
    /**
     * Filesystem path of the latest cropped picture, set in onActivityResult and read by
     * GuardarImagen on the next save; CopiarFoto changes it to the path of its copy.
     */
    private String urlImagen;
    /**
     * Request codes for startActivityForResult; the same switch in onActivityResult also handles
     * CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE, so these must not equal it.
     */
    private static final int GALERIA = 1, CASA_GPS = 2;
    private CheckBox checkCambiarContraseña;
    private Button btnGps;
    private UserBeanDao userBeanDao;
    /**
     * 0 when the extra is absent; 0 makes onBackPressed return a result, and any other value makes
     * it restart MainActivity.
     */
    private int isRegistro;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mi_perfil);
        configurarActionBar(true);

        // Shared DAO instance that GuardarImagen uses to write the profile and picture locally.
        userBeanDao = UserBeanDao.getInstance(this);
        txtNombre = (EditText) findViewById(R.id.txtNombre);
        txtCelular = (EditText) findViewById(R.id.txtCelular);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPerfil = (TextView) findViewById(R.id.txtPerfil);
        txtGrupo = (TextView) findViewById(R.id.txtGrupo);
        txtDireccionl = (EditText) findViewById(R.id.txtDireccionl);

        imgQR = (ImageView) findViewById(R.id.imgQR);
        // Abre la pantalla para capturar la ubicacion GPS de la casa
        btnGps = (Button) findViewById(R.id.btnGps);
        btnGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MiUbicacionActivity.class);
                startActivityForResult(intent, CASA_GPS);
            }
        });
        imagenPerfil = (CircleImageView) findViewById(R.id.imagenPerfil);

        // Tapping the picture does the same as the action_cambiar_foto menu item; the chosen image
        // comes back under GALERIA.
        imagenPerfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentGaleria = new Intent(Intent.ACTION_PICK);
                intentGaleria.setType("image/*");
                startActivityForResult(intentGaleria, GALERIA);
            }
        });

        contraseñaActual = (TableRow) findViewById(R.id.rowContraseñaActual);
        contraseñaNueva = (TableRow) findViewById(R.id.rowContraseñaNueva);
        confirmarContraseña = (TableRow) findViewById(R.id.rowConfirmarContraseña);
        txtcontraseñaActual = (EditText) findViewById(R.id.txtContraseñaActual);
        txtcontraseñaNueva = (EditText) findViewById(R.id.txtContraseñaNueva);
        txtconfirmarContraseña = (EditText) findViewById(R.id.txtConfirmarContraseña);

        checkCambiarContraseña = (CheckBox) findViewById(R.id.checkCambiarContraseña);

        // Only toggles the three password rows; at save time isChecked decides whether the
        // password fields are validated and sent.
        checkCambiarContraseña.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    contraseñaActual.setVisibility(View.VISIBLE);
                    contraseñaNueva.setVisibility(View.VISIBLE);
                    confirmarContraseña.setVisibility(View.VISIBLE);

                } else {
                    contraseñaActual.setVisibility(View.GONE);
                    contraseñaNueva.setVisibility(View.GONE);
                    confirmarContraseña.setVisibility(View.GONE);
                }
            }
        });

        isRegistro = getIntent().getIntExtra("isRegistro", 0);

        // Must run after every findViewById above, because it writes into those views and goes on
        // to load the photo and QR code.
        llenarTextos();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * userBean must be non-null here, since its getters are called with no check; a null bean
     * would throw out of onCreate.
     */
    private void llenarTextos() {
        txtNombre.setText(userBean.getNombre());
        txtCelular.setText(userBean.getTelefono());
        txtDireccionl.setText(userBean.getAddress());
        txtEmail.setText(userBean.getCorreo());

        if (!swEditar) {
            txtNombre.setEnabled(false);
            txtCelular.setEnabled(false);
            txtEmail.setEnabled(false);
            txtPerfil.setEnabled(false);
            txtGrupo.setEnabled(false);
        }
        cargarFoto();
    }

    /**
     * Metodo para cargar la imagen de perfil.
     */
    private void cargarFoto() {
        try {
            // The stored value is a file name inside the fotoPerfil folder, not a full path.
            String urlLocal = userBean.getImagenPerfil();
            if (urlLocal != null && !urlLocal.isEmpty()) {

                // Resolves to the same folder as getExternalFilesDir("fotoPerfil"), where
                // UserLoginTask writes the downloaded picture; for example, a name of foto.jpg is
                // read from <external files>/fotoPerfil/foto.jpg.
                File fDirectorioLocal = new File(getExternalFilesDir(""), "fotoPerfil");
                String pathLocal = fDirectorioLocal.getPath();
                // With no folder or no decodable file, the layout's default image stays in place.
                if (fDirectorioLocal.isDirectory()) {
                    Bitmap bitmap = Utils.getBitMap(pathLocal + "/" + urlLocal);
                    if (bitmap != null) {
                        imagenPerfil.setImageBitmap(bitmap);
                    }
                }
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
        // Sits outside the try, so the QR code is loaded even when the photo fails.
        cargarQr();
    }

    /**
     * Uses the cached qr/qr.jpg written by GetQR and asks the server only when the folder or a
     * decodable file is missing, so the network call is made once until the file exists.
     */
    private void cargarQr() {
        try {
            File fDirectorioLocal = new File(getExternalFilesDir(""), "qr");
            String pathLocal = fDirectorioLocal.getPath();
            if (fDirectorioLocal.isDirectory()) {
                Bitmap b = Utils.getBitMap(pathLocal + "/qr.jpg");
                if (b != null) {
                    imgQR.setImageBitmap(b);
                } else {
                    onGetQR();
                }
            } else {
                onGetQR();
            }
        } catch (Exception e) {
            Utils.log(TAG, e);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (swEditar) {
            getMenuInflater().inflate(R.menu.menu_perfil, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns false for every item, including the ones handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_save:
                // With no bean loaded, save does nothing at all.
                if (userBean != null) {
                    boolean cancel = false;

                    // Name and phone go into userBean before any validation, so a save that is
                    // cancelled further down still leaves them changed in memory, though not
                    // stored.
                    userBean.setNombre(txtNombre.getText().toString().trim());
                    userBean.setTelefono(txtCelular.getText().toString().trim());

                    if(validateEmail(txtEmail.getText().toString().trim())){
                        userBean.setCorreo(txtEmail.getText().toString().trim());
                    }else{
                        txtEmail.setError("E-mail no válido");
                        cancel = true;
                    }

                    // Only the current password's presence and the exact equality of new and
                    // confirmation are checked, so two empty fields count as a match.
                    if (checkCambiarContraseña.isChecked()) {
                        if (!TextUtils.isEmpty(txtcontraseñaActual.getText().toString())) {

                            if (txtcontraseñaNueva.getText().toString().equals(txtconfirmarContraseña.getText().toString())) {
                                // GuardarImagen reads this flag after the server replies, to
                                // decide whether password2 becomes the locally saved password.
                                userBean.setActualizarPassword(true);
                                userBean.setPassword(txtcontraseñaActual.getText().toString());
                                userBean.setPassword2(txtcontraseñaNueva.getText().toString());
                            } else {
                                txtcontraseñaNueva.setError("La contraseña no coinciden");
                                txtconfirmarContraseña.setError("La contraseña no coinciden");
                                txtconfirmarContraseña.requestFocus();
                                cancel = true;
                            }

                        } else {
                            txtcontraseñaActual.setError(getString(R.string.error_field_required));
                            txtcontraseñaActual.requestFocus();
                            cancel = true;
                        }
                    }

                    // The address is stored as typed, untrimmed and unvalidated.
                    userBean.setAddress(txtDireccionl.getText().toString());

                    // cancel gathers every failed check so that several fields can show their
                    // errors together; any failure vibrates instead of saving.
                    if (cancel) {
                        vibrador.vibrate(Parametro.VIBRAR_LONG);
                    } else {
                        // The thread pool lets the save run without queuing behind other
                        // AsyncTasks on the default serial executor.
                        new GuardarImagen().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                break;

            case R.id.action_cambiar_foto:
                Intent intentGaleria = new Intent(Intent.ACTION_PICK);
                intentGaleria.setType("image/*");
                startActivityForResult(intentGaleria, GALERIA);
                break;

            // Always requests a new code, even when qr.jpg is cached; on success GetQR overwrites
            // the file.
            case R.id.action_qrcode:
                onGetQR();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return false;
    }

    /**
     * The pattern is compiled again on every call; the whole string must match, so leading or
     * trailing spaces fail, which is why callers trim first.
     */
    private boolean validateEmail(String email) {
        Pattern pattern;
        Matcher matcher;
        final String EMAIL_PATTERN = "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        pattern = Pattern.compile(EMAIL_PATTERN);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            if (resultCode == RESULT_OK) {
                switch (requestCode) {
                    case GALERIA:
                        try {
                            if (data != null) {
                                Uri contentURI = data.getData();
                                // start cropping activity for pre-acquired image saved on the
                                // device
                                if (contentURI != null) {
                                    // The crop screen reports back to this activity under
                                    // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                                    CropImage.activity(contentURI).setGuidelines(CropImageView.Guidelines.ON).start(this);
                                } else {
                                    Toast.makeText(mContext, "Archivo no valido", Toast.LENGTH_LONG).show();
                                }
                            }
                        }catch (Exception ex){
                            log(Log.DEBUG, ex);
                        }
                        break;
                    case CASA_GPS:

                        try {
                            if (data != null) {
                                // Changes only the in-memory bean; the location is stored and sent
                                // only by the next save.
                                String direccion = data.getStringExtra("homeGps");
                                userBean.setHomeGps(direccion);
                            }

                        } catch (Exception ex) {
                            log(Log.DEBUG, ex);
                        }
                        break;

                    case CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE:
                        try{

                            // A null data intent gives a null result, and the resulting exception
                            // is only logged.
                            CropImage.ActivityResult result = CropImage.getActivityResult(data);
                            Uri resultUri = result.getUri();
                            // The cropped picture appears at once, but it is encoded and sent only
                            // when the user saves afterwards.
                            urlImagen = resultUri.getPath();

                            imagenPerfil.setImageURI(resultUri);
                        } catch (Exception ex) {
                            log(Log.DEBUG, ex);
                        }
                        break;

                }
            } else if (resultCode == RESULT_CANCELED) {
                try {
                    switch (requestCode) {
                        case GALERIA:
                            Toast.makeText(mContext, "Captura de imagen cancelada", Toast.LENGTH_LONG).show();
                            break;
                        case CASA_GPS:
                            Toast.makeText(mContext, "Captura de ubicación GPS cancelada", Toast.LENGTH_LONG).show();
                            break;
                    }
                } catch (Exception ex) {
                    log(Log.DEBUG, ex);
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, e);
        }



    }

    @Override
    public void onBackPressed() {
        if (isRegistro==0) {
            Intent intent = new Intent();
            // Hands the caller the current picture name and user name so that it can refresh its
            // own display.
            intent.putExtra("nombreImagen", userBean.getImagenPerfil());
            intent.putExtra("nombreUsuario", userBean.getNombre());
            setResult(RESULT_OK, intent);
            finish();
        }else{
            // NEW_TASK together with CLEAR_TASK discards the existing back stack, so going back
            // does not return to this screen.
            Intent intent = new Intent(mContext, MainActivity.class);
            // set the new task and clear flags
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Saves the profile locally, pushes it to the server, and reports the outcome as a toast
     * string.
     */
    private class GuardarImagen extends AsyncTask<Void, Void, String> {
        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot interact with the screen while the save runs.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage(mContext.getText(R.string.guardar));
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                String urlImagen = MiPerfilActivity.this.urlImagen;
                if (urlImagen != null && !urlImagen.equals("")) {
                    File file = new File(urlImagen);
                    if (file.exists()) {
                        // The DAO call runs first; only when it returns true is the cropped file
                        // decoded and attached as Base64 JPEG at quality 90.
                        if (userBeanDao.cambiarImagenPerfil(userBean)) {
                            Bitmap bm = BitmapFactory.decodeFile(file.getPath());
                            String imagenBase64 = Utils.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 90);
                            userBean.setImagen(imagenBase64);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception in the block above switches to the built-in silhouette drawable,
                // again only when the DAO call returns true.
                if (userBeanDao.cambiarImagenPerfil(userBean)) {
                    Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.silueta_man);
                    String imagenBase64 = Utils.encodeToBase64(bm, Bitmap.CompressFormat.JPEG, 90);
                    userBean.setImagen(imagenBase64);
                }
                log(Log.DEBUG, e);
            }

            String mensaje ;
            try {
                // The server is contacted only when the local update reports more than 0 affected
                // rows.
                boolean isUpdated = userBeanDao.update(userBean) > 0L;
                if (isUpdated) {
                    // The server's message becomes the toast text, whether or not it reports
                    // success.
                    RespuestaBean respuestaBean = NetworkUtilities.setUserBean(userBean);
                    if (respuestaBean!=null) {
                        mensaje = respuestaBean.getMensaje();
                        if (respuestaBean.getSuccess() && userBean.isActualizarPassword()) {
                            // The new password is stored locally only after the server accepts the
                            // change.
                            setPassword(userBean.getPassword2());
                        }
                    } else {
                        mensaje = "Sin respuesta del servidor";
                    }
                } else {
                    mensaje = "No fue posible actualizar los datos";
                }
            } catch (Exception e) {
                // The exception's text is shown to the user as the toast message.
                mensaje = e.toString();
                log(Log.DEBUG, e);
            }

            return mensaje;
        }

        @Override
        protected void onPostExecute(String msg) {
            if(pDialog.isShowing()){
                pDialog.dismiss();
            }

            // Logs in again after every save, whatever the message, with the saved password (the new
            // one once the server has accepted a change), so userBean is replaced by the server's
            // copy and the profile picture is downloaded again.
            new UserLoginTask(userBean.getIdentificacion(), getPassWord()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 20);
            toast.show();
        }
    }

    /**
     * Signs in again with the given credentials and, on success, caches the returned picture
     * locally.
     */
    public class UserLoginTask extends AsyncTask<Void, Void, UserBean> {

        private final String mUsuario;
        private final String mPassword;

        UserLoginTask(String usuario, String password) {
            mUsuario = usuario;
            mPassword = password;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected UserBean doInBackground(Void... params) {
            // Only a response that reports success and has an id above 0 is returned, and
            // onPostExecute puts it in place of the activity's userBean. On any other outcome
            // null is returned and userBean stays as it was.
            UserBean userBean = null;

            try {
                // Runs before the network call, so the password is stored even when authentication
                // fails.
                setPassword(mPassword);
                UserBean mUserBeanTemp = NetworkUtilities.authenticate(mUsuario, mPassword);
                if (mUserBeanTemp != null)
                    if (mUserBeanTemp.isSuccess()) {
                        if (mUserBeanTemp.getId() > 0L) {
                            userBean = mUserBeanTemp;
                        }
                    }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }

            if (userBean != null) {
                try {
                    // Saves the fresh bean's picture data, then downloads the picture file that
                    // cargarFoto reads.
                    UserBeanDao bd = UserBeanDao.getInstance(mContext);
                    bd.cambiarImagenPerfil(userBean);
                    guardarImagen(userBean.getImagenPerfil(), userBean.getImagen());
                } catch (Exception e) {
                    Utils.log(TAG, e);
                }
            }

            return userBean;
        }

        @Override
        protected void onPostExecute(UserBean respuesta) {
            if (respuesta != null) {
                // Assigns the activity's userBean; the text fields keep their current values and
                // are not refilled.
                userBean = respuesta;
            }
        }

        /**
         * The value is treated first as an HTTP URL, and if that raises an IOException, as Base64
         * image data; the result is written as JPEG at quality 80 to fotoPerfil/<nombre>.
         */
        private void guardarImagen(String nombre, String url) throws Exception {
            if (url != null && !url.isEmpty()) {
                try {
                    // Load Bitmap From URL
                    Bitmap bitmap;
                    try {
                        // A value that is not a URL throws MalformedURLException, a subclass of
                        // IOException, so it falls through to the Base64 decode.
                        URL newurl = new URL(url);
                        HttpURLConnection connection = (HttpURLConnection) newurl.openConnection();
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        bitmap = BitmapFactory.decodeStream(input);
                        connection.disconnect();
                    } catch (IOException e) {
                        Utils.log(TAG, e);
                        bitmap = Utils.decodeBase64QRToBitmap(url);
                    }

                    if (bitmap != null) {
                        // getExternalFilesDir creates the fotoPerfil folder when needed; it is the
                        // folder cargarFoto reads from.
                        File file = new File(TMLiveApp.getContext().getExternalFilesDir("fotoPerfil"), nombre);
                        // Returns false when the file already exists; the stream below then
                        // truncates and overwrites it.
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                        fos.flush();
                        fos.close();
                    }
                } catch (IOException e) {
                    Utils.log(TAG, e);
                }
            }
        }

    }

    /**
     * Copies the file at urlImagen into fotoPerfil under the user's name and shows the result.
     */
    private class CopiarFoto extends AsyncTask<Void, Void, Bitmap> {

        protected Bitmap doInBackground(Void... parametros) {
            if(copiarFoto()){
                // On success, urlImagen already points at the copy, so the copy is the file
                // decoded.
                bmp = Utils.getBitMap(urlImagen);
            }
            // On failure, whatever bmp held before is returned.
            return bmp;
        }

        protected void onPostExecute(Bitmap b) {
            if (b != null) {
                try {
                    imagenPerfil.setImageBitmap(b);
                } catch (Exception e) {
                    log(Log.DEBUG, e);
                }
            }
        }

        public boolean copiarFoto() {

            File fDirectorioItem = new File(getExternalFilesDir(""), "fotoPerfil");
            String path = fDirectorioItem.getPath();

            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }

            // The file name comes from the user's name; for example, a name of X gives <external
            // files>/fotoPerfil/X.jpg.
            String nombre = String.format(getExternalFilesDir("fotoPerfil") + "/%s.jpg", userBean.getNombre());
            File origen = new File(urlImagen);
            File destino = new File(nombre);

            InputStream entrar = null;
            try {
                entrar = new FileInputStream(origen);
                OutputStream salida = new FileOutputStream(destino);
                byte[] buff = new byte[1024];
                int bytesLeidos;
                // Copies in 1024-byte chunks until read returns -1 at end of file.
                while ((bytesLeidos = entrar.read(buff)) > 0) {
                    salida.write(buff, 0, bytesLeidos);
                }
                // Updated before the streams close, so later steps read the copy, not the cropped
                // source.
                urlImagen = destino.getPath();
                entrar.close();
                entrar = null;

                salida.close();
                salida = null;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }

    private class GetQR extends AsyncTask<Void, Void, RespuestaWebserviceQR> {
        private ProgressDialog pDialog;

        protected void onPreExecute() {
            super.onPreExecute();
            try {
                pDialog = new ProgressDialog(mContext);
                pDialog.setCancelable(false);

                pDialog.setMessage("Solicitando codigo QR...");

                pDialog.show();
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

        protected RespuestaWebserviceQR doInBackground(Void... parametros) {
            RespuestaWebserviceQR qrCode = null;
            try {
                // Requested by the user's identificacion; the call throws out to the catch below
                // when userBean is null.
                qrCode = NetworkUtilities.getCodigoQR(userBean.getIdentificacion());
                if (qrCode != null) {
                    if (qrCode.isSuccess()) {
                        // The picture is cached only for a successful response whose code is
                        // non-null, non-empty and not the literal text "null".
                        if (qrCode.getCodeQr() != null) {
                            if (!qrCode.getCodeQr().isEmpty()) {
                                if (!qrCode.getCodeQr().equalsIgnoreCase("null")) {
                                    Bitmap b = qrCode.getQR();
                                    if (b != null) {
                                        try {
                                            // The same path cargarQr reads, so a successful
                                            // request stops later screens from asking again.
                                            File fDirectorioItem = new File(getExternalFilesDir("qr"), "qr.jpg");
                                            fDirectorioItem.createNewFile();
                                            FileOutputStream fos = new FileOutputStream(fDirectorioItem);
                                            b.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                                            fos.flush();
                                            fos.close();
                                        } catch (Exception e) {
                                            Utils.log(TAG, e);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            // Returned even when unsuccessful, so onPostExecute can still show whatever getQR
            // yields.
            return qrCode;
        }

        protected void onPostExecute(RespuestaWebserviceQR respuesta) {
            super.onPostExecute(respuesta);

            try {
                if (pDialog != null) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
            try {
                // A null response throws here and is only logged, leaving imgQR unchanged.
                Bitmap b = respuesta.getQR();
                imgQR.setImageBitmap(b);
            } catch (Exception e) {
                Utils.log(TAG, e);
            }
        }

    }

    private void onGetQR() {
        // Nothing is requested while userBean is null, when no user is stored.
        if (userBean != null) {
            new GetQR().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

}
