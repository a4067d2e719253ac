/*
 * Every test class extends this runner base so that each test starts from the same state.
 * reiniciar runs before each test. It closes the open database and clears static instance fields
 * by reflection. It then points the two static pref fields at the current default
 * SharedPreferences, reloads BackendStub's data and routes Robolectric's AsyncTasks through a
 * counting executor. esperar pumps the main looper until that count reaches zero, so abrir returns
 * only after the screen's background loads and their onPostExecute have run. entrar and mensaje
 * seed the login and chat data that tests build on.
 */
package com.fenvirel.app.tmlive;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.fenvirel.app.tmlive.backend.BackendStub;
import com.fenvirel.app.tmlive.basedato.TMLiveBaseDato;
import com.fenvirel.app.tmlive.dao.EmpresaDao;
import com.fenvirel.app.tmlive.dao.NotificacionDao;
import com.fenvirel.app.tmlive.dao.PerfilDao;
import com.fenvirel.app.tmlive.dao.TipoIdentificacionDao;
import com.fenvirel.app.tmlive.dao.UserBeanDao;
import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.modelo.SapoVirtual;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.sync.NetworkUtilities;
import com.fenvirel.app.tmlive.utils.MyPreferencia;
import com.fenvirel.app.tmlive.utils.NotificacionTMLiveManager;

import com.google.gson.Gson;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the tests: resets the app's static singletons, which outlive one Robolectric test,
 * reloads the backend stand-in's data, and waits for AsyncTasks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PruebaBase {

    /** AsyncTasks run on real threads; this executor counts the ones not yet finished. */
    private static final AtomicInteger PENDIENTES = new AtomicInteger();
    private static final ExecutorService HILOS = Executors.newCachedThreadPool();
    /**
     * Each task increments the count before it is queued and decrements it in finally, so the
     * count drops even when the task throws. A task that never ends keeps the count above zero.
     */
    private static final Executor CONTADOR = tarea -> {
        PENDIENTES.incrementAndGet();
        HILOS.execute(() -> {
            try {
                tarea.run();
            } finally {
                PENDIENTES.decrementAndGet();
            }
        });
    };

    @Before
    public void reiniciar() throws Exception {
        // The old connection is closed before its field is cleared; otherwise it would stay open
        // while a new one is created.
        Field db = TMLiveBaseDato.class.getDeclaredField("myWritableDb");
        db.setAccessible(true);
        if (db.get(null) != null) {
            ((SQLiteDatabase) db.get(null)).close();
        }
        // Each listed class must declare a static field named mInstance, or getDeclaredField
        // throws NoSuchFieldException and the setup fails.
        for (Class<?> clase : new Class<?>[]{TMLiveBaseDato.class, UserBeanDao.class, NotificacionDao.class, EmpresaDao.class,
                PerfilDao.class, TipoIdentificacionDao.class, NotificacionTMLiveManager.class, SapoVirtual.class}) {
            poner(clase, "mInstance", null);
        }
        poner(TMLiveBaseDato.class, "myWritableDb", null);
        poner(MyPreferencia.class, "ourInstance", null);
        poner(TMLiveApp.class, "gpsPointBean", null);
        // The static pref fields are given the current application's default SharedPreferences,
        // since Robolectric creates a new application for each test.
        poner(NetworkUtilities.class, "pref", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        poner(UserBean.class, "pref", PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
        BackendStub.iniciar();
        // From here on, AsyncTasks run their background step on HILOS through CONTADOR, while
        // onPostExecute still waits for the main looper.
        ShadowPausedAsyncTask.overrideExecutor(CONTADOR);
    }

    protected static void poner(Class<?> clase, String campo, Object valor) throws Exception {
        // getDeclaredField finds only fields declared on that exact class, not inherited ones. The
        // field must be static because null is passed as the target.
        Field f = clase.getDeclaredField(campo);
        f.setAccessible(true);
        f.set(null, valor);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T leer(Object objeto, String campo) throws Exception {
        // Looks the field up on the runtime class, so a field declared in a superclass of objeto
        // is not found.
        Field f = objeto.getClass().getDeclaredField(campo);
        f.setAccessible(true);
        return (T) f.get(objeto);
    }

    /** Runs the main looper until no AsyncTask is left running. */
    protected static void esperar() throws InterruptedException {
        // A 20-second deadline, so the test fails if the count never reaches zero instead of
        // hanging.
        long fin = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < fin) {
            // Idling runs any onPostExecute already posted, and that callback may start another
            // AsyncTask.
            shadowOf(Looper.getMainLooper()).idle();
            if (PENDIENTES.get() == 0) {
                // The looper is idled again after the count first hits zero, because a finishing
                // task posts its result to the main looper; only a second zero after that pass
                // ends the wait.
                shadowOf(Looper.getMainLooper()).idle();
                if (PENDIENTES.get() == 0) {
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("AsyncTasks still running");
    }

    /** Logs the seeded passenger in the way LoginActivity leaves it: the user in SQLite and the password saved. */
    protected static UserBean entrar() throws Exception {
        // Logs in through NetworkUtilities with the seeded credentials. The same password is then
        // written under password_my in the preferencias file.
        UserBean usuario = NetworkUtilities.authenticate("1020304050", "clave123");
        UserBeanDao.getInstance(RuntimeEnvironment.getApplication()).insert(usuario);
        RuntimeEnvironment.getApplication().getSharedPreferences("preferencias", 0).edit()
                .putString("password_my", "clave123").commit();
        return usuario;
    }

    /** Stores a chat message with that driver, as the app does when one is sent or arrives. */
    protected static NotificacionBean mensaje(long conductorId, String texto, long fecha, boolean mio) {
        NotificacionBean n = new NotificacionBean();
        // Type 2 and the origen id are what the chat lists by; ChatActivityTest, for instance,
        // expects only the messages stored for driver 201.
        n.setTipo("2");
        n.setMensaje(texto);
        n.setFecha(fecha);
        n.setFromMe(mio);
        // Gson fills only id, leaving every other CatalogBean field null.
        n.setOrigen(new Gson().fromJson("{\"id\":" + conductorId + "}", CatalogBean.class));
        NotificacionDao.getInstance(RuntimeEnvironment.getApplication()).insert(n);
        return n;
    }

    protected static <T extends Activity> T abrir(Class<T> clase, Intent intent) throws Exception {
        // setup runs create, start, post-create, resume and visible. esperar then lets the
        // start-up AsyncTasks finish.
        ActivityController<T> controller = Robolectric.buildActivity(clase, intent).setup();
        esperar();
        return controller.get();
    }
}
