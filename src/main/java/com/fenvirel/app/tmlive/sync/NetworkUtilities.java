/*
 * Sends JSON requests over plain HTTP to two backend hosts and turns the replies into the app's
 * model beans, raw strings or org.json objects. Every endpoint URL is a static string built from a
 * host, a port and a path prefix. The main host's values come from default shared preferences,
 * with string resources as fallbacks, and getIp rebuilds all of them, so most public methods call
 * it first to pick up settings changed since the class loaded. A typical call checks connectivity
 * with Utils.isOnline, builds a JSON body, opens a POST through getHttpURLConnection, writes the
 * body, reads a 200 reply line by line and parses it. Other status codes usually have their error
 * body logged, exceptions go to Utils.log and the connection is always disconnected in finally.
 * Failures reach callers as null, except setRutasRecurrentes, which returns a string.
 */
package com.fenvirel.app.tmlive.sync;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.fenvirel.app.tmlive.R;
import com.fenvirel.app.tmlive.TMLiveApp;
import com.fenvirel.app.tmlive.framework.ItemCalificacion;
import com.fenvirel.app.tmlive.modelo.EstrellaBean;
import com.fenvirel.app.tmlive.modelo.HistorialBean;
import com.fenvirel.app.tmlive.modelo.RespuestaBean;
import com.fenvirel.app.tmlive.modelo.RespuestaWebserviceQR;
import com.fenvirel.app.tmlive.modelo.RespuestaWebserviceRutaRecurrente;
import com.fenvirel.app.tmlive.modelo.RutaRecurrente;
import com.fenvirel.app.tmlive.modelo.ServicioBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-call state beyond locals. The only state shared
 * between methods is the public, reassignable URL and host fields, which getIp overwrites and the
 * request methods read. Every request blocks the calling thread until a reply arrives or a timeout
 * fires.
 */
public class NetworkUtilities {

    private static final String TAG = "NetworkUtilities";

    /**
     * 30 * 1000 = 30000 ms. getHttpURLConnection applies it as both the connect timeout and the
     * read timeout, so connecting may wait up to 30 s and each blocking read may wait up to 30 s
     * more. When either expires, a SocketTimeoutException lands in the caller's catch block and
     * the method returns its failure value.
     */
    public static final int HTTP_REQUEST_TIMEOUT_MS = 30 * 1000;

    /**
     * 3 * 1000 = 3000 ms. This shorter limit is used only by getParametros and getCodigoQR, so a
     * host that does not answer costs those calls about 3 s rather than 30 s before they return
     * null.
     */
    public static final int HTTP_REQUEST_TIMEOUT_MS_SPLASH = 3 * 1000;

