/*
 * Keeps the locally stored Empresa catalog rows, an id and a description each, behind one shared
 * instance per process. Writes turn a CatalogBean into column values stamped with the current
 * date; reads run a query keyed on the user's empresa id and map each cursor row back into a
 * CatalogBean, closing the cursor. Every method catches its own exceptions, logs them and returns
 * its default, so failures show up as -1 or null rather than as thrown errors.
 */
package com.fenvirel.app.tmlive.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EmpresaDao extends GenericDao {
    private static EmpresaDao mInstance = null;

    protected EmpresaDao(Context ctx) {
        super(ctx);
        ourContext = ctx;
    }

    /**
     * The first call creates the instance with the application context, so no activity is held;
     * later calls return that same instance whatever context they pass.
     */
    public static EmpresaDao getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new EmpresaDao(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * fechaSistema is reset to now on every insert and update; _id comes from the bean, so
     * inserted rows keep the catalog's own ids.
     */
    private ContentValues toContentValues(CatalogBean entity) {
        ContentValues values = new ContentValues();
        values.put("_id", entity.getId());
        values.put("description", entity.getDescription());
        values.put("fechaSistema", Utils.dateToString(new Date()));
        return values;
    }

    public void deleteAllData() {
        try {
            ourDatabase.delete("Empresa", null, null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    public long insert(CatalogBean entity) {
        // Stays -1 when the insert throws.
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            id = ourDatabase.insert("Empresa", null, initialValues);
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public long update(CatalogBean entity) {
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            // Matches on _id; the values also write _id with that same value, so the key does not
            // change.
            id = ourDatabase.update("Empresa", initialValues, "_id=?", new String[]{String.valueOf(entity.getId())});
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public CatalogBean getEmpresaByUser(UserBean mUserBean) {
        CatalogBean empresa = null;
        try {
            // Gives a CatalogBean only when exactly one row matches; no row or several rows give
            // null.
            Cursor cursorPerfil = ourDatabase.rawQuery("SELECT * FROM Empresa WHERE _id=?", new String[]{String.valueOf(mUserBean.getEmpresaId())});
            empresa = toEntity(cursorPerfil);
        } catch (Exception e) {
            log(3, e);
        }
        return empresa;
    }

    /**
     * Same query as getEmpresaByUser, but zero rows give an empty list; null comes only from an
     * exception.
     */
    public List<CatalogBean> getAllEmpresaByUser(UserBean mUserBean) {
        List<CatalogBean> empresa = null;
        try {
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM Empresa WHERE _id=?", new String[]{String.valueOf(mUserBean.getEmpresaId())});
            empresa = toListOfEntities(cursor);
        } catch (Exception e) {
            log(3, e);
        }
        return empresa;
    }

    private CatalogBean toEntity(Cursor cursor) {
        if (cursor != null) {
            List<CatalogBean> lista = toListOfEntities(cursor);
            if (lista != null && lista.size() == 1) {
                return lista.get(0);
            }
        }
        return null;
    }

    private List<CatalogBean> toListOfEntities(Cursor cursor) {
        List<CatalogBean> lista = new ArrayList<CatalogBean>();
        if (cursor != null) {
            // On an empty cursor isAfterLast is already true, so the loop body never runs and an
            // empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CatalogBean catalogBean = new CatalogBean();

                catalogBean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                catalogBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                lista.add(catalogBean);
                cursor.moveToNext();
            }
            // The cursor is closed here, so callers must not use it after mapping.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return lista;
    }

}
