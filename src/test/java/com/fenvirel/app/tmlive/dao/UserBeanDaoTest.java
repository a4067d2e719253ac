/*
 * Tests the single-user table and the seeded catalogs. getUserBean returns the user when one row
 * is stored and null for zero or two rows. update and cambiarCasaGps only affect a stored id.
 * dummyData seeds the profile, company and identification-type catalogs so they can be found by
 * the ids a user refers to.
 */
package com.fenvirel.app.tmlive.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvirel.app.tmlive.PruebaBase;
import com.fenvirel.app.tmlive.modelo.UserBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UserBeanDaoTest extends PruebaBase {

    private static UserBean usuario(long id, String nombre) {
        UserBean u = new UserBean();
        u.setId(id);
        u.setNombre(nombre);
        return u;
    }

    @Test
    public void guardaActualizaYDevuelveUnSoloUsuario() {
        UserBeanDao dao = UserBeanDao.getInstance(RuntimeEnvironment.getApplication());
        assertNull(dao.getUserBean());
        // insert returns a positive value on success.
        assertTrue(dao.insert(usuario(101, "ANA")) > 0);
        assertEquals("ANA", dao.getUserBean().getNombre());

        // update matches rows by id and returns the number of rows changed: 1 for stored id 101, 0
        // for id 102, which is not stored.
        assertEquals(1, dao.update(usuario(101, "ANA MARIA")));
        assertEquals("ANA MARIA", dao.getUserBean().getNombre());
        assertEquals(0, dao.update(usuario(102, "OTRO")));

        UserBean casa = usuario(101, null);
        casa.setHomeGps("4.6,-74.0");
        // cambiarCasaGps returns true when it changed the stored user's home position and false
        // for an id with no row.
        assertTrue(dao.cambiarCasaGps(casa));
        assertEquals("4.6,-74.0", dao.getUserBean().getHomeGps());
        assertFalse(dao.cambiarCasaGps(usuario(102, null)));

        // A second row makes getUserBean return null rather than picking one of them.
        // deleteAllData then leaves the table empty.
        dao.insert(usuario(102, "OTRO"));
        assertNull(dao.getUserBean());
        dao.deleteAllData();
        assertNull(dao.getUserBean());
    }

    @Test
    public void losCatalogosSembradosSeLeenConSuId() {
        // dummyData must run before the catalog lookups; each lookup returns the entry whose id
        // matches the user's field.
        UserBeanDao.getInstance(RuntimeEnvironment.getApplication()).dummyData();
        UserBean u = new UserBean();
        u.setPerfil_id(8);
        u.setEmpresaId(10);
        u.setTipoIdentificacionId(2);
        assertEquals(8, PerfilDao.getInstance(RuntimeEnvironment.getApplication()).getPerfilByUser(u).getId());
        assertEquals(10, EmpresaDao.getInstance(RuntimeEnvironment.getApplication()).getEmpresaByUser(u).getId());
        assertEquals(2, TipoIdentificacionDao.getInstance(RuntimeEnvironment.getApplication()).getTipo_indentificacionByUser(u).getId());
    }
}
