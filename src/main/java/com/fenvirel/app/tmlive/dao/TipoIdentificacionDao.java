/*
 * Holds the locally stored TipoIdentificacion catalog, one id and description per row, through a
 * single shared instance. Inserts and updates map a CatalogBean to column values and stamp
 * fechaSistema with the write time; both reads select by the user's tipo de identificacion id and
 * differ only in returning one bean or a list. Cursor rows are turned into CatalogBean objects by
 * toListOfEntities, which closes the cursor, and every method swallows and logs exceptions,
 * returning -1 or null instead.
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

public class TipoIdentificacionDao extends GenericDao {
    private static TipoIdentificacionDao mInstance = null;

    protected TipoIdentificacionDao(Context ctx) {
        super(ctx);
        ourContext = ctx;
    }

    /**
     * The first call fixes the instance with the application context; later calls return it
     * unchanged.
     */
    public static TipoIdentificacionDao getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new TipoIdentificacionDao(ctx.getApplicationContext());
        }
        return mInstance;
    }

    /**
     * The bean's id is written as _id, so rows keep the catalog ids, and fechaSistema is
     * overwritten with the current date on each write.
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
            ourDatabase.delete("TipoIdentificacion", null, null);
        } catch (Exception e) {
            log(3, e);
        }
    }

    public long insert(CatalogBean entity) {
        // Left at -1 if the insert throws.
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            id = ourDatabase.insert("TipoIdentificacion", null, initialValues);
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public long update(CatalogBean entity) {
        long id = -1;
        try {
            ContentValues initialValues = toContentValues(entity);
            // Rows are matched on _id; writing the same _id again leaves the key as it was.
            id = ourDatabase.update("TipoIdentificacion", initialValues, "_id=?", new String[]{String.valueOf(entity.getId())});
        } catch (Exception e) {
            log(3, e);
        }
        return id;
    }

    public CatalogBean getTipo_indentificacionByUser(UserBean mUserBean) {
        CatalogBean tipo = null;
        try {
            // Null unless exactly one row has this id; for example two rows with the same _id also
            // give null.
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM TipoIdentificacion WHERE _id=?", new String[]{String.valueOf(mUserBean.getTipoIdentificacionId())});
            tipo = toEntity(cursor);
        } catch (Exception e) {
            log(3, e);
        }
        return tipo;
    }

    public List<CatalogBean> getAllTipo_indentificacionByUser(UserBean mUserBean) {
        List<CatalogBean> tipo = null;
        try {
            // Same selection as the single-row read, but all matches come back, an empty list when
            // none exist, null only on an exception.
            Cursor cursor = ourDatabase.rawQuery("SELECT * FROM TipoIdentificacion WHERE _id=?", new String[]{String.valueOf(mUserBean.getTipoIdentificacionId())});
            tipo = toListOfEntities(cursor);
        } catch (Exception e) {
            log(3, e);
        }
        return tipo;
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
            // An empty cursor reports isAfterLast at once, so the result is an empty list.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                CatalogBean catalogBean = new CatalogBean();

                catalogBean.setId(cursor.getLong(cursor.getColumnIndex("_id")));
                catalogBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));

                lista.add(catalogBean);
                cursor.moveToNext();
            }
            // The cursor is closed here, so the caller gets only the mapped list.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return lista;
    }

}
