/*
 * Holds the string constants used as SQLite column names for the tables built in TMLiveBaseDato,
 * grouped per table in nested interfaces. BaseColumn passes _id, fechaSistema and eliminado to the
 * User, Perfil, TipoIdentificacion and Empresa interfaces through inheritance. NotificacionColumn
 * stands alone and gets none of them.
 */
package com.fenvirel.app.tmlive.basedato;

public class TMLiveContract {

	public interface BaseColumn {
		/**
		 * "_id" becomes the primary key in the four tables whose interfaces extend BaseColumn.
		 */
		public static final String ID = "_id";
		public static final String FECHA_SISTEMA = "fechaSistema";
		public static final String ELIMINADO = "eliminado";
	}

	public interface NotificacionColumn {
		public static final String NOTIFICACION_ID = "notificacionId";
		public static final String TITULO = "titulo";
		public static final String MENSAJE = "mensaje";
		public static final String MONITOR = "monitor";
		public static final String CONDUCTOR = "conductor";

		public static final String CONDUCTOR_ID = "conductorId";
		public static final String MENSAJE_FROM = "mensajeFrom";
		public static final String TIPO = "tipo";
		public static final String FECHA = "fecha";
	}

	public interface UserBeanColumn extends BaseColumn {
		/**
		 * USER_ID is "id", a column separate from the inherited ID "_id"; the User table has both,
		 * and this one is NOT NULL.
		 */
		public static final String USER_ID = "id";
		public static final String INDENTIFICACION = "identificacion";
		public static final String TIPO_INDENTIFICACION_ID = "tipoIdentificacionId";
		public static final String PERFIL_ID = "perfil_id";
		public static final String EMPRESA_ID = "empresa_id";
		public static final String NOMBRE = "name";
		public static final String APELLIDO = "lastname";
		public static final String FULLNAME = "fullName";
		public static final String ESTADO = "estado";
		public static final String TELEFONO = "numberPhone1";
		public static final String CARNET = "carnet";
		public static final String USUARIO = "user";
		public static final String CLAVE = "password";
		public static final String CORREO = "email";
		public static final String DIRECCION = "address";
		public static final String CASAGPS = "homeGps";
		public static final String IMAGEN_PERFIL = "imagenPerfil";
		public static final String SUCCESS = "success";
		public static final String MENSAJE = "mensaje";
		public static final String IMAGEN = "imagen";
	}

	/**
	 * The Perfil table is built from the inherited base columns plus DESCRIPCION.
	 */
	public interface PerfilColumn extends BaseColumn {
		public static final String TIPO_INDENTIFICACION_ID = "id";
		public static final String DESCRIPCION = "description";
	}

	/**
	 * The TipoIdentificacion table is built from the inherited base columns plus DESCRIPCION.
	 */
	public interface TipoIdentificacionColumn extends BaseColumn {
		public static final String PERFIL_ID = "id";
		public static final String DESCRIPCION = "description";
	}

	/**
	 * The Empresa table is built from the inherited base columns plus DESCRIPCION.
	 */
	public interface EmpresaColumn extends BaseColumn {
		public static final String EMPRESA_ID = "id";
		public static final String DESCRIPCION = "description";
	}
}
