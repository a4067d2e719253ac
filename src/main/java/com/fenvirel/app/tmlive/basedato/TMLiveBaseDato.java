/*
 * Creates and opens the app's local SQLite database "TMLive.db" through one shared helper.
 * getInstance builds the helper once and on later calls only replaces the stored context. onCreate
 * builds the User, Perfil, TipoIdentificacion, Empresa and Notificacion tables from the column
 * names in TMLiveContract. getMyWritableDatabase hands out one cached writable connection shared
 * by all callers, and it reads the static instance, so getInstance has to run first.
 */
package com.fenvirel.app.tmlive.basedato;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvirel.app.tmlive.basedato.TMLiveContract.EmpresaColumn;
import com.fenvirel.app.tmlive.basedato.TMLiveContract.NotificacionColumn;
import com.fenvirel.app.tmlive.basedato.TMLiveContract.PerfilColumn;
import com.fenvirel.app.tmlive.basedato.TMLiveContract.TipoIdentificacionColumn;
import com.fenvirel.app.tmlive.basedato.TMLiveContract.UserBeanColumn;
import com.fenvirel.app.tmlive.utils.Utils;

public class TMLiveBaseDato extends SQLiteOpenHelper {
	
	private static final String TAG = TMLiveBaseDato.class.getSimpleName();
	
    // If you change the database schema, you must increment the database version.
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "TMLive.db";
    /**
     * Both fields are static, so every caller in the process shares one helper and one open
     * connection.
     */
    private static TMLiveBaseDato mInstance=null;
    private static SQLiteDatabase myWritableDb=null;
    private static Context mContext;
    
    public interface Tables{
        public static final String USER_BEAN = "User";
        public static final String PERFIL = "Perfil";
        public static final String TIPO_INDENTIFICACION = "TipoIdentificacion";
        public static final String EMPRESA = "Empresa";
        public static final String NOTIFICACION = "Notificacion";
    }
	
    /**
     * The constructor is private, so instances can only come from getInstance.
     */
    private TMLiveBaseDato(Context context){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        mContext=context;
    }

    /**
     * Returns the same helper on every call. Only the context from the first call reaches
     * SQLiteOpenHelper; later contexts just overwrite mContext.
     */
    public static TMLiveBaseDato getInstance(Context context){
        if (mInstance == null){
            mInstance = new TMLiveBaseDato(context);
        }
        mContext=context;
        return mInstance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase){
    	// User keeps its own autoincrement _id as primary key and stores the user's id from
    	// USER_ID in a separate required column; eliminado defaults to 0 on insert.
    	sqLiteDatabase.execSQL("CREATE TABLE "+ Tables.USER_BEAN 
                + " ("
                + UserBeanColumn.ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
                + UserBeanColumn.USER_ID + " INTEGER NOT NULL, "
                + UserBeanColumn.INDENTIFICACION+ " TEXT, "
                + UserBeanColumn.TIPO_INDENTIFICACION_ID+ " INTEGER, "
                + UserBeanColumn.PERFIL_ID+ " INTEGER, "
                + UserBeanColumn.EMPRESA_ID+ " INTEGER, "
                + UserBeanColumn.NOMBRE + " TEXT, "
                + UserBeanColumn.APELLIDO + " TEXT, "
                + UserBeanColumn.FULLNAME + " TEXT, "
                + UserBeanColumn.ESTADO + " TEXT, "
                + UserBeanColumn.TELEFONO + " TEXT, "
                + UserBeanColumn.CARNET + " TEXT, "
                + UserBeanColumn.USUARIO + " TEXT, "
                + UserBeanColumn.CLAVE + " TEXT, "
                + UserBeanColumn.CORREO + " TEXT, "
                + UserBeanColumn.DIRECCION + " TEXT, "
                + UserBeanColumn.CASAGPS + " TEXT, "
                + UserBeanColumn.IMAGEN_PERFIL + " TEXT, "
                + UserBeanColumn.FECHA_SISTEMA + " TEXT, "
                + UserBeanColumn.ELIMINADO+ " INTEGER DEFAULT 0"
                + ")");
    	
    	// Perfil, TipoIdentificacion and Empresa share one shape: _id as a plain integer primary
    	// key, a description, a system date as text, and eliminado defaulting to 0.
    	sqLiteDatabase.execSQL("CREATE TABLE "+ Tables.PERFIL 
                + " ("
                + PerfilColumn.ID + " INTEGER PRIMARY KEY, "
                + PerfilColumn.DESCRIPCION + " TEXT, "
                + PerfilColumn.FECHA_SISTEMA + " TEXT, "
                + PerfilColumn.ELIMINADO+ " INTEGER DEFAULT 0"
                + ")");
    	
    	sqLiteDatabase.execSQL("CREATE TABLE "+ Tables.TIPO_INDENTIFICACION 
                + " ("
                + TipoIdentificacionColumn.ID + " INTEGER PRIMARY KEY, "
                + TipoIdentificacionColumn.DESCRIPCION + " TEXT, "
                + TipoIdentificacionColumn.FECHA_SISTEMA + " TEXT, "
                + TipoIdentificacionColumn.ELIMINADO+ " INTEGER DEFAULT 0"
                + ")");
    	
    	sqLiteDatabase.execSQL("CREATE TABLE "+ Tables.EMPRESA 
                + " ("
                + EmpresaColumn.ID + " INTEGER PRIMARY KEY, "
                + EmpresaColumn.DESCRIPCION + " TEXT, "
                + EmpresaColumn.FECHA_SISTEMA + " TEXT, "
                + EmpresaColumn.ELIMINADO+ " INTEGER DEFAULT 0"
                + ")");
    	
    	// Notificacion does not take the shared base columns: notificacionId is its key, it has no
    	// eliminado column, and mensajeFrom defaults to 0.
    	sqLiteDatabase.execSQL("CREATE TABLE "+ Tables.NOTIFICACION + " ("
				+ NotificacionColumn.NOTIFICACION_ID + " INTEGER PRIMARY KEY, "
				+ NotificacionColumn.TITULO + " TEXT, "
				+ NotificacionColumn.MENSAJE + " TEXT, "
				+ NotificacionColumn.MONITOR + " TEXT, "
				+ NotificacionColumn.CONDUCTOR + " TEXT,"
				
				+ NotificacionColumn.CONDUCTOR_ID + " LONG,"
				+ NotificacionColumn.MENSAJE_FROM + " INTEGER DEFAULT 0,"
				+ NotificacionColumn.TIPO + " TEXT,"
				+ NotificacionColumn.FECHA + " INTEGER"
				+ ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int j) {
    }
    
    public SQLiteDatabase getMyWritableDatabase() {
        // A new connection is opened only when none is cached or the cached one was closed, so
        // repeated calls return the same object.
        if ((myWritableDb == null) || (!myWritableDb.isOpen())) {
            try {
            	myWritableDb = mInstance.getWritableDatabase();
            } catch (Exception e) {
                // On failure, including mInstance still being null, the error is logged and the
                // previous myWritableDb is returned, which may be null or closed.
                Utils.log(TAG, e);
            }
        }
        return myWritableDb;
    }
}
