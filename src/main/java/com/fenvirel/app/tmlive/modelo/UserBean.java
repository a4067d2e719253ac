package com.fenvirel.app.tmlive.modelo;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBean {
    private static final String TAG = UserBean.class.getSimpleName();
    /**
     * Configuración de la aplicación
     */
    static SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TMLiveApp.getContext());

    /**
     * Devuelve el nombre de la clase
     * @return devuelve el nombre de la clase
     */
    public static String getTAG() {
        return TAG;
    }
    /**
     * identificador de la persona dentro de la base de datos.
     */
    @Expose
    private long id;

    /**
     * Devuelve el valor del Id del usuario
     * @return el valor del id del usuario
     */
    public long getId() {
        return id;
    }

    /**
     * Setear el valor del id del usuario
     * @param id el valor del id del usuario
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * This field is kept apart from id, and neither accessor pair touches the other field.
     */
    private long  _id;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }


    /**
     * El número o cedula de ciudadania del usuario
     */
    @Expose
    private String identificacion;
    /**
     * Identificador del Tipo de indentificacion
     */
    private long tipoIdentificacionId;

    public long getTipoIdentificacionId() {
        return tipoIdentificacionId;
    }

    public void setTipoIdentificacionId(long tipoIdentificacionId) {
        this.tipoIdentificacionId = tipoIdentificacionId;
    }


    /**
     * Identificador del perfil
     */
    private long perfil_id;

    public long getPerfil_id() {
        return perfil_id;
    }

    public void setPerfil_id(long perfil_id) {
        this.perfil_id = perfil_id;
    }

    /**
     * Objeto del catálogo del perfil
     * @see CatalogBean
     */
    private CatalogBean perfil;

    /**
     * Devuelve el valor del objeto perfil
     * @see CatalogBean
     * @return valor del objeto perfil
     */
    public CatalogBean getPerfil() {
        return perfil;
    }

    /**
     * Setear el valor del objeto perfil
     * @param perfil valor del objeto perfil
     */
    public void setPerfil(CatalogBean perfil) {
        this.perfil = perfil;
    }


    /**
     * Devuelve el valor del Tipo de indentificación
     * @return valor del objeto tipo indentificacion
     */
    public CatalogBean getTipoIndentificacion() {
        return tipoIndentificacion;
    }

    /**
     * Setear el valor del objeto tipo de identifcación
     * @param tipoIndentificacion valor del objeto tipo de identificación
     */
    public void setTipoIndentificacion(CatalogBean tipoIndentificacion) {
        this.tipoIndentificacion = tipoIndentificacion;
    }

    /**
     * Devuelve el valor del objeto empresa
     * @return valor del objeto empresa
     */
    public CatalogBean getEmpresa() {
        return empresa;
    }

    /**
     * Setear el valor del objeto empresa
     * @param empresa valor del objeto empresa
     */
    public void setEmpresa(CatalogBean empresa) {
        this.empresa = empresa;
    }

    /**
     * Objeto del catálogo del tipo de identificación
     * @see CatalogBean
     */
    private CatalogBean tipoIndentificacion;


    /**
     * Objeto del catalogo de la empresa
     * @see CatalogBean
     */

    private CatalogBean empresa;

    /**
     * Identificador de la empresa
     */
    private long empresa_id;

    public long getEmpresaId() {
        return empresa_id;
    }

    /**
     * Asigna el identificador de la empresa y lo guarda en las preferencias de la aplicación
     * @param empresa_id identificador de la empresa
     */
    public void setEmpresaId(long empresa_id) {
        // The field is set first, so it keeps the new value even if saving to preferences fails.
        // The id is stored as a string, so 12 becomes "12". commit writes synchronously on the
        // calling thread. Failures are logged, not thrown.
        try {
            this.empresa_id = empresa_id;
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(TMLiveApp.getContext().getString(R.string.configuracion_str_empresa_id),
                    String.valueOf(empresa_id));
            editor.commit();
        } catch (Exception e) {
            Utils.log(TAG, e);
        }
    }

    /**
     * Nombre de la persona registrada
     */
    @Expose
    private String name;
    /**
     * Apellido de la persona registrada
     */
    @Expose
    private String lastname;

    /**
     * Nombre completo del usuario
     */
    @Expose
    private String fullName;
    @Expose
    private String estado;
    @Expose
    private String numberPhone1;
    @Expose
    private String carnet;
    /**
     * Usuario dentro de un aplicación
     */
    @Expose
    private String user;
    /**
     * Contraseña del usuario
     */
    @Expose
    private String password;
    /**
     * Verificación de la contraseña del usuario
     */
    @Expose
    private String password2;
    /**
     * Correo electronico del usuario
     */
    @Expose
    private String email;
    /**
     * Dirección del usuario
     */
    @Expose
    private String address;
    /**
     * Ubicación del usuario por coordenadas
     */
    @Expose
    private String homeGps;
    /**
     * Variable de tipo de imagen perfil
     */
    private String imagenPerfil;

    /**
     * Variable de tipo de imagen de Usuario
     */
    @Expose
    private String imagen;

    /**
     * Valor del success que se recibe en la respuesta
     */
    private boolean success;
    /**
     * Mensaje que se recibe en la respuesta
     */
    private String mensaje;

    @Expose
    private boolean actualizarPassword;

    @Expose
    private boolean solicitarClave;

    /**
     * Devuelve el nombre de la persona registrada
     * @return nombre de la persona
     */
    public String getNombre() {
        return name;
    }

    /**
     * Asigna el nombre de la persona
     * @param nombre nombre de la persona
     */
    public void setNombre(String nombre) {
        this.name = nombre;
    }

    /**
     * Devuelve el apellido de la persona
     * @return apellido de la persona
     */
    public String getApellido() {
        return lastname;
    }

    /**
     * Asigna el apellido de la persona
     * @param apellido apellido de la persona
     */
    public void setApellido(String apellido) {
        this.lastname = apellido;
    }

    /**
     * Devuelve el nombre completo de la persona
     * @return nombre completo de la persona
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Asigna el nombre completo de la persona
     * @param fullName nombre completo de la persona
     */
    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    /**
     * Devuelve el dato de estado de la persona
     * @return estado de la persona
     */
    public String getEstado() {
        return estado;
    }

    /**
     * Definir el estado de la persona dentro de la aplicación
     * @param estado estado de la persona
     */
    public void setEstado(String estado) {
        this.estado = estado;
    }

    /**
     * Devuelve el número celular de la persona
     * @return número celular de la persona
     */
    public String getTelefono() {
        // On Android, getString returns the text "null" for a JSON null. Both that text and a real
        // null come back from here as an empty string. The other string getters return such a
        // value exactly as it was stored.
        if (numberPhone1!=null
                && !numberPhone1.equals("null"))
            return numberPhone1;
        else
            return "";
    }

    /**
     * Asigna el número celular al objeto.
     * @param numberPhone número celular.
     */
    public void setTelefono(String numberPhone) {
        this.numberPhone1 = numberPhone;
    }

    /**
     * Devuelve el carnet del usuario
     * @return carnet del usuario
     */
    public String getCarnet() {
        return carnet;
    }

    /**
     * Asigna el carnet del usuario
     * @param carnet carnet del usuario
     */
    public void setCarnet(String carnet) {
        this.carnet = carnet;
    }

    /**
     * Devuelve el nombre del Usuario
     * @return nombre del usuario
     */
    public String getUsuario() {
        return user;
    }

    /**
     * Asigna el nombre del usuario
     * @param user nombre del usuario
     */
    public void setUsuario(String user) {
        this.user = user;
    }

    /**
     * Devuelve la clave del usuario
     * @return password del usuario
     */
    public String getPassword() {
        return password;
    }

    /**
     * Asigna la clave de acceso a la aplicación
     * @param password clave aplicación
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Devuelve la comprobación de la clave de acceso
     * @return verificar password
     */
    public String getPassword2() {
        return password2;
    }

    /**
     * Asignar el valor de la comprobación de la clave de acceso
     * @param password2 valor del password 2
     */
    public void setPassword2(String password2) {
        this.password2 = password2;
    }

    /**
     * Devuelve el correo electronico
     * @return correo electronica
     */
    public String getCorreo() {
        return email;
    }

    /**
     * Asigna el correo electronica del usuario
     * @param correo valor del correo electronico
     */
    public void setCorreo(String correo) {
        this.email = correo;
    }

    /**
     * Devuelve el número de identificación del usuario
     * @return número de identificacion
     */
    public String getIdentificacion() {
        return identificacion;
    }

    /**
     * Asignar el valor del número de la identificacion del usuario
     * @param identificacion numero del usuario
     */
    public void setIdentificacion(String identificacion) {
        this.identificacion = identificacion;
    }

    /**
     * Devuelve el valor de la dirección
     * @return Dirección del usuario
     */
    public String getAddress() {
        return address;
    }

    /**
     * Asignar el valor de la dirección del usuario
     * @param address dirección del usuario
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Devuelve el valor de la ubicación de casa del usuario por coordenadas
     * @return valor de la ubicación por coordenadas
     */
    public String getHomeGps() {
        return homeGps;
    }

    /**
     * Asignar el valor de la ubicación donde vive el usuario por coordenadas
     * @param homeGPS  dirección por coordenadas
     */
    public void setHomeGps(String homeGPS) {
        this.homeGps = homeGPS;
    }

    /**
     * devuelve la imagen del perfil
     * @return imagen de perfil
     */
    public String getImagenPerfil() {
        return imagenPerfil;
    }

    /**
     * Asignar la imagen del perfil del usuario
     * @param imagenPerfil imagen del perfil
     */
    public void setImagenPerfil(String imagenPerfil) {
        this.imagenPerfil = imagenPerfil;
    }

    /**
     * Devuelve la imagen del usuario
     * @return imagen del usuario
     */
    public String getImagen() {
        return imagen;
    }

    /**
     * Asignar la imagen del usuario
     * @param imagen imagen del usuario
     */
    public void setImagen(String imagen) {
        this.imagen = imagen;
    }

    /**
     * @return campo success
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * @param success valor del campo success
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * @return mensaje
     */
    public String getMensaje() {
        return mensaje;
    }

    /**
     * @param mensaje valor del mensaje
     */
    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    /**
     * Verifica si es necesario actualizar el password del usuario
     * @return true si se debe actualizar
     */
    public boolean isActualizarPassword() {
        return actualizarPassword;
    }

    /**
     * Define si es necesario actualizar el password del usuario
     * @param actualizarPassword true si se debe actualizar
     */
    public void setActualizarPassword(boolean actualizarPassword) {
        this.actualizarPassword = actualizarPassword;
    }

    /**
     * Indica si se debe solicitar la clave.
     * @return boolean
     */
    public boolean isSolicitarClave() {
        return solicitarClave;
    }

    /**
     * Define si se debe solicitar la clave.
     * @param checklistOk valor del boolean
     */
    public void setSolicitarClave(boolean checklistOk) {
        this.solicitarClave = checklistOk;
    }

    /**
     * Construye el usuario a partir de la respuesta del webservice.
     * Los demás campos solo se leen si la respuesta indica success.
     * @param object respuesta del webservice
     * @return usuario construido
     */
    public static UserBean jsonToUserBan(JSONObject object)
    {
        // The object is created before any parsing, so a JSONException only stops reading at the
        // failing key. Fields set up to that point stay, and the caller gets a partly filled user
        // rather than null. A null object throws NullPointerException, which is not caught.
        UserBean user = null;
        try
        {
            user = new UserBean();
            // Without a success key, success stays false and only mensaje is read.
            if (object.has("success"))
            {
                user.setSuccess(object.getBoolean("success"));
            }
            if (object.has("mensaje"))
            {
                user.setMensaje(object.getString("mensaje"));
            }
            if (user.isSuccess())
            {
                if (object.has("id"))
                {
                    // On Android, getLong also accepts a numeric string such as "42". A
                    // non-numeric value throws and ends parsing at this key.
                    user.setId(object.getLong("id"));
                }
                if (object.has("identificacion"))
                {
                    user.setIdentificacion(object.getString("identificacion"));
                }
                if (object.has("name"))
                {
                    user.setNombre(object.getString("name"));
                }
                if (object.has("lastname"))
                {
                    user.setApellido(object.getString("lastname"));
                }
                if (object.has("fullName"))
                {
                    user.setFullName(object.getString("fullName"));
                }
                if (object.has("numberPhone1"))
                {
                    // A JSON null arrives here as the text "null", and getTelefono later turns it
                    // into an empty string.
                    user.setTelefono(object.getString("numberPhone1"));
                }
                if (object.has("user"))
                {
                    user.setUsuario(object.getString("user"));
                }
                if (object.has("email"))
                {
                    user.setCorreo(object.getString("email"));
                }
                if (object.has("estado"))
                {
                    user.setEstado(object.getString("estado"));
                }
                if (object.has("imagenPerfil"))
                {
                    user.setImagenPerfil(object.getString("imagenPerfil"));
                }
                if (object.has("imagen"))
                {
                    user.setImagen(object.getString("imagen"));
                }
                if (object.has("empresa_id"))
                {
                    // The "empresa" object further down also calls setEmpresaId. When both keys
                    // are present, the nested object's id wins and the preference is written
                    // twice.
                    user.setEmpresaId(object.getLong("empresa_id"));
                }
                Gson gson = new Gson();
                // Each nested catalog object is parsed in its own try, so a malformed one is
                // logged and the rest still load. Only the id is kept. setPerfil,
                // setTipoIndentificacion and setEmpresa are never called here.
                if (object.has("perfil")) {
                    try {
                        // getJSONObject throws when the value is not an object, for example a bare
                        // number or a JSON null.
                        CatalogBean perfil = gson.fromJson(object.getJSONObject("perfil").toString(), CatalogBean.class);
                        user.setPerfil_id(perfil.getId());
                    } catch (Exception e)
                    {
                        Utils.log(TAG, e);
                    }
                }
                if (object.has("tipoIdentificacion"))
                {
                    try {
                        CatalogBean ti = gson.fromJson(object.getJSONObject("tipoIdentificacion").toString(), CatalogBean.class);
                        user.setTipoIdentificacionId(ti.getId());
                    } catch (Exception e)
                    {
                        Utils.log(TAG, e);
                    }
                }
                if (object.has("empresa"))
                {
                    try {
                        CatalogBean empresa = gson.fromJson(object.getJSONObject("empresa").toString(), CatalogBean.class);
                        user.setEmpresaId(empresa.getId());
                    } catch (Exception e) {
                        Utils.log(TAG, e);
                    }
                }
            }
        } catch (JSONException je)
        {
            Utils.log(TAG, je);
        }
        return user;
    }
}
