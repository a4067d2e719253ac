/*
 * Singleton DAO that writes UserBean objects into the "User" table and reads them back. Writes go
 * through toContentValues, and insert first stores the user's Perfil, Empresa and
 * TipoIdentificacion entries through their own singleton DAOs before adding the User row. Reads
 * run a cursor through toListOfEntities, which builds one bean per row and attaches the profile
 * that PerfilDao finds for it. Every public data method catches exceptions, logs them at level 3
 * and returns -1, null or false instead of throwing.
 */
package com.fenvirel.app.tmlive.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fenvirel.app.tmlive.modelo.CatalogBean;
import com.fenvirel.app.tmlive.modelo.UserBean;
import com.fenvirel.app.tmlive.utils.Parametro;
import com.fenvirel.app.tmlive.utils.Utils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserBeanDao extends GenericDao {
    /**
     * The single instance handed out by getInstance; once created, every later caller shares it
     * whatever context they pass.
     */
    private static UserBeanDao mInstance;

    /**
     * ourContext is kept so the catalogue DAOs can be fetched through their own getInstance calls.
     */
    protected UserBeanDao(Context ctx){
        super(ctx);
        this.ourContext = ctx;
    }


    public static UserBeanDao getInstance(Context ctx){
        if(UserBeanDao.mInstance == null){
            // The application context is used so the long-lived singleton does not hold on to the
            // Activity or Service that first asked for it.
            UserBeanDao.mInstance = new UserBeanDao(ctx.getApplicationContext());
        }
        return UserBeanDao.mInstance;
    }

    /**
     * Maps bean getters to column names; "_id" is never written here, and "carnet", "perfil_id"
     * and "fechaSistema" are written but not read back in toListOfEntities.
     */
    private ContentValues toContentValues(UserBean userBean){
        ContentValues cv = new ContentValues();
        cv.put("id", userBean.getId());
        cv.put("identificacion", userBean.getIdentificacion());
        cv.put("empresa_id", userBean.getEmpresaId());
        cv.put("perfil_id", userBean.getPerfil_id());
        cv.put("name", userBean.getNombre());
        cv.put("numberPhone1", userBean.getTelefono());
        cv.put("lastname", userBean.getApellido());
        cv.put("fullName", userBean.getFullName());
        cv.put("estado", userBean.getEstado());
        cv.put("carnet", userBean.getCarnet());
        cv.put("user", userBean.getUsuario());
        cv.put("email", userBean.getCorreo());
        cv.put("address", userBean.getAddress());
        cv.put("homeGps", userBean.getHomeGps());
        cv.put("imagenPerfil", userBean.getImagenPerfil());
        // Stamped with the current time each time values are built, so both insert and update
        // refresh it.
        cv.put("fechaSistema", Utils.dateToString(new Date()));
        return cv;
    }


    /**
     * Seeds the catalogues with the ids the app sends: Perfil 8, TipoIdentificacion 2 and
     * Empresa 10.
     */
    public void dummyData() {
        PerfilDao.getInstance(ourContext).insert(catalogo(8, "Pasajero"));
        TipoIdentificacionDao.getInstance(ourContext).insert(catalogo(2, "Cedula de ciudadania"));
        EmpresaDao.getInstance(ourContext).insert(catalogo(Parametro.EMPRESA_ID, "Empresa"));
    }

    /**
     * Builds a catalogue bean from just an id and a description for the seed rows.
     */
    private CatalogBean catalogo(long id, String descripcion) {
        CatalogBean catalogBean = new CatalogBean();
        catalogBean.setId(id);
        catalogBean.setDescription(descripcion);
        return catalogBean;
    }

    /**
     * A null where clause removes every row of User and Perfil; the Empresa and TipoIdentificacion
     * rows are left in place.
     */
    public void deleteAllData() {
        try {
            ourDatabase.delete("User", null, null); //Todos los usuarios guardados en la base de datos aplicacion
            ourDatabase.delete("Perfil", null, null); //Todos los perfiles guardados en la base de datos aplicacion
        } catch (Exception e) {
            log(3, e);
        }
    }

    /**
     * Returns the row id from SQLiteDatabase.insert (-1 when that insert fails) or -1 on an
     * exception; the results of the three catalogue inserts are ignored.
     */
    public long insert(UserBean userBean){
        try {
            ContentValues cv = toContentValues(userBean);
            //Guardar el perfil en tabla Perfil
            PerfilDao.getInstance(ourContext).insert(userBean.getPerfil());
            EmpresaDao.getInstance(ourContext).insert(userBean.getEmpresa());
            TipoIdentificacionDao.getInstance(ourContext).insert(userBean.getTipoIndentificacion());
            return ourDatabase.insert("User", null, cv);
        } catch (Exception e) {
            log(3, e);
            return -1;
        }
    }

    /**
     * Matches on the bean's id and returns how many rows changed, so 0 means no such user; the
     * catalogue tables are not touched.
     */
    public long update(UserBean userBean){
        try {
            ContentValues cv = toContentValues(userBean);
            return ourDatabase.update("User", cv, "id=?", new String[]{String.valueOf(userBean.getId())});
        } catch (Exception e) {
            log(3, e);
            return -1;
        }
    }

    /**
     * toEntity returns a bean only when the table holds exactly one row; an empty table or two or
     * more rows give null.
     */
    public UserBean getUserBean(){
        try {
            Cursor c = ourDatabase.rawQuery("SELECT * FROM User", null);
            return toEntity(c);
        } catch (Exception e) {
            log(3, e);
            return null;
        }
    }
    /**
     * Changes only imagenPerfil and returns true whenever no exception is thrown, even if no row
     * had that id.
     */
    public boolean cambiarImagenPerfil(UserBean user){
        try {
            ContentValues values = new ContentValues();
            values.put("imagenPerfil",user.getImagenPerfil());
            ourDatabase.update("User",values,"id =?",new String[] {Long.toString(user.getId())});
            return true;
        }catch (Exception e){
            log(3,e);
            return false;
        }
    }
    /**
     * Changes only homeGps; true only when at least one row was updated, e.g. a missing id gives v
     * = 0 and false.
     */
    public boolean cambiarCasaGps(UserBean user){
        try {
            ContentValues values = new ContentValues();
            values.put("homeGps",user.getHomeGps());
            int v = ourDatabase.update("User",values,"id=?",new String[] {Long.toString(user.getId())});
            if(v>0){
                return true;
            }
            else{
                return false;
            }

        }catch (Exception e){
            log(3,e);
            return false;
        }
    }

    /**
     * A null cursor or a row count other than one yields null.
     */
    private UserBean toEntity(Cursor cursor){
        if(cursor != null){
            List<UserBean> l = toListOfEntities(cursor);
            if(l != null && l.size() == 1){
                return l.get(0);
            }
        }
        return null;
    }

    /**
     * An empty cursor makes isAfterLast true right after moveToFirst, so the loop is skipped and
     * an empty list is returned.
     */
    private List<UserBean> toListOfEntities(Cursor cursor){
        List<UserBean> result = new ArrayList<>();
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                UserBean userBean = new UserBean();
                userBean.set_id(cursor.getLong(cursor.getColumnIndex("_id")));
                userBean.setId(cursor.getLong(cursor.getColumnIndex("id")));
                userBean.setNombre(cursor.getString(cursor.getColumnIndex("name")));
                userBean.setApellido(cursor.getString(cursor.getColumnIndex("lastname")));
                userBean.setFullName(cursor.getString(cursor.getColumnIndex("fullName")));
                userBean.setTelefono(cursor.getString(cursor.getColumnIndex("numberPhone1")));
                userBean.setUsuario(cursor.getString(cursor.getColumnIndex("user")));
                userBean.setCorreo(cursor.getString(cursor.getColumnIndex("email")));
                userBean.setEstado(cursor.getString(cursor.getColumnIndex("estado")));
                userBean.setImagenPerfil(cursor.getString(cursor.getColumnIndex("imagenPerfil")));
                userBean.setEmpresaId(cursor.getLong(cursor.getColumnIndex("empresa_id")));
                userBean.setHomeGps(cursor.getString(cursor.getColumnIndex("homeGps")));
                userBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                userBean.setIdentificacion(cursor.getString(cursor.getColumnIndex("identificacion")));
                // Each row triggers a further profile lookup through PerfilDao using the bean just
                // filled in.
                userBean.setPerfil(PerfilDao.getInstance(ourContext).getPerfilByUser(userBean));
                result.add(userBean);
            }
            // The cursor is closed here, so callers must not use it after this method returns.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