    /**
     * Resolved once, when the class is first loaded, so TMLiveApp.getContext() must already return
     * a usable context by then. getDefaultSharedPreferences hands back the app's shared
     * preferences instance, so later reads in getIp see values that other code has stored under
     * "ip", "puerto" and "nexturl" since then.
     */
    static SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(TMLiveApp.getContext());
    /**
     * The stored "ip" preference is used when present, otherwise the configuracion_ip resource.
     * replaceAll(" ", "") removes every space anywhere in the value, not only at the ends, so
     * stray spaces typed into a settings field cannot break the URL.
     */
    public static String IP = pref.getString("ip",TMLiveApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ","");
    /**
     * Read only from the configuracion_ip_node resource and never from preferences, so settings
     * screens that write "ip" or "puerto" do not move requests that go to BASE_URL_NODE.
     */
    public static String IP_NODE = TMLiveApp.getContext().getString(R.string.configuracion_ip_node).replaceAll(" ","");
    public static String NEXT_BASE_URL = pref.getString("nexturl",TMLiveApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ","");
    /**
     * Spaces are stripped the same way as in IP: a stored value of "80 80" becomes "8080". An
     * empty value would leave a URL ending in ":" before the path, which new URL may reject. That
     * exception would be caught by the request method.
     */
    public static String PUERTO = pref.getString("puerto",TMLiveApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ","");
    public static String PUERTO_NODE = TMLiveApp.getContext().getString(R.string.configuracion_puerto_node).replaceAll(" ","");
    public static String BASE_URL = "http://" + IP + ":" + PUERTO + NEXT_BASE_URL;
    /**
     * Ends with "/" itself, so the node endpoint paths below start with "api/" and not with a
     * slash.
     */
    public static String BASE_URL_NODE = "http://" + IP_NODE + ":" + PUERTO_NODE + "/";
    /**
     * The endpoint strings below are computed once from the base values above at class load. They
     * are public and non-final, so getIp reassigns all of them. Methods that skip getIp read
     * whatever value was last assigned.
     */
    public static String URL_LOGIN = BASE_URL + "user/login";
    public static String SET_USER_BEAN  = BASE_URL + "user/update";
    public static String URL_GET_HISTORIAL  = BASE_URL + "location/findHistoryService\n";
    public static String CONFIRMAR_MQTT  = BASE_URL + "mensaje/confirmacionMqtt";
    public static String CONFIRMAR_MQTT_MESAJE  = BASE_URL + "mensaje/confirmacionMqttUsuario";
    public static String GET_SERVICIOS_DISPONIBLES  = BASE_URL + "rutas/getPasajero";
    public static String GET_PASAJERO_HIST  = BASE_URL + "rutas/getPasajeroHist";
    public static String SEND_TIEMPO_FALTANTE  = BASE_URL + "servicio/setTiempo";
    public static String URL_GET_LAST_LOCATION  = BASE_URL + "location/findByPosition";
    public static String URL_REGISTRO  = BASE_URL + "user/validacion";
    public static String SEND_MENSAJE  = BASE_URL + "mensaje/mensajeConductor";
    public static String SEND_CALIFICACION  = BASE_URL + "service/addCalificacion";
    public static String URL_REGISTRO_CORPORATIVO  = BASE_URL + "user/registrarUsuarioCorporativo";
    public static String URLINSCRIBIR_RUTA  = BASE_URL + "user/inscribirRuta";
    public static String GET_CALIFICACION  = BASE_URL + "service/getCalificacion";
    public static String REPORTAR_AUSENTE  = BASE_URL + "service/report";
    public static String REPORTAR_ABORDO  = BASE_URL + "service/abordo";
    public static String GET_PARAMETROS  = BASE_URL + "properties/findbyall";
    /**
     * The id is not appended to this path. getCodigoQR posts to it unchanged, and the user id
     * travels in the JSON body.
     */
    public static String GET_CODIGO_QR  = BASE_URL_NODE + "api/userData/";
    public static String GET_RUTAS_RECURRENTES  = BASE_URL_NODE + "api/usersData/rutas";
    public static String SET_RUTAS_RECURRENTES  = BASE_URL_NODE + "api/usersData/register/rutas";
    public static String GET_OCUPACION_BUS  = BASE_URL_NODE + "api/usersData/ocupacion/";
    public static String GET_SERVICIOS_RECURRENTES  = BASE_URL_NODE + "api/usersData/recurrentes/";

    /**
     * JSON keys for the login body. PARAMETRO_PERFILID keys the id inside the nested "perfil"
     * object, which authenticate and the two-argument registarte build.
     */
    public final static String PARAMETRO_USUARIO = "user";
    public final static String PARAMETRO_PASSWORD = "password";
    public final static String PARAMETRO_PERFIL = "perfil";
    public final static String PARAMETRO_PERFILID = "id";

    /**
     * Reads the preference and resource values again, then rebuilds every derived URL in the same
     * order as the static initializers. The order matters: the host and port strings have to be
     * refreshed first, BASE_URL and BASE_URL_NODE next, and the endpoints last, or an endpoint
     * would be built from a stale base.
     */
    private static void getIp() {
        IP = pref.getString("ip",TMLiveApp.getContext().getString(R.string.configuracion_ip)).replaceAll(" ","");
        PUERTO = pref.getString("puerto",TMLiveApp.getContext().getString(R.string.configuracion_puerto)).replaceAll(" ","");
        NEXT_BASE_URL = pref.getString("nexturl",TMLiveApp.getContext().getString(R.string.configuracion_next_url)).replaceAll(" ","");
        // The node host and port are read again from resources only. These reads repeat the
        // initializer's result unless the resource values resolve differently at runtime.
        IP_NODE = TMLiveApp.getContext().getString(R.string.configuracion_ip_node).replaceAll(" ","");
        PUERTO_NODE = TMLiveApp.getContext().getString(R.string.configuracion_puerto_node).replaceAll(" ","");
        // Has to run after the three assignments above. Moving it earlier would build BASE_URL
        // from the previous host, port and prefix.
        BASE_URL = "http://" + IP + ":" + PUERTO + NEXT_BASE_URL;
        BASE_URL_NODE = "http://" + IP_NODE + ":" + PUERTO_NODE + "/";
        URL_LOGIN = BASE_URL + "user/login";
        SET_USER_BEAN  = BASE_URL + "user/update";
        URL_GET_HISTORIAL  = BASE_URL + "location/findHistoryService";
        CONFIRMAR_MQTT  = BASE_URL + "mensaje/confirmacionMqtt";
        GET_SERVICIOS_DISPONIBLES  = BASE_URL + "rutas/getPasajero";
        GET_PASAJERO_HIST  = BASE_URL + "rutas/getPasajeroHist";
        SEND_TIEMPO_FALTANTE  = BASE_URL + "servicio/setTiempo";
        URL_GET_LAST_LOCATION  = BASE_URL + "location/findByPosition";
        URL_REGISTRO  = BASE_URL + "user/validacion";
        SEND_MENSAJE  = BASE_URL + "mensaje/mensajeConductor";
        SEND_CALIFICACION  = BASE_URL + "service/addCalificacion";
        URL_REGISTRO_CORPORATIVO  = BASE_URL + "user/registrarUsuarioCorporativo";
        URLINSCRIBIR_RUTA  = BASE_URL + "user/inscribirRuta";
        CONFIRMAR_MQTT_MESAJE  = BASE_URL + "mensaje/confirmacionMqttUsuario";
        GET_CALIFICACION  = BASE_URL + "service/getCalificacion";
        REPORTAR_AUSENTE  = BASE_URL + "service/report";
        REPORTAR_ABORDO  = BASE_URL + "service/abordo";
        GET_PARAMETROS  = BASE_URL + "properties/findbyall";
        // Node endpoints are rebuilt only after BASE_URL_NODE has been refreshed on the line
        // above.
        GET_CODIGO_QR =  BASE_URL_NODE + "api/userData/";
        GET_RUTAS_RECURRENTES =  BASE_URL_NODE + "api/usersData/rutas";
        SET_RUTAS_RECURRENTES =  BASE_URL_NODE + "api/usersData/register/rutas";
        GET_OCUPACION_BUS =  BASE_URL_NODE + "api/usersData/ocupacion/";
        GET_SERVICIOS_RECURRENTES = BASE_URL_NODE + "api/usersData/recurrentes/";
    }

    /**
     * Configures a POST connection but does not connect it: openConnection only creates the
     * object. Callers then connect, write the body, close the writer and read the status.
     * contentlegth is sent verbatim as the Content-Length header, so callers must pass the body's
     * byte count. For example, the ASCII body {"id":5} needs 8. Caching is switched off, and the
     * one timeout value covers both the connect and read phases.
     */
    private static HttpURLConnection getHttpURLConnection(String direccion,boolean setDoOutput, boolean setDoInput, int contentlegth, final int TIMEOUT_MS_TYPE)  throws Exception{
        URL url = new URL(direccion);
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setDoOutput(setDoOutput);
        urlConnection.setDoInput(setDoInput);
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type","application/json;charset=utf-8");
        urlConnection.setRequestProperty("Accept","application/json");
        // Concatenating with "" just turns the int into a string. The header value is whatever
        // number the caller computed.
        urlConnection.setRequestProperty("Content-Length",""+Integer.toString(contentlegth));
        urlConnection.setUseCaches(false);
        urlConnection.setConnectTimeout(TIMEOUT_MS_TYPE);
        urlConnection.setReadTimeout(TIMEOUT_MS_TYPE);
        return urlConnection;
    }

    /**
     * Builds a GET connection without a request body or content headers. getURLDistance is the
     * only caller, and it passes a full URL from outside the configured hosts.
     */
    private static HttpURLConnection getHttpURLConnectionGet(String direccion,boolean setDoInput, final int TIMEOUT_MS_TYPE)  throws Exception{
        URL url = new URL(direccion);
        HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setDoInput(setDoInput);
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(TIMEOUT_MS_TYPE);
        urlConnection.setReadTimeout(TIMEOUT_MS_TYPE);
        return urlConnection;
    }

    /**
     * The \A pattern matches only at the very start of the input, so the Scanner's first token
     * runs to the end of the stream and the whole stream comes back as one string. An empty stream
     * has no token, next() throws NoSuchElementException and the method returns "". Scanner
     * decodes with the platform default charset.
     */
    private static String convertStreamToString(InputStream is) {
        try {
            return new Scanner(is).useDelimiter("\\A").next();
        } catch (NoSuchElementException e) {
            return "";
        }
    }

    /**
     * Logs in with a user name and password. The request body looks like
     * {"user":u,"password":p,"perfil":{"id":8}}. A 200 reply is parsed by UserBean.jsonToUserBan,
     * and the bean then gets the typed user name. The method returns null when offline, on a
     * non-200 status, on any exception, or when the reply is not a JSON object.
     */
    public static UserBean authenticate(String usuario, String password) {
        HttpURLConnection urlConnection = null;
        UserBean usuarioBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        // URLs are refreshed before the online check, so settings changes are applied even when no
        // request follows.
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(PARAMETRO_USUARIO, usuario);
                jsonObject.put(PARAMETRO_PASSWORD, password);
                JSONObject obj = new JSONObject();
                // The profile id is the fixed value 8. The same literal appears in every
                // registration and user-update body below.
                obj.put(PARAMETRO_PERFILID, 8);
                jsonObject.put(PARAMETRO_PERFIL, obj);
                // The Content-Length is the body's byte count, not its character count. A password
                // containing "ñ" adds two bytes in UTF-8 for that one character.
                byte[] ParaEnviar = jsonObject.toString().getBytes();
                urlConnection = getHttpURLConnection(URL_LOGIN,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                // connect() is explicit here. getOutputStream would also open the connection if it
                // were not already open.
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputWriter.write(jsonObject.toString());
                // Closing the writer flushes it and finishes the request body. It has to happen
                // before getResponseCode, which waits for the server's status line.
                outputWriter.close();

                // Only 200 counts as success. Any other code, including other 2xx codes such as
                // 201 or 204, goes to the error branch and leaves the result null.
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    // readLine strips line terminators, so a multi-line reply is joined with no
                    // separators. For example, "{", "\"id\":1" and "}" on three lines become
                    // {"id":1}, which still parses because JSON needs no newlines between tokens.
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    // new JSONObject throws JSONException if the reply is empty or is an array.
                    // That exception is caught below, and usuarioBean stays null.
                    usuarioBean = UserBean.jsonToUserBan(new JSONObject(sb.toString()));
                } else {
                    // The server's error body is only logged and never returned, so callers see
                    // nothing but null.
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                // MalformedURLException, IOException, SocketTimeoutException and JSONException all
                // end up here. The method then returns whatever usuarioBean holds, which is null
                // unless parsing had already finished.
                Utils.log(TAG+" "+URL_LOGIN,e);
            } finally {
                if (urlConnection != null) {
                    // Runs on success and on failure alike, releasing the connection whether the
                    // reply was read or an exception cut the call short.
                    urlConnection.disconnect();
                }
            }
            // Runs after the connection is closed, inside its own try, so a failure while setting
            // the name is logged but does not throw away the already parsed bean.
            if (usuarioBean != null) {
                try {
                    usuarioBean.setUsuario(usuario);
                } catch (Exception e) {
                    Utils.log(TAG+" "+URL_LOGIN,e);
                }
            }
        }
        return usuarioBean;
    }

    /**
     * Validates a user by identification number and phone. The body is
     * {"identificacion":…,"numberPhone1":…,"perfil":{"id":8}}, sent to URL_REGISTRO. Success,
     * failure and null handling follow authenticate, and the returned bean carries the
     * identification as its user name.
     */
    public static UserBean registarte(String identificacion,String telefono) {
        HttpURLConnection urlConnection = null;
        UserBean usuarioBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("identificacion", identificacion);
                jsonObject.put("numberPhone1", telefono);
                JSONObject obj = new JSONObject();
                obj.put(PARAMETRO_PERFILID, 8);
                jsonObject.put(PARAMETRO_PERFIL, obj);
                byte[] ParaEnviar = jsonObject.toString().getBytes();
                urlConnection = getHttpURLConnection(URL_REGISTRO,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                // With no charset given, the writer uses the platform default. getBytes() above
                // uses the same default, so the declared length matches the bytes written.
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(jsonObject.toString());
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    usuarioBean = UserBean.jsonToUserBan(new JSONObject(sb.toString()));
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+URL_LOGIN,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            if (usuarioBean != null) {
                try {
                    // The identification number, not a login name, becomes the bean's user name.
                    // Later code that reads getUsuario will see that number.
                    usuarioBean.setUsuario(identificacion);
                } catch (Exception e) {
                    Utils.log(TAG+" "+URL_LOGIN,e);
                }
            }
        }
        return usuarioBean;
    }

    /**
     * Registers a corporate user from a filled-in UserBean. The body includes a fixed id of 0,
     * perfil id 8, tipoIdentificacion id 2 and the empresa id from Parametro.EMPRESA_ID. Gson
     * parses the reply into a RespuestaBean. A null userBean throws NullPointerException inside
     * the try, so the method returns null.
     */
    public static RespuestaBean registarte(UserBean userBean) {
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        RespuestaBean usuarioBean = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",0);
                jsonObject.put("identificacion",userBean.getIdentificacion());
                jsonObject.put("name",userBean.getNombre());
                jsonObject.put("email",userBean.getCorreo());
                jsonObject.put("password",userBean.getPassword());
                JSONObject obj = new JSONObject();
                obj.put("id",8);
                jsonObject.put("perfil",obj);

                JSONObject tipoid = new JSONObject();
                tipoid.put("id",2);
                jsonObject.put("tipoIdentificacion",tipoid);

                JSONObject empresa = new JSONObject();
                // The company id comes from the static Parametro.EMPRESA_ID, never from the
                // UserBean, so every registration goes to that one company.
                empresa.put("id",Parametro.EMPRESA_ID);
                jsonObject.put("empresa",empresa);

                byte[] ParaEnviar = jsonObject.toString().getBytes();
                urlConnection = getHttpURLConnection(URL_REGISTRO_CORPORATIVO,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputWriter.write(jsonObject.toString());
                outputWriter.close();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    // Of these settings, only the date format affects reading. disableHtmlEscaping
                    // and serializeNulls apply when Gson writes JSON. The pattern expects
                    // day-month-year followed by a 12-hour clock with an AM/PM marker. A date
                    // string in another layout makes fromJson throw, and the catch returns null.
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    // Fields missing from the reply keep their Java defaults, extra reply fields
                    // are ignored, and an empty body makes fromJson return null.
                    usuarioBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+URL_REGISTRO_CORPORATIVO,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return usuarioBean;
    }

    /**
     * Sends the user's profile for update. The UserBean is serialized with Gson, then "empresa"
     * and "perfil" objects are set on top, and a 200 reply is parsed into a RespuestaBean.
     */
    public static RespuestaBean setUserBean(UserBean usuario){
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        RespuestaBean usuarioBean = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                GsonBuilder gsonb = new GsonBuilder();
                gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                gsonb.disableHtmlEscaping();
                // With this option, only fields marked @Expose in UserBean are sent. A field added
                // to UserBean without the annotation never reaches the server. serializeNulls
                // makes unset exposed fields appear as explicit nulls instead of being left out.
                gsonb.excludeFieldsWithoutExposeAnnotation();
                gsonb.serializeNulls();
                Gson gson = gsonb.create();

                // Gson's output is parsed again into a JSONObject so keys can be added. The put
                // calls below replace any "empresa" or "perfil" key Gson may have written.
                JSONObject jsonObject = new JSONObject(gson.toJson(usuario));
                JSONObject empresa = new JSONObject();
                empresa.put("id",Parametro.EMPRESA_ID);
                jsonObject.put("empresa",empresa);

                JSONObject obj = new JSONObject();
                obj.put("id",8);
                jsonObject.put("perfil",obj);


                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(SET_USER_BEAN,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    // A fresh builder without the @Expose filter, because that filter would also
                    // apply when reading and would skip every RespuestaBean field that lacks the
                    // annotation.
                    gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    gson = gsonb.create();
                    usuarioBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+SET_USER_BEAN,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return usuarioBean;
    }

    /**
     * Fetches the history of one service for an agent. The body is {"id":agenteId,"servicioId":…},
     * and the reply is a single HistorialBean. A null servicio throws NullPointerException inside
     * the try, so the method returns null.
     */
    public static HistorialBean getHistorial(ServicioBean servicio,long agenteId)  {
        HistorialBean historialBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        HttpURLConnection urlConnection = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",agenteId);
                jsonObject.put("servicioId",servicio.getServicioId());
                String parametro = jsonObject.toString();
                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(URL_GET_HISTORIAL,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    historialBean = gson.fromJson(sb.toString(),HistorialBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+URL_GET_HISTORIAL,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return historialBean;
    }

    /**
     * Confirms a message to the server with the body
     * {"personaId":usuarioId,"empresaId":…,"id":mensajeId}. A 200 reply is parsed into a
     * RespuestaBean.
     */
    public static RespuestaBean confirmaMqttMensaje(long mensajeId,long empresaId,long usuarioId) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("personaId",usuarioId);
                jsonObject.put("empresaId",empresaId);
                jsonObject.put("id",mensajeId);
                String parametro = jsonObject.toString();
                // Uses the character count as the length. The body holds only ASCII keys and
                // numbers, so characters equal bytes. For example,
                // {"personaId":1,"empresaId":2,"id":3} is 36 of each.
                urlConnection = getHttpURLConnection(CONFIRMAR_MQTT_MESAJE,true,true,parametro.length(), HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+CONFIRMAR_MQTT_MESAJE,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Lists the services available to a passenger. The body is {"agente":{"id":usuarioId}}. The
     * reply must be a JSON array, and each element becomes a ServicioBean.
     */
    public static ArrayList<ServicioBean> getServicios(long usuarioId) {
        HttpURLConnection urlConnection = null;
        ArrayList<ServicioBean> servicios = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject agente = new JSONObject();
                agente.put("id",usuarioId);
                jsonObject.put("agente",agente);
                String parametro = jsonObject.toString();
                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(GET_SERVICIOS_DISPONIBLES,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    // The anonymous TypeToken subclass captures the generic type
                    // List<ServicioBean>. Gson builds an ArrayList for a List type, so the cast
                    // holds. An empty array gives an empty list, and a JSON object instead of an
                    // array throws, which the catch turns into null.
                    Type collectionType = new TypeToken<List<ServicioBean>>(){}.getType();
                    servicios = (ArrayList<ServicioBean>) gson.fromJson(sb.toString(),collectionType);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_SERVICIOS_DISPONIBLES,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return servicios;
    }

    /**
     * Same body and parsing as getServicios, sent to GET_PASAJERO_HIST instead. Callers can tell
     * the two results apart only by which method they called.
     */
    public static ArrayList<ServicioBean> getPasajeroHist(long usuarioId) {
        HttpURLConnection urlConnection = null;
        ArrayList<ServicioBean> servicios = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                JSONObject agente = new JSONObject();
                agente.put("id",usuarioId);
                jsonObject.put("agente",agente);
                String parametro = jsonObject.toString();
                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(GET_PASAJERO_HIST,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    Type collectionType = new TypeToken<List<ServicioBean>>(){}.getType();
                    servicios = (ArrayList<ServicioBean>) gson.fromJson(sb.toString(),collectionType);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_PASAJERO_HIST,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return servicios;
    }

    /**
     * Reports the remaining time for a service with the body {"tiempoRestante":…,"servicioId":…}.
     * A 200 reply is parsed into a RespuestaBean.
     */
    public static RespuestaBean sendTiempo(long servicioId,long tiempoFalta) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("tiempoRestante",tiempoFalta);
                jsonObject.put("servicioId",servicioId);
                String parametro = jsonObject.toString();
                // The character count is safe here for the same reason as in confirmaMqttMensaje:
                // the body is ASCII only.
                urlConnection = getHttpURLConnection(SEND_TIEMPO_FALTANTE,true,true,parametro.length(), HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+SEND_TIEMPO_FALTANTE,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Posts the driver's persona id and the service id as persona_id and trayecto_id to
     * GET_OCUPACION_BUS. The 200 reply is returned as an unparsed string, so the caller does its
     * own parsing.
     */
    public static String getLastPosition(ServicioBean servicio){
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        String respuestaBean = null;
        getIp();
        // A null servicio skips the request entirely and returns null. A service whose
        // getConductor() is null throws NullPointerException inside the try, which also ends in
        // null.
        if(Utils.isOnline(TMLiveApp.getContext()) && servicio != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("persona_id",servicio.getConductor().getPersonaId());
                jsonObject.put("trayecto_id",servicio.getServicioId());
                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(GET_OCUPACION_BUS,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    // Lines are joined without separators, as in authenticate, before the text is
                    // handed back.
                    respuestaBean = sb.toString();
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_OCUPACION_BUS,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Sends a free-text message to the service's driver. The body carries the message, the
     * driver's persona id, the user's company id, the type and an "origen" object with the
     * sender's id and full name.
     */
    public static RespuestaBean sendMensaje(String mensaje,ServicioBean servicioBean,UserBean userBean) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mensaje",mensaje);
                jsonObject.put("personaId",servicioBean.getConductor().getPersonaId());
                jsonObject.put("empresaId",userBean.getEmpresaId());
                // Sent as the string "2", so the JSON holds "tipo":"2" and not a number.
                jsonObject.put("tipo","2");
                JSONObject origen = new JSONObject();
                origen.put("id",userBean.getId());
                origen.put("description",userBean.getFullName());
                jsonObject.put("origen",origen);

                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(SEND_MENSAJE,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                // The writer explicitly uses UTF-8, and the length comes from getBytes. For free
                // text that matters: "más" is 3 characters but 4 UTF-8 bytes.
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputWriter.write(parametro);
                outputWriter.close();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+SEND_MENSAJE,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Submits a rating for a service. The observation and service id are sent at the top level,
     * and a nested "estrella" object holds the star id and the list of selected item ids. A 200
     * reply is parsed into a RespuestaBean.
     */
    public static RespuestaBean sendCalificacion(String observacion,long servicioId,long estrellaId,ArrayList<ItemCalificacion> itemCalificacions) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("servicioId",servicioId);
                jsonObject.put("observacion",observacion);

                JSONObject estrella = new JSONObject();
                estrella.put("id",estrellaId);

                JSONArray jsonArray = new JSONArray();


                // Only selected items are added. A JSONObject is still created for each unselected
                // item and then dropped. For example, items 4 (selected), 7 (not selected) and 9
                // (selected) give [{"id":4},{"id":9}]. No selected items gives []. A null list
                // throws inside the try, so the method returns null.
                for(ItemCalificacion itemCalificacion:itemCalificacions) {
                        JSONObject itemJson = new JSONObject();
                        if(itemCalificacion.isSeleccionada()){
                            itemJson.put("id",itemCalificacion.getItemId());
                            jsonArray.put(itemJson);
                        }
                }

                // The final shape is
                // {"servicioId":…,"observacion":…,"estrella":{"id":…,"items":[…]}}. The items
                // array has to be attached before estrella is put into the outer object only
                // because both are built here; org.json keeps the reference either way.
                estrella.put("items",jsonArray);
                jsonObject.put("estrella",estrella);

                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(SEND_CALIFICACION,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream(), "UTF-8");
                outputWriter.write(parametro);
                outputWriter.close();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+SEND_CALIFICACION,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Enrolls a user in a route by its code. The body is
     * {"id":usuarioId,"ruta":{"codigo":identificacion}}, and a 200 reply is parsed into a
     * RespuestaBean.
     */
    public static RespuestaBean inscribirRuta(long usuarioId,String identificacion) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",usuarioId);

                JSONObject ruta = new JSONObject();
                ruta.put("codigo",identificacion);

                jsonObject.put("ruta",ruta);

                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(URLINSCRIBIR_RUTA,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+URLINSCRIBIR_RUTA,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Reports the passenger as absent from a service. usuarioId fills both generadoId and
     * pasajeroId. The event id is the literal 322, while reportarseAbordo takes its event id from
     * Parametro.
     */
    public static RespuestaBean reportarseAusente(long usuarioId, ServicioBean servicioBean) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("servicioId",servicioBean.getServicioId());
                jsonObject.put("generadoId",usuarioId);
                jsonObject.put("eventoId", 322);
                jsonObject.put("pasajeroId",usuarioId);

                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(REPORTAR_AUSENTE,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+REPORTAR_AUSENTE,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Reports the passenger as on board with the current position. The body matches
     * reportarseAusente plus latitud and longitud. JSONObject.put rejects NaN and infinite doubles
     * with a JSONException, so an invalid coordinate makes the method return null without sending
     * anything.
     */
    public static RespuestaBean reportarseAbordo(long usuarioId, ServicioBean servicioBean,double lat,double lon) {
        HttpURLConnection urlConnection = null;
        RespuestaBean respuestaBean = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("servicioId",servicioBean.getServicioId());
                jsonObject.put("generadoId",usuarioId);
                jsonObject.put("eventoId", Parametro.PASAJERO_ABORDO);
                jsonObject.put("pasajeroId",usuarioId);
                jsonObject.put("latitud",lat);
                jsonObject.put("longitud",lon);

                String parametro = jsonObject.toString();

                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(REPORTAR_ABORDO,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaBean = gson.fromJson(sb.toString(),RespuestaBean.class);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+REPORTAR_ABORDO,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }

    /**
     * Loads the rating options for a company with the body {"empresa":{"id":empresaId}}. The reply
     * must be a JSON array, and each element becomes an EstrellaBean.
     */
    public static ArrayList<EstrellaBean> getCalificacion(long empresaId) {
        HttpURLConnection urlConnection = null;
        ArrayList<EstrellaBean> servicios = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",empresaId);

                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("empresa",jsonObject);

                String parametro = jsonObject2.toString();
                byte[] ParaEnviar = parametro.getBytes();
                urlConnection = getHttpURLConnection(GET_CALIFICACION,true,true,ParaEnviar.length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(parametro);
                outputWriter.close();

                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    Type collectionType = new TypeToken<List<EstrellaBean>>(){}.getType();
                    servicios = (ArrayList<EstrellaBean>) gson.fromJson(sb.toString(),collectionType);
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_CALIFICACION,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return servicios;
    }

    /**
     * Fetches configuration, sending the user id, device IMEI, a fixed app name and platform, the
     * app version and the Android SDK level. It uses the 3 s timeout. The 200 reply is returned as
     * a JSONObject for the caller to read.
     */
    public static JSONObject getParametros(long usuarioId,int versionApp) {
        HttpURLConnection urlConnection = null;
        JSONObject parametros = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        getIp();
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId",usuarioId);
                jsonObject.put("imei", TMLiveApp.getImei());
                jsonObject.put("appName","TM_LIVE_USERS_ANDROID");
                jsonObject.put("plataforma","ANDROID");
                jsonObject.put("versionApp",versionApp);
                // Build.VERSION.SDK_INT is the integer API level of the device, sent as a number.
                jsonObject.put("versionOs",Build.VERSION.SDK_INT);

                String json = jsonObject.toString();

                // connect() is never called. getOutputStream on the next line opens the connection
                // implicitly, and the rest of the flow is unchanged.
                urlConnection = getHttpURLConnection(GET_PARAMETROS,true,true,json.length(), HTTP_REQUEST_TIMEOUT_MS_SPLASH);
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(json);
                outputWriter.close();
                // There is no else branch. A non-200 reply returns null without reading or logging
                // the error body.
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    parametros = new JSONObject(sb.toString());
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_PARAMETROS,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return parametros;
    }

    /**
     * Sends a GET to the full URL the caller provides and returns the raw reply text. It does not
     * call getIp or use any configured host, so preference changes have no effect on it.
     */
    public static String getURLDistance(String url){
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        String respuesta = null;
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try {
                urlConnection = getHttpURLConnectionGet(url,true, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    respuesta = sb.toString();
                } else {
                    String json = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json);
                }
            } catch (Exception e) {
                Utils.log(TAG+" URLDistance",e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuesta;
    }

    /**
     * Fetches QR data for a user by posting {"id":usuario} to GET_CODIGO_QR with the 3 s timeout.
     * A 200 reply is parsed into a RespuestaWebserviceQR. getIp is not called, so the URL is the
     * one last built by the initializer or an earlier call.
     */
    public static RespuestaWebserviceQR getCodigoQR(String usuario) {
        HttpURLConnection urlConnection = null;
        RespuestaWebserviceQR respuestaWebserviceQR = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",usuario);
                String json = jsonObject.toString();

                urlConnection = getHttpURLConnection(GET_CODIGO_QR,true,true,json.length(), HTTP_REQUEST_TIMEOUT_MS_SPLASH);
                // getOutputStream opens the connection here, so the body is already sent before
                // connect() is reached. connect() on an open connection has no further effect.
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(json);
                outputWriter.close();
                urlConnection.connect();
                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaWebserviceQR = gson.fromJson(sb.toString(),RespuestaWebserviceQR.class);
                } else {
                    String json2 = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json2);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_CODIGO_QR,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaWebserviceQR;
    }

    /**
     * Requests a user's recurring routes from the node host and returns the "data" list of the
     * wrapper reply. The result is null when offline, on a non-200 status, on an exception, or
     * when the reply body is empty.
     */
    public static ArrayList<RutaRecurrente> getRutasRecurrentes(long usuarioId){
        HttpURLConnection urlConnection = null;
        RespuestaWebserviceRutaRecurrente respuestaWebserviceRutaRecurrente = null;
        ArrayList<RutaRecurrente> rutasRecurrentes = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id",usuarioId);
                String json = jsonObject.toString();

                urlConnection = getHttpURLConnection(GET_RUTAS_RECURRENTES,true,true,json.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(json);
                outputWriter.close();


                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    GsonBuilder gsonb = new GsonBuilder();
                    gsonb.setDateFormat("dd-MM-yyyy h:mm:ss a");
                    gsonb.disableHtmlEscaping();
                    gsonb.serializeNulls();
                    Gson gson = gsonb.create();
                    respuestaWebserviceRutaRecurrente = gson.fromJson(sb.toString(), RespuestaWebserviceRutaRecurrente.class);
                    // fromJson returns null for an empty body. This guard keeps that case from
                    // throwing, so the method simply returns null.
                    if(respuestaWebserviceRutaRecurrente != null) {
                        rutasRecurrentes = respuestaWebserviceRutaRecurrente.getData();
                    }
                } else {
                    String json2 = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,json2);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+GET_RUTAS_RECURRENTES,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return rutasRecurrentes;
    }

    /**
     * Saves a user's recurring routes, each serialized by RutaRecurrente.toJson, under "data". The
     * return value is "NOK" when offline or when an exception occurs before any reply is read.
     * Otherwise it is the raw body of a 200 reply, or the error body for any other status.
     */
    public static String setRutasRecurrentes(long usuarioId,String identificacion,ArrayList<RutaRecurrente> rutaRecurrentes){
        HttpURLConnection urlConnection = null;
        StringBuilder sb = new StringBuilder();
        BufferedReader in = null;
        String respuestaBean = "NOK";
        if(Utils.isOnline(TMLiveApp.getContext())) {
            try{
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("usuarioId",usuarioId);
                jsonObject.put("identificacion",identificacion);

                JSONArray arrayJson = new JSONArray();
                // Array order follows the list order. An empty list sends "data":[]. A null list
                // throws inside the try, so "NOK" is returned.
                for(RutaRecurrente rutaRecurrente: rutaRecurrentes){
                    arrayJson.put(rutaRecurrente.toJson());
                }

                jsonObject.put("data",arrayJson);

                String json = jsonObject.toString();

                urlConnection = getHttpURLConnection(SET_RUTAS_RECURRENTES,true,true,json.getBytes().length, HTTP_REQUEST_TIMEOUT_MS);
                urlConnection.connect();
                OutputStreamWriter outputWriter = new OutputStreamWriter(urlConnection.getOutputStream());
                outputWriter.write(json);
                outputWriter.close();


                if (urlConnection.getResponseCode() == 200) {
                    sb = new StringBuilder();
                    in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8"));
                    sb.setLength(0);
                    String line = null;
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                    }
                    respuestaBean = sb.toString();
                } else {
                    // On a non-200 status, the caller gets the server's error text instead of
                    // "NOK". That text is "" when the error stream is empty, so "NOK" alone does
                    // not mark every failure.
                    respuestaBean = convertStreamToString(urlConnection.getErrorStream());
                    Log.e(TAG,respuestaBean);
                }
            } catch (Exception e) {
                Utils.log(TAG+" "+SET_RUTAS_RECURRENTES,e);
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
        return respuestaBean;
    }
}
