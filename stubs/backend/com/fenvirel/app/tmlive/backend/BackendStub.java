/*
 * Stand-in for the two servers the app talks to, the REST API under BASE_URL and the Node API under
 * BASE_URL_NODE of sync/NetworkUtilities, which can't be had here (see README, "Stand-ins"). It
 * serves every path NetworkUtilities calls, on 127.0.0.1 at the ports of the configuracion_*
 * strings, from the data of stubs/backend/datos.json, and keeps in memory what requests change.
 */
package com.fenvirel.app.tmlive.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.imageio.ImageIO;

public class BackendStub {

    public static final int PUERTO = 8089;
    public static final int PUERTO_NODE = 3009;
    public static final String BASE = "/tmlive/";
    private static final String DATOS = "stubs/backend/datos.json";
    private static final String JSON = "application/json;charset=utf-8";
    private static final String TEXTO = "text/plain;charset=utf-8";

    private static HttpServer rest;
    private static HttpServer node;
    private static JsonObject datos;

    public static void main(String[] args) throws IOException {
        iniciar();
        System.out.println("Backend stand-in: http://127.0.0.1:" + PUERTO + BASE + " and http://127.0.0.1:" + PUERTO_NODE + "/");
    }

    /**
     * Starts both servers the first time and (re)loads the data file, so every caller starts from
     * the same data.
     */
    public static synchronized void iniciar() throws IOException {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(DATOS), StandardCharsets.UTF_8)) {
            datos = JsonParser.parseReader(in).getAsJsonObject();
        }
        if (rest == null) {
            rest = servidor(PUERTO);
            node = servidor(PUERTO_NODE);
        }
    }

    /** The data as the requests left it. */
    public static synchronized JsonObject datos() {
        return datos;
    }

    private static HttpServer servidor(int puerto) throws IOException {
        HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", puerto), 0);
        servidor.createContext("/", BackendStub::atender);
        servidor.start();
        return servidor;
    }

    private static final class Respuesta {
        final int codigo;
        final String tipo;
        final byte[] cuerpo;

        Respuesta(int codigo, String tipo, byte[] cuerpo) {
            this.codigo = codigo;
            this.tipo = tipo;
            this.cuerpo = cuerpo;
        }

        static Respuesta json(JsonElement json) {
            return new Respuesta(200, JSON, json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Respuesta texto(int codigo, String texto) {
            return new Respuesta(codigo, TEXTO, texto.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void atender(HttpExchange exchange) throws IOException {
        String cuerpo = new String(leer(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String ruta = exchange.getRequestURI().getPath();
        Respuesta respuesta;
        try {
            synchronized (BackendStub.class) {
                if (exchange.getLocalAddress().getPort() == PUERTO_NODE) {
                    respuesta = node(ruta.substring(1), objeto(cuerpo));
                } else if (ruta.startsWith("/route/v1/driving/")) {
                    respuesta = ruta(ruta.substring("/route/v1/driving/".length()));
                } else if (ruta.startsWith(BASE + "imagen/")) {
                    respuesta = imagen(ruta.substring((BASE + "imagen/").length()));
                } else if (ruta.startsWith(BASE)) {
                    respuesta = rest(ruta.substring(BASE.length()), objeto(cuerpo));
                } else {
                    respuesta = Respuesta.texto(404, "No existe " + ruta);
                }
            }
        } catch (RuntimeException e) {
            respuesta = Respuesta.texto(400, "Solicitud no valida: " + e);
        }
        exchange.getResponseHeaders().set("Content-Type", respuesta.tipo);
        exchange.sendResponseHeaders(respuesta.codigo, respuesta.cuerpo.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(respuesta.cuerpo);
        }
    }

    private static Respuesta rest(String ruta, JsonObject pedido) {
        switch (ruta) {
            case "user/login":
                return Respuesta.json(login(pedido));
            case "user/update":
                return Respuesta.json(actualizarUsuario(pedido));
            case "user/validacion":
                return Respuesta.json(validacion(pedido));
            case "user/registrarUsuarioCorporativo":
                return Respuesta.json(registrar(pedido));
            case "user/inscribirRuta":
                return Respuesta.json(inscribirRuta(pedido));
            case "rutas/getPasajero":
                return Respuesta.json(servicios(pedido.getAsJsonObject("agente").get("id").getAsLong(), true));
            case "rutas/getPasajeroHist":
                return Respuesta.json(servicios(pedido.getAsJsonObject("agente").get("id").getAsLong(), false));
            case "location/findHistoryService":
                return Respuesta.json(historial(pedido));
            case "mensaje/mensajeConductor":
                return Respuesta.json(mensajeConductor(pedido));
            case "mensaje/confirmacionMqttUsuario":
                return Respuesta.json(confirmarMensaje(pedido));
            case "servicio/setTiempo":
                return Respuesta.json(tiempo(pedido));
            case "service/report":
                return Respuesta.json(evento(pedido, "Pasajero ausente"));
            case "service/abordo":
                return Respuesta.json(evento(pedido, "Pasajero a bordo"));
            case "service/addCalificacion":
                return Respuesta.json(calificar(pedido));
            case "service/getCalificacion":
                return Respuesta.json(catalogoCalificacion(pedido));
            case "properties/findbyall":
                return Respuesta.json(datos.getAsJsonObject("parametros"));
            default:
                return Respuesta.texto(404, "No existe " + ruta);
        }
    }

    private static Respuesta node(String ruta, JsonObject pedido) {
        switch (ruta) {
            case "api/userData/":
                return Respuesta.json(codigoQr(pedido.get("id").getAsString()));
            case "api/usersData/rutas":
                return rutasRecurrentes(pedido.get("id").getAsLong());
            case "api/usersData/register/rutas":
                return registrarRutasRecurrentes(pedido);
            case "api/usersData/ocupacion/":
                return ocupacion(pedido);
            default:
                return Respuesta.texto(404, "No existe " + ruta);
        }
    }

    // ---- users

    private static JsonObject login(JsonObject pedido) {
        JsonObject usuario = buscar("usuarios", "identificacion", pedido.get("user").getAsString());
        if (usuario == null || !usuario.get("password").getAsString().equals(pedido.get("password").getAsString())) {
            return respuesta(false, "Usuario o contraseña incorrectos");
        }
        return usuarioJson(usuario);
    }

    private static JsonObject validacion(JsonObject pedido) {
        JsonObject usuario = buscar("usuarios", "identificacion", pedido.get("identificacion").getAsString());
        if (usuario == null || !texto(usuario, "numberPhone1").equals(pedido.get("numberPhone1").getAsString())) {
            return respuesta(false, "La identificación y el teléfono no corresponden a un usuario");
        }
        return usuarioJson(usuario);
    }

    private static JsonObject usuarioJson(JsonObject usuario) {
        JsonObject json = respuesta(true, "Bienvenido");
        for (String campo : new String[]{"id", "identificacion", "name", "lastname", "fullName", "numberPhone1", "email", "estado"}) {
            if (usuario.has(campo)) {
                json.add(campo, usuario.get(campo));
            }
        }
        json.add("user", usuario.get("identificacion"));
        if (!texto(usuario, "imagen").isEmpty()) {
            String nombre = usuario.get("id").getAsLong() + ".jpg";
            json.addProperty("imagenPerfil", nombre);
            json.addProperty("imagen", "http://127.0.0.1:" + PUERTO + BASE + "imagen/" + nombre);
        }
        json.add("empresa", catalogo(usuario.get("empresa").getAsLong()));
        json.add("perfil", catalogo(usuario.get("perfil").getAsLong()));
        json.add("tipoIdentificacion", catalogo(usuario.get("tipoIdentificacion").getAsLong()));
        return json;
    }

    private static Respuesta imagen(String nombre) {
        JsonObject usuario = buscar("usuarios", "id", nombre.replace(".jpg", ""));
        if (usuario == null || texto(usuario, "imagen").isEmpty()) {
            return Respuesta.texto(404, "Sin imagen");
        }
        return new Respuesta(200, "image/jpeg", Base64.getMimeDecoder().decode(texto(usuario, "imagen")));
    }

    private static JsonObject actualizarUsuario(JsonObject pedido) {
        if (pedido.has("solicitarClave") && pedido.get("solicitarClave").getAsBoolean()) {
            JsonObject usuario = buscar("usuarios", "identificacion", texto(pedido, "user"));
            if (usuario == null) {
                return respuesta(false, "El usuario " + texto(pedido, "user") + " no está registrado");
            }
            return respuesta(true, "La contraseña fue enviada a " + texto(usuario, "email"));
        }
        JsonObject usuario = buscar("usuarios", "id", texto(pedido, "id"));
        if (usuario == null) {
            return respuesta(false, "Usuario no encontrado");
        }
        if (pedido.has("actualizarPassword") && pedido.get("actualizarPassword").getAsBoolean()) {
            if (!texto(usuario, "password").equals(texto(pedido, "password"))) {
                return respuesta(false, "La contraseña actual no es correcta");
            }
            usuario.addProperty("password", texto(pedido, "password2"));
        }
        for (String campo : new String[]{"name", "lastname", "fullName", "numberPhone1", "email", "address", "homeGps", "imagen"}) {
            if (!texto(pedido, campo).isEmpty()) {
                usuario.addProperty(campo, texto(pedido, campo));
            }
        }
        return respuesta(true, "Datos actualizados");
    }

    private static JsonObject registrar(JsonObject pedido) {
        String identificacion = texto(pedido, "identificacion");
        if (identificacion.isEmpty() || texto(pedido, "password").isEmpty()) {
            return respuesta(false, "Identificación y contraseña son obligatorias");
        }
        if (buscar("usuarios", "identificacion", identificacion) != null) {
            return respuesta(false, "La identificación " + identificacion + " ya está registrada");
        }
        JsonArray usuarios = datos.getAsJsonArray("usuarios");
        long id = 0;
        for (JsonElement u : usuarios) {
            id = Math.max(id, u.getAsJsonObject().get("id").getAsLong());
        }
        JsonObject usuario = new JsonObject();
        usuario.addProperty("id", id + 1);
        usuario.addProperty("identificacion", identificacion);
        usuario.addProperty("password", texto(pedido, "password"));
        usuario.addProperty("name", texto(pedido, "name"));
        usuario.addProperty("fullName", texto(pedido, "name"));
        usuario.addProperty("email", texto(pedido, "email"));
        usuario.addProperty("estado", "ACTIVO");
        usuario.addProperty("empresa", pedido.getAsJsonObject("empresa").get("id").getAsLong());
        usuario.addProperty("perfil", pedido.getAsJsonObject("perfil").get("id").getAsLong());
        usuario.addProperty("tipoIdentificacion", pedido.getAsJsonObject("tipoIdentificacion").get("id").getAsLong());
        usuario.add("rutas", new JsonArray());
        usuario.add("rutasRecurrentes", new JsonArray());
        usuarios.add(usuario);
        return respuesta(true, "Usuario registrado");
    }

    private static JsonObject inscribirRuta(JsonObject pedido) {
        JsonObject usuario = buscar("usuarios", "id", texto(pedido, "id"));
        String codigo = texto(pedido.getAsJsonObject("ruta"), "codigo");
        if (usuario == null || buscar("servicios", "codigo", codigo) == null) {
            return respuesta(false, "No existe la ruta " + codigo);
        }
        JsonArray rutas = usuario.getAsJsonArray("rutas");
        if (!contiene(rutas, codigo)) {
            rutas.add(codigo);
        }
        return respuesta(true, "Inscrito en la ruta " + codigo);
    }

    // ---- services

    private static JsonArray servicios(long pasajeroId, boolean actuales) {
        JsonArray lista = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("servicios")) {
            JsonObject s = e.getAsJsonObject();
            boolean elegido = actuales ? s.get("actual").getAsBoolean() : s.get("estado").getAsInt() == 107;
            if (s.get("pasajero").getAsLong() == pasajeroId && elegido) {
                lista.add(servicioJson(s));
            }
        }
        return lista;
    }

    private static JsonObject servicioJson(JsonObject s) {
        JsonObject json = new JsonObject();
        for (String campo : new String[]{"descripcion", "codigo", "rutaId", "servicioId", "inicio", "fin", "trazado"}) {
            json.add(campo, s.get(campo));
        }
        json.addProperty("success", true);
        JsonObject pasajero = buscar("usuarios", "id", texto(s, "pasajero"));
        JsonObject persona = new JsonObject();
        for (String campo : new String[]{"id", "name", "fullName", "identificacion", "lastname", "numberPhone1"}) {
            persona.add(campo, pasajero.get(campo));
        }
        persona.add("personaId", pasajero.get("id"));
        json.add("pasajero", persona);
        json.add("conductor", buscar("conductores", "personaId", texto(s, "conductor")));
        JsonObject vehiculo = buscar("vehiculos", "vehiculoId", texto(s, "vehiculo")).deepCopy();
        vehiculo.remove("capacidad");
        json.add("vehiculo", vehiculo);
        JsonObject estado = catalogo(s.get("estado").getAsLong());
        estado.addProperty("description", texto(datos.getAsJsonObject("estados"), texto(s, "estado")));
        json.add("estado", estado);
        return json;
    }

    private static JsonObject historial(JsonObject pedido) {
        JsonObject servicio = buscar("servicios", "servicioId", texto(pedido, "servicioId"));
        JsonObject json = new JsonObject();
        boolean propio = servicio != null && texto(servicio, "pasajero").equals(texto(pedido, "id"));
        json.add("puntos", propio ? servicio.get("puntos") : new JsonArray());
        json.add("eventos", propio ? servicio.get("eventos") : new JsonArray());
        return json;
    }

    private static JsonObject tiempo(JsonObject pedido) {
        JsonObject servicio = buscar("servicios", "servicioId", texto(pedido, "servicioId"));
        if (servicio == null) {
            return respuesta(false, "No existe el servicio " + texto(pedido, "servicioId"));
        }
        servicio.add("tiempoRestante", pedido.get("tiempoRestante"));
        return respuesta(true, "Tiempo registrado");
    }

    private static JsonObject evento(JsonObject pedido, String descripcion) {
        JsonObject servicio = buscar("servicios", "servicioId", texto(pedido, "servicioId"));
        if (servicio == null || !texto(servicio, "pasajero").equals(texto(pedido, "pasajeroId"))) {
            return respuesta(false, "El pasajero no pertenece al servicio " + texto(pedido, "servicioId"));
        }
        JsonObject evento = new JsonObject();
        evento.addProperty("descripcion", descripcion);
        evento.addProperty("fecha", new SimpleDateFormat("dd-MM-yyyy h:mm:ss a", Locale.US).format(new Date()));
        evento.add("eventoId", pedido.get("eventoId"));
        servicio.getAsJsonArray("eventos").add(evento);
        if (pedido.has("latitud")) {
            JsonObject punto = new JsonObject();
            punto.add("latitud", pedido.get("latitud"));
            punto.add("longitud", pedido.get("longitud"));
            punto.add("servicioId", servicio.get("servicioId"));
            servicio.getAsJsonArray("puntos").add(punto);
        }
        return respuesta(true, descripcion + " registrado");
    }

    private static JsonArray catalogoCalificacion(JsonObject pedido) {
        JsonElement catalogo = datos.getAsJsonObject("calificacion").get(texto(pedido.getAsJsonObject("empresa"), "id"));
        return catalogo == null ? new JsonArray() : catalogo.getAsJsonArray();
    }

    private static JsonObject calificar(JsonObject pedido) {
        JsonObject servicio = buscar("servicios", "servicioId", texto(pedido, "servicioId"));
        JsonObject estrella = pedido.getAsJsonObject("estrella");
        JsonObject opcion = null;
        if (servicio != null) {
            JsonObject usuario = buscar("usuarios", "id", texto(servicio, "pasajero"));
            JsonObject empresa = new JsonObject();
            empresa.add("id", usuario.get("empresa"));
            JsonObject consulta = new JsonObject();
            consulta.add("empresa", empresa);
            for (JsonElement e : catalogoCalificacion(consulta)) {
                if (texto(e.getAsJsonObject(), "id").equals(texto(estrella, "id"))) {
                    opcion = e.getAsJsonObject();
                }
            }
        }
        if (opcion == null) {
            return respuesta(false, "Servicio o calificación no válidos");
        }
        for (JsonElement item : estrella.getAsJsonArray("items")) {
            if (buscarEn(opcion.getAsJsonArray("items"), "id", texto(item.getAsJsonObject(), "id")) == null) {
                return respuesta(false, "El item " + texto(item.getAsJsonObject(), "id") + " no corresponde a la calificación");
            }
        }
        JsonObject calificacion = new JsonObject();
        calificacion.add("estrella", estrella.get("id"));
        calificacion.add("items", estrella.get("items"));
        calificacion.add("observacion", pedido.get("observacion"));
        servicio.add("calificacion", calificacion);
        return respuesta(true, "Gracias por calificar el servicio");
    }

    // ---- messages

    private static JsonObject mensajeConductor(JsonObject pedido) {
        if (buscar("conductores", "personaId", texto(pedido, "personaId")) == null) {
            return respuesta(false, "No existe el conductor " + texto(pedido, "personaId"));
        }
        JsonArray mensajes = datos.getAsJsonArray("mensajes");
        JsonObject mensaje = new JsonObject();
        mensaje.addProperty("id", mensajes.size() + 1);
        mensaje.add("personaId", pedido.getAsJsonObject("origen").get("id"));
        mensaje.add("paraId", pedido.get("personaId"));
        mensaje.add("mensaje", pedido.get("mensaje"));
        mensaje.addProperty("confirmado", false);
        mensajes.add(mensaje);
        return respuesta(true, "Mensaje enviado");
    }

    private static JsonObject confirmarMensaje(JsonObject pedido) {
        JsonObject mensaje = buscar("mensajes", "id", texto(pedido, "id"));
        if (mensaje == null || !texto(mensaje, "paraId").equals(texto(pedido, "personaId"))) {
            return respuesta(false, "No existe el mensaje " + texto(pedido, "id"));
        }
        mensaje.addProperty("confirmado", true);
        return respuesta(true, "Mensaje confirmado");
    }

    // ---- Node API

    private static JsonObject codigoQr(String identificacion) {
        JsonObject usuario = buscar("usuarios", "identificacion", identificacion);
        JsonObject json = new JsonObject();
        JsonArray data = new JsonArray();
        if (usuario == null) {
            json.addProperty("status", "ERROR");
            json.addProperty("message", "Usuario no encontrado");
        } else {
            json.addProperty("status", "OK");
            json.addProperty("codeQr", qr(identificacion));
            json.addProperty("message", "OK");
            JsonObject dato = new JsonObject();
            dato.add("identificacion", usuario.get("identificacion"));
            dato.add("fullName", usuario.get("fullName"));
            data.add(dato);
        }
        json.add("data", data);
        return json;
    }

    /** A QR code of the text, as a Base64 PNG. */
    static String qr(String texto) {
        try {
            BitMatrix matriz = new QRCodeWriter().encode(texto, BarcodeFormat.QR_CODE, 200, 200);
            BufferedImage imagen = new BufferedImage(matriz.getWidth(), matriz.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matriz.getWidth(); x++) {
                for (int y = 0; y < matriz.getHeight(); y++) {
                    imagen.setRGB(x, y, matriz.get(x, y) ? 0x000000 : 0xFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(imagen, "png", png);
            return Base64.getEncoder().encodeToString(png.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Respuesta rutasRecurrentes(long usuarioId) {
        JsonObject usuario = buscar("usuarios", "id", String.valueOf(usuarioId));
        if (usuario == null) {
            return Respuesta.texto(404, "Usuario no encontrado");
        }
        JsonArray data = new JsonArray();
        for (JsonElement e : datos.getAsJsonArray("rutasRecurrentes")) {
            JsonObject ruta = e.getAsJsonObject().deepCopy();
            ruta.addProperty("enRuta", contiene(usuario.getAsJsonArray("rutasRecurrentes"), texto(ruta, "id")));
            data.add(ruta);
        }
        JsonObject json = new JsonObject();
        json.addProperty("status", "OK");
        json.add("data", data);
        return Respuesta.json(json);
    }

    private static Respuesta registrarRutasRecurrentes(JsonObject pedido) {
        JsonObject usuario = buscar("usuarios", "id", texto(pedido, "usuarioId"));
        if (usuario == null || !texto(usuario, "identificacion").equals(texto(pedido, "identificacion"))) {
            return Respuesta.texto(404, "Usuario no encontrado");
        }
        JsonArray elegidas = new JsonArray();
        for (JsonElement e : pedido.getAsJsonArray("data")) {
            JsonObject ruta = e.getAsJsonObject();
            if (buscar("rutasRecurrentes", "id", texto(ruta, "id")) == null) {
                return Respuesta.texto(400, "No existe la ruta " + texto(ruta, "id"));
            }
            if (ruta.get("enRuta").getAsBoolean()) {
                elegidas.add(texto(ruta, "id"));
            }
        }
        usuario.add("rutasRecurrentes", elegidas);
        return Respuesta.texto(200, "Rutas registradas: " + elegidas.size());
    }

    private static Respuesta ocupacion(JsonObject pedido) {
        JsonObject servicio = buscar("servicios", "servicioId", texto(pedido, "trayecto_id"));
        if (servicio == null || !texto(servicio, "conductor").equals(texto(pedido, "persona_id"))) {
            return Respuesta.texto(404, "Servicio no encontrado");
        }
        int abordo = 0;
        for (JsonElement e : servicio.getAsJsonArray("eventos")) {
            if (texto(e.getAsJsonObject(), "eventoId").equals("310")) {
                abordo++;
            }
        }
        JsonObject vehiculo = buscar("vehiculos", "vehiculoId", texto(servicio, "vehiculo"));
        return Respuesta.texto(200, abordo + "/" + texto(vehiculo, "capacidad"));
    }

    /** A route between two points "lon,lat;lon,lat": its great-circle distance, driven at 30 km/h. */
    private static Respuesta ruta(String coordenadas) {
        // Only the first two coordinates are used here, and any after them are ignored, unlike
        // OSRM, which routes through every coordinate in the path. With fewer than two, the array
        // index throws and the request gets a 400 text reply rather than an OSRM error object.
        String[] puntos = coordenadas.split(";");
        String[] a = puntos[0].split(",");
        String[] b = puntos[1].split(",");
        double lat1 = Math.toRadians(Double.parseDouble(a[1]));
        double lat2 = Math.toRadians(Double.parseDouble(b[1]));
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(Double.parseDouble(b[0]) - Double.parseDouble(a[0]));
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // This is the straight great-circle distance on a sphere of radius 6371000 m, not a
        // distance along roads as OSRM gives, so it is usually shorter than a real driving route
        // between the same points.
        double distancia = 2 * 6371000 * Math.asin(Math.sqrt(h));
        // Duration is distance over a fixed 30000/3600, about 8.33 m/s, so 1000 m gives 120 s;
        // OSRM instead derives duration from the speeds of the roads it follows. Weight is set to
        // the same value.
        double duracion = distancia / (30000.0 / 3600);
        JsonObject route = new JsonObject();
        route.addProperty("weight_name", "routability");
        route.addProperty("weight", duracion);
        route.addProperty("duration", duracion);
        route.addProperty("distance", distancia);
        JsonArray routes = new JsonArray();
        routes.add(route);
        // The reply holds only code and routes, each route only weight, duration and distance.
        // OSRM by default also returns a waypoints array and, on each route, legs and a geometry,
        // so code reading those fields finds them missing here.
        JsonObject json = new JsonObject();
        json.addProperty("code", "Ok");
        json.add("routes", routes);
        return Respuesta.json(json);
    }

    // ---- helpers

    private static JsonObject respuesta(boolean success, String mensaje) {
        JsonObject json = new JsonObject();
        json.addProperty("success", success);
        json.addProperty("mensaje", mensaje);
        return json;
    }

    private static JsonObject catalogo(long id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json;
    }

    private static JsonObject buscar(String lista, String campo, String valor) {
        return buscarEn(datos.getAsJsonArray(lista), campo, valor);
    }

    private static JsonObject buscarEn(JsonArray lista, String campo, String valor) {
        for (JsonElement e : lista) {
            if (texto(e.getAsJsonObject(), campo).equals(valor)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contiene(JsonArray lista, String valor) {
        for (JsonElement e : lista) {
            if (e.getAsString().equals(valor)) {
                return true;
            }
        }
        return false;
    }

    /** The field as text ("" when absent or null); numbers lose a ".0" so ids compare as text. */
    private static String texto(JsonObject json, String campo) {
        JsonElement valor = json == null ? null : json.get(campo);
        if (valor == null || valor.isJsonNull()) {
            return "";
        }
        if (valor.isJsonPrimitive() && valor.getAsJsonPrimitive().isNumber()) {
            double numero = valor.getAsDouble();
            return numero == Math.rint(numero) ? String.valueOf((long) numero) : String.valueOf(numero);
        }
        return valor.getAsString();
    }

    private static JsonObject objeto(String cuerpo) {
        return cuerpo.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(cuerpo).getAsJsonObject();
    }

    private static byte[] leer(InputStream in) throws IOException {
        ByteArrayOutputStream salida = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            salida.write(buffer, 0, n);
        }
        return salida.toByteArray();
    }
}
