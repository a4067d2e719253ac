/*
 * Stores notifications and messages in the local Notificacion table and reads them back as
 * NotificacionBean objects, through one shared instance. toContentValues flattens a bean, keeping
 * only the id of its origin as conductorId and storing the from-me flag as an int.
 * toListOfEntities reverses this, rebuilding the origin as a CatalogBean that carries only that
 * id. Reads return either every row, highest notificacionId first, or the tipo 2 rows of one
 * conductorId in fecha order; exceptions are logged and become -1 or null results.
 */
package com.fenvirel.app.tmlive.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.NotificacionBean;
import com.fenvirel.app.tmlive.utils.Utils;

import java.util.ArrayList;

public class NotificacionDao extends GenericDao {

    private static NotificacionDao mInstance = null;

    protected NotificacionDao(Context ctx) {
        super(ctx);
        ourContext = ctx;
    }

    /**
     * Built once with the application context; later calls get the same instance whatever context
     * they pass.
     */
    public static NotificacionDao getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new NotificacionDao(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * notificacionId is not written, so inserts leave it to the table and updates never change it.
     */
    private ContentValues toContentValues(NotificacionBean entity) {
        ContentValues values = new ContentValues();
        values.put("titulo", entity.getTitulo());
        values.put("mensaje", entity.getMensaje());
        // A bean without an origin is stored with conductorId -1 and comes back from
        // toListOfEntities with an origin whose id is -1, not with a null origin.
        if (entity.getOrigen() != null) {
            values.put("conductorId", entity.getOrigen().getId());
        } else {
            values.put("conductorId", -1);
        }
        values.put("conductor", entity.getConductor());
        values.put("monitor", entity.getMonitor());
        values.put("tipo", entity.getTipo());
        values.put("fecha", entity.getFecha());
        // The boolean is stored as an int through Utils.toInt and turned back with Utils.toBoolean
        // when read.
        values.put("mensajeFrom", Utils.toInt(entity.isFromMe()));
        return values;
    }

    public void deleteAllData() {
        try {
            ourDatabase.delete("Notificacion", null, null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    public long insert(NotificacionBean entity) {
        // Stays -1 when the insert throws.
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            id = ourDatabase.insert("Notificacion", null, initialValues);
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public long update(NotificacionBean entity) {
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            // Rows are matched by the bean's notificacionId, so a bean built without reading it
            // from the table matches nothing.
            id = ourDatabase.update("Notificacion", initialValues, "notificacionId=?", new String[]{String.valueOf(entity.getNotificacionId())});
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public ArrayList<NotificacionBean> getAll() {
        ArrayList<NotificacionBean> lista = null;
        try {
            // An empty table gives an empty list; null comes only from a failing query.
            Cursor c = ourDatabase.rawQuery("SELECT * FROM Notificacion ORDER BY notificacionId DESC", null);
            lista = toListOfEntities(c);
        } catch (Exception e) {
            log(3, e);
        }
        return lista;
    }

    public ArrayList<NotificacionBean> getListaMensajesByConductorId(long conductorId) {
        ArrayList<NotificacionBean> mensajes = null;
        try {
            // Only rows whose tipo is 2 for this conductor, oldest fecha first; tipo is written
            // from getTipo, so only beans stored with tipo 2 show up here.
            Cursor cursor = ourDatabase.rawQuery("SELECT *  FROM Notificacion WHERE tipo = 2 AND conductorId = ? ORDER BY fecha", new String[]{String.valueOf(conductorId)});
            mensajes = toListOfEntities(cursor);
        } catch (Exception e) {
            log(3, e);
        }
        return mensajes;
    }

    /**
     * Returns the single row of the cursor, or null when it has none or more than one; a non-null
     * cursor is closed in both cases.
     */
    private NotificacionBean toEntity(Cursor cursor) {
        if (cursor != null) {
            ArrayList<NotificacionBean> lista = toListOfEntities(cursor);
            if (lista != null && lista.size() == 1) {
                return lista.get(0);
            }
        }
        return null;
    }

    private ArrayList<NotificacionBean> toListOfEntities(Cursor cursor) {
        ArrayList<NotificacionBean> lista = new ArrayList<NotificacionBean>();
        if (cursor != null) {
            // An empty cursor already reports isAfterLast, so the loop is skipped and an empty
            // list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                NotificacionBean notificacionBean = new NotificacionBean();

                notificacionBean.setNotificacionId(cursor.getLong(cursor.getColumnIndex("notificacionId")));
                notificacionBean.setTitulo(cursor.getString(cursor.getColumnIndex("titulo")));
                notificacionBean.setMensaje(cursor.getString(cursor.getColumnIndex("mensaje")));
                notificacionBean.setMonitor(cursor.getString(cursor.getColumnIndex("monitor")));
                notificacionBean.setConductor(cursor.getString(cursor.getColumnIndex("conductor")));
                notificacionBean.setTipo(cursor.getString(cursor.getColumnIndex("tipo")));
                notificacionBean.setFecha(cursor.getLong(cursor.getColumnIndex("fecha")));
                notificacionBean.setFromMe(Utils.toBoolean(cursor.getInt(cursor.getColumnIndex("mensajeFrom"))));

                // Only the id of the origin is restored; its description stays unset.
                CatalogBean conductorBean = new CatalogBean();
                conductorBean.setId(cursor.getLong(cursor.getColumnIndex("conductorId")));
                notificacionBean.setOrigen(conductorBean);
                lista.add(notificacionBean);
                cursor.moveToNext();
            }
            // The cursor is closed after mapping, so callers must not read it again.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return lista;
    }

}
